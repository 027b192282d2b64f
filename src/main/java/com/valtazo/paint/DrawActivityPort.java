package com.valtazo.paint;

import android.os.Bundle;

import com.talvatia.online.classroom.R;

/**
 * 竖屏批改画板：工具栏在上，页面缩略图在下（清单中锁定竖屏）
 */
public class DrawActivityPort extends DrawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DrawActivity.onCreate finds its views at once, so the layout is set before it runs.
        setContentView(R.layout.activity_draw_port);
        super.onCreate(savedInstanceState);
    }

    /**
     * 旋转：用同一个Intent打开横屏画板，笔迹和页面的保存同DrawActivityLand。
     */
    @Override
    protected void onXuanzhuan() {
        startActivity(getIntent().setClass(this, DrawActivityLand.class));
        finish();
    }
}
