/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * Legend: only its enabled flag (a_4) is set by the callers; the stand-in draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
