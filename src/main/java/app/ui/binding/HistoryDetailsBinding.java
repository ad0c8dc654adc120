/*
 * Holds four views of a screen whose root is a ScrollView; there is no lookup method, so callers
 * find each view themselves before constructing it.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.cynevel.elvimex.ui.widgets.HistoryItemDetailsView;

@SuppressWarnings("all")
public final class HistoryDetailsBinding {
  public final @NonNull LinearLayout details;

  public final @NonNull HistoryItemDetailsView historyView;

  public final @NonNull Button menuButton;

  public final @NonNull LinearLayout statusBar;

  /**
   * rootView only fixes the root's type as ScrollView; nothing reads or stores it.
   */
  public HistoryDetailsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout details, @NonNull HistoryItemDetailsView historyView,
      @NonNull Button menuButton, @NonNull LinearLayout statusBar) {
    this.details = details;
    this.historyView = historyView;
    this.menuButton = menuButton;
    this.statusBar = statusBar;
  }

}
