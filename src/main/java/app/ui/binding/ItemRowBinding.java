/*
 * Holds a row's two texts and two images.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

@SuppressWarnings("all")
public final class ItemRowBinding {
  public final @NonNull TextView subtitleText;

  public final @NonNull ImageView arrowImage;

  public final @NonNull TextView titleText;

  public final @NonNull ImageView iconImage;

  /**
   * nameText is stored as subtitleText and textRight as titleText; arrow and icon keep their
   * roles, and rootView is dropped.
   */
  public ItemRowBinding(@NonNull View rootView, @NonNull TextView nameText,
      @NonNull ImageView arrow, @NonNull TextView textRight, @NonNull ImageView icon) {
    this.subtitleText = nameText;
    this.arrowImage = arrow;
    this.titleText = textRight;
    this.iconImage = icon;
  }

}
