/*
 * Stand-in for Firebase ML Vision (not served here): its internal model input under the minified
 * name the callers use (h.e.a.b.k.h.u3): the image and the vision Frame made from it.
 */
package h.e.a.b.k.h;

import com.google.android.gms.vision.Frame;

public class u3 {

    public final h.e.b.q.b.e.a a;
    public final Frame b;

    public u3(h.e.b.q.b.e.a image, Frame frame) {
        this.a = image;
        this.b = frame;
    }
}
