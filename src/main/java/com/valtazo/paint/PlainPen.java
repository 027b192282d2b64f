/*
 * Records one stroke as a growing array of points and draws it as a smoothed path. PaintView calls
 * touchDown, then any number of touchMove calls, then touchUp. touchMove and touchUp compare each
 * new point with the last stored one, so touchDown must run first. The colour, size, type, style,
 * canvas size and points are serialized, while the Path and Paint are transient and rebuilt on the
 * next draw. A stroke read back from a saved stack therefore draws the same way. Every added point
 * drops the cached path.
 */
package com.valtazo.paint;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.valtazo.paint.api.ToolInterface;
import com.valtazo.paint.util.PaintConstants;

import java.io.Serializable;

/**
 * 普通画笔的一笔：记录颜色、粗细、笔类型和经过的点（画布坐标）。
 * 可序列化，保存在PaintUndoStack中；Path和Paint在需要时由这些值重建。
 */
public class PlainPen implements ToolInterface, Serializable {

    /**
     * A fixed value, so serialization checks saved strokes against this number instead of one
     * computed from the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Moves shorter than this, in canvas pixels, add no point.
     */
    private static final float TOUCH_TOLERANCE = 2;

    /**
     * Glow radius of the highlighter (PEN_TYPE.BLUR), in canvas pixels.
     */
    private static final float BLUR_RADIUS = 8;

    /**
     * The canvas size is used only by arecanvas, to reject a stroke that starts outside the
     * bitmap.
     */
    private final int canvasWidth;
    private final int canvasHeight;
    private final int color;
    private final int size;
    private final int type;
    private final Paint.Style style;

    /**
     * x, y pairs.
     */
    private float[] points = new float[64];
    /**
     * Counts points, not floats; the first count * 2 slots of points are in use.
     */
    private int count = 0;

    private transient Path path;
    private transient Paint paint;

    public PlainPen(int canvasWidth, int canvasHeight, int color, int size, int type, Paint.Style style) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.color = color;
        this.size = size;
        this.type = type;
        this.style = style;
    }

    private void addPoint(float x, float y) {
        // The array doubles when it is full; its 64 floats hold 32 points, and the 33rd point
        // copies them into an array of 128.
        if (points.length < (count + 1) * 2) {
            float[] larger = new float[points.length * 2];
            System.arraycopy(points, 0, larger, 0, count * 2);
            points = larger;
        }
        points[count * 2] = x;
        points[count * 2 + 1] = y;
        count++;
        // Drops the cached path so the next draw includes the new point.
        path = null;
    }

    @Override
    public void touchDown(float x, float y) {
        addPoint(x, y);
    }

    @Override
    public void touchMove(float x, float y) {
        // Compares with the last stored point, so at least one point must exist. From (10, 10), a
        // move to (11, 11) is dropped, and a move to (12, 10.5) is kept because dx reaches 2.
        float dx = Math.abs(x - points[count * 2 - 2]);
        float dy = Math.abs(y - points[count * 2 - 1]);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            addPoint(x, y);
        }
    }

    @Override
    public void touchUp(float x, float y) {
        // The lift point is added only if it differs from the last stored point, so a tap with no
        // movement keeps one point and hasDraw returns false.
        if (x != points[count * 2 - 2] || y != points[count * 2 - 1]) {
            addPoint(x, y);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (count > 0) {
            canvas.drawPath(getPath(), getPaint());
        }
    }

    /**
     * 只点了一下没有移动的不算一笔
     */
    @Override
    public boolean hasDraw() {
        return count > 1;
    }

    /**
     * 点是否在画布内
     */
    @Override
    public boolean arecanvas(float x0, float y0) {
        // The right and bottom edges are exclusive: on a canvas 100 wide, x = 100 is outside.
        return x0 >= 0 && y0 >= 0 && x0 < canvasWidth && y0 < canvasHeight;
    }

    private Path getPath() {
        if (path == null) {
            // Each point is a control point and the curve passes through the midpoints between
            // points, which smooths the stroke.
            path = new Path();
            // For points A, B and C, the path is a moveTo A, a curve with control point A to the
            // midpoint of A and B, a curve with control point B to the midpoint of B and C, and a
            // final lineTo C, so the stroke still ends at its last point. A single point gives a
            // moveTo and a lineTo to the same spot.
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < count; i++) {
                float px = points[i * 2 - 2];
                float py = points[i * 2 - 1];
                path.quadTo(px, py, (px + points[i * 2]) / 2, (py + points[i * 2 + 1]) / 2);
            }
            path.lineTo(points[count * 2 - 2], points[count * 2 - 1]);
        }
        return path;
    }

    private Paint getPaint() {
        if (paint == null) {
            // Built once per stroke from the stored values; round caps and joins make a two-point
            // stroke draw as a rounded dash.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(style);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // 荧光笔：笔迹外加一圈同色光晕
            if (type == PaintConstants.PEN_TYPE.BLUR) {
                paint.setMaskFilter(new BlurMaskFilter(BLUR_RADIUS, BlurMaskFilter.Blur.SOLID));
            }
        }
        return paint;
    }
}
