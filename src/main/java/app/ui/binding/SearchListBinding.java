/*
 * Binds a search screen: bind finds a header layout, a list and a text field in the inflated root,
 * checks all three together, then builds the binding. Only those three views are kept; the root
 * goes in but is not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.centrinvest.mobilebanking.R;

@SuppressWarnings("all")
public final class SearchListBinding {
  public final @NonNull RecyclerView container;

  public final @NonNull LinearLayout headerLayout;

  public final @NonNull EditText searchField;

  public SearchListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull RecyclerView container,
      @NonNull SwipeRefreshLayout refresher, @NonNull EditText searchField) {
    this.container = container;
    this.headerLayout = headerLayout;
    this.searchField = searchField;
  }

  /**
   * Binds a view inflated from a layout whose root is the SwipeRefreshLayout (it is also the
   * refresher) holding header_layout, container and search_field.
   */
  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
    RecyclerView container = (RecyclerView) rootView.findViewById(R.id.container);
    EditText searchField = (EditText) rootView.findViewById(R.id.search_field);
    // All three lookups and casts run before this check, so a wrongly typed view throws
    // ClassCastException first. The chained condition then reports the first absent view in the
    // order headerLayout, container, searchField: with container and search_field both absent, the
    // message names container.
    String missingId = headerLayout == null ? "headerLayout" : container == null ? "container" : searchField == null ? "searchField" : null;
    if (missingId != null) {
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast last, after every child is found. Passing it as both rootView and refresher
    // adds nothing, since the constructor stores neither.
    SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView;
    return new SearchListBinding(refresher, headerLayout, container, refresher, searchField);
  }
}
