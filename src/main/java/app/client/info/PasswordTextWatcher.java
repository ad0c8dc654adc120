/*
 * Watches the password field of the alias edit dialog and recomputes whether its positive button
 * may be pressed.
 */
package app.client.info;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cynevel.elvimex.App;

import androidx.appcompat.app.AlertDialog;

public class PasswordTextWatcher implements TextWatcher {
    public final AlertDialog dialog;
    public final String originalValue;
    public final EditText aliasEdit;
    public final EditText passwordEdit;

    public PasswordTextWatcher(ClientInfoFragment fragment, AlertDialog dialog, EditText passwordEdit, EditText aliasEdit, String originalValue) {
        this.dialog = dialog;
        this.passwordEdit = passwordEdit;
        this.aliasEdit = aliasEdit;
        this.originalValue = originalValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when both conditions hold. For example, with a minimum of 6, the password
        // "abc123" plus an alias still equal to its original value gives a disabled button. The
        // alias must differ from the value the dialog opened with.
        boolean enabled = passwordEdit.getText().length() >= App.vendorCache.getMinPasswordLength()
                && !aliasEdit.getText().toString().equals(originalValue);
        dialog.getButton(AlertDialog.BUTTON1).setEnabled(enabled);
    }
}
