/*
 * On a dialog button click, hides the soft keyboard bound to the input's window and then dismisses
 * the dialog.
 */
package app.client.info;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HideKeyboardListener implements DialogInterface.OnClickListener {
    public final ClientInfoFragment fragment;
    public final EditText input;

    public HideKeyboardListener(ClientInfoFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Needs the fragment to still be attached, because getActivity() supplies the system
        // service.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.dismiss();
    }
}
