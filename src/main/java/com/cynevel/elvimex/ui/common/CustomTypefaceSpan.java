package com.cynevel.elvimex.ui.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text with the given typeface. A bold or italic style that the typeface
 * itself lacks is kept by faking it on the paint.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        // A paint without a typeface counts as plain style.
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the paint asks for that the typeface lacks. Example: paint BOLD_ITALIC (3),
        // typeface ITALIC (2) gives fake 1, so only bold is faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // The skew TextView uses for a synthetic italic. A negative value slants the text to
            // the right.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
