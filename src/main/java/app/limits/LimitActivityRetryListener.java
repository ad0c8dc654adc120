/*
 * Enables the activity's confirm button again on any click of its dialog, since the which argument
 * is ignored.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitActivityRetryListener implements DialogInterface.OnClickListener {
    public final LimitActivity activity;

    public LimitActivityRetryListener(LimitActivity activity) {
        this.activity = activity;
    }
    public void onClick(final DialogInterface dialog, int which) {
        activity.confirmButton.setEnabled(true);
    }
}
