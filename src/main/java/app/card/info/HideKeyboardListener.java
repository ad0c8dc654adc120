/*
 * Dialog button handler that hides the soft keyboard, using the window token of the card's period
 * value field, and then dismisses the dialog.
 */
package app.card.info;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

public class HideKeyboardListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public HideKeyboardListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		InputMethodManager imm = (InputMethodManager) this.card.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed before dismiss, while the field's window is still showing.
		imm.hideSoftInputFromWindow(this.card.periodValueEdit.getWindowToken(), 0);

		dialog.dismiss();
	}
}
