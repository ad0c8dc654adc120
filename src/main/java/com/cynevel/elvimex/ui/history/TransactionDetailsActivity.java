/*
 * Shows the details fragment for the single history item passed in the "history_item" extra, under
 * a fixed title.
 */
package com.cynevel.elvimex.ui.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.ui.base.SingleFragmentActivity;
import app.history.categories.HistoryDetailsFragment;

import ru.centrinvest.mobilebanking.R;

public class TransactionDetailsActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        // Gives null when the intent has no "history_item" extra.
        HistoryItem currentHistItem = getIntent().getParcelableExtra("history_item");
        return HistoryDetailsFragment.newInstance(currentHistItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.history_operation_details_title);
    }
}
