package app.cards.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynevel.elvimex.api.model.Card;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Offers the card states the card can be moved to from its simplified state (argument
 * "old_state"): open (activate), inactive (block), lost and stolen, without the current one. The
 * checked state goes to the host activity's CardStateListener on OK.
 */
public class CardStateDialogFragment extends DialogFragment {

    public static final int[] STATES = {Card.STATUS_OPEN, Card.STATUS_INACTIVE, Card.STATUS_LOST, Card.STATUS_STOLEN};

    public CardStateListener listener;
    public int checkedIndex = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CardStateListener) {
            listener = (CardStateListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int oldState = args.getInt("old_state", -1);

        final List<Integer> states = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int state : STATES) {
            if (state != oldState) {
                states.add(state);
                titles.add(AppUtils.getStringByName(requireActivity(), "card_status_" + state));
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        builder.setTitle(args.getString("title"));
        builder.setSingleChoiceItems(titles.toArray(new CharSequence[0]), -1, (dialog, which) -> checkedIndex = which);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null && checkedIndex >= 0) {
                listener.onCardStateSelected(states.get(checkedIndex));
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

    public interface CardStateListener {
        void onCardStateSelected(int state);
    }
}
