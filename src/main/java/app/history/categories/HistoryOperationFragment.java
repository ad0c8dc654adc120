/*
 * Lists the operations of an account or card. It can also show income, expense and balance totals,
 * an empty state, a pull-to-refresh control and a scroll-to-top button. Three boolean arguments
 * from newInstance decide whether there is a menu and totals and whether loading starts at once.
 * The host activity does the loading, and results come back through showLoading, showContent and
 * showError, which switch the visible views. The chart button and the menu item both call
 * openChart.
 */
package app.history.categories;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.history.HistoryActivity;
import com.github.clans.fab.FloatingActionButton;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.format.AmountFormatter;
import app.ui.base.BaseFragment;
import app.ui.base.BaseHistoryActivity;
import app.history.category.HistoryAdapter;
import app.ui.widgets.StickyHeaderDecoration;

import ru.centrinvest.mobilebanking.R;

import java.math.BigDecimal;

public class HistoryOperationFragment extends BaseFragment {
    /**
     * Set from the arguments in onCreate, before onViewCreated, so the totals views are bound only
     * when it is true.
     */
    public boolean hasTotals;
    public LinearLayout totalsLayout;
    public LinearLayout balanceLayout;
    public TextView incomeValue;
    public TextView expenseValue;
    public TextView balanceValue;
    public ProgressBar progressBar;
    public TextView emptyText;
    public RecyclerView historyList;
    public HistoryAdapter adapter;
    public Button historyButton;
    public FloatingActionButton scrollTopButton;
    /**
     * Holds the decoration added by showContent, so that the next call can remove it.
     */
    public StickyHeaderDecoration totalsDecoration;

    /**
     * Opens the main screen at drawer item 19 with the account, and the card when the host is a
     * card screen. CLEAR_TOP reuses an existing main screen from the back stack. The host must be
     * a BaseHistoryActivity, or the account cast throws.
     */
    public final void openChart() {
        Intent chartIntent = new Intent(getActivity(), MainActivity.class);
        chartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chartIntent.putExtra("drawer_item", 19);
        Bundle args = new Bundle();
        if (getActivity() instanceof CardActivity) {
            args.putParcelable("card", ((CardActivity) getActivity()).card);
        }
        args.putParcelable("account", ((BaseHistoryActivity) getActivity()).account);
        chartIntent.putExtras(args);
        startActivity(chartIntent);
    }

    @Override
    public void showError(Throwable t) {
        // Only fault code 18 gives the message and the chart button. Other codes of this exception
        // type are dropped quietly, and other errors are only printed.
        if (t instanceof ElviMexRequestException) {
            int errorCode = ((ElviMexRequestException) t).response.getFaultCode();
            if (errorCode == 18) {
                showMessage(App.instance.getResources().getString(R.string.history_is_unavailable_for_this_screen));
                historyButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        t.printStackTrace();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if (getArguments().getBoolean("has_menu")) {
            setHasOptionsMenu(true);
        }
        if (getArguments().getBoolean("has_totals")) {
            hasTotals = true;
        }
    }

    @Override
    public void showContent(boolean isEmpty) {
        // The adapter loads its items before the empty check, so the totals read below reflect
        // this load.
        adapter.loadItems(hasTotals);
        if (isEmpty) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.history_no_items);
            historyList.setVisibility(View.GONE);
        } else {
            if (hasTotals) {
                totalsLayout.setVisibility(View.VISIBLE);
                // Income gets a "+" only when it is not zero. For example, 1500 shows as "+" then
                // the formatted amount, a space and the currency code, while 0 shows without a
                // sign.
                incomeValue.setText((adapter.incomeTotal.compareTo(BigDecimal.ZERO) == 0 ? "" : "+") + AmountFormatter.formatAmountByCode(adapter.incomeTotal, adapter.currency) + " " + AmountFormatter.getCurrencyCode(adapter.activity, Integer.valueOf(adapter.currency)));
                expenseValue.setText(AmountFormatter.formatAmountByCode(adapter.expenseTotal, adapter.currency) + " " +
                    AmountFormatter.getCurrencyCode(adapter.activity, Integer.valueOf(adapter.currency)));

                // The previous totals decoration is removed first, so repeated loads do not stack
                // headers. The decoration added in onViewCreated is not tracked here and stays in
                // place.
                if (totalsDecoration != null) {
                    historyList.removeItemDecoration(totalsDecoration);
                }
                totalsDecoration = new StickyHeaderDecoration(adapter);
                historyList.addItemDecoration(totalsDecoration);

                String balance;
                // The starting balance is shown only when the adapter has set it; otherwise the
                // balance row keeps its current visibility.
                if (adapter.balanceSet) {
                    balance = AmountFormatter.formatAmountByCode(adapter.startingBalance, adapter.currency) + " " +
                        AmountFormatter.getCurrencyCode(adapter.activity, Integer.valueOf(adapter.currency));
                } else {
                    balance = null;
                }
                if (balance != null) {
                    balanceLayout.setVisibility(View.VISIBLE);
                    balanceValue.setText(balance);
                }
            }
            emptyText.setVisibility(View.GONE);
            historyButton.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        // With no swipe control, nothing here changes. While a pull-to-refresh is running, its
        // spinner is the only indicator, so the list and the progress bar are left alone. The
        // spinner is stopped when loading ends.
        if (swipeRefresh != null) {
            if (!swipeRefresh.isRefreshing()) {
                historyList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
            if (!isLoading) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle state) {
        super.onViewCreated(rootView, state);
        historyList = rootView.findViewById(R.id.history_container);
        progressBar = rootView.findViewById(R.id.progress);
        emptyText = rootView.findViewById(R.id.text);
        // The totals views exist only in this mode, so they stay null otherwise. showContent
        // touches them only when hasTotals is true.
        if (hasTotals) {
            totalsLayout = rootView.findViewById(R.id.totals);
            balanceLayout = rootView.findViewById(R.id.balance);
            incomeValue = rootView.findViewById(R.id.history_income_value);
            expenseValue = rootView.findViewById(R.id.history_expense_value);
            balanceValue = rootView.findViewById(R.id.history_balance_value);
        }
        historyButton = rootView.findViewById(R.id.button_get_oper_hist);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChart();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(mLayoutManager);

        // The arrow drawable is tinted with SRC_ATOP so that the fab icon color replaces its
        // pixels.
        Drawable chevron = getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_fab);
        chevron.setColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is at the top, so a
                // downward drag in mid-list scrolls and does not refresh. The scroll-to-top button
                // shows under the same rule, reversed. scrollTopButton is assigned below, which
                // comes before any scroll can happen.
                swipeRefresh.setEnabled(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0);
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        adapter = new HistoryAdapter(getActivity());
        historyList.setAdapter(adapter);
        historyList.addItemDecoration(new StickyHeaderDecoration(adapter));

        scrollTopButton = rootView.findViewById(R.id.fab_history_top);
        scrollTopButton.setImageDrawable(chevron);
        scrollTopButton.setVisibility(View.INVISIBLE);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly back to position 0. Reaching the top hides the button again
                // through the scroll listener.
                historyList.getLayoutManager().smoothScrollToPosition(historyList, new RecyclerView.State(), 0);
            }
        });

        // The refresh runs only after the adapter and the list are set up, so the results have
        // somewhere to go.
        if (getArguments().getBoolean("refresh_on_start")) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The two host checks are separate, so a host that matches both triggers both loads.
        if (getActivity() instanceof BaseHistoryActivity) {
            ((BaseHistoryActivity) getActivity()).loadHistory();
        }
        if (getActivity() instanceof HistoryActivity) {
            HistoryActivity activity = (HistoryActivity) getActivity();
            // The extra history request runs only when the host already has a request object.
            if (activity.request != null) {
                PaymentRepository.getInstance()
                        .getHistory(activity.request)
                        .subscribe(new HistoryLoadCallback(activity));
            }
        }
    }

    /**
     * The three flags are stored as arguments under the keys that onCreate and onViewCreated read
     * back.
     */
    public static HistoryOperationFragment newInstance(boolean hasMenu, boolean hasTotals, boolean
            refresh) {
        HistoryOperationFragment fragment = new HistoryOperationFragment();
        Bundle args = new Bundle();
        args.putBoolean("has_menu", hasMenu);
        args.putBoolean("has_totals", hasTotals);
        args.putBoolean("refresh_on_start", refresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_operation;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // This is called only when onCreate enabled the options menu through has_menu. The chart
        // menu item gets the statements icon.
        menuInflater.inflate(R.menu.menu_history_chart, menu);
        MenuItem item = menu.findItem(R.id.menu_history_pie_chart);
        item.setIcon(R.drawable.ic_toolbar_statements);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_history_pie_chart) {
            openChart();
            return true;
        }
        // Other items return false, so the host's own menu handling still gets them.
        return false;
    }
}
