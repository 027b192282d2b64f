/*
 * Gives a touched view a pressed look: its drawable is darkened through a colour-matrix filter on
 * touch down, and the filter is cleared on release or cancel.
 */
package com.valtazo.utils;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下变暗、抬起恢复的触摸效果。Returns false, so clicks still fire.
 */
public class MyTouchListener implements View.OnTouchListener {

    /** Colour matrix of the pressed look: every colour channel darkened by 50. */
    public static final float[] SCROLL_DOWN = new float[]{
            1, 0, 0, 0, -50,
            0, 1, 0, 0, -50,
            0, 0, 1, 0, -50,
            0, 0, 0, 1, 0};

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Image views are tinted through their image and other views through their background;
        // with neither there is nothing to tint.
        Drawable d = (v instanceof ImageView) ? ((ImageView) v).getDrawable() : v.getBackground();
        if (d == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mutate() puts the filter on this view's own drawable state rather than on state
                // it may share with other views that use the same resource.
                d.mutate().setColorFilter(new ColorMatrixColorFilter(SCROLL_DOWN));
                break;
            case MotionEvent.ACTION_UP:
            // Cancel also clears the filter, so a touch taken over by a scrolling parent does not
            // leave the view dark.
            case MotionEvent.ACTION_CANCEL:
                d.mutate().setColorFilter(null);
                break;
            default:
                break;
        }
        return false;
    }
}
