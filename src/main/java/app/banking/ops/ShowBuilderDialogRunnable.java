package app.banking.ops;

import android.app.AlertDialog;

/**
 * Same as the androidx runnable but for the framework android.app.AlertDialog.Builder, which
 * handleFault uses for fault 1025.
 */
public class ShowBuilderDialogRunnable implements Runnable
{
    public final AlertDialog.Builder builder;

    public ShowBuilderDialogRunnable(SessionManager service,AlertDialog.Builder builder)
    {
        this.builder = builder;
    }

    @Override
    public void run()
    {
        builder.create().show();
    }
}
