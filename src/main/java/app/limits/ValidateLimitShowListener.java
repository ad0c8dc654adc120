/*
 * Replaces the positive button's click handling of the period dialog once it is shown, so an
 * invalid period keeps the dialog open. The entered number is checked against the maximum hint for
 * the activity's period type. A bad value marks the label in the error colour at full opacity. A
 * good one is converted to minutes and stored in the activity with periodChanged set, then the
 * keyboard is hidden, views are updated and the dialog is dismissed.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.cynevel.elvimex.ui.limits.LimitActivity;

import androidx.appcompat.app.AlertDialog;
import ru.centrinvest.mobilebanking.R;

public class ValidateLimitShowListener implements DialogInterface.OnShowListener {
    public final LimitActivity activity;
    public final AlertDialog dialog;
    public final TextView view;

    public ValidateLimitShowListener(LimitActivity activity, AlertDialog dialog, TextView view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    public void onShow(DialogInterface dialogInterface) {
        // The button exists only after show, and a listener set on it directly replaces the
        // dialog's automatic dismiss, so dismissal happens only on valid input.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.periodInput.getText().toString().equals("")) {

                }
                String maximum = LimitActivity.getMaxPeriodHint(activity, activity.periodType);
                long maxValue;
                // An empty hint gives -1, meaning no upper bound; the check below then accepts any
                // positive number.
                if (!maximum.equals("")) {
                    maxValue = Long.parseLong(maximum);
                } else {
                    maxValue = -1;
                }
                boolean incorrect;
                // Valid means 0 < value <= maximum. Example: maximum "30" rejects "45" and "0" and
                // accepts "30"; text that does not parse, including empty input, is caught below
                // and marked incorrect.
                try {
                    incorrect = (maxValue == -1) ||
                            (Long.parseLong(activity.periodInput.getText().toString()) > maxValue) ||
                            (Long.parseLong(activity.periodInput.getText().toString()) <= 0);
                    if ((maxValue == -1) && (Long.parseLong(activity.periodInput.getText().toString()) > 0)) {
                        incorrect = false;
                    }
                } catch (NumberFormatException e) {
                    incorrect = true;
                }
                if (incorrect) {
                    view.setTextColor(activity.getResources().getColor(R.color.text_color_error));
                    view.setAlpha(1f);
                } else {
                    // Period type 0 keeps the number and other types subtract one before
                    // multiplying by 24 * 60. Example: input 7 gives 10080 minutes for type 0 and
                    // 6 * 1440 = 8640 otherwise.
                    if (activity.periodType == 0) {
                        activity.periodMinutes = Long.parseLong(activity.periodInput.getText().toString());
                    } else {
                        activity.periodMinutes = Long.parseLong(activity.periodInput.getText().toString()) - 1;
                    }
                    activity.periodMinutes = activity.periodMinutes * 24 * 60;
                    activity.periodChanged = true;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.periodInput.getWindowToken(), 0);
                    activity.updateViews();
                    dialog.dismiss();
                }
            }
        });
    }
}
