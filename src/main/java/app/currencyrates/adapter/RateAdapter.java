/*
 * Adapter for a flat list that mixes `CurrencyRateGroup` headers and `CurrencyRule` rows; the view
 * type comes from each item's runtime class. `sectionStarts` holds the positions of the headers.
 * `getHeaderPosition` uses it to find a rule's group, which decides whether the sell column is
 * filled, and to find which header the sticky decoration should pin. The caller fills `items` and
 * `sectionStarts` together, and the two must stay in step with each other.
 */
package app.currencyrates.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.CurrencyRateGroup;
import com.cynevel.elvimex.api.model.CurrencyRateRow;
import com.cynevel.elvimex.api.model.CurrencyRule;

import app.ui.format.AmountFormatter;
import app.ui.widgets.StickyHeaderDecoration;

import app.core.util.text.StringBuilderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class RateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {
	private static final int TYPE_GROUP_HEADER = 0;
	private static final int TYPE_RULE = 1;
	/**
	 * Each element must be a group or a rule. Any other value, including null, matches neither
	 * check in `getItemViewType` and causes an exception.
	 */
	public List<Object> items = new ArrayList<>();
	/**
	 * Set from the rates response. `rules` is the source the caller walks to build `items`.
	 */
	public List<CurrencyRateRow> rateRows;
	public List<CurrencyRule> rules;
	public Context context;

	// Item positions at which a group header starts, in ascending order
	public Set<Integer> sectionStarts = new TreeSet<>();

	public boolean showGroupHeaders = false;

	public RateAdapter(boolean showGroupHeaders, Context context) {
		this.showGroupHeaders = showGroupHeaders;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position) instanceof CurrencyRateGroup) {
			return TYPE_GROUP_HEADER;
		}
		if (items.get(position) instanceof CurrencyRule) {
			return TYPE_RULE;
		}
		throw new RuntimeException("Unknown item type in recycler");
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
			case TYPE_GROUP_HEADER:
				viewHolder = new GroupHeaderHolder(StringBuilderUtils.inflate(parent, R.layout.item_currency_rate_rule_header, parent, false));
				break;

			case TYPE_RULE:
				viewHolder = new RuleHolder(StringBuilderUtils.inflate(parent, R.layout.item_currency_rate_rule, parent, false));
				break;
		}
		return viewHolder;
	}

	@Override
	public void bindHeader(View header, int position) {
		TextView groupTitle = (TextView) header.findViewById(R.id.currency_rate_rule_group_title);
		TextView groupBuy = (TextView) header.findViewById(R.id.currency_rate_rule_group_buy);
		TextView groupSell = (TextView) header.findViewById(R.id.currency_rate_rule_group_sell);
		CurrencyRateGroup group = (CurrencyRateGroup) items.get(position);
		if (group != null) {
			groupTitle.setText(group.getTitle());
			if (group.isReversible()) {
				groupSell.setVisibility(View.GONE);
				groupBuy.setText(R.string.currency_rates_value);
			} else {
				groupSell.setVisibility(View.VISIBLE);
				groupBuy.setText(R.string.currency_rates_buy);
			}
		}
	}

	@Override
	public boolean isHeader(int position) {
		return showGroupHeaders;
	}

	@Override
	public int getHeaderLayoutId(int position) {
		return R.layout.item_currency_rate_rule_header;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RuleHolder) {
			final CurrencyRule currencyRule = (CurrencyRule) items.get(position);

			// Looks up the group this rule belongs to. For a reversible group, only the buy value
			// is shown, and the sell value is left blank.
			final int headerPosition = getHeaderPosition(position);
			final CurrencyRateGroup group = (CurrencyRateGroup) items.get(headerPosition);
			final RuleHolder ruleHolder = (RuleHolder) holder;
			ruleHolder.titleView.setText(AmountFormatter.getCurrencyCode(context, currencyRule.getCurrency()));
			if (group != null && group.isReversible()) {
				ruleHolder.sellView.setText("");
			} else {
				BigDecimal sell = currencyRule.getSell();
				// A missing buy or sell amount is shown as an empty string.
				ruleHolder.sellView.setText(sell != null ? AmountFormatter.preciseFormat.format(sell) : "");
			}
			BigDecimal buy = currencyRule.getBuy();
			ruleHolder.buyView.setText(buy != null ? AmountFormatter.preciseFormat.format(buy) : "");
			// Rows alternate background colour by their position in `items`. Header positions
			// count too, so the colour pattern can shift after each group.
			holder.itemView.setBackgroundResource((position % 2 == 0) ? R.color.currency_line1 : R.color.currency_line2);
		}

		if (holder instanceof GroupHeaderHolder) {
			GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
			CurrencyRateGroup group = (CurrencyRateGroup) items.get(position);
			if (group != null) {
				headerHolder.groupTitle.setText(group.getTitle());
				if (group.isReversible()) {
					headerHolder.sellLabel.setVisibility(View.GONE);
					headerHolder.buyLabel.setText(R.string.currency_rates_value);
				} else {
					headerHolder.sellLabel.setVisibility(View.VISIBLE);
					headerHolder.buyLabel.setText(R.string.currency_rates_buy);
				}
			}
		}
	}

	@Override
	public boolean isSticky(int position) {
		// Only group entries are pinned by the decoration.
		return items.get(position) instanceof CurrencyRateGroup;
	}

	@Override
	public int getHeaderPosition(int itemPosition) {
		int headerPosition = 0;
		for (int currentHeaderPosition : sectionStarts) {
			if (itemPosition < currentHeaderPosition) break;
			headerPosition = currentHeaderPosition;
		}
		return headerPosition;
	}

	/**
	 * Holds the title, buy label and sell label views of an inline group header.
	 */
	public class GroupHeaderHolder extends RecyclerView.ViewHolder {

		public TextView groupTitle;
		public TextView buyLabel;
		public TextView sellLabel;

		public GroupHeaderHolder(View itemView) {
			super(itemView);
			groupTitle = (TextView) itemView.findViewById(R.id.currency_rate_rule_group_title);
			buyLabel = (TextView) itemView.findViewById(R.id.currency_rate_rule_group_buy);
			sellLabel = (TextView) itemView.findViewById(R.id.currency_rate_rule_group_sell);
		}
	}

	/**
	 * Holds the currency code, buy value and sell value views of one rule row.
	 */
	public class RuleHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView buyView;
		public TextView sellView;

		public RuleHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.currency_title);
			buyView = (TextView) view.findViewById(R.id.currency_buy);
			sellView = (TextView) view.findViewById(R.id.currency_sell);
		}
	}
}
