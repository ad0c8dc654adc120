/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.e.d = Highlight(x, dataSetIndex, stackIndex): the entry index that is marked.
 */
package h.d.b.a.e;

public class d {
    public final float x;
    public final int dataSetIndex;
    public final int stackIndex;

    public d(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }
}
