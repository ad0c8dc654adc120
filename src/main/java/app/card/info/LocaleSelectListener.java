/*
 * On the positive button, takes the checked period title and looks up its period code for the
 * app's configured locale. It then rebuilds the parts of the card form that depend on the period
 * type: the type label, the period value row, and the use-count and limit-amount hints. The form
 * is marked modified.
 */
package app.card.info;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import ru.centrinvest.mobilebanking.R;

import androidx.appcompat.app.AlertDialog;

public class LocaleSelectListener implements DialogInterface.OnClickListener {
	public final CardCreateVCard card;

	public LocaleSelectListener(CardCreateVCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog alertDialog2 = (AlertDialog) dialog;
		ListView listView = alertDialog2.getListView();

		if (which == DialogInterface.BUTTON_POSITIVE) {
			card.periodType = card.configStore.getVCardPeriodCode(App.instance.getString(R.string.config_locale), listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString());

			card.modified = true;
			card.periodTypeEmptyText.setVisibility(View.INVISIBLE);
			card.periodTypeFilledLayout.setVisibility(View.VISIBLE);
			card.periodTypeValueText.setText(card.configStore.getVCardPeriodTitle(App.instance.getString(R.string.config_locale), card.periodType));

			// Period types 4 and 5 take no period value, so that row is hidden. For other types
			// any earlier value is reset to -1 and the empty-state hint for the new type is shown,
			// so a value entered under another type does not carry over.
			if ((card.periodType == 4) || (card.periodType == 5)) {
				card.periodValueLayout.setVisibility(View.GONE);
			} else {
				card.periodValueLayout.setVisibility(View.VISIBLE);
				card.periodValue = -1;
				card.periodValueEmptyText.setVisibility(View.VISIBLE);
				card.periodValueEmptyText.setText(card.configStore.getVCardPeriodHint(App.instance.getString(R.string.config_locale), card.periodType));
				card.periodValueFilledLayout.setVisibility(View.INVISIBLE);
			}

			// The use-count and limit-amount hints are rebuilt with the maxima for the new period
			// type, and their separate hint views are hidden.
			card.useCountHint.setVisibility(View.GONE);
			card.useCountLayout.setHint(card.getString(R.string.vcard_max_count_hint, card.getMaxCount(card.periodType)));

			card.limitAmountHint.setVisibility(View.GONE);
			card.limitAmountLayout.setHint(card.getString(R.string.vcard_limit_amount_hint, card.getMaxAmountText(card.periodType)));
		}
	}
}
