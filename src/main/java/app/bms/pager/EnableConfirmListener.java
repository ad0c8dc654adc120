/*
 * Enables the group picker's confirm button on the first tap on an item. It reaches the button
 * through the fragment's confirmButton field, so the dialog cannot be confirmed before that tap.
 */
package app.bms.pager;

import android.content.DialogInterface;

public class EnableConfirmListener implements DialogInterface.OnClickListener {

    public final BmsFragment fragment;

    public EnableConfirmListener(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.confirmButton.setEnabled(true);
    }
}
