package app.banking.ops.ui.base.barcode;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;
import com.google.android.gms.common.images.Size;

import app.ui.barcode.BarcodeDetectorProcessor;
import app.ui.barcode.BaseVisionProcessor;
import app.ui.barcode.FrameMetadata;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The camera of the QR scanner (QRCodeScannerActivity, CameraSourcePreview): start() opens the
 * camera facing the chosen way (0 back, 1 front), with the preview size whose shape is nearest the
 * display's, and hands each preview frame (NV21) to the processor with its size, rotation (0-3) and
 * facing; the frames are drawn by the overlay (CameraImageGraphic), so the preview itself goes to
 * an offscreen texture. stop() closes the camera, release() the processor too.
 */
public class CameraSource {

    public final Activity activity;
    public final GraphicOverlay overlay;
    /**
     * The display's height over its width; the preview size nearest this shape is chosen.
     */
    public final float aspectRatio;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The size of the preview frames, set by start().
     */
    public Size previewSize;
    public int rotation;
    public Camera camera;
    public SurfaceTexture texture;
    public BaseVisionProcessor processor;

    public CameraSource(Activity activity, GraphicOverlay overlay, float aspectRatio) {
        this.activity = activity;
        this.overlay = overlay;
        this.aspectRatio = aspectRatio;
    }

    public synchronized void setFacing(int facing) {
        this.facing = facing;
    }

    public synchronized void setProcessor(BaseVisionProcessor processor) {
        this.processor = processor;
    }

    public synchronized CameraSource start() throws IOException {
        // Calling start while the camera is open changes nothing and returns the same source.
        if (camera != null) {
            return this;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the requested facing; the loop stops once id is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("Could not find requested camera.");
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            // preview sizes are landscape: their width over height against the display's long over short side
            if (best == null || Math.abs((float) size.width / size.height - aspectRatio)
                    < Math.abs((float) best.width / best.height - aspectRatio)) {
                best = size;
            }
        }
        // An empty size list leaves best null; the camera is released and cleared before the throw
        // so start can be tried again.
        if (best == null) {
            camera.release();
            camera = null;
            throw new IOException("Could not find suitable preview size.");
        }
        previewSize = new Size(best.width, best.height);
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int angle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the display rotation is added and the display
            // orientation inverted. Mounted at 270 with the display at 90: (270 + 90) % 360 = 0.
            angle = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - angle) % 360);
        } else {
            // Back camera mounted at 90: display at 0 gives angle 90, display at 90 gives 0.
            angle = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(angle);
        }
        // Angles are multiples of 90, so rotation is 0-3.
        rotation = angle / 90;
        parameters.setRotation(angle);
        camera.setParameters(parameters);
        // The preview needs a surface to run; the frames shown on screen are drawn by the overlay
        // instead.
        texture = new SurfaceTexture(100);
        camera.setPreviewTexture(texture);
        camera.setPreviewCallback((data, frameCamera) -> {
            // Read once per frame, so a processor cleared in between is not used after the null
            // check.
            BaseVisionProcessor frameProcessor = processor;
            if (frameProcessor != null) {
                frameProcessor.queueFrame(ByteBuffer.wrap(data),
                        new FrameMetadata(previewSize.getWidth(), previewSize.getHeight(), rotation, facing), overlay);
            }
        });
        camera.startPreview();
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    public synchronized void release() {
        stop();
        // Only a BarcodeDetectorProcessor is closed here; any other processor is just dropped.
        if (processor instanceof BarcodeDetectorProcessor) {
            ((BarcodeDetectorProcessor) processor).close();
        }
        processor = null;
    }
}
