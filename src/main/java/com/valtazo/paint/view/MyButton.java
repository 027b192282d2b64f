/*
 * An image button that can draw a colored border around its image, with the color and width taken
 * from the MyButton styleable attributes. Status changes in two steps: setNextStatus stores a
 * pending value, and updateStatus applies it, redraws and resets the pending value to 0. Calling
 * updateStatus twice without a new setNextStatus therefore returns the status to 0.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talvatia.online.classroom.R;

public class MyButton extends ImageButton {

    private int status = 0;

    private int nextstatus = 0;


    private static final int DEFAULT_BORDER_COLOR = Color.YELLOW;
    private static final int DEFAULT_BORDER_WIDTH = 2;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyButton, defStyle, 0);
        // Width defaults to 2 px and color to yellow when the attributes are absent. The
        // one-argument constructor keeps these defaults.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.MyButton_button_border, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.MyButton_button_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only status 1 draws the border, inset 1 px from the clip bounds. Any other value shows
        // just the image.
        if (status == 1) {
            Rect r = canvas.getClipBounds();
            r.left = r.left + 1;
            r.top = r.top + 1;
            r.bottom = r.bottom - 1;
            r.right = r.right - 1;
            Paint paint = new Paint();
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawRect(r, paint);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setNextStatus(int sta) {
        this.nextstatus = sta;
    }

    public void updateStatus() {
        status = this.nextstatus;
        postInvalidate();
        this.nextstatus = 0;
    }

}
