/*
 * Discards unsaved edits on the limit screen and restores its fields, then redraws the views and
 * cancels the dialog. Which fields are reset depends on whether the screen holds a temporary
 * limit. A permanent one is cleared to -1 markers and a fresh limit object, and a temporary one is
 * refilled from the limit being edited.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.ui.limits.LimitActivity;

import java.math.BigDecimal;
import java.util.Date;

import ru.centrinvest.mobilebanking.R;

public class LimitResetListener implements DialogInterface.OnClickListener{
    public final LimitActivity activity;

    public LimitResetListener(LimitActivity activity){this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        if (!activity.hasTmpLimit){
            // Both period fields go back to -1 and the edited limit is replaced by an empty one,
            // so nothing of the old edit remains.
            activity.periodType = -1L;
            activity.periodMinutes = -1L;
            activity.resetDate = null;
            activity.editedLimit = new Limit();
            activity.periodChanged = false;
        } else {
            activity.tmpPeriodLabels = activity.getResources()
                    .getStringArray(R.array.limit_tmp_period);
            activity.tmpPeriodType = activity.editedLimit
                    .getTmpMaxPeriodType();
            Date date = new Date();
            if ((activity.editedLimit.getTmpMaxExpiration() != null) &&
                    (activity.editedLimit.getTmpMaxExpiration()
                            .after(date))) {
                // A temporary maximum whose expiration is still in the future forces period type 2
                // over the stored type; a past or missing expiration keeps the stored type.
                activity.tmpPeriodType = 2L;
            }
            if (!activity.isNewLimit)
                activity.tmpMax = activity.editedLimit.getTmpMax();
            else {
                // A new limit has no stored temporary maximum, so both the maximum and the period
                // type are set to -1 instead.
                activity.tmpMax = new BigDecimal(-1);
                activity.tmpPeriodType = -1L;
            }
            activity.tmpExpiration = activity.editedLimit.getTmpMaxExpiration();
            activity.tmpStart = activity.editedLimit.getTmpMaxStartTime();
            activity.valueChanged = false;
        }
        activity.updateViews();
        dialogInterface.cancel();
    }
}
