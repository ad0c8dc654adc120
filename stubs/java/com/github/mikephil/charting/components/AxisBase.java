/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * AxisBase: a_4 enabled, t draw grid lines; the stand-in draws no axes.
 */
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    public boolean t = true;
}
