/*
 * Runs barcode detection on camera frames one at a time. queueFrame stores the newest frame and
 * starts work only when nothing is in flight. processPending moves the pending frame into the
 * processing slot and calls processImage, which checks the metadata, builds a rotated and
 * optionally mirrored bitmap for display, and submits the frame to the detector. The success and
 * failure listeners call processPending when a result arrives, so the chain keeps running until no
 * frame is pending. Frames queued while one is in flight overwrite each other, so only the latest
 * is kept.
 */
package app.ui.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;

import h.e.a.b.k.h.s3;
import h.e.a.b.k.h.u3;
import app.util2.AppUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Abstract base class for vision frame processors. Frames are queued and
 * processed one at a time.
 */
public abstract class BaseVisionProcessor<T> implements VisionProcessor {

    // To keep the latest images and its metadata.
    public ByteBuffer pendingData;
    public FrameMetadata pendingMetadata;

    // The frame currently being processed and its metadata.
    public ByteBuffer processingData;
    public FrameMetadata processingMetadata;


    /**
     * Processes a frame.
     */
    public final void processImage(ByteBuffer image, final FrameMetadata frameMetadata, final GraphicOverlay overlay) {
        // Only NV21 format is supported at the moment
        AppUtils.checkArgument(true);

        final int imageWidth = frameMetadata.width;
        AppUtils.checkArgumentWithMessage(imageWidth > 0, "Image buffer width should be positive.");
        final int imageHeight = frameMetadata.height;
        AppUtils.checkArgumentWithMessage(imageHeight > 0, "Image buffer height should be positive.");
        int rotation = frameMetadata.rotation;
        // Rotation is a quarter-turn code from 0 to 3; any other value fails the check before any
        // work starts.
        AppUtils.checkArgument(rotation == 0
                || rotation == 1
                || rotation == 2
                || rotation == 3);

        h.e.b.q.b.e.b imageMetadata = new h.e.b.q.b.e.b(
                imageWidth, imageHeight, rotation, ImageFormat.NV21, null
        );
        ((Buffer) image).rewind();
        // After the rewind, copies from index 0 up to the limit, so the whole frame is read
        // whatever the buffer's position was.
        int remaining = image.limit();
        byte[] array = new byte[remaining];
        image.get(array, 0, remaining);
        Bitmap bitmap;
        try {
            YuvImage yuv = new YuvImage(array, ImageFormat.NV21, frameMetadata.width, frameMetadata.height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, frameMetadata.width, frameMetadata.height), 80, out);
            Bitmap decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            out.close();
            int frameRotation = frameMetadata.rotation;
            int mirror = frameMetadata.format;
            Matrix matrix = new Matrix();
            // Maps the rotation code to degrees: 1 gives 90, 2 gives 180, 3 gives 270, and 0 gives
            // none.
            matrix.postRotate(frameRotation != 1 ? frameRotation != 2 ? frameRotation != 3 ? 0 : 270 : 180 : 90);
            // A nonzero format field mirrors the bitmap horizontally after rotating.
            if (mirror != 0) {
                matrix.postScale(-1.0f, 1.0f);
            }
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (Exception e) {
            String message = e.getMessage();
            // If any step of the JPEG round trip fails, the bitmap stays null and the success
            // listener draws no camera image.
            bitmap = null;
        }
        h.e.b.q.b.e.a visionImage = new h.e.b.q.b.e.a(image, imageMetadata);
        // Request detection
        s3 detector = ((BarcodeDetectorProcessor) this).detector;
        AppUtils.requireNonNullWithMessage(visionImage, "FirebaseVisionImage can not be null");
        Frame frame = visionImage.a(false, false);
        Frame.Metadata frameSize = frame.getMetadata();
        Task task;
        // Frames smaller than 32 in either dimension skip the detector and get an already failed
        // task, so the failure listener still runs and the queue moves on.
        if (frameSize.getWidth() >= 32 && frameSize.getHeight() >= 32) {
            task = detector.c.a(detector.b, new u3(visionImage, frame));
        } else {
            h.e.b.q.a.a error = new h.e.b.q.a.a("Image width and height should be at least 32!", 3);
            TaskCompletionSource failedTask = new TaskCompletionSource<>();
            failedTask.setException(error);
            task = failedTask.getTask();
        }

        BarcodeSuccessListener successListener = new BarcodeSuccessListener(this, bitmap, frameMetadata, overlay);
        // Both listeners run on the main thread, where the overlay is updated.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        BarcodeFailureListener failureListener = new BarcodeFailureListener(this, overlay);
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
    }

    /**
     * To keep the images and metadata in order, we process frames one at a time by processing them
     * from our pending data queue.
     */
    public final synchronized void processPending(GraphicOverlay overlay) {
        processingData = pendingData;
        processingMetadata = pendingMetadata;

        pendingData = null;
        pendingMetadata = null;

        // When nothing was pending, both processing fields end up null, which lets the next
        // queueFrame start work right away.
        if (processingData != null && processingMetadata != null) {
            processImage(processingData, processingMetadata, overlay);
        }
    }

    /**
     * Adds the frame and metadata to the pending queue for processing.
     */
    public synchronized void queueFrame(final ByteBuffer data, final FrameMetadata frameMetadata,
                                        GraphicOverlay graphicOverlay) {
        pendingData = data;
        pendingMetadata = frameMetadata;
        // Starts only when no frame is in flight; otherwise the running frame's listener picks
        // this one up.
        if (processingData == null && processingMetadata == null) {
            processPending(graphicOverlay);
        }
    }
}
