/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * Common part of the data sets: a_4 colors, k draw values, the entries and the label.
 */
package h.d.b.a.c;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class DataSetBase<E extends Entry> {
    public List<Integer> a_4 = new ArrayList<>();
    public boolean k = true;
    public final List<E> entries;
    public final String label;

    public DataSetBase(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
        a_4.add(0xFF8CEAFF);
    }

    public int colorAt(int index) {
        // With no colors this gives the default; MPAndroidChart's getColor throws instead.
        return a_4.isEmpty() ? 0xFF8CEAFF : a_4.get(index % a_4.size());
    }
}
