/*
 * Orders rate rows by their rate group, passing each row's group to `AppUtils.compare`.
 */
package app.currencyrates.adapter;

import com.cynevel.elvimex.api.model.CurrencyRateRow;

import app.util2.AppUtils;

import java.util.Comparator;

public class RateGroupComparator implements Comparator<CurrencyRateRow> {
	@Override
	public int compare(CurrencyRateRow currencyRateRow, CurrencyRateRow otherRow) {
		return AppUtils.compare(currencyRateRow.getRateGroup(), otherRow.getRateGroup());
	}

	public RateGroupComparator(RateAdapter adapter) {}
}
