/*
 * On the positive button, finds the product id for the checked list item's title in the card's
 * title lookup, marks the form modified and refreshes its views; other buttons do nothing.
 */
package app.card.info;

import android.content.DialogInterface;
import android.widget.ListView;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import androidx.appcompat.app.AlertDialog;

public class ItemPickListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public ItemPickListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		AlertDialog alertDialog2 = (AlertDialog) dialog;
		ListView listView = alertDialog2.getListView();

		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			// Requires a checked item whose title is a key of productIdsByTitle, since the
			// looked-up Integer is unboxed.
			card.productId = (Integer) card.productIdsByTitle.get(listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString());

			card.modified = true;
			card.refreshViews();
		}
	}
}
