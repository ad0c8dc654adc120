/*
 * Dismisses the dialog whose button was clicked; the card passed to the constructor is not stored.
 */
package app.card.info;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	public CancelDialogListener(CardCreateVCard card) {

	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
