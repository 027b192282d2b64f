/*
 * Draws a square of the chosen pen colour, outlined in white, over the normal image button. The
 * colour starts at the default pen colour and is changed only through setColor.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.valtazo.paint.util.PaintConstants;

/**
 * 颜色按钮：在按钮中间画一个当前画笔颜色的方块
 */
public class MyColorButton extends ImageButton {

    private int color = PaintConstants.DEFAULT.PEN_COLOR;

    public MyColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The swatch is the middle half of the button, outlined in white.
        Rect rect = canvas.getClipBounds();
        // For example, an 80 x 40 clip gives insets of 20 and 10, which leaves a 40 x 20 square in
        // the middle.
        int dx = rect.width() / 4;
        int dy = rect.height() / 4;
        rect.inset(dx, dy);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        // A STROKE paint with the default width of 0 draws a one-pixel hairline outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
    }

    /**
     * Only stores the colour and does not call invalidate, so the swatch changes on the next
     * redraw of the button.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
