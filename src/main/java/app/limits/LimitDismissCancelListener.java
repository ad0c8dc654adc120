/*
 * Button handler that cancels rather than dismisses its dialog, which also fires any registered
 * cancel listener.
 */
package app.limits;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.limits.LimitActivity;

public class LimitDismissCancelListener implements DialogInterface.OnClickListener{
    public LimitDismissCancelListener(LimitActivity activity) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.cancel();
    }
}
