/*
 * Shows the account's operation history grouped by category code, as a chart and a list driven by
 * a CategoryAdapter held in the presenter field. onViewCreated builds the adapter and calls
 * onRefresh, which asks the hosting BaseHistoryActivity to load history. The results come back
 * through showLoading, showContent and showError. showContent reads the activity's historyItems,
 * splits them into expense and income groups and hands those to the adapter. The menu and the
 * visibility hint write the adapter's mode, chartsDrawn and chartsVisible fields, so fragment and
 * adapter share the chart state.
 */
package app.history.categories;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.ui.base.BaseHistoryActivity;
import app.history.category.CategoryAdapter;
import app.history.category.ChartViewHolder;
import app.history.category.AmountOrderComparator;
import app.history.category.AmountOrderComparatorAlt;
import app.history.model.HistoryGroup;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.github.clans.fab.FloatingActionButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class HistoryCategoriesFragment extends BaseFragment  {

    // 1 shows the pie chart, 2 the bar chart
    public int chartType;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Menu menu;
    public TextView emptyText;
    public CategoryAdapter presenter;
    public FloatingActionButton scrollTopButton;

    /**
     * Stores the chart type under "typechart" in the arguments, which Android keeps when it
     * re-creates the fragment; onCreate reads it back.
     */
    public static HistoryCategoriesFragment newInstance(int chartType) {
        Bundle args = new Bundle();
        HistoryCategoriesFragment fragment = new HistoryCategoriesFragment();
        args.putInt("typechart", chartType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Without arguments chartType keeps its default 0, and onPrepareOptionsMenu then hides
        // neither chart item.
        Bundle args = getArguments();
        if (args != null) {
            this.chartType = args.getInt("typechart");
        }
        // Without this call Android never calls onCreateOptionsMenu and onPrepareOptionsMenu for
        // this fragment.
        setHasOptionsMenu(true);
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_categories;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menuItems) {
        // Hides the item for the chart type already shown, so only the other type can be picked.
        switch (chartType) {
            case 2:
                menuItems.findItem(R.id.item_show_bar).setVisible(false);
                break;
            case 1:
                menuItems.findItem(R.id.item_show_pie).setVisible(false);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_statement, menu);
        // onOptionsItemSelected uses this saved menu to show the item of the other chart type
        // again.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Switching type sets the adapter mode and clears chartsDrawn so the chart is drawn
            // again. It also clears the selection with selectItem(null, true, false) and rebinds
            // only the first row.
            case R.id.item_show_pie:
                chartType = 1;
                presenter.mode = 1;
                presenter.chartsDrawn = false;
                presenter.selectItem(null, true, false);
                presenter.notifyItemChanged(0);
                menu.findItem(R.id.item_show_bar).setVisible(true);
                break;
            case R.id.item_show_bar:
                chartType = 2;
                presenter.mode = 2;
                presenter.chartsDrawn = false;
                presenter.selectItem(null, true, false);
                presenter.notifyItemChanged(0);
                menu.findItem(R.id.item_show_pie).setVisible(true);
                break;
            default:
                return false;
        }
        menuItem.setVisible(false);//we can't choose the same chart type twice
        return false;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Pull-to-refresh starts off; the scroll listener turns it on only while the first row is
        // at the top.
        swipeRefresh.setEnabled(false);
        recyclerView = v.findViewById(R.id.recycler_view_history_category);
        progressBar = v.findViewById(R.id.progress);
        emptyText = v.findViewById(R.id.text);
        this.presenter = new CategoryAdapter((BaseHistoryActivity) getActivity(), chartType);
        // Records whether the page was visible at creation; setUserVisibleHint relies on this to
        // show the chart once, when the page later becomes visible.
        presenter.chartsVisible = getUserVisibleHint();
        recyclerView.setAdapter(presenter);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: a first visible position of 0 turns refresh on and hides the scroll-top
                // button; a position of 3 turns refresh off and shows the button.
                swipeRefresh.setEnabled(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0);
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // Tints the arrow icon with fab_icon_color; SRC_ATOP recolors only the icon's drawn pixels
        // and keeps its transparent areas.
        Drawable myIcon = getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_fab);
        myIcon.setColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);
        scrollTopButton = v.findViewById(R.id.fab_history_top);
        scrollTopButton.setImageDrawable(myIcon);
        scrollTopButton.setVisibility(View.INVISIBLE);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection, passing true as the third argument unlike the menu path,
                // then scrolls smoothly to the top. The button is hidden at once rather than
                // waiting for onScrolled.
                presenter.selectItem(null, true, true);
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
                scrollTopButton.setVisibility(View.INVISIBLE);
            }
        });
        recyclerView.setAdapter(presenter);
        // Starts the first load as soon as the view exists.
        onRefresh();
    }

    @Override
    public void showContent(boolean empty) {
        // amountScale takes the account currency; with no account it keeps its previous value.
        Account account = presenter.activity.account;
        if (account != null) {
            presenter.amountScale = account.getCurrency();
        }
        // New lists on each call, so a repeated load replaces the earlier groups instead of adding
        // to them.
        presenter.expenseItems = new ArrayList<>();
        presenter.incomeItems = new ArrayList<>();
        List<HistoryItem> historyItems = presenter.activity.historyItems;
        if (historyItems != null && !historyItems.isEmpty()) {
            // Sorts a copy, leaving the activity's list in its own order.
            ArrayList<HistoryItem> sortedItems = new ArrayList<>(historyItems);
            HistoryItem.sort(sortedItems);
            // consecutive items with the same category code are collected into one group
            HistoryGroup expenseGroup = null;
            HistoryGroup incomeGroup = null;
            for (HistoryItem item : sortedItems) {
                // Amounts at or below zero, zero included, count as expenses and positive ones as
                // income. Example in sorted order: -10 code A, -5 code A, 20 code B, -3 code C
                // gives expense groups A (adds -15) and C (adds -3) and income group B (adds 20).
                if (item.operHistoryRow.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                    // A group is stored only when a different code starts, so a code that
                    // reappears after another code opens a second group.
                    if (expenseGroup == null || !expenseGroup.sic.equals(item.operHistoryRow.getTermSIC())) {
                        if (expenseGroup != null) {
                            presenter.expenseItems.add(expenseGroup);
                        }
                        expenseGroup = new HistoryGroup();
                        expenseGroup.sic = item.operHistoryRow.getTermSIC();
                    }
                    expenseGroup.items.add(item);
                    BigDecimal amount = item.operHistoryRow.getAmount();
                    expenseGroup.total = expenseGroup.total.add(amount);
                    continue;
                }
                if (incomeGroup == null || !incomeGroup.sic.equals(item.operHistoryRow.getTermSIC())) {
                    if (incomeGroup != null) {
                        presenter.incomeItems.add(incomeGroup);
                    }
                    incomeGroup = new HistoryGroup();
                    incomeGroup.sic = item.operHistoryRow.getTermSIC();
                }
                incomeGroup.items.add(item);
                BigDecimal amount = item.operHistoryRow.getAmount();
                incomeGroup.total = incomeGroup.total.add(amount);
            }
            // Flushes the last open group of each kind; without this the final group would be
            // lost.
            if (expenseGroup != null) {
                presenter.expenseItems.add(expenseGroup);
            }
            if (incomeGroup != null) {
                presenter.incomeItems.add(incomeGroup);
            }
            // Each list is ordered by its own comparator, and both comparators are given the
            // adapter.
            Collections.sort(presenter.expenseItems, new AmountOrderComparator(presenter));
            Collections.sort(presenter.incomeItems, new AmountOrderComparatorAlt(presenter));
        }
        // Expenses are shown by default, and income only when there are no expenses but there is
        // some income. With both lists empty, the empty expense list is used.
        presenter.visibleItems = presenter.expenseItems.isEmpty() && !presenter.incomeItems.isEmpty()
                ? presenter.incomeItems : presenter.expenseItems;
        presenter.notifyDataSetChanged();
        // The empty flag comes from the caller and does not depend on the grouping above.
        if (empty) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(App.instance.getString(R.string.history_no_items));
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        ((BaseHistoryActivity) getActivity()).loadHistory();
    }

    @Override
    public void showLoading(boolean loading) {
        // While the swipe indicator is refreshing it already shows the load, so the list and
        // progress bar are left as they are. The indicator is stopped whenever loading ends.
        if (loading) {
            if (!swipeRefresh.isRefreshing()) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (!swipeRefresh.isRefreshing()) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showError(Throwable e) {
        // The exception itself is ignored; every failure shows the same message.
        showMessage(App.instance.getResources().getString(R.string.history_is_unavailable_for_this_screen));
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // This can run before onViewCreated, so presenter may still be null. The chart is shown
        // only the first time the page becomes visible, because chartsVisible is never reset here,
        // and nothing is drawn if the adapter has no chartHolder.
        if (isUserVisible && presenter != null && !presenter.chartsVisible) {
            presenter.chartsVisible = true;
            ChartViewHolder chartHolder = presenter.chartHolder;
            if (chartHolder != null) {
                chartHolder.showChart(presenter.mode);
            }
        }
    }
}
