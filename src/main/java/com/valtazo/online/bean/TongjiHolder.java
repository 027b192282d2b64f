/*
 * Finds the RectView in a given layout and refreshes it once, at construction, with the right,
 * wrong and total counts from a WrongQuestionInfo.
 */
package com.valtazo.online.bean;

import android.view.View;

import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.ui.view.RectView;
import com.talvatia.online.classroom.R;

public class TongjiHolder {
    RectView mRectView;

    public TongjiHolder(View view, WrongQuestionInfo info) {
        mRectView = (RectView) view.findViewById(R.id.rect);
        mRectView.refresh(info.getRightnum(), info.getWrongnum(), info.getTotal());
    }
}
