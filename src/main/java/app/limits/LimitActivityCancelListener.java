/*
 * Dialog button handler that only dismisses the dialog; the activity given to the constructor is
 * not stored.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitActivityCancelListener implements DialogInterface.OnClickListener {
    public LimitActivityCancelListener(LimitActivity activity) {
    }
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
