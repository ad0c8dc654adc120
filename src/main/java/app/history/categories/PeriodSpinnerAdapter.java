/*
 * Supplies period titles to a spinner. Mode 1 lists payslip_periods. Mode 0 lists the titles of
 * the vendorCache filter items when there are any, and history_periods otherwise.
 * isFourDaysPosition and isEightDaysPosition map a selected position back to those special periods
 * for each source.
 */
package app.history.categories;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.historyfilterconfig.FilterItem;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class PeriodSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Set only in mode 0. fourDaysIndex and eightDaysIndex are meaningful only when useFilters is
	 * true.
	 */
	public List<FilterItem> filterItems;
	public int fourDaysIndex;
	public int eightDaysIndex;
	public boolean useFilters;
	public int mode;

	public PeriodSpinnerAdapter(final Context context, final int mode) {
		super(context, R.layout.item_period_spinner, R.id.text_title);

		this.mode = mode;
		String[] values = null;

		if (mode == 1) {
			values = context.getResources().getStringArray(R.array.payslip_periods);
		} else if (mode == 0) {
			filterItems = App.vendorCache.getFilterItems();
			values = context.getResources().getStringArray(R.array.history_periods);
			// Добавляем фильтры из конфигурации
			if (filterItems != null && filterItems.size() > 0) {
				useFilters = true;
				values = new String[filterItems.size()];

				// Special periods are found by comparing each filter title with the localized
				// history_period_4 and history_period_8 strings.
				for (int i = 0; i < filterItems.size(); i++) {
					String title = filterItems.get(i).getTitle();
					// Запоминаем индекс пункта history_period_4
					if (title.equals(App.instance.getString(R.string.history_period_4))) {
						fourDaysIndex = i;
					}
					// Запоминаем индекс пункта history_period_8
					if (title.equals(App.instance.getString(R.string.history_period_8))) {
						eightDaysIndex = i;
					}
					values[i] = title;
				}
			}
		}

		addAll(values);
		setDropDownViewResource(R.layout.item_spinner_simple_drop_down);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The collapsed view is expected to hold two TextViews: the first always shows the fixed
		// history_period label, and the second shows the selected period text.
		final View v = super.getView(position, convertView, parent);
		final ViewGroup vg = (ViewGroup) v;
		final TextView title = (TextView) vg.getChildAt(0);
		final TextView subTitle = (TextView) vg.getChildAt(1);
		subTitle.setText(getItem(position));
		title.setText(R.string.history_period);
		return v;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	public boolean isEightDaysPosition(final int position) {
		if (mode == 1) {
			return false;
		}
		// Without filters, the eight-days entry is at fixed position 8. With filters, it is
		// wherever its title matched. Mode 1 has no eight-days entry.
		return useFilters ? (eightDaysIndex == position) : 8 == position;
	}

	public boolean isFourDaysPosition(final int position) {
		if (mode == 1) {
			// In mode 1, the four-days entry is at position 2. In mode 0 without filters, it is at
			// position 4.
			return 2 == position;
		}
		return useFilters ? (fourDaysIndex == position) : 4 == position;
	}
}
