/*
 * Default validator: accepts a candidate when PinStorage reports that it matches the PIN stored
 * for the held context.
 */
package ui.about.pin;

import android.content.Context;

import ui.about.pin.storage.PinStorage;

public class PinVerifier implements PinValidator {

    public Context context;

    public PinVerifier(Context context) {
        this.context = context;
    }

    @Override
    public boolean validate(String candidate) {
        return PinStorage.checkPin(context, candidate);
    }
}
