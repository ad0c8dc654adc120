/*
 * Handles the add button of the new-limit dialog by turning the checked title back into a limit
 * code and reporting it with no existing limit and canChange true.
 */
package app.limits;

import android.content.DialogInterface;
import android.widget.ListView;

import com.cynevel.elvimex.App;

import app.banking.ops.PaymentRepository;

import androidx.appcompat.app.AlertDialog;
import ru.centrinvest.mobilebanking.R;

public class ConfigLimitPickListener implements DialogInterface.OnClickListener {
    public final CardLimitsFragment fragment;

    public ConfigLimitPickListener(CardLimitsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, int which) {
        ListView listModeListView = ((AlertDialog) dialog).getListView();
        // The positive button is enabled only after an item is checked, so the checked position
        // points at a title.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            long limitCode = PaymentRepository.getInstance().settings.getCardLimitCode(App.instance.
                    getString(R.string.config_locale), listModeListView.getAdapter().getItem(listModeListView.getCheckedItemPosition()).toString());

            if (fragment.limitChoiceListener != null) {
                fragment.limitChoiceListener.onLimitSelected(null, limitCode, fragment.availableLimits, true);
            }
        }
    }
}
