package app.cards.dialogs;

import android.os.Bundle;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dialogs that offer the codes a card can be switched to from its current one
 * (argument "old_state"), without the current one; each code is titled by the string named
 * title prefix + code. The checked code goes to the host's listener on OK.
 */
public abstract class CardCodeDialogFragment<L> extends CheckedChoiceDialogFragment<L> {

    private final int[] codes;
    private final String titlePrefix;
    /**
     * Codes in the order of the shown rows, so a row index maps back to its code. Rebuilt on every
     * choices call.
     */
    private final List<Integer> offered = new ArrayList<>();

    protected CardCodeDialogFragment(Class<L> listenerType, int[] codes, String titlePrefix) {
        super(listenerType);
        this.codes = codes;
        this.titlePrefix = titlePrefix;
    }

    /** Reports the code checked when OK was pressed. */
    protected abstract void onCodeChosen(L listener, int code);

    @Override
    protected CharSequence[] choices(Bundle args) {
        // Without "old_state" the value is -1 and every code is offered, unless a code equals -1.
        int oldState = args.getInt("old_state", -1);

        // Cleared first: the dialog can be built again for the same fragment, and stale codes
        // would shift the index mapping.
        offered.clear();
        List<CharSequence> titles = new ArrayList<>();
        for (int code : codes) {
            if (code != oldState) {
                offered.add(code);
                titles.add(AppUtils.getStringByName(requireActivity(), titlePrefix + code));
            }
        }
        return titles.toArray(new CharSequence[0]);
    }

    @Override
    protected void onChosen(L listener, int index) {
        // index is a row of the shown list, so it maps through offered, not through codes.
        onCodeChosen(listener, offered.get(index));
    }
}
