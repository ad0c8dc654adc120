/*
 * Dismisses the dialog whose button was clicked; the card given to the constructor is not kept.
 */
package app.card.info;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

public class CloseDialogListener implements DialogInterface.OnClickListener {
	public CloseDialogListener(CardCreateVCard card) {
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
