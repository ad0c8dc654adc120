/*
 * Returns the card creation form to its starting state when a dialog button is clicked. It resets
 * the product choice, clears field errors, the description, the expiry date, the limit and the use
 * count, then refreshes the views, marks the form unmodified and dismisses the dialog.
 */
package app.card.info;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

public class ResetFormListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public ResetFormListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With products enabled, a single product is preselected, while several leave 0 and hide
		// the action button. With products disabled the id is -1 and the button is hidden as well.
		if (card.productsEnabled) {
			if (card.products.size() == 1) {
				card.productId = card.products.get(0).getProductId();
			} else {
				card.productId = 0;
				card.actionButton.setVisibility(View.INVISIBLE);
			}
		} else {
			card.productId = -1;
			card.actionButton.setVisibility(View.INVISIBLE);
		}
		card.limitAmountLayout.setError(null);
		card.limitAmountLayout.setErrorEnabled(false);

		card.useCountLayout.setError(null);
		card.useCountLayout.setErrorEnabled(false);

		card.expiryDateEmptyText.setTextColor(Color.BLACK);

		card.savedDescription = null;
		card.descriptionEdit.setText(null);

		card.expiryDate = null;
		card.expiryDateEmptyText.setVisibility(View.VISIBLE);
		card.expiryDateFilledLayout.setVisibility(View.INVISIBLE);

		card.limitAmountEdit.setText(null);
		card.useCountEdit.setText(null);

		card.refreshViews();

		// Set after refreshViews so that the cleared form counts as unchanged.
		card.modified = false;

		dialog.dismiss();
	}
}
