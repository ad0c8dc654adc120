/*
 * Enables the activity's confirm button on any click of the dialog it is attached to, since the
 * which argument is ignored.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitActivityEnableListener implements DialogInterface.OnClickListener {
    public final LimitActivity activity;

    public LimitActivityEnableListener(LimitActivity activity) {
        this.activity = activity;
    }
    public void onClick(final DialogInterface dialog, int which) {
        activity.confirmButton.setEnabled(true);
    }
}
