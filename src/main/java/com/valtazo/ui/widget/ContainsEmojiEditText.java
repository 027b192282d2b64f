/*
 * An EditText that rejects emoji. Each constructor sets 1.4x line spacing and installs a text
 * watcher. Whenever a change leaves any emoji in the text, the watcher shows a toast, replaces the
 * whole text with an emoji-free copy and puts the cursor at the end.
 */
package com.valtazo.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.valtazo.utils.ToastUtil;
import com.vdurmont.emoji.EmojiParser;

/**
 * 过滤EmojiText的TextView
 */

public class ContainsEmojiEditText extends AppCompatEditText {

    private Context mContext;
    /**
     * Passed to setLineSpacing as the multiplier with zero extra spacing, so each line is 1.4
     * times its normal height.
     */
    private float lineHeight = 1.4f;
    /**
     * Set while the watcher rewrites the text, so the onTextChanged call fired by its own setText
     * skips the emoji check instead of recursing.
     */
    private boolean resetText;

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        setLineSpacing(0, lineHeight);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLineSpacing(0, lineHeight);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setLineSpacing(0, lineHeight);
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 删除EmoticonText中的EmojiText
                if (!resetText && EmojiParser.extractEmojis(s.toString()).size() > 0) {
                    resetText = true;
                    ToastUtil.showMessage(mContext, "暂不支持输入Emoji表情符号");
                    ContainsEmojiEditText.this.setText(EmojiParser.removeAllEmojis(s.toString()));
                    CharSequence text = ContainsEmojiEditText.this.getText();
                    // The cursor goes to the end of the cleaned text, not to where the emoji was
                    // typed.
                    ContainsEmojiEditText.this.setSelection(text.length());
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
