package app.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import ru.centrinvest.mobilebanking.R;

/**
 * Lets the user pick one of the strings passed in the arguments under "values" (for example the
 * several phone numbers or addresses of one contact). The picked value goes to listener and the
 * dialog closes; Cancel closes it without a choice.
 */
public class SingleChoiceDialogFragment extends DialogFragment {

    public interface OnValueSelectedListener {
        void onValueSelected(String value);
    }

    /**
     * Not kept in the arguments. While it is null, a pick only closes the dialog.
     */
    public OnValueSelectedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> values = getArguments() != null ? getArguments().getStringArrayList("values") : null;
        // No arguments or no "values" list give an empty list, so the dialog shows only Cancel.
        final ArrayList<String> items = values != null ? values : new ArrayList<String>();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        // -1 leaves every item unchecked. which indexes items, in the order of the array.
        builder.setSingleChoiceItems(items.toArray(new CharSequence[0]), -1, (dialog, which) -> {
            if (listener != null) {
                listener.onValueSelected(items.get(which));
            }
            dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismiss());
        return builder.create();
    }
}
