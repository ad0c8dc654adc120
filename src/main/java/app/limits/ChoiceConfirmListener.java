/*
 * Positive-button handler for the permanent-limit choice dialog: it turns the checked title back
 * into a limit code through the shared settings, then passes that code with no limit object to the
 * fragment's chooser callback.
 */
package app.limits;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;

import app.banking.ops.PaymentRepository;

import ru.centrinvest.mobilebanking.R;

public class ChoiceConfirmListener implements DialogInterface.OnClickListener{
    public final LimitsFragment fragment;

    public ChoiceConfirmListener(LimitsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        ListView lv = ((AlertDialog) dialog).getListView();

        if (i == DialogInterface.BUTTON_POSITIVE) {
            // The lookup uses the same config locale the titles were built with, and a checked
            // position exists because the fragment keeps this button disabled until an item is
            // picked.
            long limitCode = PaymentRepository.getInstance().settings
                    .getAccountLimitCode(
                            App.instance.getString(R.string.config_locale),
                            ((lv.getAdapter()
                                    .getItem(
                                            lv.getCheckedItemPosition()))
                                    .toString()));
            if (fragment.listener != null){
                fragment.listener.onLimitChosen(null, limitCode,
                        fragment.accountLimits,
                        true);
            }
        }
    }
}
