package app.card.info;

import android.content.DialogInterface;
import android.widget.ListView;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import g.b.k.i_2;

/**
 * Applies the product chosen in a single-choice list dialog.
 */
public class ItemPickListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public ItemPickListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		i_2 alertDialog2 = (i_2) dialog;
		ListView listView = alertDialog2.d.g_4;

		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			// The checked item's title is mapped back to a product id; a title missing from the
			// map gives a null that fails on unboxing.
			card.productId = (Integer) card.productIdsByTitle.get(listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString());

			card.modified = true;
			card.refreshViews();
		}
	}
}
