/*
 * Dialog button handler that turns the confirm button of the LimitsFragment given at construction
 * back on, whichever dialog button was clicked.
 */
package app.limits;

import android.content.DialogInterface;

public class EnableButtonListener2 implements DialogInterface.OnClickListener {

    public final LimitsFragment screen;

    public EnableButtonListener2(LimitsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.confirmButton.setEnabled(true);
    }
}
