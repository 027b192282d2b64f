/*
 * Makes the same content-image list adapter available under this package, passing the context and
 * the image list straight to the parent.
 */
package com.valtazo.savecourse.weike.question;

import android.content.Context;

import java.util.List;

/**
 * 题目内容图片列表，与com.talvatia.online.classroom.adapter.ContentimgQuestionAdapter相同。
 */
public class ContentimgQuestionAdapter extends com.talvatia.online.classroom.adapter.ContentimgQuestionAdapter {

    public ContentimgQuestionAdapter(Context context, List<String> imgs) {
        super(context, imgs);
    }
}
