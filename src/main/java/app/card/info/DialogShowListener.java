/*
 * Puts a validating handler on the period-value dialog's positive button once the dialog is shown,
 * so a bad entry keeps the dialog open. Valid input is converted to minutes, written into the card
 * form and shown; invalid input turns the hint text to the error color at full opacity.
 */
package app.card.info;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import ru.centrinvest.mobilebanking.R;

import androidx.appcompat.app.AlertDialog;

public class DialogShowListener implements DialogInterface.OnShowListener {
	public final CardCreateVCard card;
	public final AlertDialog dialog;
	public final TextView view;

	public DialogShowListener(CardCreateVCard card, AlertDialog alertDialog2, TextView hintTextView) {
		this.card = card;
		this.dialog = alertDialog2;
		this.view = hintTextView;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// Setting the listener on the button itself after show replaces the default handler that
		// would dismiss the dialog on every click.
		this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				card.periodValueEdit.getText().toString().equals("");
				boolean error;
				String voucherCodesStep5 = card.configStore.getVCardMaxPeriod(card.periodType);
								long maxAmount = -1;
				// An empty configured maximum means no upper bound and is kept as -1.
				if (voucherCodesStep5.equals("")) {
					maxAmount = -1;
				}
								else {
					maxAmount = Long.parseLong(voucherCodesStep5);
				}
								try {
										// With a maximum, values above it or at most zero are
										// errors; without one, only values at most zero are.
										// Non-numeric input fails parsing and is also an error.
										error = ((maxAmount != -1) && ((Long.parseLong(card.periodValueEdit.getText().toString()) > maxAmount) || (Long.parseLong(card.periodValueEdit.getText().toString()) <= 0)));
										if ((maxAmount == -1) && (Long.parseLong(card.periodValueEdit.getText().toString()) <= 0)) {
												error = true;
										}
				} catch (NumberFormatException e) {
					error = true;
				}
				if (error) {
					view.setTextColor(card.getResources().getColor(R.color.vcard_error));
					view.setAlpha(1.0f);
				} else {
					// Stored in minutes: for type 0, entering 3 gives 3*24*60 = 4320; for other
					// types one day is subtracted first, so 3 gives 2*1440 = 2880.
					card.periodValue = (card.periodType == 0 ? Long.parseLong(card.periodValueEdit.getText().toString()) : Long.parseLong(card.periodValueEdit.getText().toString()) - 1) * 24 * 60;

					card.modified = true;

					InputMethodManager imm = (InputMethodManager) card.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(card.periodValueEdit.getWindowToken(), 0);

					card.periodValueEmptyText.setVisibility(View.INVISIBLE);
					card.periodValueFilledLayout.setVisibility(View.VISIBLE);
					card.periodValueHintText.setText(card.configStore.getVCardPeriodHint(App.instance.getString(R.string.config_locale), card.periodType));
					if (card.periodType == 0) {
						// Display reverses the conversion: 4320/1440 = 3 for type 0, and 2880/1440
						// + 1 = 3 for the others.
						card.periodValueValueText.setText(String.valueOf(card.periodValue / (24 * 60)));
					} else {
						card.periodValueValueText.setText(String.valueOf((card.periodValue / (24 * 60)) + 1));
					}

					dialog.dismiss();
				}
			}
		});
	}
}
