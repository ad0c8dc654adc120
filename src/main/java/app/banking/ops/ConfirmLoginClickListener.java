/*
 * Dialog button handler that clears the session and logs out through the stored activity.
 * handleFault attaches it to the yes button for fault 1025.
 */
package app.banking.ops;

import android.content.DialogInterface;

import app.ui.base.BaseActivity;

public class ConfirmLoginClickListener implements DialogInterface.OnClickListener
{
    public final BaseActivity activity;

    public ConfirmLoginClickListener(SessionManager service,BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        activity.clearSessionAndLogout();
    }
}
