package app.card.info;

import android.widget.TextView;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import app.ui.widgets.HintResetWatcher;

/**
 * While the period value is edited, shows the given hint in the primary color at 40% opacity
 * again, undoing the error look that DialogShowListener sets for an invalid value.
 */
public class PeriodValueWatcher extends HintResetWatcher {

	/**
	 * card and view go unchanged to HintResetWatcher, which does the restyling on each edit.
	 */
	public PeriodValueWatcher(CardCreateVCard card, TextView view) {
		super(card, view);
	}
}
