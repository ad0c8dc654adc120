/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * Chart: v the animator, B the highlighted entries, f() notifyDataSetChanged, a(highlights)
 * highlightValues. A tap selects the entry under it and reports it to the listener (or reports
 * nothing selected), as the library does.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;

import h.d.b.a.c.ChartDataBase;

public abstract class Chart<T extends ChartDataBase<?>> extends View {
    public ChartAnimator v;
    public h.d.b.a.e.d[] B;
    public T data;
    public h.d.b.a.b.c description;
    public final Legend legend = new Legend();
    public h.d.b.a.g.d selectionListener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        v = new ChartAnimator(this);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        v = new ChartAnimator(this);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        v = new ChartAnimator(this);
    }

    public void setData(T data) {
        this.data = data;
        this.B = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** notifyDataSetChanged */
    public void f() {
        invalidate();
    }

    public void setDescription(h.d.b.a.b.c description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(h.d.b.a.g.d listener) {
        this.selectionListener = listener;
    }

    /**
     * Stores these as drawn highlights; the library only remembers them for tap toggling.
     */
    public void setLastHighlighted(h.d.b.a.e.d[] highlights) {
        this.B = highlights;
    }

    /** highlightValues */
    public void a(h.d.b.a.e.d[] highlights) {
        this.B = highlights;
        invalidate();
    }

    protected boolean isHighlighted(int index) {
        if (B == null) {
            return false;
        }
        for (h.d.b.a.e.d highlight : B) {
            if (highlight != null && (int) highlight.x == index) {
                return true;
            }
        }
        return false;
    }

    /** Index of the entry drawn at the point, or -1. */
    protected abstract int entryIndexAt(float x, float y);

    protected Entry entryAt(int index) {
        return data.dataSet.entries.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null) {
            return super.onTouchEvent(event);
        }
        int index = entryIndexAt(event.getX(), event.getY());
        if (index >= 0 && !isHighlighted(index)) {
            h.d.b.a.e.d highlight = new h.d.b.a.e.d(index, 0, 0);
            a(new h.d.b.a.e.d[]{highlight});
            if (selectionListener != null) {
                selectionListener.a(entryAt(index), highlight);
            }
        } else {
            a((h.d.b.a.e.d[]) null);
            if (selectionListener != null) {
                selectionListener.a();
            }
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected void drawDescription(Canvas canvas) {
        if (description != null && description.g != null && !description.g.isEmpty()) {
            textPaint.setTextSize(h.d.b.a.i.i_2.a(8f));
            textPaint.setColor(0xFF000000);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.g, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), textPaint);
        }
    }

    /** Sets the text paint up for the values drawn on the entries: the data's size and color, centered. */
    protected void prepareValueText() {
        textPaint.setTextSize(h.d.b.a.i.i_2.a(data.valueTextSize));
        textPaint.setColor(data.valueTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected String formatValue(float value, Entry entry) {
        if (data != null && data.valueFormatter != null) {
            // Passes data set 0 and no view-port handler; the library passes real ones.
            return data.valueFormatter.a(value, entry, 0, null);
        }
        return String.valueOf(value);
    }
}
