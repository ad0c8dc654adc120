/*
 * Feeds key clicks from the keyboard into the text of the screen's pin view.
 */
package ui.about.pin;

import android.text.Editable;

import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

public class PinKeyListener implements PinKeyboardView.KeyClickListener {
    public final PinScreen screen;

    public PinKeyListener(PinScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onKeyClick(int keyCode) {
        Editable text = screen.pinView.getText();
        if (keyCode == PinKeyboardView.KEYCODE_DELETE) {
            if (text.length() > 0) {
                // Removes only the last character; on empty text, delete does nothing.
                text.delete(text.length() - 1, text.length());
            }
        } else {
            // Any other key code is appended as a character code, so 49 appends '1'.
            text.append((char) keyCode);
        }
    }

}
