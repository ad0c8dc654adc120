/*
 * Checks an entered PIN with the configured validator. A correct PIN clears the stored
 * failed-attempt counter, resets the input and reports success to the host; a wrong one increments
 * the counter and shakes the input.
 */
package ui.about.pin;

import android.preference.PreferenceManager;
import android.view.View;

import com.cynevel.elvimex.ui.pin.view.PinputView;

import ru.centrinvest.mobilebanking.R;

public class VerifyPinScreen<T extends PinHost> extends PinScreen<T> {

    public VerifyPinScreen(T host, View root) {
        super(host, root);
    }

    @Override
    public void setupHeader() {
        // The header shows the pin view's length inside the verify string.
        String string = String.format(context.getString(R.string.verify_n_digit_pin), pinView.getPinLen());
        headerLabel.setText(string);
    }

    @Override
    public PinputView.PinListener createListener() {
        return new PinputView.PinListener() {
            @Override
            public void onPinEntered(PinputView pinput, String pin) {
                onVerifyResult(getConfig().verifier.validate(pin));


            }
        };
    }

    public final void onVerifyResult(boolean valid) {
        if (valid) {
            // commit writes synchronously, so the reset is saved before onSuccess runs.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("com.venmo.pin.incorrect_pin_attempts", 0)
                    .commit();


            resetInput();
            ((PinFragment) host).screenHost.onSuccess();

        } else {

            int attempts = PreferenceManager.getDefaultSharedPreferences(context).getInt("com.venmo.pin.incorrect_pin_attempts", 0);
            attempts++;

            // the counter starts over once the attempt limit is reached
            boolean lock = getConfig().maxAttempts > 0 && attempts >= getConfig().maxAttempts;

            // With maxAttempts 3 and 2 stored, attempts becomes 3, lock is true and 0 is saved;
            // with the default of -1, the count only grows.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("com.venmo.pin.incorrect_pin_attempts", lock ? 0 : attempts)
                    .commit();

            pinView.shakeAnimator.start();
        }
    }

}
