/*
 * Dialog click listener, shared as one static instance, that ends the whole process via
 * System.exit(0) on any button.
 */
package app.login;

import android.content.DialogInterface;

public final class ExitAppListener implements DialogInterface.OnClickListener {
    public static final ExitAppListener instance = new ExitAppListener();

    private ExitAppListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
