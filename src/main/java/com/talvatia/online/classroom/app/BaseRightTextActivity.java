/*
 * Abstract subclass of BaseTitleActivity that looks up a top-right text view. Every subclass must
 * supply enter as that view's click handler.
 */
package com.talvatia.online.classroom.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

/**
 * 带右上角文字的页面
 */
public abstract class BaseRightTextActivity extends BaseTitleActivity {
    public TextView text_sure;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_sure = (TextView) findViewById(R.id.text_course_news);
    }
    public abstract void enter(View view);
}
