package app.ui.format;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects input that contains surrogate characters or other symbols, such as emoji.
 */
public class ControlCharFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the newly inserted range [start, end) is checked, not the existing text in dest.
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                // Returning an empty string drops the whole insertion, not just the offending
                // character.
                return "";
            }
        }
        // Null tells the framework to accept the input unchanged.
        return null;
    }
}
