/*
 * Negative button of the temporary-limit dialog; it only dismisses, and the fragment argument is
 * not stored.
 */
package app.limits;

import android.content.DialogInterface;

public class TemporaryLimitCancelListener implements DialogInterface.OnClickListener {
    public TemporaryLimitCancelListener(CardLimitsFragment fragment) {
    }
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
