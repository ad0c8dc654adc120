package app.util2;

import android.widget.TextView;

import app.ui.widgets.SingleChoiceDialogFragment;

/**
 * Puts the value picked from a contact's several phone numbers or e-mail addresses into the
 * field, the same way AppUtils.fillFromContact does for a contact with a single one.
 */
public class ContactSelectionHandler implements SingleChoiceDialogFragment.OnValueSelectedListener {
    public final TextView phoneView;
    public final boolean stripePref;

    public ContactSelectionHandler(TextView phoneView, boolean stripePref) {
        this.phoneView = phoneView;
        this.stripePref = stripePref;
    }

    @Override
    public void onValueSelected(String value) {
        // Runs on the dialog's pick. The value and stripePref go to AppUtils.setPhoneText
        // unchanged, as for a single value.
        AppUtils.setPhoneText(value, phoneView, stripePref);
    }
}
