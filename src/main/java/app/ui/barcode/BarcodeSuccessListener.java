/*
 * Handles a finished detection on the main thread. It redraws the overlay with the camera bitmap
 * and the first barcode, returns that barcode's raw value to the activity, and then asks the
 * processor for the next queued frame.
 */
package app.ui.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * Sets up a simple listener for success cases of barcode detection.
 */
public class BarcodeSuccessListener implements OnSuccessListener {

    public final BaseVisionProcessor processor;
    public final Bitmap bitmap;
    public final FrameMetadata metadata;
    public final GraphicOverlay overlay;

    @Override
    public void onSuccess(Object result) {
        // The processor must be a BarcodeDetectorProcessor, since its activity receives the
        // result.
        BarcodeDetectorProcessor detectorProcessor = (BarcodeDetectorProcessor) processor;
        List barcodes = (List) result;
        overlay.clear();
        if (bitmap != null) {
            overlay.add(new CameraImageGraphic(overlay, bitmap));
        }
        for (int i = 0; i < barcodes.size(); i++) {
            h.e.b.q.b.c.a barcode = (h.e.b.q.b.c.a) barcodes.get(i);
            overlay.add(new BarcodeGraphic(overlay, barcode));
            Intent intent = new Intent();
            intent.putExtra("getResult", barcode.a_4.getRawValue());
            detectorProcessor.activity.setResult(Activity.RESULT_OK, intent);
            detectorProcessor.activity.finish();
            // Stops after the first barcode, so when a frame holds several, only index 0 is drawn
            // and returned; an empty list sets no result and leaves the activity open.
            break;
        }
        overlay.postInvalidate();
        processor.processPending(overlay);
    }

    public BarcodeSuccessListener(BaseVisionProcessor processor, Bitmap bitmap, FrameMetadata metadata, GraphicOverlay overlay) {
        this.processor = processor;
        this.bitmap = bitmap;
        this.metadata = metadata;
        this.overlay = overlay;
    }
}
