/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * Common part of the chart data: a(size) value text size, b(color) value text color,
 * a(formatter) value formatter.
 */
package h.d.b.a.c;

public class ChartDataBase<S extends DataSetBase<?>> {
    public final S dataSet;
    public float valueTextSize = 10f;
    public int valueTextColor = 0xFF000000;
    public h.d.b.a.d.d valueFormatter;

    public ChartDataBase(S dataSet) {
        this.dataSet = dataSet;
    }

    public void a(float size) {
        valueTextSize = size;
    }

    public void b(int color) {
        valueTextColor = color;
    }

    public void a(h.d.b.a.d.d formatter) {
        valueFormatter = formatter;
    }
}
