/*
 * Stand-in for MPAndroidChart 3.0.x (PhilJay MPAndroidChart, not served here), under the names the
 * callers use (real names where they import them, the minified h.d.b.a.* names elsewhere).
 * A plain renderer: it keeps the data and draws plain slices / bars; members as called only.
 * Entry: x, y and the attached data object c (the callers keep a category code there).
 */
package com.github.mikephil.charting.data;

public class Entry {
    public float x;
    public float y;
    public Object c;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.c = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
