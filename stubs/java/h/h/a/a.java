/*
 * Stand-in for com.redmadrobot.inputmask.MaskedTextChangedListener under the minified name the
 * callers use (h.h.a.a; RedMadRobot input-mask, not served here), with its ValueListener as a_2
 * (a(maskFilled, extractedValue, formattedValue) = onTextChanged).
 * A small working replacement: it formats what is typed by the mask syntax the callers build:
 *   [..]  a block of value places: 0 digit, 9 optional digit, A letter, a optional letter,
 *         _ letter or digit, - optional letter or digit;
 *   {..}  fixed characters that are part of the extracted value;
 *   any other character is a separator, shown but not extracted.
 */
package h.h.a;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats the text against a mask compiled once into tokens: afterTextChanged runs apply over the
 * whole text, writes the result back with the applying flag set so that its own nested callbacks
 * are skipped, and then passes the call on to the wrapped listener and the value listener.
 */
public class a implements TextWatcher {

    public interface a_2 {
        void a(boolean maskFilled, String extractedValue, String formattedValue);
    }

    public final String format;
    public final boolean autocomplete;
    public final EditText field;
    public final TextWatcher listener;
    public final a_2 valueListener;

    private final List<Token> tokens;
    private boolean applying;
    private boolean deleting;

    public a(String format, boolean autocomplete, EditText field, TextWatcher listener, a_2 valueListener) {
        this.format = format;
        this.autocomplete = autocomplete;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
        this.tokens = compile(format);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) listener.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (applying) return;
        deleting = before > 0 && count == 0;
        if (listener != null) listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (applying) return;
        Result result = apply(s.toString(), autocomplete && !deleting);
        if (!result.formatted.equals(s.toString())) {
            applying = true;
            s.replace(0, s.length(), result.formatted);
            applying = false;
            if (field != null && field.getText() != null) {
                // In this stub the caret always goes to the end of the text, unlike the library,
                // which puts it at the caret position the mask works out for the edit.
                field.setSelection(field.getText().length());
            }
        }
        if (listener != null) listener.afterTextChanged(s);
        if (valueListener != null) valueListener.a(result.complete, result.extracted, result.formatted);
    }

    public Result apply(String text, boolean complete) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        boolean filled = true;
        int ti = 0;
        for (int k = 0; k < tokens.size(); k++) {
            Token token = tokens.get(k);
            if (token.places != null) {
                int mandatory = 0;
                for (int p = 0; p < token.places.length(); p++) {
                    if (!optional(token.places.charAt(p))) mandatory++;
                }
                int taken = 0;
                while (taken < token.places.length() && ti < text.length()) {
                    char c = text.charAt(ti);
                    if (accepts(token.places.charAt(taken), c)) {
                        formatted.append(c);
                        extracted.append(c);
                        taken++;
                        ti++;
                    } else if (taken >= mandatory && k + 1 < tokens.size() && tokens.get(k + 1).places == null
                            && tokens.get(k + 1).ch == c) {
                        break;
                    } else if (!optional(token.places.charAt(taken)) || !acceptsLater(token.places, taken, c)) {
                        ti++;
                    } else {
                        taken++;
                    }
                }
                if (taken < mandatory) filled = false;
            } else {
                if (ti >= text.length() && !(complete && formatted.length() > 0)) {
                    // Nothing more was typed: stop before the next separator or fixed character,
                    // which the mask still needs.
                    filled = false;
                    break;
                }
                if (ti < text.length() && text.charAt(ti) == token.ch) ti++;
                formatted.append(token.ch);
                if (token.extracted) extracted.append(token.ch);
            }
        }
        return new Result(formatted.toString(), extracted.toString(), filled);
    }

    private static boolean acceptsLater(String places, int from, char c) {
        for (int p = from; p < places.length(); p++) {
            if (accepts(places.charAt(p), c)) return true;
        }
        return false;
    }

    private static boolean optional(char place) {
        return place == '9' || place == 'a' || place == '-';
    }

    private static boolean accepts(char place, char c) {
        switch (place) {
            case '0':
            case '9':
                return Character.isDigit(c);
            case 'A':
            case 'a':
                return Character.isLetter(c);
            default:
                return Character.isLetterOrDigit(c);
        }
    }

    private static List<Token> compile(String format) {
        List<Token> result = new ArrayList<>();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c == '[') {
                int end = format.indexOf(']', i);
                if (end < 0) end = format.length();
                result.add(new Token(format.substring(i + 1, end), '\0', false));
                i = end + 1;
            } else if (c == '{') {
                int end = format.indexOf('}', i);
                if (end < 0) end = format.length();
                for (int j = i + 1; j < end; j++) result.add(new Token(null, format.charAt(j), true));
                i = end + 1;
            } else {
                result.add(new Token(null, c, false));
                i++;
            }
        }
        return result;
    }

    private static final class Token {
        final String places;
        final char ch;
        final boolean extracted;

        Token(String places, char ch, boolean extracted) {
            this.places = places;
            this.ch = ch;
            this.extracted = extracted;
        }
    }

    public static final class Result {
        public final String formatted;
        public final String extracted;
        public final boolean complete;

        Result(String formatted, String extracted, boolean complete) {
            this.formatted = formatted;
            this.extracted = extracted;
            this.complete = complete;
        }
    }
}
