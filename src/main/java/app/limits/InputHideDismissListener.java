/*
 * Dialog button handler that, for whichever button is pressed, hides the soft keyboard using the
 * window token of the activity's period input and then dismisses the dialog.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class InputHideDismissListener implements DialogInterface.OnClickListener {
    public final LimitActivity activity;

    public InputHideDismissListener(LimitActivity activity) {
        this.activity = activity;
    }
    public void onClick(final DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.periodInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
