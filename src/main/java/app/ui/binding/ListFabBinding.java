/*
 * Keeps only the floating action button and the RecyclerView of a list screen.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;

@SuppressWarnings("all")
public final class ListFabBinding {
  public final @NonNull FloatingActionButton fab;

  public final @NonNull RecyclerView list;

  /**
   * rootView, parentLayout and the SwipeRefreshLayout root are accepted but not stored, so this
   * binding offers no reference to the refresh container.
   */
  public ListFabBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView list, @NonNull CoordinatorLayout parentLayout,
      @NonNull SwipeRefreshLayout root) {
    this.fab = fab;
    this.list = list;
  }

}
