package com.valtazo.paint;

import android.os.Bundle;

import com.talvatia.online.classroom.R;

/**
 * 横屏批改画板：工具栏在左，页面缩略图在右（清单中锁定横屏）
 */
public class DrawActivityLand extends DrawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DrawActivity.onCreate finds its views at once, so the layout is set before it runs.
        setContentView(R.layout.activity_draw_land);
        super.onCreate(savedInstanceState);
    }

    /**
     * 旋转：用同一个Intent打开竖屏画板。当前页的笔迹在DrawFragment.onPause中保存，
     * 当前页序号和添加的页面保存在MyDataObject和Intent中，新画板从这里继续。
     */
    @Override
    protected void onXuanzhuan() {
        startActivity(getIntent().setClass(this, DrawActivityPort.class));
        finish();
    }
}
