/*
 * Dialog click handler that dismisses the dialog for whatever button or item index it receives.
 */
package app.ui.widgets2;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(PaymentAttributeView paymentAttributeView) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
