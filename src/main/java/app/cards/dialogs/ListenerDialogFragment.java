package app.cards.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs that report to their host activity: the listener is the activity when it
 * implements the listener type given to the constructor, and is dropped again on detach.
 */
public abstract class ListenerDialogFragment<L> extends DialogFragment {

    /**
     * Null whenever the host activity does not implement the listener type, and after detach;
     * check it before each use.
     */
    public L listener;
    private final Class<L> listenerType;

    protected ListenerDialogFragment(Class<L> listenerType) {
        this.listenerType = listenerType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (listenerType.isInstance(context)) {
            listener = listenerType.cast(context);
        }
    }

    @Override
    public void onDetach() {
        // Dropped before detaching, so no callback reaches an activity the fragment has left.
        listener = null;
        super.onDetach();
    }
}
