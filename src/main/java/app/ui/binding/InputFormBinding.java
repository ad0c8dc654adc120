/*
 * Keeps three views of an input form: an action button, a Material text field and a hint TextView.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("all")
public final class InputFormBinding {
  public final @NonNull Button actionButton;

  public final @NonNull TextInputEditText inputField;

  public final @NonNull TextView textHint;

  /**
   * Only buttonAction, fieldText and hint are stored; rootView, fieldLabel and inputScroller are
   * accepted and dropped, so no reference to the TextInputLayout survives.
   */
  public InputFormBinding(@NonNull ScrollView rootView, @NonNull Button buttonAction,
      @NonNull TextInputEditText fieldText, @NonNull TextInputLayout fieldLabel,
      @NonNull TextView hint, @NonNull ScrollView inputScroller) {
    this.actionButton = buttonAction;
    this.inputField = fieldText;
    this.textHint = hint;
  }

}
