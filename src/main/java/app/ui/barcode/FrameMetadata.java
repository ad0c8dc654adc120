package app.ui.barcode;

/**
 * Container to define metadata about a camera frame, including width, height and
 * the rotation offset.
 */
public class FrameMetadata {

    public final int width;
    public final int height;
    public final int rotation;
    public final int format;

    public FrameMetadata(int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }
}
