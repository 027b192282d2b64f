/*
 * An image button for a document page that draws a border and a caption over its image. setStatus
 * picks a thick red border for status 1 and a thin gray one for any other value, then redraws.
 * setIdx and setImgs choose the caption text, which onDraw reads on the next draw.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonDoc extends ImageButton {

    private int status = 0;
    private int idx = 1;	// 页ID,从1开始
    private int imgs = 0;	// 原题张数

    public ButtonDoc(Context context) {
        super(context);
    }

    public ButtonDoc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtonDoc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 状态 0 普通 1 选中
     *
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
        postInvalidate();
    }


    /**
     * Does not trigger a redraw, so the new caption appears only on the next onDraw. setImgs
     * behaves the same way.
     */
    public void setIdx(int pg) {
        this.idx = pg;
    }

    public void setImgs(int imgs) {
        this.imgs = imgs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the clip bounds by about half the stroke width, 2 px for the 4 px red border and
        // 1 px for the 1 px gray one, so the border stays inside the view.
        Rect r = canvas.getClipBounds();
        Paint paint;
        if (status == 1) {
            r.left = r.left + 2;
            r.top = r.top + 2;
            r.bottom = r.bottom - 2;
            r.right = r.right - 2;
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            canvas.drawRect(r, paint);
        } else {
            r.left = r.left + 1;
            r.top = r.top + 1;
            r.bottom = r.bottom - 1;
            r.right = r.right - 1;
            paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            canvas.drawRect(r, paint);
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(24);
        String label;
        // Pages up to imgs show the fixed label 原题, while later pages, or any page when imgs is 0,
        // show 第idx页. With imgs 2, idx 2 shows 原题 and idx 3 shows 第3页.
        if (imgs > 0 && idx <= imgs) {
            label = "原题";
        } else {
            label = "第" + idx + "页";
        }
        int len = (int) textPaint.measureText(label);
        // Centers the text horizontally in the inset rect and puts the baseline at 4/5 of its
        // height. For example, a rect with top 0 and height 100 gives y 80.
        int x = r.left + r.width() / 2 - len / 2;
        int y = r.top + r.height() * 4 / 5;
        canvas.drawText(label, x, y, textPaint);
    }

}
