/*
 * Spinner adapter for PrepaidPrice items that starts empty; both the closed spinner and its
 * drop-down show the price, a space and the currency code from AmountFormatter, left-aligned in
 * the primary text color.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.PrepaidPrice;

import app.ui.format.AmountFormatter;

import ru.centrinvest.mobilebanking.R;

public class PrepaidPriceAdapter extends ArrayAdapter<PrepaidPrice> {

	public PrepaidPriceAdapter(Context context) {
		super(context, R.layout.prepaid_prices_spinner_item);
		setDropDownViewResource(R.layout.item_spinner_simple_drop_down);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// super inflates or reuses the row and fills it from the item; text, gravity and color are
		// then set again on every call, so a recycled view does not keep another row's text.
		View view = super.getDropDownView(position, convertView, parent);
		TextView item = (TextView)view.findViewById(R.id.text_title);
		item.setGravity(Gravity.LEFT);
		String text = getItem(position).getPrice() + " " + AmountFormatter.getCurrencyCode(getContext(), Integer.valueOf(getItem(position).getCurrency()));
		item.setText(text);

		item.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView item = (TextView)view.findViewById(R.id.text_title);
		item.setGravity(Gravity.LEFT);
		String text = getItem(position).getPrice() + " " + AmountFormatter.getCurrencyCode(getContext(), Integer.valueOf(getItem(position).getCurrency()));
		item.setText(text);

		item.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));

		return view;
	}
}
