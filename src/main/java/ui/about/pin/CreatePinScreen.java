/*
 * First step of PIN creation: any complete entry moves the host fragment to the confirm stage,
 * with that PIN as the expected value.
 */
package ui.about.pin;

import android.animation.Animator;
import android.view.View;

import com.cynevel.elvimex.ui.pin.view.PinputView;

import ru.centrinvest.mobilebanking.R;

public class CreatePinScreen<T extends PinHost> extends PinScreen<T> {

    public CreatePinScreen(T host, View root) {
        super(host, root);
    }

    @Override
    public void setupHeader() {
        String createString = String.format(context.getString(R.string.create_n_digit_pin));
        headerLabel.setText(createString);
    }

    @Override
    public PinputView.PinListener createListener() {
        return new PinputView.PinListener() {
            @Override
            public void onPinEntered(PinputView pinput, String pin) {
                // Old and new view are the same pin view, so it slides off, is cleared and slides
                // back in. The confirm screen is installed before the animation starts, so its
                // listener is already in place.
                Animator animator = animateSwitch(pinView, pinView);
                PinFragment fragment = (PinFragment) host;
                fragment.stage = PinStage.CONFIRM;
                fragment.currentScreen = new ConfirmPinScreen<>(fragment, fragment.rootView, pin);
                animator.start();
            }
        };
    }

}
