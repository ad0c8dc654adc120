/*
 * Yes-button handler for the unable-to-login dialog: pressing it calls clearSessionAndLogout on
 * the login activity it was built with.
 */
package app.login;

import android.content.DialogInterface;

public class LoginRetryListener implements DialogInterface.OnClickListener {
    public final LoginActivity2 activity;

    public LoginRetryListener(LoginActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearSessionAndLogout();
    }
}
