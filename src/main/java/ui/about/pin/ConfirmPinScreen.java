/*
 * Second step of PIN creation: it holds the PIN typed on the create screen. When the next entry
 * matches, it passes the PIN to the configured creation listener and completes the flow; otherwise
 * it shows a mismatch toast, shakes the input and sends the host back to the create stage.
 */
package ui.about.pin;

import android.view.View;
import android.widget.Toast;

import com.cynevel.elvimex.ui.pin.view.PinputView;

import ru.centrinvest.mobilebanking.R;

public class ConfirmPinScreen<T extends PinHost> extends PinScreen<T> {

    public String expectedPin;

    public ConfirmPinScreen(T host, View root, String expectedPin) {
        super(host, root);
        this.expectedPin = expectedPin;
    }

    @Override
    public void setupHeader() {
        String confirmString = String.format(context.getString(R.string.confirm_n_digit_pin));
        headerLabel.setText(confirmString);
    }

    @Override
    public PinputView.PinListener createListener() {
        return new PinputView.PinListener() {
            @Override
            public void onPinEntered(PinputView pinput, String pin) {
                if (pin.equals(expectedPin)) {
                    getConfig().creationListener.onPinCreated(pin);
                    pinView.getText().clear();
                    ((PinFragment) host).screenHost.onComplete();

                } else {
                    Toast.makeText(context, context.getString(R.string.pin_mismatch), Toast.LENGTH_SHORT).show();
                    PinFragment fragment = (PinFragment) host;
                    fragment.stage = PinStage.CREATE;
                    // Constructing a new screen rebinds the shared views, so the pin view's
                    // listener becomes the create listener again.
                    fragment.currentScreen = new CreatePinScreen<>(host, rootView);
                    pinput.shakeAnimator.start();

                }
            }
        };
    }

}
