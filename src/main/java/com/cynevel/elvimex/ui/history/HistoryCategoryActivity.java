/*
 * Two-tab history screen, with operations and categories, where both tabs show the result of a
 * single history load. onCreate reads the account and request extras and builds both tabs before
 * setupTabs. loadHistory requests the operation history for the stored request and gives every
 * loading, content and error state to both tabs together.
 */
package com.cynevel.elvimex.ui.history;

import android.os.Bundle;

import com.cynevel.elvimex.api.model.PBRequest;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseHistoryActivity;
import app.history.categories.HistoryCategoriesFragment;
import app.history.categories.HistoryOperationFragment;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class HistoryCategoryActivity extends BaseHistoryActivity {

    public PBRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = getIntent().getParcelableExtra("account");
        request = getIntent().getParcelableExtra("request");

        // Tabs must be in the list before setupTabs runs; each one is tagged with a CardTab so
        // getTab can find it later.
        tabs.add(new Tab(HistoryOperationFragment.newInstance(false, true, false),
                                    getString(R.string.history_tab_history_title), CardTab.HISTORY));
        tabs.add(new Tab(HistoryCategoriesFragment.newInstance(1),
                                    getString(R.string.history_tab_categories_title), CardTab.CATEGORIES));

        setupTabs();

        setTitle(R.string.history_operations_list_title);
    }

    @Override
    public void loadHistory() {
        // The raw SingleObserver gets an untyped result, which onSuccess casts to a List.
        PaymentRepository.getInstance().getOperationHistory(request, true, true)
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        List items = (List) o;
                        // Items are stored through setHistoryItems before the tabs are told to
                        // show content.
                        setHistoryItems(items);
                        // The argument is true when the list is null or empty.
                        getTab(CardTab.HISTORY).showContent(items == null || items.isEmpty());
                        getTab(CardTab.CATEGORIES).showContent(items == null || items.isEmpty());

                        getTab(CardTab.HISTORY).showLoading(false);
                        getTab(CardTab.CATEGORIES).showLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getTab(CardTab.HISTORY).showLoading(true);
                        getTab(CardTab.CATEGORIES).showLoading(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Both tabs receive the same error and then stop their loading state, just
                        // as on success.
                        getTab(CardTab.HISTORY).showError(t);
                        getTab(CardTab.CATEGORIES).showError(t);

                        getTab(CardTab.HISTORY).showLoading(false);
                        getTab(CardTab.CATEGORIES).showLoading(false);
                    }

                });
    }
}
