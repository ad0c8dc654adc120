/*
 * Dialog button handler that closes the dialog and then finishes the form's host activity, so the
 * whole screen ends, not just the dialog.
 */
package app.payment.ui.flow;

import android.content.DialogInterface;

public class FinishOnDismissListener implements DialogInterface.OnClickListener {

    public final PaymentTemplateFragment form;

    public FinishOnDismissListener(PaymentTemplateFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
        form.activity.finish();
    }
}
