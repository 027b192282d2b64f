/*
 * Draws the image as a circle. The drawable is first rendered into a square bitmap the size of the
 * circle, scaled to cover it and centred. That bitmap then fills a circle centred in the area
 * inside the padding. With no drawable, or no room inside the padding, the ImageView draws as
 * usual.
 */
package com.valtazo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按centerCrop铺满，只显示内切圆部分
 */
public class RoundImageView extends ImageView {

    /**
     * Reused for every draw; only its shader is replaced.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The picture is scaled to cover a square as wide as the circle and centred, then used as
        // the fill of the circle.
        int d = Math.min(w, h);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a colour, is simply stretched to the square.
        if (dw <= 0 || dh <= 0) {
            dw = d;
            dh = d;
        }
        // Example: d = 100 and a 200x100 picture give scale max(0.5, 1) = 1; the picture is drawn
        // at 200x100 from x = -50, so it fills the square and loses 50 pixels on each side.
        float scale = Math.max(d / (float) dw, d / (float) dh);
        int sw = Math.round(dw * scale);
        int sh = Math.round(dh * scale);
        Bitmap bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        // The drawable's own bounds are saved and put back afterwards, so drawing here does not
        // change them for anyone else.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds((d - sw) / 2, (d - sh) / 2, (d + sw) / 2, (d + sh) / 2);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Example: a 120x80 area inside the padding gives d = 80, and the circle is moved 20
        // pixels right to sit in the middle.
        canvas.translate(getPaddingLeft() + (w - d) / 2f, getPaddingTop() + (h - d) / 2f);
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        canvas.restore();
    }
}
