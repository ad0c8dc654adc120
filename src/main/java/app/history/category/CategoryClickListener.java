/*
 * Handles a tap on a history category row: it marks the group as selected in the owning adapter,
 * then opens the single-category history screen for the group's code and passes along the
 * adapter's selected tab.
 */
package app.history.category;

import android.content.Intent;
import android.view.View;

import app.history.model.HistoryGroup;

import com.cynevel.elvimex.ui.history.HistorySingleCategoryActivity;

public class CategoryClickListener implements View.OnClickListener {

    public final CategoryAdapter.CategoryViewHolder owner;
    public final HistoryGroup group;

    public CategoryClickListener(CategoryAdapter.CategoryViewHolder owner, HistoryGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        owner.adapter.selectItem(group, true, false);
        Intent intent = new Intent(owner.adapter.activity, HistorySingleCategoryActivity.class);
        intent.putExtra("term_sic", group.sic);
        intent.putExtra(HistorySingleCategoryActivity.EXTRA_SELECTED_TAB, owner.adapter.selectedTab);
        owner.adapter.activity.startActivity(intent);
    }
}
