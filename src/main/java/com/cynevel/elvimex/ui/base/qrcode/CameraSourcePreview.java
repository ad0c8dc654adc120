/*
 * Lays out a camera preview SurfaceView and starts the camera only once a start has been requested
 * and the surface exists. The activity sets cameraSource, graphicOverlay and startRequested, then
 * calls startIfReady. If the surface isn't ready yet, surfaceCreated or the next layout retries.
 * On start, the overlay receives the preview size turned to the screen orientation. onLayout sizes
 * every child to the view's width, keeping the preview's aspect ratio.
 */
package com.cynevel.elvimex.ui.base.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.banking.ops.ui.base.barcode.CameraSource;
import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    public Context context;
    public SurfaceView surfaceView;
    public boolean startRequested;
    public boolean surfaceAvailable;
    public CameraSource cameraSource;

    public GraphicOverlay graphicOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startRequested = false;
        surfaceAvailable = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    @SuppressLint("MissingPermission")
    public final void startIfReady() throws IOException {
        // Both flags must hold. Clearing startRequested afterwards keeps later layouts and surface
        // callbacks from starting the camera again. An IOException reaches the caller here but is
        // swallowed in the surface callback and in onLayout.
        if (startRequested && surfaceAvailable) {
            cameraSource.start();

            if (graphicOverlay != null) {
                Size size = cameraSource.previewSize;
                // In portrait the overlay gets the short side as width, e.g. a 640x480 preview
                // becomes 480x640.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    // Swap width and height sizes when in portrait
                    graphicOverlay.setCameraInfo(min, max, cameraSource.facing);
                }
                else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.facing);
                }
                graphicOverlay.clear();
            }

            startRequested = false;
        }
    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape.
     */
    public final boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            }
            catch (IOException ignored) {
            }
        }

        @Override public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback size used until a camera source with a preview size is set.
        int width = 720;
        int height = 540;

        if (cameraSource != null) {
            Size size = cameraSource.previewSize;
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        if (!isPortraitMode()) {
            // Swap width and height sizes when not in portrait
            int tmp = width;
            width = height;
            height = tmp;
        }

        // Example: in portrait, a 720x540 preview in a view 1080 wide gives factor 2 and children
        // of 1080x1440. In landscape the swap gives 540x720, factor 1.5 and children of 1080x810.
        int layoutWidth = right - left;

        // Compute height to preserve aspect ratio
        float factor = (float) layoutWidth / (float) height;
        height = (int) (factor * width);
        width = layoutWidth;

        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, 0, width, height);
        }

        try {
            startIfReady();
        }
        catch (IOException ignored) {
        }
    }
}
