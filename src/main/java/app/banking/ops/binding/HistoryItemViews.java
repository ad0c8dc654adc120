package app.banking.ops.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The views of layout_history_view (one history row) that HistoryItemView binds once after
 * inflating it; each field holds the view of the id of the same name. The root (the row view
 * itself) is not kept.
 */
@SuppressWarnings("all")
public final class HistoryItemViews {
  public final @NonNull TextView amount;

  public final @NonNull ImageView logo;

  public final @NonNull TextView secondaryTitle;

  public final @NonNull TextView status;

  public final @NonNull TextView title;

  public final @NonNull ImageView rightIcon;

  /**
   * rootView is taken to match the layout but is not stored; only the six child views are kept,
   * each required non-null.
   */
  public HistoryItemViews(@NonNull View rootView, @NonNull TextView amount,
      @NonNull ImageView logo, @NonNull TextView secondaryTitle, @NonNull TextView status,
      @NonNull TextView title, @NonNull ImageView rightIcon) {
    this.amount = amount;
    this.logo = logo;
    this.secondaryTitle = secondaryTitle;
    this.status = status;
    this.title = title;
    this.rightIcon = rightIcon;
  }
}
