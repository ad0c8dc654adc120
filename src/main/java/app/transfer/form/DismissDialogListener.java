/*
 * Stateless click listener, shared as one instance, that dismisses whichever dialog was clicked.
 */
package app.transfer.form;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private DismissDialogListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
