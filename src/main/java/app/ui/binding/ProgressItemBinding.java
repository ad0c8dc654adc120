/*
 * Holds the icon, progress bar, subtitle and title of one progress item, each stored under the
 * field matching its constructor argument; the root view is not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

@SuppressWarnings("all")
public final class ProgressItemBinding {
  public final @NonNull ImageView iconImage;

  public final @NonNull ProgressBar progressBar;

  public final @NonNull TextView subtitleText;

  public final @NonNull TextView titleText;

  public ProgressItemBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ProgressBar progress, @NonNull TextView subtitle, @NonNull TextView title) {
    this.iconImage = icon;
    this.progressBar = progress;
    this.subtitleText = subtitle;
    this.titleText = title;
  }

}
