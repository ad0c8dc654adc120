package app.card.info;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import ru.centrinvest.mobilebanking.R;

/**
 * While the period value is edited, shows the given hint in the primary color at 40% opacity
 * again, undoing the error look that DialogShowListener sets for an invalid value.
 */
public class PeriodValueWatcher implements TextWatcher {
	public final CardCreateVCard card;
	public final TextView view;

	public PeriodValueWatcher(CardCreateVCard card, TextView view) {
		this.card = card;
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.view.setTextColor(this.card.getResources().getColor(R.color.text_color_primary));
		this.view.setAlpha(0.4f);
	}
}
