/*
 * Dialog button handler that cancels its dialog, so any cancel listener registered on that dialog
 * also runs.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitBackCancelListener implements DialogInterface.OnClickListener {
    public LimitBackCancelListener(LimitActivity limitActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
