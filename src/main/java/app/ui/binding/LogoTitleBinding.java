/*
 * Inflates layout_logo_title directly into a parent view and binds four of its views. inflate
 * attaches the new views to parent, looks each one up in parent's tree, and hands them to the
 * constructor, which keeps the views but not the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ru.centrinvest.mobilebanking.R;

@SuppressWarnings("all")
public final class LogoTitleBinding {
  public final @NonNull TextView itemShapeText;

  public final @NonNull ImageView logoImage;

  public final @NonNull ImageView rightIconImage;

  public final @NonNull TextView titleText;

  public LogoTitleBinding(@NonNull View rootView, @NonNull TextView itemShape,
      @NonNull ImageView logo, @NonNull ImageView rightIcon, @NonNull TextView title) {
    this.itemShapeText = itemShape;
    this.logoImage = logo;
    this.rightIconImage = rightIcon;
    this.titleText = title;
  }

  @NonNull
  public static LogoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here,
    // before inflation, with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no third argument, inflate attaches the inflated views to parent
    // and returns parent, so the result is not needed and the lookups below search parent.
    inflater.inflate(R.layout.layout_logo_title, parent);
    String missingId;
    // Each failed lookup records a field-style name and breaks to the single throw after the
    // block; only when all four are found does the return inside run. Lookups go in order, so if
    // right_icon and title are both absent the message ends in "rightIcon".
    missingView: {
      TextView itemShape = parent.findViewById(R.id.item_shape);
      if (itemShape == null) {
        missingId = "itemShape";
        break missingView;
      }

      ImageView logo = parent.findViewById(R.id.logo);
      if (logo == null) {
        missingId = "logo";
        break missingView;
      }

      ImageView rightIcon = parent.findViewById(R.id.right_icon);
      if (rightIcon == null) {
        missingId = "rightIcon";
        break missingView;
      }

      TextView title = parent.findViewById(R.id.title);
      if (title == null) {
        missingId = "title";
        break missingView;
      }

      return new LogoTitleBinding(parent, itemShape, logo, rightIcon, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
