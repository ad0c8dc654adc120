package app.history.categories;

import com.cynevel.elvimex.ui.history.HistorySingleCategoryActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import j.c.r_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the history items with the activity's category SIC, then hands them to the activity
 * and stops the loading state.
 */
public class SingleCategoryObserver implements r_2 {

	public final HistorySingleCategoryActivity activity;

	@Override
	public void a(final j.c.v.b d) {

	}

	public SingleCategoryObserver(final HistorySingleCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(final Object o) {
		final List<HistoryItem> result = (List<HistoryItem>) o;
		final ArrayList<HistoryItem> items = new ArrayList<>();
		for (final HistoryItem historyItem : result) {
			// The SIC values are compared with ==, so this assumes getTermSIC returns a primitive.
			if (historyItem.transaction.getTermSIC() == activity.categorySic) {
				// amountFilter 2 keeps amounts of zero or below, 1 keeps positive amounts, and 0
				// keeps everything. Any other value produces an empty list.
				if (activity.amountFilter == 2 && historyItem.transaction.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
					items.add(historyItem);
				}
				if (activity.amountFilter == 1 && historyItem.transaction.getAmount().compareTo(BigDecimal.ZERO) > 0) {
					items.add(historyItem);
				}
				if (activity.amountFilter == 0) {
					items.add(historyItem);
				}
			}
		}
		activity.items = items;
		activity.contentView.setLoading(false);
	}

	@Override
	public void a(final Throwable e) {
		// A failed load closes the screen instead of showing an empty list.
		activity.finish();
	}
}
