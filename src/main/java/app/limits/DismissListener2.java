/*
 * Dialog button handler that closes the dialog it was clicked in, whichever button was pressed.
 */
package app.limits;

import android.content.DialogInterface;

public class DismissListener2 implements DialogInterface.OnClickListener {

    public DismissListener2(LimitsFragment limitsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
