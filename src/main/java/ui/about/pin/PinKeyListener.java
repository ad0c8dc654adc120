package ui.about.pin;

import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

public class PinKeyListener implements PinKeyboardView.KeyClickListener {
    public final PinScreen screen;

    public PinKeyListener(PinScreen screen) {
        this.screen = screen;
    }

}
