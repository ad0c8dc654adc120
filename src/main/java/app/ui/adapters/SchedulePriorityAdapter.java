/*
 * Spinner adapter over SchedulePriority items; both spinner views show the item's title in
 * text_title, and findPositionByCode turns a priority code into a position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.config.SchedulePriority;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class SchedulePriorityAdapter extends ArrayAdapter<SchedulePriority> {

	public SchedulePriorityAdapter(Context context, List<SchedulePriority> list) {
		super(context, R.layout.spinner_item_currency, list);
		setDropDownViewResource(R.layout.item_spinner_simple_drop_down);
	}

	/**
	 * Returns the index of the first item whose code equals the argument; a missing code or an
	 * empty list falls back to 0, which callers cannot tell from a real match at index 0.
	 */
	public Integer findPositionByCode(long code) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getCode() == code) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View V = super.getDropDownView(position, convertView, parent);
		TextView itemText = (TextView)V.findViewById(R.id.text_title);
		itemText.setText(getItem(position).getTitle());

		return V;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View V = super.getView(position, convertView, parent);
		TextView itemText = (TextView)V.findViewById(R.id.text_title);
		itemText.setText(getItem(position).getTitle());

		return V;
	}
}
