// Replaces com.github.mikephil.charting.charts.PieChart (MPAndroidChart, not served by any registry):
// a plain view that keeps the PieData it is given and draws the slices with Canvas.drawArc, the
// values on them, an optional legend and description; a tap moves a slice out.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * The view keeps the PieData it is given and draws it whole in onDraw on every invalidate. The
 * total of the entry values sets each slice's sweep, which phase scales while animateX runs. A tap
 * inside the radius turns the touch angle, measured from rotationAngle, into the index of the
 * highlighted slice. onDraw then shifts that slice outward by the data set's selection shift, and
 * radius() holds that margin back so the shifted slice stays in the view.
 */
public class PieChart extends View {

    private PieData data;
    private Legend legend = new Legend();
    private String description = "";
    private boolean touchEnabled = true;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private float phase = 1f;
    private int highlighted = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Values are written as percentages of the total instead of as they are. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    /** The chart has no center text to draw. */
    public void setDrawCenterText(boolean drawCenterText) {
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    /** The chart does not turn by touch. */
    public void setRotationEnabled(boolean rotationEnabled) {
    }

    /** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /** The slices grow from nothing over the given milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private float total() {
        float total = 0;
        for (Entry e : data.getDataSet().getEntries()) {
            total += e.getVal();
        }
        return total;
    }

    private float legendHeight() {
        return legend.isEnabled() ? px(20, TypedValue.COMPLEX_UNIT_DIP) : 0;
    }

    private float radius() {
        float shift = px(data.getDataSet().getSelectionShift(), TypedValue.COMPLEX_UNIT_DIP);
        return Math.min(getWidth(), getHeight() - legendHeight()) / 2f - shift;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = total();
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight()) / 2f;
        float radius = radius();
        float shift = px(set.getSelectionShift(), TypedValue.COMPLEX_UNIT_DIP);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(px(data.getValueTextSize(), TypedValue.COMPLEX_UNIT_SP));
        paint.setTypeface(data.getValueTypeface());
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            float sweep = (total == 0 ? 0 : value / total * 360f) * phase;
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = i == highlighted ? (float) (shift * Math.cos(mid)) : 0;
            float dy = i == highlighted ? (float) (shift * Math.sin(mid)) : 0;
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(set.getColor(i));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            String text = data.format(usePercentValues && total != 0 ? value / total * 100f : value);
            float r = radius * (drawHole ? 0.75f : 0.6f);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(text, cx + dx + (float) (r * Math.cos(mid)), cy + dy + (float) (r * Math.sin(mid)), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            // Only a plain white circle at half the radius is drawn here, with no translucent ring
            // around the hole, unlike MPAndroidChart, whose pie chart by default also draws a
            // translucent circle slightly larger than the hole.
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
        paint.setTextSize(px(12, TypedValue.COMPLEX_UNIT_SP));
        paint.setColor(Color.BLACK);
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float box = px(8, TypedValue.COMPLEX_UNIT_DIP);
            float x = box;
            float y = getHeight() - box;
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box * 1.5f;
                String label = data.getXVals().get(entries.get(i).getXIndex());
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + box * 2;
            }
        }
        if (description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - px(8, TypedValue.COMPLEX_UNIT_DIP), getHeight() - legendHeight() - px(8, TypedValue.COMPLEX_UNIT_DIP), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - (getHeight() - legendHeight()) / 2f;
            int touched = -1;
            if (Math.hypot(dx, dy) <= radius()) {
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
                angle = (angle % 360 + 360) % 360;
                float total = total();
                float end = 0;
                List<Entry> entries = data.getDataSet().getEntries();
                for (int i = 0; i < entries.size() && touched < 0; i++) {
                    end += total == 0 ? 0 : entries.get(i).getVal() / total * 360f;
                    if (angle < end) {
                        touched = i;
                    }
                }
            }
            highlighted = touched == highlighted ? -1 : touched;
            invalidate();
        }
        return true;
    }
}
