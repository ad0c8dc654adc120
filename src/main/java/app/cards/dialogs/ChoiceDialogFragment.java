package app.cards.dialogs;

import android.os.Bundle;

/**
 * Lets the user pick one of the texts in the "items" argument under the "title" argument; OK
 * reports the checked index to the host activity's ChoiceListener.
 */
public class ChoiceDialogFragment extends CheckedChoiceDialogFragment<ChoiceDialogFragment.ChoiceListener> {

    public ChoiceDialogFragment() {
        super(ChoiceListener.class);
    }

    @Override
    protected CharSequence[] choices(Bundle args) {
        CharSequence[] items = args.getCharSequenceArray("items");
        // Without "items" the dialog shows no rows, so OK can never report an index.
        return items != null ? items : new CharSequence[0];
    }

    @Override
    protected void onChosen(ChoiceListener listener, int index) {
        // index is the position in the "items" array.
        listener.onPositiveClick2(index);
    }

    public interface ChoiceListener {
        void onPositiveClick2(int which);
    }
}
