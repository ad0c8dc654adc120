package com.cynevel.elvimex.ui.base.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics over the camera preview and scales preview coordinates to the view. lock guards
 * the list and the camera info, and onDraw holds it for the whole draw.
 */
public class GraphicOverlay extends View {

    public final Object lock = new Object();
    public int previewWidth;
    /**
     * Both factors stay 1.0 until both preview sizes are nonzero. After that they are recomputed
     * on every draw.
     */
    public float widthScaleFactor = 1.0f;
    public int previewHeight;
    public float heightScaleFactor = 1.0f;
    public int facing = 0;
    public final List<Graphic> graphics = new ArrayList<>();

    public abstract static class Graphic {
        public GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Draws the graphic on the supplied canvas.
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateX(float x) {
            // Facing 1 mirrors x about the view width. With a 1080-wide view and a factor of 1.5,
            // x = 100 maps to 1080 - 150 = 930.
            if (overlay.facing == 1) {
                return overlay.getWidth() - (x * overlay.widthScaleFactor);
            }
            else {
                return x * overlay.widthScaleFactor;
            }
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate works from any thread and is called outside the lock.
        postInvalidate();
    }

    /**
     * Sets camera attributes for size and facing direction, which informs how to transform image
     * coordinates later.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    /**
     * Adds a graphic to the overlay.
     */
    public void add(Graphic graphic) {
        // Adding does not redraw; the graphic appears on the next invalidation.
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // Skipped while either size is 0, which avoids dividing by zero, and the earlier
            // factors are kept. A 1080-wide canvas with a 720 preview width gives 1.5.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScaleFactor = (float) canvas.getWidth() / (float) previewWidth;
                heightScaleFactor = (float) canvas.getHeight() / (float) previewHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
