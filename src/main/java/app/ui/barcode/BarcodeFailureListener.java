package app.ui.barcode;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Sets up a simple listener for failure cases of barcode processing.
 */
public class BarcodeFailureListener implements OnFailureListener {

    public final BaseVisionProcessor processor;
    public final GraphicOverlay overlay;

    /**
     * A message is built from the exception and pending frames are processed.
     */
    @Override
    public void onFailure(Exception e) {
        String message = "Barcode detection failed " + e;
        processor.processPending(overlay);
    }

    public BarcodeFailureListener(BaseVisionProcessor processor, GraphicOverlay overlay) {
        this.processor = processor;
        this.overlay = overlay;
    }
}
