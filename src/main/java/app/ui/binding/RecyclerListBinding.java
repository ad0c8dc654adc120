package app.ui.binding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only the list is kept; the RelativeLayout root is not stored.
 */
@SuppressWarnings("all")
public final class RecyclerListBinding {
  public final @NonNull RecyclerView recyclerList;

  public RecyclerListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerList) {
    this.recyclerList = recyclerList;
  }

}
