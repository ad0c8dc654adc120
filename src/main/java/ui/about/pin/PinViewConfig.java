/*
 * Settings that the PIN screens read through the host fragment. Verifier and creation listener
 * default to storage-backed implementations, and a maxAttempts of -1 means the failed-attempt
 * counter is never reset at a limit.
 */
package ui.about.pin;

import android.content.Context;

import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

import ru.centrinvest.mobilebanking.R;

public class PinViewConfig {

    public boolean enabled = true;
    public int maxLength = 10;
    public int maxAttempts = -1;
    public String title;


    public PinValidator verifier;
    public PinInputListener creationListener;
    public PinKeyboardView.ClickbackListener clickListener;
    public int layoutRes = R.layout.layout_pin_view;

    public PinViewConfig(Context context) {
        verifier = new PinVerifier(context);
        creationListener = new PinCreatedHandler(context);
    }
}
