/*
 * Builds a barcode detector limited to QR and Aztec codes and keeps the activity that will receive
 * the scanned value. The detector is created once in the constructor and released by close.
 */
package app.ui.barcode;

import android.app.Activity;

import h.e.a.b.k.h.b3;

import app.util2.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Processor that detects barcodes in camera frames and returns the raw value
 * to the activity as its result.
 */
public class BarcodeDetectorProcessor extends BaseVisionProcessor<List<h.e.b.q.b.c.a>> {

    public final h.e.b.q.b.c.b detector;

    public void close() {
        try {
            // Releases the detector's resources; an IOException here is caught and not rethrown.
            detector.close();
        } catch (IOException e) {
            String message = "Exception thrown while trying to close Barcode Detector: " + e;
        }

    }

    public BarcodeDetectorProcessor(Activity activity) {
        // QR code (256) combined with Aztec (4096)
        int[] moreFormats = new int[1];
        moreFormats[0] = 4096;
        int formats = 256;
        // ORs each extra format into the mask: 256 | 4096 gives 4352, so the detector looks for
        // both kinds.
        for (int i = 0; i < moreFormats.length; i++) {
            formats |= moreFormats[i];
        }
        h.e.b.q.b.c.c options = new h.e.b.q.b.c.c(formats, null);
        this.activity = activity;
        b3 visionContext = h.e.b.q.b.a.a().a;
        AppUtils.requireNonNullWithMessage(options, "Please provide a valid FirebaseVisionBarcodeDetectorOptions");
        detector = h.e.b.q.b.c.b.a(visionContext, options);
    }

    public Activity activity;


}
