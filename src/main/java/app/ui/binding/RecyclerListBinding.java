/*
 * Wraps a single RecyclerView; bind finds it in an inflated root, and the constructor keeps only
 * the list.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.centrinvest.mobilebanking.R;

@SuppressWarnings("all")
public final class RecyclerListBinding {
  public final @NonNull RecyclerView recyclerList;

  public RecyclerListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerList) {
    this.recyclerList = recyclerList;
  }

  /**
   * Binds a view inflated from a layout with a RelativeLayout root holding the list as recycler_list.
   */
  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // The cast runs before the null check, so a view of another class under recycler_list throws
    // ClassCastException, while an absent one gives the NullPointerException below.
    RecyclerView recyclerList = (RecyclerView) rootView.findViewById(R.id.recycler_list);
    if (recyclerList == null) {
      throw new NullPointerException("Missing required view with ID: recyclerList");
    }
    // The root is cast only after the list is found, so a root of the wrong type fails here with
    // ClassCastException.
    return new RecyclerListBinding((RelativeLayout) rootView, recyclerList);
  }
}
