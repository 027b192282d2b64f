/*
 * An image button that paints itself as a color swatch: a filled circle with a gray outline on a
 * white square.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.valtazo.paint.util.PaintConstants;

public class MyColorCircleButton extends ImageButton {

    /**
     * Until the first draw, getColor returns the default pen color.
     */
    private int color = PaintConstants.DEFAULT.PEN_COLOR;

    public MyColorCircleButton(Context context) {
        super(context);
    }

    public MyColorCircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyColorCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color comes from the background, which must be a ColorDrawable or this cast fails.
        // Each draw overwrites any value passed to setColor. super.onDraw is not called, so the
        // button's image is never drawn.
        color = ((ColorDrawable) this.getBackground()).getColor();
        Paint p = new Paint();
        Rect rt = canvas.getClipBounds();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(rt, p);
        RectF rf = new RectF();
        rf.left = rt.left + 1;
        rf.right = rt.right - 1;
        rf.top = rt.top + 1;
        rf.bottom = rt.bottom - 1;
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        canvas.drawOval(rf, p);
        p.setColor(Color.GRAY);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawOval(rf, p);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
