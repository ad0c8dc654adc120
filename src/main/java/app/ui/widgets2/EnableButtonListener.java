/*
 * Dialog click handler that enables the AlertDialog's positive button (-1,
 * DialogInterface.BUTTON_POSITIVE). The cast means it only works on an androidx AlertDialog.
 */
package app.ui.widgets2;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

import androidx.appcompat.app.AlertDialog;

public class EnableButtonListener implements DialogInterface.OnClickListener {
    public EnableButtonListener(PaymentAttributeView paymentAttributeView) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((AlertDialog) dialogInterface).getButton(-1).setEnabled(true);
    }
}
