/*
 * Item handler for the permanent-limit choice list: checking any item enables the confirm button
 * that the fragment disabled after showing the dialog.
 */
package app.limits;

import android.content.DialogInterface;

public class EnableButtonListener implements DialogInterface.OnClickListener{
    public final LimitsFragment fragment;

    public EnableButtonListener(LimitsFragment fragment){this.fragment = fragment;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.confirmButton.setEnabled(true);
    }
}
