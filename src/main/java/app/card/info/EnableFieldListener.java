/*
 * Turns the card form's positive button back on when a dialog button is clicked; the dialog itself
 * is left untouched.
 */
package app.card.info;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

public class EnableFieldListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public EnableFieldListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		card.positiveButton.setEnabled(true);
	}
}
