/*
 * Collects a course search keyword and returns it to the calling screen as an activity result. The
 * search button and the keyboard's search action both end in search, which sets the result and
 * closes the screen.
 */
package com.valtazo.selectCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

/**
 * 搜索课程：输入关键字后点搜索（或键盘的搜索键），关键字放在extra "key"中返回选课页。
 */
public class SearchActivity extends BaseTitleActivity {

    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_course);
        super.onCreate(savedInstanceState);
        setTitle("搜索课程");
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Takes a View so it can also serve as a click handler; the argument is not used.
     */
    public void search(View view) {
        Intent data = new Intent();
        // Trimmed, so "  math " is sent as "math". Empty input still returns RESULT_OK, with an
        // empty key.
        data.putExtra("key", etSearch.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
