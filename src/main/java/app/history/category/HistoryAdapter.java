/*
 * Flattens the activity's history items into one list for a RecyclerView, inserting a Date object
 * before each run of items with a new date. Dates bind as header rows (type 0) and items as
 * HistoryItemView rows (type 1); the header positions feed the sticky-header callbacks. loadItems
 * must run before the list shows anything, and with recalculate it also sums income and expenses
 * and derives a starting balance. Tapping an item opens TransactionDetailsActivity for it.
 */
package app.history.category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.history.HistoryActivity;
import com.cynevel.elvimex.ui.history.HistorySingleCategoryActivity;
import com.cynevel.elvimex.ui.history.TransactionDetailsActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.widgets.HistoryItemView;

import app.dashboard.DashboardFragment;
import app.ui.base.BaseHistoryActivity;
import app.ui.format.DateUtils2;
import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;
import app.core.util.text.StringBuilderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {

  /**
   * Only Date and HistoryItem objects belong here; anything else makes getItemViewType throw.
   */
  public List<Object> items = new ArrayList<>();
  /**
   * expenseTotal sums negative amounts, so it stays zero or below.
   */
  public BigDecimal expenseTotal, incomeTotal, startingBalance;
  public boolean balanceSet = false;
  /**
   * A TreeSet keeps header positions ascending, which getHeaderPosition relies on.
   */
  public Set<Integer> dateHeaderPositions = new TreeSet<>();
  public int currency;
  public Activity activity;

  /**
   * currency is taken only from a BaseHistoryActivity's account; otherwise it stays 0.
   */
  public HistoryAdapter(Activity activity) {
    this.activity = activity;
    if (activity instanceof BaseHistoryActivity) {
      Account account = ((BaseHistoryActivity) activity).account;
      if (account != null) {
        this.currency = account.getCurrency();
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position) instanceof HistoryItem)
      return 1;
    else if (items.get(position) instanceof Date)
      return 0;
    else
      throw new RuntimeException("Unknown item type in recycler");
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof TitleViewHolder) {
      TitleViewHolder titleHolder = (TitleViewHolder) holder;
      titleHolder.titleView.setText(DateUtils2.formatDateWithPattern(((Date) items.get(position)), "dd MMM"));
    }

    if (holder instanceof HistoryItemViewHolder) {
      HistoryItemViewHolder historyHolder = (HistoryItemViewHolder) holder;
      HistoryItem item = (HistoryItem) items.get(position);
      historyHolder.historyItemView.setHistoryItem(item);
    }
  }

  public void loadItems(boolean recalculate /* for recalculating expense and income */) {

    items.clear();
    dateHeaderPositions.clear();
    // Totals, header positions and the starting balance restart each load.
    expenseTotal = incomeTotal = BigDecimal.ZERO;
    balanceSet = false;
    List<HistoryItem> historyItems = new ArrayList<>();
    // The checks run in order and a later match overwrites the earlier pick; with no match the
    // list stays empty.
    if (activity instanceof BaseHistoryActivity) {
      historyItems = ((BaseHistoryActivity) activity).historyItems;
    }
    if (activity instanceof HistoryActivity) {
      historyItems = ((HistoryActivity) activity).items;
    }
    if (activity instanceof HistorySingleCategoryActivity) {
      historyItems = ((HistorySingleCategoryActivity) activity).historyItems;
    }
    if (activity instanceof MainActivity && ((MainActivity) activity).getCurrentFragment() instanceof DashboardFragment) {
      historyItems = ((DashboardFragment) ((MainActivity) activity).getCurrentFragment()).historyItems;

    }

    if (historyItems != null && !historyItems.isEmpty()) {
      Date item_date = null;
      for (HistoryItem item : historyItems) {
        // A header is added whenever the date differs from the previous item's, so consecutive
        // items with equal dates share one header.
        if (!item.getDate().equals(item_date)) {
          item_date = item.getDate();
          items.add(item_date);
          dateHeaderPositions.add(items.indexOf(item_date));
        }

        if (item.operHistoryRow != null && recalculate) {
          // The first row carrying a remain fixes startingBalance as that remain plus the totals
          // summed before it; e.g. earlier rows of +200 and -50 then a remain of 1000 give 1150.
          if (!balanceSet && item.operHistoryRow.getRemain() != null) {
            balanceSet = true;
            startingBalance = item.operHistoryRow.getRemain().add(incomeTotal).add(expenseTotal);
          }

          // Zero amounts count toward neither total.
          if (item.operHistoryRow.getAmount().signum() == -1) {
            expenseTotal = expenseTotal.add(item.operHistoryRow.getAmount());
          }

          if (item.operHistoryRow.getAmount().signum() == 1) {
            incomeTotal = incomeTotal.add(item.operHistoryRow.getAmount());
          }
        }
        items.add(item);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      // Any view type other than 0 gets the item layout.
      default:
      case 1:
        return new HistoryItemViewHolder(StringBuilderUtils.inflate(parent, R.layout.list_item_history_view, parent, false));
      case 0:
        return new TitleViewHolder(StringBuilderUtils.inflate(parent, R.layout.item_date_header, parent, false));
    }
  }

  @Override
  public void bindHeader(View view, int headerPosition) {

    ((TextView) view.findViewById(R.id.text_title)).setText(DateUtils2.formatDateWithPattern(((Date) items.get(headerPosition)), "dd MMM"));
  }

  @Override
  public boolean isSticky(int position) {
    return (items.get(position) instanceof Date);
  }

  /**
   * Returns the largest header position not above pos, or 0 if none: with headers at 0, 4 and 9,
   * pos 6 gives 4 and pos 12 gives 9.
   */
  @Override
  public int getHeaderPosition(int pos) {
    int current = 0;
    for (Integer headerPos : dateHeaderPositions) {
      if (pos < headerPos)
        return current;
      else
        current = headerPos;
    }
    return current;
  }

  @Override
  public boolean isHeader(int pos) {
    return true;
  }

  @Override
  public int getHeaderLayoutId(int headerPosition) {
    return R.layout.item_date_header;
  }

  public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
    public HistoryItemView historyItemView;

    public HistoryItemViewHolder(View itemView) {
      super(itemView);

      historyItemView = (HistoryItemView) itemView.findViewById(R.id.history_view);
      // The item is read from the view at click time, so a recycled holder sends the item it
      // currently shows.
      itemView.setOnClickListener(view -> {
        Intent intent = new Intent(activity, TransactionDetailsActivity.class);
        intent.putExtra("history_item", historyItemView.getHistoryItem());
        activity.startActivity(intent);
      });
    }
  }
}
