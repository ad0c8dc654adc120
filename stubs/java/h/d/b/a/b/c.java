/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * h.d.b.a.b.c = Description; field g is its text (drawn under the chart when not empty).
 */
package h.d.b.a.b;

public class c {
    public String g = "Description Label";
}
