package app.cards.dialogs;

import com.cynevel.elvimex.api.model.Card;

/**
 * Offers the card states the card can be moved to from its simplified state (argument
 * "old_state"): open (activate), inactive (block), lost and stolen, without the current one. The
 * checked state goes to the host activity's CardStateListener on OK.
 */
public class CardStateDialogFragment extends CardCodeDialogFragment<CardStateDialogFragment.CardStateListener> {

    /**
     * Row order follows this array, minus the current state. Each title is the string named
     * "card_status_" plus the code.
     */
    public static final int[] STATES = {Card.STATUS_OPEN, Card.STATUS_INACTIVE, Card.STATUS_LOST, Card.STATUS_STOLEN};

    public CardStateDialogFragment() {
        super(CardStateListener.class, STATES, "card_status_");
    }

    @Override
    protected void onCodeChosen(CardStateListener listener, int state) {
        listener.onCardStateSelected(state);
    }

    public interface CardStateListener {
        void onCardStateSelected(int state);
    }
}
