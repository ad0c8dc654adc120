/*
 * Dialog button handler that only dismisses the dialog; the SessionManager argument is ignored.
 */
package app.banking.ops;

import android.content.DialogInterface;

public class ErrorDismissListener implements DialogInterface.OnClickListener
{
    public ErrorDismissListener(SessionManager service){}

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        dialog.dismiss();
    }
}
