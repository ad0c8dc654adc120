/*
 * Shared base for the PIN verify, create and confirm screens: the constructor binds views under a
 * shared root and wires the keyboard, touch feedback and pin listener, while subclasses supply the
 * header text and the entry listener. Configuration comes from the host, which is cast to
 * PinFragment. animateSwitch and resetInput place the pin view relative to the root.
 */
package ui.about.pin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;
import com.cynevel.elvimex.ui.pin.view.PinputView;

import ru.centrinvest.mobilebanking.R;

public abstract class PinScreen<T extends PinHost> {

    public T host;
    public Context context;
    public View rootView;
    public PinputView pinView;
    public PinKeyboardView keyboard;
    public TextView headerLabel;
    public ProgressBar progressBar;

    public PinViewConfig getConfig() {
        return ((PinFragment) host).config;
    }

    public PinScreen(T host, View _rootView) {
        this.host = host;
        this.context = ((Fragment) host).getContext();
        rootView = _rootView;
        bindViews();

    }

    /**
     * Runs from the constructor, so a subclass's setupHeader and createListener execute before
     * that subclass's fields are assigned; listeners read such fields only when a PIN is entered.
     * pinView is bound before setupHeader because headers read it, and a configured title
     * overrides the header text.
     */
    public final void bindViews() {
        pinView = (PinputView) rootView.findViewById(R.id.pin_pinputview);
        keyboard = (PinKeyboardView) rootView.findViewById(R.id.pin_keyboard);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pin_progress_spinner);
        headerLabel = (TextView) rootView.findViewById(R.id.pin_header_label);

        keyboard.setOnclick(new PinKeyListener(this));
        keyboard.setClickback(getConfig().clickListener);

        keyboard.setOnTouchListener(new PinTouchListener(this));

        setupHeader();
        pinView.setListener(createListener());
        if (getConfig().title != null) headerLabel.setText(getConfig().title);

    }

    public abstract void setupHeader();

    public abstract PinputView.PinListener createListener();

    /**
     * Slides oldView left past its own width in 150 ms; when that ends, it clears the text and
     * slides newView in from the root's right edge to the center.
     */
    public Animator animateSwitch(final PinputView oldView, final View newView) {
        ObjectAnimator firstOffScreen = ObjectAnimator.ofFloat(oldView, "x", oldView.getX(), -oldView.getWidth());

        firstOffScreen.setDuration(150);
        firstOffScreen.setInterpolator(new AccelerateInterpolator());

        firstOffScreen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.getText().clear();
                newView.setVisibility(View.VISIBLE);

                // For a root width of 1080 and a view width of 400, dstX is 540 - 200 = 340.
                final float dstX = rootView.getWidth() / 2.0F - (newView.getWidth() / 2);
                ObjectAnimator secondOnScreen = ObjectAnimator.ofFloat(newView, "x", rootView.getWidth(), dstX);
                secondOnScreen.setDuration(150);
                secondOnScreen.setInterpolator(new DecelerateInterpolator());
                secondOnScreen.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        return firstOffScreen;
    }

    public void resetInput() {
        progressBar.setVisibility(View.INVISIBLE);
        // Uses integer division, so a root width of 1081 gives 540.
        float dstX = rootView.getWidth() / 2 - (pinView.getWidth() / 2);
        pinView.setX(dstX);
        pinView.getText().clear();
    }
}
