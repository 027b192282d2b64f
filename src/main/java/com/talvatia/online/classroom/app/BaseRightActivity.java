/*
 * Subclass of BaseTitleActivity that also looks up a top-right image and its surrounding
 * RelativeLayout, and exposes both to subclasses.
 */
package com.talvatia.online.classroom.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvatia.online.classroom.R;

/**
 * 带右上角图标的页面
 */
public class BaseRightActivity extends BaseTitleActivity {
    public ImageView img_icon;
    public RelativeLayout reimg;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_icon = (ImageView) findViewById(R.id.img_course_news);
        reimg = (RelativeLayout) findViewById(R.id.reimg);
    }}
