package app.ui.barcode;

/**
 * Sets up a simple listener for failure cases of barcode processing.
 */
public class BarcodeFailureListener implements h.e.a.b.r.d {

    public final BaseVisionProcessor processor;

    /**
     * Only a message is built from the exception; nothing else happens.
     */
    @Override
    public void a(Exception e) {
        String message = "Barcode detection failed " + e;
    }

    public BarcodeFailureListener(BaseVisionProcessor processor) {
        this.processor = processor;
    }
}
