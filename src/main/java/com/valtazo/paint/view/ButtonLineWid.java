/*
 * An image button that previews a stroke width. It draws a thin black frame and, across the
 * middle, a horizontal line whose thickness is size.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonLineWid extends ImageButton {

    public int size = 4;

    public ButtonLineWid(Context context) {
        super(context);
    }

    public ButtonLineWid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads elinewidth from the XML attribute with no namespace and falls back to 4. The
        // one-argument constructor keeps the field default of 4.
        size = attrs.getAttributeIntValue(null, "elinewidth", 4);
    }

    public ButtonLineWid(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = attrs.getAttributeIntValue(null, "elinewidth", 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = canvas.getClipBounds();
        int wx = 2;
        r.left = r.left + wx;
        r.top = r.top + wx;
        r.bottom = r.bottom - wx;
        r.right = r.right - wx;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        canvas.drawRect(r, paint);
        paint.setStrokeWidth(size);
        Path path = new Path();
        // The line starts at wx+4 measured from the canvas origin, not from r.left. It ends 6 px
        // before the inset right edge and is vertically centered.
        path.moveTo(wx + 4, r.centerY());
        path.lineTo(r.right - 6, r.centerY());
        canvas.drawPath(path, paint);
    }

}
