package app.ui.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;

/**
 * Draws the camera frame itself, scaled to the whole overlay; BarcodeSuccessListener adds it
 * first so the barcode outlines draw over it.
 */
public class CameraImageGraphic extends GraphicOverlay.Graphic {

    public final Bitmap bitmap;

    public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle takes the whole bitmap, stretched to the canvas size regardless
        // of aspect ratio; a null paint uses the defaults.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }
}
