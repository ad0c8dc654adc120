package app.banking.ops;

import androidx.appcompat.app.AlertDialog;

/**
 * Creates and shows an androidx AlertDialog from a builder prepared elsewhere, so the show step
 * can be posted through runOnUiThread.
 */
public class ShowAlertDialogRunnable implements Runnable
{
    public final AlertDialog.Builder builder;

    public ShowAlertDialogRunnable(SessionManager service,AlertDialog.Builder builder)
    {
        this.builder = builder;
    }

    @Override
    public void run()
    {
        builder.create().show();
    }
}
