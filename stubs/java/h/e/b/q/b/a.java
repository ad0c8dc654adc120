/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVision under the minified name the
 * callers use (h.e.b.q.b.a): a() getInstance, field a the vision context its detectors are made with.
 */
package h.e.b.q.b;

import h.e.a.b.k.h.b3;

public class a {

    public static final a instance = new a();

    public final b3 a = new b3();

    public static a a() {
        return instance;
    }
}
