/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.c.n_2 = PieDataSet(entries, label); u slice space, v selection shift (pixels).
 */
package h.d.b.a.c;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class n_2 extends DataSetBase<PieEntry> {
    public float u;
    /**
     * Starts at 0 here; MPAndroidChart's default selection shift is 18.
     */
    public float v;

    public n_2(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
