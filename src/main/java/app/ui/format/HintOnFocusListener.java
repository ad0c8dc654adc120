/*
 * Shows a hint on the focused EditText 100 ms after it gains focus, and clears the hint,
 * cancelling any pending show, when focus is lost.
 */
package app.ui.format;

import android.view.View;
import android.widget.EditText;

public final class HintOnFocusListener implements View.OnFocusChangeListener {

    public final String prefix;
    public final String hint;
    public final Runnable showHintTask;
    public EditText editText;

    public HintOnFocusListener(String prefix, String hint) {
        this.prefix = prefix;
        this.hint = hint;
        showHintTask = () -> {
            // The prefix is added only if the hint does not already contain it, so prefix $ and
            // hint amount give '$ amount'. hint must not be null when a prefix is set.
            final String realHint = prefix != null && !hint.contains(prefix) ? prefix + " " + hint
                    : hint;
            editText.setHint(realHint);
        };
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        editText = (EditText) v;
        if (hasFocus) {
            editText.postDelayed(showHintTask, 100L);
        } else {
            editText.removeCallbacks(showHintTask);
            editText.setHint("");
        }
    }
}
