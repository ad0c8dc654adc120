/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.c.b = BarDataSet(entries, label).
 */
package h.d.b.a.c;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class b extends DataSetBase<BarEntry> {
    public b(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
