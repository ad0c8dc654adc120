package app.cards.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.centrinvest.mobilebanking.R;

/**
 * Lets the user pick one of the texts in the "items" argument under the "title" argument; OK
 * reports the checked index to the host activity's ChoiceListener.
 */
public class ChoiceDialogFragment extends DialogFragment {

    public ChoiceListener listener;
    public int checkedIndex = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ChoiceListener) {
            listener = (ChoiceListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        CharSequence[] items = args.getCharSequenceArray("items");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        builder.setTitle(args.getString("title"));
        builder.setSingleChoiceItems(items != null ? items : new CharSequence[0], -1, (dialog, which) -> checkedIndex = which);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null && checkedIndex >= 0) {
                listener.onPositiveClick2(checkedIndex);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public interface ChoiceListener {
        void onPositiveClick2(int which);
    }
}
