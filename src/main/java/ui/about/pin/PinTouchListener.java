/*
 * Gives vibration feedback when the keyboard is pressed, if the config is enabled.
 */
package ui.about.pin;

import android.view.MotionEvent;
import android.view.View;

import app.util2.AppUtils;

public class PinTouchListener implements View.OnTouchListener {
    public final PinScreen screen;

    public PinTouchListener(PinScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (screen.getConfig().enabled) {
                AppUtils.vibrate(screen.context, screen.getConfig().maxLength);
            }
        }
        // Returning false leaves the touch unconsumed, so the keyboard still handles the click.
        return false;
    }
}
