package app.ui.widgets;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Moves the baseline of the spanned text by a share of the font's ascent: a positive ratio
 * raises the text, a negative one (AmountFormatter uses -0.25) lowers it.
 */
public class BaselineShiftSpan extends MetricAffectingSpan {

    public final double ratio;

    public BaselineShiftSpan(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Ascent is negative. With an ascent of -40 px and a ratio of -0.25 this adds +10, moving
        // the text down. The int cast truncates toward zero.
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applies the same shift while measuring, so the line height makes room for the moved
        // text.
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }
}
