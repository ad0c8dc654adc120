/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.c.m_2 = PieData(dataSet).
 */
package h.d.b.a.c;

public class m_2 extends ChartDataBase<n_2> {
    public m_2(n_2 dataSet) {
        super(dataSet);
    }
}
