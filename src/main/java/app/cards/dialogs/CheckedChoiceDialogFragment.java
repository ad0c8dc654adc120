package app.cards.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ru.centrinvest.mobilebanking.R;

/**
 * Base of the dialogs that offer a single-choice list under the "title" argument: a tap checks a
 * row, OK reports the checked row (when one is checked) to the host's listener, Cancel closes.
 */
public abstract class CheckedChoiceDialogFragment<L> extends ListenerDialogFragment<L> {

    /**
     * Stays -1 until a row is tapped. The list starts with no row checked, so OK without a tap
     * reports nothing.
     */
    public int checkedIndex = -1;

    protected CheckedChoiceDialogFragment(Class<L> listenerType) {
        super(listenerType);
    }

    /** The rows to offer, from the arguments. */
    protected abstract CharSequence[] choices(Bundle args);

    /** Reports the row at index, checked when OK was pressed. */
    protected abstract void onChosen(L listener, int index);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle: no title, and whatever rows the subclass gives
        // for empty arguments.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        CharSequence[] items = choices(args);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        builder.setTitle(args.getString("title"));
        builder.setSingleChoiceItems(items, -1, (dialog, which) -> checkedIndex = which);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // listener is null when the host does not implement L or the fragment has detached;
            // the tap then only closes the dialog.
            if (listener != null && checkedIndex >= 0) {
                onChosen(listener, checkedIndex);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
