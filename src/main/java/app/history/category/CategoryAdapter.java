/*
 * Lists history totals grouped by category in a RecyclerView. When mode is non-zero a chart row
 * comes first, then a row of filter chips, then one row per HistoryGroup in visibleItems.
 * visibleItems is pointed at expenseItems or incomeItems by the chips, which then rebind
 * everything. The chart row turns the same groups into pie and bar entries, each coloured from its
 * category logo. Selection runs both ways: a long press on a row calls selectItem, which
 * highlights the chart entry, and a chart tap calls selectCategory, which finds the group by sic
 * and selects its row.
 */
package app.history.category;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.chip.Chip;

import h.d.b.a.c.m_2;
import h.d.b.a.c.n_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.history.model.HistoryGroup;
import app.ui.base.BaseHistoryActivity;
import app.ui.format.AmountFormatter;
import app.util2.AppUtils;
import app.core.util.text.StringBuilderUtils;

import ru.centrinvest.mobilebanking.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChartViewHolder.SelectionListener {

  public BaseHistoryActivity activity;
  /**
   * 0 means no chart row; 1 shows the pie chart and 2 the bar chart, as onBindViewHolder reads it.
   * Any non-zero value adds a header row, so the row offset becomes 2 instead of 1.
   */
  public int mode;
  public int selectedTab = 2;
  public int amountScale;
  /**
   * The chip listeners point this at expenseItems or incomeItems itself, not a copy, and
   * FilterViewHolder tells which by reference comparison.
   */
  public List<HistoryGroup> visibleItems = new ArrayList<>();
  public List<HistoryGroup> expenseItems = new ArrayList<>();
  public List<HistoryGroup> incomeItems = new ArrayList<>();
  /**
   * Adapter position of the highlighted row, header rows included, or -1 when nothing is selected.
   */
  public int selectedPosition = -1;
  public ChartViewHolder chartHolder;
  public RecyclerView recyclerView;
  /**
   * False until the chart row is bound after the last filter change; while it is false and
   * chartsVisible is true, binding plays the chart's entry animation.
   */
  public boolean chartsDrawn = false;
  public boolean chartsVisible = false;

  public CategoryAdapter(BaseHistoryActivity activity, int mode) {
    this.activity = activity;
    this.mode = mode;
  }

  @Override
  public int getItemViewType(int position) {
    // With mode 1 or 2, position 0 is the chart (type 0), 1 the chips (type 2) and 2 onward
    // categories (type 1); with mode 0 the chips sit at 0 and categories start at 1.
    if (position == 0 && mode != 0) {
      return 0;
    } else if (position == 0 || (position == 1 && mode != 0)) {
      return 2;
    } else {
      return 1;
    }
  }

  @Override
  public int getItemCount() {
    // An empty visible list yields no rows at all, chart and chips included.
    if (visibleItems.size() == 0)
      return 0;
    if (mode != 0) {
      return visibleItems.size() + 2;
    } else {
      return visibleItems.size() + 1;
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0: {
        // Only one chart holder is created and handed back for every chart row, because selectItem
        // reaches the charts through this field.
        if (chartHolder == null) {
          chartHolder = new ChartViewHolder(StringBuilderUtils.inflate(parent, R.layout.layout_charts, parent, false), this, activity);
        }
        return chartHolder;
      }
      case 1: {
        return new CategoryViewHolder(StringBuilderUtils.inflate(parent, R.layout.layout_item_history_category, parent, false));
      }
      case 2: {
        return new FilterViewHolder(StringBuilderUtils.inflate(parent, R.layout.layout_filter_chips, parent, false));
      }
      default:
        throw new RuntimeException("Unknown item in recycler");
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // Turns the adapter position into an index into visibleItems, e.g. position 5 with mode 2
    // gives index 3. Header rows get a negative index, but their branches never read it.
    if (mode != 0) {
      position = position - 2;
    } else {
      position = position - 1;
    }

    if (holder instanceof CategoryViewHolder) {
      CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
      HistoryGroup item = visibleItems.get(position);

      boolean selected = positionOf(item) == selectedPosition;
      categoryViewHolder.rowView.setBackgroundColor(selected ? activity.getResources().getColor(R.color.item_pressed_background) : activity.getResources().getColor(R.color.window_background));
      // New listeners are made on each bind so a recycled row acts on the group it currently
      // shows.
      categoryViewHolder.rowView.setOnLongClickListener(new CategoryLongClickListener(categoryViewHolder, item));
      categoryViewHolder.rowView.setOnClickListener(new CategoryClickListener(categoryViewHolder, item));

      int sic = item.sic;
      int logoId = AppUtils.getMccResource(activity, sic, "drawable");
      int sicId = AppUtils.getMccResource(activity, sic, "string");

      if (logoId != 0) {
        categoryViewHolder.logo.setImageResource(logoId);
      } else {
        categoryViewHolder.logo.setImageResource(R.drawable.default_vendor);
      }

      // BigDecimal.compareTo gives -1, 0 or 1: negative totals get the expense colour, positive
      // ones the income colour and a leading '+', and zero only sets the text.
      switch (item.total.compareTo(BigDecimal.ZERO)) {
        case -1:
          categoryViewHolder.amount.setTextColor(activity.getResources().getColor(R.color.text_color_amount_expense));
          categoryViewHolder.amount.setText(AmountFormatter.formatAmountWithCurrency(activity, item.total, amountScale));
          break;
        case 1:
          categoryViewHolder.amount.setTextColor(activity.getResources().getColor(R.color.text_color_amount_income));
          categoryViewHolder.amount.setText("+" + AmountFormatter.formatAmountWithCurrency(activity, item.total, amountScale));
          break;
        default:
        case 0:
          categoryViewHolder.amount.setText(AmountFormatter.formatAmountWithCurrency(activity, item.total, amountScale));
      }

      categoryViewHolder.title.setText(sicId != 0 ? activity.getString(sicId) : activity.getResources().getString(R.string.mcc_0));
    }

    if (holder instanceof ChartViewHolder) {
      ChartViewHolder chartViewHolder = (ChartViewHolder) holder;
      List<HistoryGroup> incoming = this.visibleItems;
      boolean showCharts = this.chartsVisible;
      boolean selected = this.chartsDrawn;
      int mode = this.mode;

      // List.equals compares element by element, so chart data is rebuilt only when the groups
      // change; otherwise only visibility and animation are updated below.
      if (!incoming.equals(chartViewHolder.items)) {
        chartViewHolder.items = incoming;

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> colorsIntegers = new ArrayList<>();

        for(HistoryGroup group : incoming) {
          int sic = group.sic;
          Drawable dw;
          int id = AppUtils.getMccResource(chartViewHolder.context, sic, "drawable");
          if (id != 0) {
            dw = chartViewHolder.context.getResources().getDrawable(id);
          } else {
            dw = chartViewHolder.context.getResources().getDrawable(R.drawable.default_vendor);
          }

          Bitmap bitmap = ((BitmapDrawable) dw).getBitmap();

          int width = bitmap.getWidth();
          int height = bitmap.getHeight();

          // the most frequent non-transparent colour of the logo becomes the entry colour
          int[] pixels = new int[width * height];
          // Copying to ARGB_4444 keeps 4 bits per channel, so close shades of one colour are
          // counted together.
          bitmap.copy(Bitmap.Config.ARGB_4444, false).getPixels(pixels, 0, width, 0, 0, width, height);
          Map<Integer, Integer> colours = new HashMap<>();

          for (int i = 0; i < pixels.length; i++) {
            final int colour = pixels[i];

            Integer current = colours.get(colour);
            if (current == null) {
              current = 0;
            }
            current++;
            colours.put(colour, current);
          }

          int max_colour = 0;
          int max_value = 0;

          for (Map.Entry<Integer, Integer> entry : colours.entrySet()) {
            // A key of 0 is fully transparent and is skipped: counts of 300 transparent, 200 red
            // and 50 white pixels pick red, and a logo with only transparent pixels leaves 0.
            if (entry.getValue() > max_value && entry.getKey() != 0) {
              max_colour = entry.getKey();
              max_value = entry.getValue();
            }
          }
          colorsIntegers.add(max_colour);
          // The bar's x is its index in the list and its height the absolute total, so an expense
          // of -1250.50 draws as 1250.5; the sic rides along as entry data for the tap callbacks.
          barEntries.add(new BarEntry(barEntries.size(), group.total.abs().floatValue(), group.sic));
          pieEntries.add(new PieEntry(group.total.abs().floatValue(), group.sic));
        }

        List<BarEntry> barEntriesSmall = barEntries;
        // Only the first 8 groups get bars while the pie keeps every group; subList is a view of
        // barEntries, not a copy.
        if (barEntries.size() > 8) {
          barEntriesSmall = barEntries.subList(0, 8);
        }

        n_2 pieDataSet = new n_2(pieEntries, "");
        pieDataSet.a_4 = colorsIntegers;
        pieDataSet.k = true;
        pieDataSet.u = h.d.b.a.i.i_2.a(1f);
        pieDataSet.v = h.d.b.a.i.i_2.a(10f);

        m_2 pieData = new m_2(pieDataSet);
        pieData.a(10f);
        pieData.b(Color.WHITE);
        pieData.a(new PercentValueFormatter(chartViewHolder));

        chartViewHolder.pieChart.setData(pieData);
        chartViewHolder.pieChart.f();
        chartViewHolder.pieChart.invalidate();

        h.d.b.a.c.b barDataSet = new h.d.b.a.c.b(barEntriesSmall, "");
        barDataSet.a_4 = colorsIntegers;
        barDataSet.k = true;
        h.d.b.a.c.a barData = new h.d.b.a.c.a(barDataSet);
        barData.j = 1f;
        barData.a(8f);
        barData.b(Color.BLACK);
        barData.a(new DecimalValueFormatter(chartViewHolder));

        chartViewHolder.barChart.setData(barData);
        chartViewHolder.barChart.f();
        chartViewHolder.barChart.invalidate();
      }

      // Mode 1 keeps the pie and removes the bar chart, mode 2 the reverse. INVISIBLE keeps the
      // chart's space until showChart reveals it; other modes change nothing.
      switch (mode) {
        case 1://pie
          chartViewHolder.pieChart.setVisibility(showCharts ? View.VISIBLE : View.INVISIBLE);
          chartViewHolder.barChart.setVisibility(View.GONE);
          break;
        case 2://bar
          chartViewHolder.barChart.setVisibility(showCharts ? View.VISIBLE : View.INVISIBLE);
          chartViewHolder.pieChart.setVisibility(View.GONE);
          break;
      }

      // The animation plays only on the first bind after a reset; setting chartsDrawn afterwards
      // stops later rebinds from replaying it.
      if (showCharts && !selected) {
        chartViewHolder.showChart(mode);
      }
      this.chartsDrawn = true;
    }
  }

  /**
   * Toggles the selection of item. It is cleared when the call is not from the list, when item is
   * already selected, or when its position is 0; otherwise item becomes selected. For example,
   * with row 4 selected, selecting the group at 4 clears it and refreshes row 4, while selecting
   * the group at 6 refreshes rows 6 and 4. The list then scrolls to the row, or to the top for
   * null.
   */
  public void selectItem(HistoryGroup item, boolean drawChart, boolean selectFromList) {
    int scrollToPosition = positionOf(item);
    int previousSelectedPosition = this.selectedPosition;

    if (!selectFromList || scrollToPosition == previousSelectedPosition || scrollToPosition == 0) {
      this.selectedPosition = -1;
    } else {//select new
      this.selectedPosition = scrollToPosition;
      notifyItemChanged(selectedPosition);
    } //or deselect old

    notifyItemChanged(previousSelectedPosition);

    if (recyclerView.getLayoutManager() != null) {
      RecyclerView.LayoutManager layoutManager= recyclerView.getLayoutManager();
      if (item != null) {
        layoutManager.scrollToPosition(scrollToPosition);
      }
      else {
        layoutManager.scrollToPosition(0);
      }
    }
    // The highlight index is the item's position in chartHolder.items, the list the chart entries
    // were built from, so it matches the entry's x.
    if (drawChart && item != null && chartHolder != null) {
      if (chartHolder.pieChart != null) {
        int index = chartHolder.items.indexOf(item);
        h.d.b.a.e.d highlight = new h.d.b.a.e.d(index, 0, 0);
        chartHolder.pieChart.setLastHighlighted(chartHolder.pieChart.B = new h.d.b.a.e.d[]{highlight});
        chartHolder.pieChart.invalidate();
      }
      if (chartHolder.barChart != null) {
        int index = chartHolder.items.indexOf(item);
        h.d.b.a.e.d highlight = new h.d.b.a.e.d(index, 0, 0);
        chartHolder.barChart.setLastHighlighted(chartHolder.barChart.B = new h.d.b.a.e.d[]{highlight});
        chartHolder.barChart.invalidate();
      }
    }
    if (drawChart && selectedPosition == -1) {
      if (chartHolder != null && chartHolder.barChart != null) {
        chartHolder.barChart.a((h.d.b.a.e.d[])null);
      }
      if (chartHolder != null && chartHolder.pieChart != null) {
        chartHolder.pieChart.a((h.d.b.a.e.d[])null);
      }
    }
  }

  /**
   * Adds the header row count to the list index, e.g. the third group is at 4 with mode 1. A group
   * not in the list gives -1 plus that count.
   */
  public final int positionOf(HistoryGroup item) {
    if (mode != 0) {
      return visibleItems.indexOf(item) + 2;
    } else {
      return visibleItems.indexOf(item) + 1;
    }
  }

  /**
   * Chart callbacks land here with the tapped entry's sic, or -1 when the chart reports no
   * selection. drawChart is false because the chart already shows the tap, and each group with
   * that sic is passed to selectItem in turn.
   */
  public void selectCategory(int sic) {
    if (sic == -1) {
      selectItem(null, false, true);
    }
    for (HistoryGroup group : visibleItems) {
      if (group.sic == sic) {
        selectItem(group, false, true);
      }
    }
  }

  public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public View rowView;
    public ImageView logo;
    public TextView title, amount;
    // the owning adapter, reached by the row listeners
    final CategoryAdapter adapter = CategoryAdapter.this;

    public CategoryViewHolder(View itemView) {
      super(itemView);

      rowView = itemView;
      logo = (ImageView) itemView.findViewById(R.id.history_logo);
      title = (TextView) itemView.findViewById(R.id.history_title);
      amount = (TextView) itemView.findViewById(R.id.history_amount);
    }
  }

  /**
   * Chips that swap visibleItems between the expense and income lists. The chosen chip is made
   * unclickable so it cannot be unchecked, the other made clickable again, and a chip whose list
   * is empty is hidden.
   */
  public class FilterViewHolder extends RecyclerView.ViewHolder {

    public Chip incomeChip;
    public Chip expenseChip;

    public FilterViewHolder(View itemView) {
      super(itemView);

      incomeChip = (Chip) itemView.findViewById(R.id.chip_income);
      incomeChip.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          expenseChip.setChecked(false);
          expenseChip.setClickable(true);
          view.setClickable(false);
          // Swapping the reference, clearing chartsDrawn and notifying makes every row rebind, so
          // the chart is rebuilt from the new list and animates again.
          visibleItems = incomeItems;
          chartsDrawn = false;
          selectedTab = 1;
          CategoryAdapter.this.notifyDataSetChanged();
        }
      });

      expenseChip = (Chip) itemView.findViewById(R.id.chip_expense);
      expenseChip.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          incomeChip.setChecked(false);
          incomeChip.setClickable(true);
          view.setClickable(false);
          visibleItems = expenseItems;
          chartsDrawn = false;
          selectedTab = 2;
          CategoryAdapter.this.notifyDataSetChanged();
        }
      });

      if (incomeItems.isEmpty()) {
        incomeChip.setVisibility(View.GONE);
      }

      if (expenseItems.isEmpty()) {
        expenseChip.setVisibility(View.GONE);
      }

      // The chip starts checked only when visibleItems is that very list object.
      if (visibleItems == expenseItems) {
        expenseChip.setChecked(true);
        expenseChip.setClickable(false);
      }

      if (visibleItems == incomeItems) {
        incomeChip.setChecked(true);
        incomeChip.setClickable(false);
      }
    }
  }
}
