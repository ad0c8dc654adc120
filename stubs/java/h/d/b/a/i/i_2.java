/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.i.i_2 = Utils; a(dp) = convertDpToPixel.
 */
package h.d.b.a.i;

import android.content.res.Resources;

public class i_2 {
    public static float a(float dp) {
        // Needs no Utils.init, unlike MPAndroidChart, which returns dp unchanged before it.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
