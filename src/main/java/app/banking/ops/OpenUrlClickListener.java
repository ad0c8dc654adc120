/*
 * Dialog button handler that opens the registration URL from App.vendorCache with an ACTION_VIEW
 * intent started from the stored activity.
 */
package app.banking.ops;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cynevel.elvimex.App;

import app.ui.base.BaseActivity;

public class OpenUrlClickListener implements DialogInterface.OnClickListener
{
    public final BaseActivity activity;

    public OpenUrlClickListener(SessionManager service,BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        // handleFault adds this listener only when getRegistrationUrl() was non-null, but the URL
        // is read again here at click time.
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(App.vendorCache.getRegistrationUrl()));
        activity.startActivity(intent);
    }
}
