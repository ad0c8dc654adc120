package com.cynevel.elvimex.ui.history;

import android.os.Bundle;

import com.cynevel.elvimex.api.model.PBRequest;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseHistoryActivity;
import app.history.categories.HistoryCategoriesFragment;
import app.history.categories.HistoryOperationFragment;

import j.c.r_2;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class HistoryCategoryActivity extends BaseHistoryActivity {

    public PBRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = getIntent().getParcelableExtra("account");
        request = getIntent().getParcelableExtra("request");

        // The tab order fixes the display order: history first, then categories.
        tabs.add(new TabInfo(HistoryOperationFragment.newInstance(false, true, false),
                                    getString(R.string.history_tab_history_title), CardTab.HISTORY));
        tabs.add(new TabInfo(HistoryCategoriesFragment.newInstance(1),
                                    getString(R.string.history_tab_categories_title), CardTab.CATEGORIES));

        // Tabs must be added before loadData so that getTab finds both in the callbacks.
        loadData();

        setTitle(R.string.history_operations_list_title);
    }

    @Override
    public void loadHistory() {
        PaymentRepository.getInstance().getOperationHistory(request, true, true)
                .a(new r_2() {
                    @Override
                    public void b(Object o) {
                        List items = (List) o;
                        setHistoryItems(items);
                        // A null list counts as empty, so the empty state shows instead of a
                        // failure.
                        getTab(CardTab.HISTORY).showEmptyState(items == null || items.isEmpty());
                        getTab(CardTab.CATEGORIES).showEmptyState(items == null || items.isEmpty());

                        getTab(CardTab.HISTORY).setLoading(false);
                        getTab(CardTab.CATEGORIES).setLoading(false);
                    }

                    @Override
                    public void a(j.c.v.b d) {
                        getTab(CardTab.HISTORY).setLoading(true);
                        getTab(CardTab.CATEGORIES).setLoading(true);
                    }

                    @Override
                    public void a(Throwable t) {
                        getTab(CardTab.HISTORY).showError(t);
                        getTab(CardTab.CATEGORIES).showError(t);

                        getTab(CardTab.HISTORY).setLoading(false);
                        getTab(CardTab.CATEGORIES).setLoading(false);
                    }

                });
    }
}
