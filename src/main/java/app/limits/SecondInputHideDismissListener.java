/*
 * Like InputHideDismissListener, but uses the window token of the activity's value input: it hides
 * the soft keyboard, then dismisses the dialog whichever button was pressed.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class SecondInputHideDismissListener implements DialogInterface.OnClickListener {
    public final LimitActivity activity;

    public SecondInputHideDismissListener(LimitActivity activity) {
        this.activity = activity;
    }
    public void onClick(final DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.valueInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
