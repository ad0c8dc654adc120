/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVisionBarcode under the minified name the
 * callers use (h.e.b.q.b.c.a): a_4 is the detected code, with getRawValue() and a() its bounding box.
 */
package h.e.b.q.b.c;

import android.graphics.Rect;

public class a {

    public final Detected a_4;

    public a(String rawValue, Rect boundingBox) {
        this.a_4 = new Detected(rawValue, boundingBox);
    }

    public static class Detected {
        public final String rawValue;
        public final Rect boundingBox;

        public Detected(String rawValue, Rect boundingBox) {
            this.rawValue = rawValue;
            this.boundingBox = boundingBox;
        }

        public String getRawValue() {
            return rawValue;
        }

        public Rect a() {
            return boundingBox;
        }
    }
}
