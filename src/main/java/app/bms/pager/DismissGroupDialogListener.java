/*
 * Closes the group picker dialog on cancel. The fragment argument is accepted but not stored.
 */
package app.bms.pager;

import android.content.DialogInterface;

public class DismissGroupDialogListener implements DialogInterface.OnClickListener {

    public DismissGroupDialogListener(BmsFragment fragment) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
