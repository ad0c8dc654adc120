/*
 * Drives the PIN dot feedback from text edits: each inserted character starts a short animation on
 * the dot for its slot. Once the text reaches the PIN length, the view's pin-entered listener is
 * called after a delay.
 */
package app.pin.feedback;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.OvershootInterpolator;

import com.cynevel.elvimex.ui.pin.view.PinputView;

public class PinTextWatcher implements TextWatcher {
    public final PinputView view;

    public PinTextWatcher(PinputView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A before value of 0 means characters were only inserted, so deletions don't animate; the
        // start check keeps the index inside dots.
        if(before == 0 && start < view.pinLength){
            final Drawable      dot = view.dots[start].first;
            final Drawable      highlightedDot = view.dots[start].second;

            ValueAnimator       anim = ValueAnimator.ofFloat(0.0f, ((ShapeDrawable) highlightedDot).getShape().getWidth());
            final ShapeDrawable animatedDot = ((ShapeDrawable) dot);
            ShapeDrawable       highlightedShapeDot = ((ShapeDrawable) highlightedDot);

            anim.setDuration(150L);
            // The overshoot carries the animated fraction past 1 before it settles, which
            // DotShrinkListener's alpha cap absorbs.
            anim.setInterpolator(new OvershootInterpolator(3));
            // The highlighted dot is the size and position reference, and the plain dot is the one
            // resized and faded.
            anim.addUpdateListener(new DotShrinkListener(view, highlightedShapeDot, animatedDot));

            anim.start();
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if(s.length() == view.pinLength && view.pinEnteredListener != null) {
            // The 150 ms delay equals the dot animation's duration. Because s is the live
            // Editable, its text is read only when the runnable runs.
            view.postDelayed(new Runnable() {
                @Override public void run() {
                    view.pinEnteredListener
                            .onPinEntered(view, s.toString());
                }
            },
            150L);
        }
    }
}
