/*
 * Enables the form picker's confirm button on the first tap on an item. It reaches the button
 * through the fragment's confirmButton field, which the form picker set when it was shown.
 */
package app.bms.pager;

import android.content.DialogInterface;

public class EnableFormConfirmListener implements DialogInterface.OnClickListener {

    public final BmsFragment fragment;

    public EnableFormConfirmListener(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.confirmButton.setEnabled(true);
    }
}
