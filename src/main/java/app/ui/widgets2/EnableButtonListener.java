package app.ui.widgets2;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

import g.b.k.i_2;

/**
 * Enables the dialog's positive button (-1) on any click, such as choosing a list item.
 */
public class EnableButtonListener implements DialogInterface.OnClickListener {
    public EnableButtonListener(PaymentAttributeView paymentAttributeView) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((i_2) dialogInterface).a(-1).setEnabled(true);
    }
}
