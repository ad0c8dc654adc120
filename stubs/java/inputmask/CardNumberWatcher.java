/*
 * Stand-in for com.redmadrobot.inputmask.MaskedTextChangedListener under the name the login form
 * uses (inputmask.CardNumberWatcher; RedMadRobot input-mask, not served here), with its
 * ValueListener.onTextChanged(maskFilled, extractedValue, formattedValue) as onMaskResult.
 * The formatting is the h.h.a.a stand-in's (the same library under its minified name).
 */
package inputmask;

import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher extends h.h.a.a {

    public interface ValueListener {
        void onMaskResult(boolean maskFilled, String extractedValue, String formattedValue);
    }

    public CardNumberWatcher(String format, boolean autocomplete, EditText field, TextWatcher listener,
                             ValueListener valueListener) {
        super(format, autocomplete, field, listener,
                valueListener == null ? null : valueListener::onMaskResult);
    }
}
