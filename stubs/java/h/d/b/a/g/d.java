/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.g.d = OnChartValueSelectedListener: a(Entry, Highlight) onValueSelected,
 * a() onNothingSelected.
 */
package h.d.b.a.g;

import com.github.mikephil.charting.data.Entry;

public interface d {
    void a(Entry entry, h.d.b.a.e.d highlight);

    void a();
}
