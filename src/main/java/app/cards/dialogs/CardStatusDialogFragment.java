package app.cards.dialogs;

import com.cynevel.elvimex.api.model.Card;

/**
 * Offers the e-commerce statuses a card can be switched to from its current one (argument
 * "old_state"): active, paused and not active, without the current one. The checked status goes
 * to the host activity's CardStatusListener on OK.
 */
public class CardStatusDialogFragment extends CardCodeDialogFragment<CardStatusDialogFragment.CardStatusListener> {

    /**
     * Row order follows this array, minus the current status. Each title is the string named
     * "card_e_status_" plus the code.
     */
    public static final int[] STATUSES = {Card.ESTATUS_ACTIVE, Card.ESTATUS_PAUSE, Card.ESTATUS_NOT_ACTIVE};

    public CardStatusDialogFragment() {
        super(CardStatusListener.class, STATUSES, "card_e_status_");
    }

    @Override
    protected void onCodeChosen(CardStatusListener listener, int status) {
        listener.onCardStateChanged(status);
    }

    public interface CardStatusListener {
        void onCardStateChanged(int state);
    }
}
