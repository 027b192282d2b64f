/*
 * Caches the paddings around the drawing area, read from dimension resources, along with the
 * screen width and height, in a lazily created shared instance. The values are read once, in the
 * constructor, from Constants.applicationContext. That context must therefore be set before first
 * use. Later changes in screen size are not seen by an instance that already exists.
 */
package com.valtazo.paint.view;

import android.content.Context;

import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

public class DrawPadding {

    private int paddingTop;// 顶部距离
    private int paddingBottomt;// 底部距离
    private int paddingLeft;
    private int paddingRight;
    private int windowWidth;
    private int windiowHight;
    public static DrawPadding instance;

    public static DrawPadding getInstance() {
        if (null == instance) {
            instance = new DrawPadding();
        }
        return instance;
    }

    /**
     * This public constructor builds a fresh instance each time and bypasses the shared one.
     */
    public DrawPadding() {
        init(Constants.applicationContext);
    }


    private void init(Context context) {

        // Top and bottom paddings come from the port_ dimens and left and right from the others.
        // Messurement subtracts top and bottom in portrait and left and right in landscape.
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.port_draw_tool_btn_width);
        paddingBottomt = context.getResources().getDimensionPixelSize(R.dimen.port_draw_item_height);
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.draw_tool_btn_width);
        paddingRight = context.getResources().getDimensionPixelSize(R.dimen.draw_right_btn_width);

        windowWidth = CommonUtils.getScreenWidth();
        windiowHight = CommonUtils.getScreenHeight();
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottomt() {
        return paddingBottomt;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindiowHight() {
        return windiowHight;
    }

}
