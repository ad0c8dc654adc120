package app.currencyrates.adapter;

import com.cynevel.elvimex.api.model.CurrencyRateRow;

import g.x.d;

import java.util.Comparator;

/**
 * Orders rate rows by rate group; the adapter argument is not used.
 */
public class RateGroupComparator implements Comparator<CurrencyRateRow> {
	@Override
	public int compare(CurrencyRateRow currencyRateRow, CurrencyRateRow otherRow) {
		return d.a(currencyRateRow.getRateGroup(), otherRow.getRateGroup());
	}

	public RateGroupComparator(RateAdapter adapter) {}
}
