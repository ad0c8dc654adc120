/*
 * Draws a white outline around one detected barcode on the graphic overlay, mapping its box from
 * image coordinates to overlay coordinates.
 */
package app.ui.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cynevel.elvimex.ui.base.qrcode.GraphicOverlay;

public class BarcodeGraphic extends GraphicOverlay.Graphic {

    public final Paint outlinePaint;
    public final Paint textPaint;
    public final h.e.b.q.b.c.a barcode;


    public BarcodeGraphic(GraphicOverlay overlay, h.e.b.q.b.c.a barcode) {
        super(overlay);

        this.barcode = barcode;
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The stroke style draws only the border of the box, 10 px wide.
        outlinePaint.setStrokeWidth(10.0f);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(54.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (barcode == null) {
            throw new IllegalStateException("Attempting to draw a null barcode.");
        }
        // Copies the box so the scaling below changes only this local rect; x goes through
        // translateX, while y is only multiplied by the overlay's height factor.
        RectF rect = new RectF(barcode.a_4.a());
        rect.left = translateX(rect.left);
        rect.top *= overlay.heightScaleFactor;
        rect.right = translateX(rect.right);
        rect.bottom *= overlay.heightScaleFactor;
        canvas.drawRect(rect, outlinePaint);
    }
}
