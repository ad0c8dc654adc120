/*
 * Narrows a loaded list of history items for HistorySingleCategoryActivity. It keeps rows whose
 * termSIC matches the activity's termSic, then applies amountFilter: 0 keeps all, 1 keeps positive
 * amounts, and 2 keeps zero or negative ones. The result replaces activity.historyItems before the
 * adapter reloads; on error the activity finishes.
 */
package app.history.categories;

import com.cynevel.elvimex.ui.history.HistorySingleCategoryActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import io.reactivex.SingleObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SingleCategoryObserver implements SingleObserver {

	public final HistorySingleCategoryActivity activity;

	@Override
	public void onSubscribe(final io.reactivex.disposables.Disposable d) {

	}

	public SingleCategoryObserver(final HistorySingleCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object o) {
		final List<HistoryItem> result = (List<HistoryItem>) o;
		final ArrayList<HistoryItem> items = new ArrayList<>();
		for (final HistoryItem historyItem : result) {
			if (historyItem.operHistoryRow.getTermSIC() == activity.termSic) {
				// For example, an amount of -150 is kept when amountFilter is 2 and dropped when
				// it is 1. An amount of 0 counts as non-positive.
				if (activity.amountFilter == 2 && historyItem.operHistoryRow.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
					items.add(historyItem);
				}
				if (activity.amountFilter == 1 && historyItem.operHistoryRow.getAmount().compareTo(BigDecimal.ZERO) > 0) {
					items.add(historyItem);
				}
				if (activity.amountFilter == 0) {
					items.add(historyItem);
				}
			}
		}
		// The filtered list is stored before loadItems(false) runs, so the adapter reads the new
		// items.
		activity.historyItems = items;
		activity.adapter.loadItems(false);
	}

	@Override
	public void onError(final Throwable e) {
		activity.finish();
	}
}
