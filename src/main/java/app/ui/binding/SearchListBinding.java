package app.ui.binding;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The refresher argument and the root are not stored, so refresh control has to come from
 * elsewhere.
 */
@SuppressWarnings("all")
public final class SearchListBinding {
  public final @NonNull RecyclerView container;

  public final @NonNull LinearLayout headerLayout;

  public final @NonNull EditText searchField;

  /**
   * headerLayout comes before container here, the reverse of the field order.
   */
  public SearchListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull RecyclerView container,
      @NonNull SwipeRefreshLayout refresher, @NonNull EditText searchField) {
    this.container = container;
    this.headerLayout = headerLayout;
    this.searchField = searchField;
  }

}
