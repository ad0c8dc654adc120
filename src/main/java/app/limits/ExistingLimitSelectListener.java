/*
 * Handles the add button of the temporary-limit dialog: it maps the checked title to a limit code
 * and passes each current limit whose id equals that code, with the full current list, to the
 * fragment's listener.
 */
package app.limits;

import android.content.DialogInterface;
import android.widget.ListView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Limit;

import app.banking.ops.PaymentRepository;

import androidx.appcompat.app.AlertDialog;
import ru.centrinvest.mobilebanking.R;

public class ExistingLimitSelectListener implements DialogInterface.OnClickListener {
    public final CardLimitsFragment fragment;

    public ExistingLimitSelectListener(CardLimitsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, int which) {
        ListView listModeListView = ((AlertDialog) dialog).getListView();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The code comes from the same checked title on every pass; when no id matches,
            // nothing is reported.
            for (Limit existing : fragment.currentLimits) {

                long limitCode = PaymentRepository.getInstance().settings.getCardLimitCode(App.instance.
                        getString(R.string.config_locale), listModeListView.getAdapter().getItem(listModeListView.getCheckedItemPosition()).toString());
                if ((fragment.limitChoiceListener != null) && (existing.getId() == limitCode)) {
                    fragment.limitChoiceListener.onLimitSelected(existing, limitCode, fragment.currentLimits, true);
                }
            }
        }
    }
}
