/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * ChartAnimator (the chart's field v): animateY grows the drawn values from 0 to full height.
 */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class ChartAnimator {
    /** Fraction of the values drawn, 0 to 1. */
    public float phaseY = 1f;
    private final View chart;

    public ChartAnimator(View chart) {
        this.chart = chart;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // Non-Linear options all accelerate here; the library curves each differently.
        animator.setInterpolator(easing == Easing.EasingOption.Linear ? new LinearInterpolator() : new AccelerateInterpolator());
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            chart.invalidate();
        });
        animator.start();
    }
}
