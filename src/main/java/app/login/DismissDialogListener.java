/*
 * Click listener that only dismisses the dialog; the No button of the unable-to-login dialog uses
 * it.
 */
package app.login;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(LoginActivity2 activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
