/*
 * Lists the operations of one merchant category under a title found from the category code. The
 * code and a mode value come from intent extras. A RecyclerView with a HistoryAdapter and sticky
 * headers is set up before the load. The history result is then handed to a SingleCategoryObserver
 * built with this activity.
 */
package com.cynevel.elvimex.ui.history;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseActivity;
import app.ui.widgets.StickyHeaderDecoration;
import app.history.categories.SingleCategoryObserver;
import app.history.category.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class HistorySingleCategoryActivity extends BaseActivity {

    /**
     * Holds the same "history_mode" key as EXTRA_SELECTED_TAB; onCreate reads that key as a
     * literal.
     */
    public static String historyModeKey = "history_mode";
    /**
     * Extra with the tab the category list showed: 1 income, 2 expenses (read into amountFilter).
     */
    public static final String EXTRA_SELECTED_TAB = "history_mode";

    public int amountFilter = 0;
    public int termSic = 0;
    public List<HistoryItem> historyItems = new ArrayList<>();
    public HistoryAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recycler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras fall back to 0 when missing.
        termSic = getIntent().getIntExtra("term_sic", 0);
        amountFilter = getIntent().getIntExtra("history_mode", 0);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new HistoryAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // The sticky-header decoration takes its headers from the same adapter the list uses.
        mRecyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        int resId = AppUtils.getMccResource(this, termSic, "string");

        // A term_sic with no name string (or none) falls back to mcc_0, as the category list titles it.
        setTitle(resId == 0 ? R.string.mcc_0 : resId);

        // Passes a null request; the observer receives this activity, whose termSic, amountFilter
        // and adapter are already set.
        PaymentRepository.getInstance().getOperationHistory(null, false, true)
                .subscribe(new SingleCategoryObserver(this));
    }

}
