/*
 * Builds and shows an AlertDialog from the stored builder when run; showLoginUnableDialog posts it
 * to the UI thread.
 */
package app.login;

import android.app.AlertDialog;

public class ShowDialogRunnable implements Runnable {
    public final AlertDialog.Builder builder;

    public ShowDialogRunnable(LoginActivity2 activity, AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
