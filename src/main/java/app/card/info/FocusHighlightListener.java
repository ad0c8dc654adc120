/*
 * Restores the given text view to the primary text color at 40% opacity when the watched field
 * gains focus. This is the reverse of the error styling (error color, full opacity) that
 * DialogShowListener applies. Losing focus changes nothing.
 */
package app.card.info;

import android.view.View;
import android.widget.TextView;

import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import ru.centrinvest.mobilebanking.R;

public class FocusHighlightListener implements View.OnFocusChangeListener {
	public final CardCreateVCard card;
	public final TextView view;

	public FocusHighlightListener(CardCreateVCard cardCreateVCard, TextView view) {
		this.card = cardCreateVCard;
		this.view = view;
	}

	@Override
	public void onFocusChange(View editView, boolean hasFocus) {
		if (hasFocus) {
			this.view.setTextColor(this.card.getResources().getColor(R.color.text_color_primary));
			this.view.setAlpha(0.4f);
		}
	}
}
