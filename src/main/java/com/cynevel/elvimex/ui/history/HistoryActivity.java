/*
 * Shows the operation-history fragment under a fixed title and keeps the PBRequest passed in the
 * "request" extra in a public field.
 */
package com.cynevel.elvimex.ui.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.ui.base.SingleFragmentActivity;
import app.history.categories.HistoryOperationFragment;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class HistoryActivity extends SingleFragmentActivity {

    public PBRequest request;
    public List<HistoryItem> items = new ArrayList<>();

    @Override
    public Fragment createFragment() {
        return HistoryOperationFragment.newInstance(false, false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives null when the intent has no "request" extra.
        request = getIntent().getParcelableExtra("request");
        setTitle(R.string.history_list_title);
    }
}
