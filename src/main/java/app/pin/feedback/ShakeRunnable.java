/*
 * Builds a horizontal shake animation for the PIN view and stores it in the view's shakeAnimator
 * field. When that animation starts it can vibrate for the same duration, and when it ends it
 * empties the entered text.
 */
package app.pin.feedback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.CycleInterpolator;

import com.cynevel.elvimex.ui.pin.view.PinputView;

import app.util2.AppUtils;

public class ShakeRunnable implements Runnable {
    public final PinputView view;

    public ShakeRunnable(PinputView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float translationX = view.getX();
        view.shakeAnimator = ObjectAnimator
                .ofFloat(view, "x",
                        translationX, translationX + view.getWidth() / 20);
        view.shakeAnimator.setInterpolator(new CycleInterpolator(3));
        view.shakeAnimator.setDuration(view.shakeDuration);
        view.shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view.vibrateOnShake) {
                    AppUtils.vibrate(view.getContext(), view.shakeDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing only deletes characters, so PinTextWatcher sees a non-zero before value
                // and starts no dot animation.
                view.getText().clear();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
