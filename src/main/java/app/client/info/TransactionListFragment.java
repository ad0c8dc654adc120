/*
 * Shows the account's transactions for a date range, grouped under per-day headers. The range
 * comes from the fragment arguments read in onCreate. Loading starts once the views exist and
 * again on every swipe refresh. Each response is filtered by the authorized operation codes from
 * PaymentRepository settings and grouped by adapter.getDay. The adapter's flat item list is then
 * rebuilt as a header for each day followed by that day's transactions.
 */
package app.client.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.transactions.sort.DateDescendingComparator;
import app.transactions.sort.TransactionDescendingComparator;
import app.transactions.sort.TransactionListAdapter;
import app.ui.format.DateUtils2;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Transaction;
import com.cynevel.elvimex.api.model.TransactionResponse;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import ru.centrinvest.mobilebanking.R;

public class TransactionListFragment extends BaseFragment {

    public RecyclerView transactionList;
    public TextView emptyText;
    public ProgressBar progressBar;
    public TransactionListAdapter adapter;

    /**
     * Null when no arguments were supplied; passed unchanged into the transaction request.
     */
    public Date fromDate;
    public Date toDate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_client_list_transaction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromDate = (Date) getArguments().getSerializable("from_date");
            toDate = (Date) getArguments().getSerializable("to_date");
        }
    }

    // An operation is shown when no authorization list is known or the list allows its code.
    private boolean isAuthorizedOperation(int tranCode) {
        // An empty authorized-operation set counts the same as no list, so every transaction
        // passes.
        return PaymentRepository.getInstance().settings.getFilterList() == null
                || PaymentRepository.getInstance().settings.getFilterList().isAuthorizedOperationEmpty()
                || PaymentRepository.getInstance().settings.getFilterList().isAuthorizedOperation(tranCode);
    }

    public void loadTransactions() {
        // Requests transactions for the app's account PAN within fromDate..toDate; the casts below
        // assume the response is a TransactionResponse.
        PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createTransactionRequest(App.getAccountPan(), fromDate, toDate, null)).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                // During a swipe refresh the refresh spinner already shows progress, so the list
                // stays visible instead of being swapped for the progress bar.
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                    transactionList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object response) {
                TransactionResponse pdResponse = (TransactionResponse) response;

                progressBar.setVisibility(View.GONE);
                transactionList.setVisibility(View.VISIBLE);
                // Stops the refresh spinner whether or not any transactions survive filtering.
                swipeRefresh.setRefreshing(false);

                ArrayList<Transaction> transactions = new ArrayList<>();

                // A null transaction list is treated like an empty one and ends in the empty-state
                // branch.
                if (pdResponse.getTransactions() != null) {
                    for (Transaction transaction : pdResponse.getTransactions()) {
                        if (isAuthorizedOperation(transaction.getTranCode())) {
                            transactions.add(transaction);
                        }
                    }
                }

                // Reached as empty also when every returned transaction was filtered out by its
                // tranCode.
                if (transactions.size() != 0) {
                    emptyText.setVisibility(View.INVISIBLE);
                    transactionList.setVisibility(View.VISIBLE);

                    // Group transactions by day; each day gets a date header followed by its sorted transactions.
                    adapter.items.clear();
                    // Keys are whatever adapter.getDay returns, so transactions share a group only
                    // when it yields equal Dates.
                    TreeMap<Date, List<Transaction>> groups = new TreeMap<>();
                    for (Transaction transaction : transactions) {
                        if (!groups.containsKey(adapter.getDay(transaction.getTime()))) {
                            List<Transaction> group = new ArrayList<>();
                            group.add(transaction);
                            groups.put(adapter.getDay(transaction.getTime()), group);
                        } else {
                            groups.get(adapter.getDay(transaction.getTime())).add(transaction);
                        }
                    }
                    Set<Date> days = groups.keySet();
                    // Display order comes from DateDescendingComparator, not from the TreeMap's
                    // own key order.
                    List<Date> sortedDays = new ArrayList<>(days);
                    Collections.sort(sortedDays, new DateDescendingComparator(adapter));
                    // For two days holding 2 and 1 transactions, the adapter ends up with 5 items:
                    // header, 2 transactions, header, 1 transaction.
                    for (Date date : sortedDays) {
                        // HeaderItem and TransactionItem are inner classes, so they must be
                        // created through the adapter instance.
                        TransactionListAdapter.HeaderItem header = adapter.new HeaderItem();
                        // The title shows the day of month and the short month name, formatted by
                        // DateUtils2 with the "dd MMM" pattern.
                        header.title = DateUtils2.formatDateWithPattern(date, "dd MMM");
                        adapter.items.add(header);
                        List<Transaction> group = groups.get(date);
                        Collections.sort(group, new TransactionDescendingComparator(adapter));
                        for (Transaction transaction : group) {
                            TransactionListAdapter.TransactionItem item = adapter.new TransactionItem();
                            item.transaction = transaction;
                            adapter.items.add(item);
                        }
                    }
                    // The whole list is rebuilt, so a full data-set change notification is issued
                    // instead of per-item updates.
                    adapter.notifyDataSetChanged();
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.client_info_telebank_transaction_empty));
                    transactionList.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are logged and the progress bar and refresh indicator are reset.
                throwable.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // The adapter is not cleared on error, so the previously loaded rows stay on
                // screen.
                transactionList.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Every view the callbacks touch is bound before loadTransactions runs, because
        // onSubscribe immediately changes progressBar and transactionList.
        transactionList = (RecyclerView) view.findViewById(R.id.client_list_transaction);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This vertical, non-reversed manager is the one in effect, as it is set last.
        transactionList.setLayoutManager(mLayoutMgr);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        adapter = new TransactionListAdapter();
        emptyText = (TextView) view.findViewById(R.id.text);
        transactionList.setAdapter(adapter);

        loadTransactions();
    }

    @Override
    public void onRefresh() {
        // Reloads the same fromDate..toDate range; onSuccess replaces the adapter items rather
        // than appending to them.
        loadTransactions();
    }
}
