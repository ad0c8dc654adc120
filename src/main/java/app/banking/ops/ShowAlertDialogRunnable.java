package app.banking.ops;

import g.b.k.i_2;

/**
 * Builds the dialog from the builder and shows it; meant to run on the UI thread.
 */
public class ShowAlertDialogRunnable implements Runnable
{
    public final i_2.a builder;

    public ShowAlertDialogRunnable(SessionManager service,i_2.a builder)
    {
        this.builder = builder;
    }

    @Override
    public void run()
    {
        builder.a().show();
    }
}
