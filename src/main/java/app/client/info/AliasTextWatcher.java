/*
 * Enables the dialog's positive button only while the input text differs from the expected value
 * and, when minLength is non-zero, the confirm field is long enough. The check runs after every
 * edit of a field this watcher is attached to, reading both fields fresh each time.
 */
package app.client.info;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;

public class AliasTextWatcher implements TextWatcher {
    public final AlertDialog dialog;
    public final EditText input;
    public final String expected;
    public final int minLength;
    public final EditText confirmInput;

    public AliasTextWatcher(ClientInfoFragment fragment, AlertDialog dialog, EditText input, String expected, int minLength, EditText confirmInput) {
        this.dialog = dialog;
        this.input = input;
        this.expected = expected;
        this.minLength = minLength;
        this.confirmInput = confirmInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Button loginChangeBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Compares the whole current text with expected, so typing the value back to expected
        // disables the button again.
        boolean isFilled = !input.getText().toString().equals(expected);
        // minLength only acts as a switch: 0 skips the confirm check, and any other value makes
        // the threshold the vendor minimum password length. For example, with a vendor minimum of
        // 6, a 5-character confirm text keeps the button disabled.
        boolean isConfirmFilled = minLength == 0 || (confirmInput.getText().length() >= App.vendorCache.getMinPasswordLength());
        loginChangeBtn.setEnabled(isFilled && isConfirmFilled);
    }
}
