/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVisionImage under the minified name the
 * callers use (h.e.b.q.b.e.a), a camera frame's bytes with their metadata; a(boolean, boolean) gives
 * it as a vision Frame (play-services-vision, served).
 */
package h.e.b.q.b.e;

import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;

public class a {

    public final ByteBuffer data;
    public final b metadata;

    public a(ByteBuffer data, b metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    public Frame a(boolean unusedA, boolean unusedB) {
        return new Frame.Builder()
                .setImageData(data, metadata.width, metadata.height, metadata.format)
                .setRotation(metadata.rotation)
                .build();
    }
}
