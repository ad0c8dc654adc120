/*
 * Default creation listener: it shows a confirmation toast and saves the new PIN through
 * PinStorage, using the held context.
 */
package ui.about.pin;

import android.content.Context;
import android.widget.Toast;

import ru.centrinvest.mobilebanking.R;
import ui.about.pin.storage.PinStorage;

public class PinCreatedHandler implements PinInputListener {

    public Context context;
    public PinCreatedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPinCreated(String pin) {
        Toast.makeText(context, context.getString(R.string.pin_created), Toast.LENGTH_SHORT).show();
        PinStorage.savePin(context, pin);
    }

}
