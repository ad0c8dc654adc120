/*
 * Negative button of the new-limit dialog; it only dismisses, and the fragment argument is not
 * stored.
 */
package app.limits;

import android.content.DialogInterface;

public class PermanentLimitCancelListener implements DialogInterface.OnClickListener{
    public PermanentLimitCancelListener(CardLimitsFragment fragment) {
    }
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
