/*
 * Holds eight views of a list item, copied from constructor arguments under different names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

@SuppressWarnings("all")
public final class ItemDetailBinding {
  public final @NonNull TextView amountText;

  public final @NonNull TextView balanceText;

  public final @NonNull TextView dateText;

  public final @NonNull TextView footerText;

  public final @NonNull ImageView iconImage;

  public final @NonNull ImageView statusImage;

  public final @NonNull TextView subtitleText;

  public final @NonNull TextView titleText;

  /**
   * Arguments are stored by position, not by name: item goes to dateText, info to subtitleText,
   * textStatus to footerText, textTotal to balanceText, textSource to titleText and rightIcon to
   * statusImage. layout and rootView are not kept.
   */
  public ItemDetailBinding(@NonNull View rootView, @NonNull TextView amount,
      @NonNull ImageView icon, @NonNull LinearLayout layout, @NonNull TextView info,
      @NonNull TextView item, @NonNull ImageView rightIcon, @NonNull TextView textStatus,
      @NonNull TextView textTotal, @NonNull TextView textSource) {
    this.amountText = amount;
    this.balanceText = textTotal;
    this.dateText = item;
    this.footerText = textStatus;
    this.iconImage = icon;
    this.statusImage = rightIcon;
    this.subtitleText = info;
    this.titleText = textSource;
  }

}
