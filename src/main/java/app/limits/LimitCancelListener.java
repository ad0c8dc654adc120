/*
 * Button handler that cancels the dialog it belongs to; the activity passed in is not stored.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitCancelListener implements DialogInterface.OnClickListener{
    public LimitCancelListener(LimitActivity limitActivity){}
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
