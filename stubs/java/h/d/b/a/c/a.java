/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.c.a = BarData(dataSet); j bar width (share of a slot, 0 to 1).
 */
package h.d.b.a.c;

public class a extends ChartDataBase<b> {
    public float j = 0.85f;

    public a(b dataSet) {
        super(dataSet);
    }
}
