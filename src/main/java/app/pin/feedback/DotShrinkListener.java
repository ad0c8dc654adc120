/*
 * Animates a dot growing and fading in on each frame of an animator. The animated drawable is
 * sized to the base drawable's width times the animated fraction and centred inside the base
 * drawable's bounds. Its alpha comes from the same fraction, and the owning view is asked to
 * redraw only the area around the dot.
 */
package app.pin.feedback;

import android.animation.ValueAnimator;
import android.graphics.drawable.ShapeDrawable;

import com.cynevel.elvimex.ui.pin.view.PinputView;

public class DotShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinputView view;
    public final ShapeDrawable baseDrawable;
    public final ShapeDrawable animatedDrawable;

    public DotShrinkListener(PinputView view, ShapeDrawable baseDrawable, ShapeDrawable animatedDrawable) {
        this.view = view;
        this.baseDrawable = baseDrawable;
        this.animatedDrawable = animatedDrawable;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        float radius = baseDrawable
                .getShape()
                .getWidth() *
                animation.getAnimatedFraction();

        // An overshooting interpolator can push the fraction past 1, so the alpha is capped at
        // 255.
        int alpha = Math.min((int) (255 * animation.getAnimatedFraction()), 255);

        int     divider = (int)
                (baseDrawable.getShape().getWidth() - radius);
        // Half the leftover width centres the dot. A width of 40 at fraction 0.5 gives radius 20
        // and an offset of 10, so the bounds run from left+10 to left+30.
        divider /= 2;

        int     left = baseDrawable
                .getBounds()
                .left + divider;

        int     top = baseDrawable
                .getBounds()
                .top + divider;

        int     right = (int) (left + radius);
        int     bottom = (int) (top + radius);

        animatedDrawable.getShape().resize(radius, radius);
        animatedDrawable.setBounds(left, top, right, bottom);
        animatedDrawable.setAlpha(alpha);
        // The redrawn area starts at the base dot's top-left corner and ends at the animated dot's
        // bottom-right corner, widened on every side by dotPadding.
        view.invalidate(
                baseDrawable.getBounds().left - view.dotPadding,
                baseDrawable.getBounds().top - view.dotPadding,
                right + view.dotPadding,
                bottom + view.dotPadding
        );
    }
}
