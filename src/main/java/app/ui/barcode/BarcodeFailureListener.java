package app.ui.barcode;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Sets up a simple listener for failure cases of barcode processing.
 */
public class BarcodeFailureListener implements OnFailureListener {

    public final BaseVisionProcessor processor;

    /**
     * Only a message is built from the exception; nothing else happens.
     */
    @Override
    public void onFailure(Exception e) {
        String message = "Barcode detection failed " + e;
    }

    public BarcodeFailureListener(BaseVisionProcessor processor) {
        this.processor = processor;
    }
}
