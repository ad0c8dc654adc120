/*
 * Dialog button handler that only closes the dialog; the SessionManager argument is not kept.
 */
package app.banking.ops;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnClickListener
{
    public CancelDismissListener(SessionManager service){}

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        dialog.dismiss();
    }
}
