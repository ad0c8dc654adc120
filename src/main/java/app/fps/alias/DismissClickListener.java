/*
 * Stateless dialog button listener that dismisses whichever dialog it is attached to; the private
 * constructor makes INSTANCE the only instance.
 */
package app.fps.alias;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private DismissClickListener (){
    }
}
