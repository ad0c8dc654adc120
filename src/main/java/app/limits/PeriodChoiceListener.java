/*
 * Positive-button handler for the temporary-limit choice dialog: it maps the checked title back to
 * a limit code. Each of the fragment's account limits with that id is passed to the chooser
 * callback as an existing limit.
 */
package app.limits;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Limit;

import app.banking.ops.PaymentRepository;

import ru.centrinvest.mobilebanking.R;

public class PeriodChoiceListener implements DialogInterface.OnClickListener{
    public final LimitsFragment fragment;

    public PeriodChoiceListener(LimitsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        ListView lv = ((AlertDialog) dialog).getListView();

        if (i == DialogInterface.BUTTON_POSITIVE) {
            // The code is looked up again on each pass from the same checked title, so it has the
            // same value for every limit; when no id matches, no callback is made.
            for (Limit limit : fragment.accountLimits) {
                long limitCode = PaymentRepository.getInstance().settings
                        .getAccountLimitCode(
                                App.instance.getString(R.string.config_locale),
                                lv.getAdapter()
                                        .getItem(
                                                lv.getCheckedItemPosition())
                                        .toString());
                if ((fragment.listener != null) && (limit.getId() == limitCode)) {
                    fragment.listener.onLimitChosen(limit, limitCode,
                            fragment.accountLimits,
                            true);
                }
            }
        }
    }
}
