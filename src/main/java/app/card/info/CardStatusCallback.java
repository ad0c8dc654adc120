/*
 * Observes a card status change started by the card activity. On success it closes the progress
 * dialog, shows a toast, applies the activity's pending status to its card, clears the
 * repository's cached cards so the next fetch reloads them, and switches to the info tab. On
 * failure it closes the progress dialog and shows an error dialog.
 */
package app.card.info;

import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.cards.CardActivity;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseHistoryActivity;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class CardStatusCallback implements CompletableObserver {
	public final CardActivity activity;

	public CardStatusCallback(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		activity.dismissProgressDialog();
		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.card_changed), Toast.LENGTH_SHORT).show();

		activity.card.setStatus(activity.pendingCardStatus);

		// drop the cached cards
		PaymentRepository.getInstance().cardsCache = null;

		activity.selectTab(BaseHistoryActivity.CardTab.INFO);
	}

	@Override
	public void onError(Throwable e) {
		activity.dismissProgressDialog();

		// A request exception with a server message shows that message in parentheses; any other
		// error, or one without a message, shows the throwable's own message instead.
		if(e instanceof ElviMexRequestException) {
			PBResponse response = ((ElviMexRequestException) e).response;
			if (response != null && response.getMessage() != null) {
				activity.showMessageDialog(
						App.instance.getResources().getString(R.string.card_error_update_status) + " (" + ((ElviMexRequestException) e).response.getMessage() + ")",
						null
				);
				return;
			}
		}
		activity.showMessageDialog(App.instance.getResources().getString(R.string.card_error_update_status) + " (" + e.getMessage() + ")", null);
	}

	@Override
	public void onSubscribe(Disposable d) {
	}
}
