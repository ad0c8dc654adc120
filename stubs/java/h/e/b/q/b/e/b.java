/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVisionImageMetadata under the minified
 * name the callers use (h.e.b.q.b.e.b): width, height, rotation (0-3) and image format of a frame.
 */
package h.e.b.q.b.e;

public class b {

    public final int width;
    public final int height;
    public final int rotation;
    public final int format;

    public b(int width, int height, int rotation, int format, Object unused) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }
}
