package app.core.util.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small string-joining helpers used when building request values.
 */
public class StringBuilderUtils {

    /**
     * Returns a builder that already holds first followed by second, for more appends.
     */
    public static StringBuilder builderWith(String first, String second) {
        StringBuilder builder = new StringBuilder();
        // A null part appends as the text "null", as StringBuilder does.
        builder.append(first);
        builder.append(second);
        return builder;
    }

    public static String concat(String first, String second) {
        // E.g. "ab" and "cd" give "abcd".
        return builderWith(first, second).toString();
    }

    /**
     * Joins a key prefix and a number, e.g. "Value__" and 3 give "Value__3".
     */
    public static String concatWithNumber(String prefix, int number) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(number);
        return builder.toString();
    }

    /**
     * Inflates layout with the inflater of parent's context into root (list rows: root is parent,
     * attach false).
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // parent supplies only the context. root and attach are passed on as given.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
