/*
 * Negative-button handler for the permanent-limit choice dialog; clicking it only dismisses the
 * dialog.
 */
package app.limits;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener{
    public DismissListener(LimitsFragment fragment){}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
