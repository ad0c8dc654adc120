/*
 * Long pressing a category row passes its group to the owning adapter's selectItem with chart
 * highlighting on, and returns true so the press counts as handled.
 */
package app.history.category;

import android.view.View;

import app.history.model.HistoryGroup;

public class CategoryLongClickListener implements View.OnLongClickListener {

  public final CategoryAdapter.CategoryViewHolder holder;
  public final HistoryGroup category;

  public CategoryLongClickListener(CategoryAdapter.CategoryViewHolder holder, HistoryGroup category) {
    this.holder = holder;
    this.category = category;
  }

  @Override
  public boolean onLongClick(View v) {
    holder.adapter.selectItem(category, true, true);
    return true;
  }
}
