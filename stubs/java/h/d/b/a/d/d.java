/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.d.d = IValueFormatter: a(value, entry, dataSetIndex, viewPortHandler) = getFormattedValue.
 */
package h.d.b.a.d;

import com.github.mikephil.charting.data.Entry;

public interface d {
    String a(float value, Entry entry, int dataSetIndex, h.d.b.a.i.j_2 viewPortHandler);
}
