/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * PieChart: one slice per entry in the data set's colors, an optional hole in the middle, values
 * (as percents when asked) drawn on the slices; a highlighted slice is pushed out by the data set's
 * selection shift.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieEntry;

import h.d.b.a.c.m_2;

import java.util.List;

public class PieChart extends Chart<m_2> {
    public boolean drawHole = true;
    public float holeRadius = 50f;
    public boolean usePercentValues;
    public boolean rotationEnabled = true;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Radius of the hole in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * This only stores the flag; this stub has no drag-to-rotate gesture, whereas the library lets
     * the user spin the pie when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    private List<PieEntry> entries() {
        return data != null ? data.dataSet.entries : null;
    }

    private float total() {
        float total = 0f;
        List<PieEntry> entries = entries();
        if (entries != null) {
            for (PieEntry entry : entries) {
                total += Math.abs(entry.getValue());
            }
        }
        return total;
    }

    private float radius() {
        float shift = data != null ? data.dataSet.v : 0f;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - shift);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<PieEntry> entries = entries();
        float total = total();
        if (entries == null || entries.isEmpty() || total <= 0f) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        float phase = v.phaseY;
        // Slices start at 270 degrees, straight up, matching the library's default rotation angle,
        // and run clockwise in entry order.
        float start = 270f;
        prepareValueText();
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            // Example: with values 1 and 3 and the animation finished, the sweeps are 90 and 270
            // degrees. Mid-animation, every slice shrinks by the same phase.
            float sweep = Math.abs(entry.getValue()) / total * 360f * phase;
            float shift = isHighlighted(i) ? data.dataSet.v : 0f;
            double mid = Math.toRadians(start + sweep / 2f);
            float dx = (float) Math.cos(mid) * shift;
            float dy = (float) Math.sin(mid) * shift;
            oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(data.dataSet.colorAt(i));
            canvas.drawArc(oval, start, Math.max(0f, sweep - (data.dataSet.u > 0 ? 0.5f : 0f)), true, paint);
            if (data.dataSet.k) {
                float value = usePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
                String text = formatValue(value, entry);
                if (text != null && !text.isEmpty()) {
                    float textRadius = drawHole ? r * (1f + holeRadius / 100f) / 2f : r * 0.6f;
                    canvas.drawText(text, cx + dx + (float) Math.cos(mid) * textRadius, cy + dy + (float) Math.sin(mid) * textRadius, textPaint);
                }
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        drawDescription(canvas);
    }

    @Override
    protected int entryIndexAt(float x, float y) {
        List<PieEntry> entries = entries();
        float total = total();
        if (entries == null || entries.isEmpty() || total <= 0f) {
            return -1;
        }
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        double distance = Math.hypot(x - cx, y - cy);
        if (distance > r || (drawHole && distance < r * holeRadius / 100f)) {
            return -1;
        }
        // The angle is measured from the same 270-degree start as the drawing, with 720 added so
        // that the modulo never sees a negative value. The sweeps here ignore the animation phase,
        // so a tap during animateY matches the finished layout.
        double angle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270.0 + 720.0) % 360.0;
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}
