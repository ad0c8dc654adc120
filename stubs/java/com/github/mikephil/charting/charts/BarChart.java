/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * BarChart: one bar per entry, side by side, scaled to the largest value, in the data set's
 * colors, with the values above them; a highlighted bar is drawn darker.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import h.d.b.a.c.a;

import java.util.List;

public class BarChart extends Chart<a> {
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();
    public final XAxis xAxis = new XAxis();
    public boolean autoScaleMinMax;
    public boolean fitBars;
    public boolean doubleTapToZoom = true;
    public boolean drawGridBackground = true;
    public boolean drawBorders;
    public boolean pinchZoom;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This setter and the other flag setters below only store the flag, and this stub's drawing
     * and touch code never reads it. In the library these flags change axis scaling, bar fitting,
     * zoom gestures, the grid background and the borders.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    private List<BarEntry> entries() {
        return data != null ? data.dataSet.entries : null;
    }

    private float slotWidth(int count) {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, Math.abs(entry.getY()));
        }
        if (max <= 0f) {
            return;
        }
        prepareValueText();
        float textSpace = data.dataSet.k ? textPaint.getTextSize() * 1.5f : 0f;
        float bottom = getHeight() - getPaddingBottom();
        float available = bottom - getPaddingTop() - textSpace;
        float slot = slotWidth(entries.size());
        float barWidth = slot * Math.max(0.05f, Math.min(1f, data.j));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            // Heights use the absolute value and always rise from the bottom edge. A negative
            // entry is therefore drawn upward, unlike the library, which draws bars below zero
            // from the axis.
            float height = Math.abs(entry.getY()) / max * available * v.phaseY;
            float left = getPaddingLeft() + slot * i + (slot - barWidth) / 2f;
            int color = data.dataSet.colorAt(i);
            // A highlighted bar keeps its own color at half opacity. The library instead draws the
            // data set's highlight color and alpha over it.
            paint.setColor(isHighlighted(i) ? (color & 0x00FFFFFF) | 0x80000000 : color);
            canvas.drawRect(left, bottom - height, left + barWidth, bottom, paint);
            if (data.dataSet.k) {
                String text = formatValue(entry.getY(), entry);
                if (text != null && !text.isEmpty()) {
                    canvas.drawText(text, left + barWidth / 2f, bottom - height - textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }
        drawDescription(canvas);
    }

    @Override
    protected int entryIndexAt(float x, float y) {
        List<BarEntry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            return -1;
        }
        // The hit test maps the tap to a slot by screen position and ignores each entry's x value,
        // unlike the library, which highlights by x value.
        int index = (int) ((x - getPaddingLeft()) / slotWidth(entries.size()));
        return index >= 0 && index < entries.size() ? index : -1;
    }
}
