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
 * Offers the e-commerce statuses a card can be switched to from its current one (argument
 * "old_state"): active, paused and not active, without the current one. The checked status goes
 * to the host activity's CardStatusListener on OK.
 */
public class CardStatusDialogFragment extends DialogFragment {

    public static final int[] STATUSES = {Card.ESTATUS_ACTIVE, Card.ESTATUS_PAUSE, Card.ESTATUS_NOT_ACTIVE};

    public CardStatusListener listener;
    public int checkedIndex = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CardStatusListener) {
            listener = (CardStatusListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int oldState = args.getInt("old_state", -1);

        final List<Integer> statuses = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int status : STATUSES) {
            if (status != oldState) {
                statuses.add(status);
                titles.add(AppUtils.getStringByName(requireActivity(), "card_e_status_" + status));
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        builder.setTitle(args.getString("title"));
        builder.setSingleChoiceItems(titles.toArray(new CharSequence[0]), -1, (dialog, which) -> checkedIndex = which);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null && checkedIndex >= 0) {
                listener.onCardStateChanged(statuses.get(checkedIndex));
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

    public interface CardStatusListener {
        void onCardStateChanged(int state);
    }
}
