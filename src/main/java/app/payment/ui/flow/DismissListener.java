/*
 * Dialog button handler that only closes its dialog; the fragment passed to the constructor is not
 * kept.
 */
package app.payment.ui.flow;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(PaymentTemplateFragment template){}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
