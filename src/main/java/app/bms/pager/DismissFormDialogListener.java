/*
 * Closes the form picker dialog on cancel. The fragment argument is accepted but not stored.
 */
package app.bms.pager;

import android.content.DialogInterface;

public class DismissFormDialogListener implements DialogInterface.OnClickListener{

    public DismissFormDialogListener(BmsFragment fragment) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
