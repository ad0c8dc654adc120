/*
 * Dialog click listener, shared through one static instance, that terminates the whole process
 * with System.exit(0) whichever button fires.
 */
package app.login;

import android.content.DialogInterface;

public final class ExitAppFourthListener implements DialogInterface.OnClickListener {
    public static final ExitAppFourthListener instance = new ExitAppFourthListener();

    private ExitAppFourthListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
