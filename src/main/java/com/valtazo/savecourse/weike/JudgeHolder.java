/*
 * Binds a true/false question row, showing its layout only for question type 3 and ticking exactly
 * one of its two check boxes from the answer string.
 */
package com.valtazo.savecourse.weike;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvatia.online.classroom.R;

/**
 * 判断题
 */
public class JudgeHolder {

    private LinearLayout ll;
    private CheckBox right;
    private CheckBox error;

    public JudgeHolder(View view) {
        ll = (LinearLayout) view.findViewById(R.id.judge);
        right = (CheckBox) view.findViewById(R.id.right_cb);
        error = (CheckBox) view.findViewById(R.id.error_cb);
    }

    public void setVisibility(int type, String answer) {
        ll.setVisibility(type == 3 ? View.VISIBLE:View.GONE);
        // An answer of "1" ticks the error box; any other value, null included, ticks the right
        // box.
        if ("1".equals(answer)) {
            right.setChecked(false);
            error.setChecked(true);
        } else {
            right.setChecked(true);
            error.setChecked(false);
        }
    }
}
