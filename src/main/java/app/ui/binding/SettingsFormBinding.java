/*
 * Gathers the controls of a settings-style form: two text inputs with their layouts, four
 * SwitchCompat toggles, two buttons, labels, containers, an image and the scroll area. bind looks
 * up seventeen IDs and the constructor keeps sixteen of them, several under other names. Nothing
 * else is held, so every behaviour is wired by whoever uses these fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.centrinvest.mobilebanking.R;

@SuppressWarnings("all")
public final class SettingsFormBinding {
  public final @NonNull Button cancelButton;

  public final @NonNull SwitchCompat enabledSwitch;

  /**
   * Receives hintText, the view under ID hint_text.
   */
  public final @NonNull TextView channelText;

  /**
   * Receives imageView from ID image_view, not background_image.
   */
  public final @NonNull ImageView iconImage;

  /**
   * Receives editText, from ID edit_text.
   */
  public final @NonNull TextInputEditText inputText;

  /**
   * Receives editLayout, from ID edit_layout.
   */
  public final @NonNull TextInputLayout inputLayout;

  /**
   * Receives optionsBar, from ID options_bar.
   */
  public final @NonNull LinearLayout optionsContainer;

  /**
   * Receives notifyCheckBox, from ID notify_check_box; its type is SwitchCompat.
   */
  public final @NonNull SwitchCompat notifySwitch;

  /**
   * Receives saveCheckBox, from ID save_check_box; also a SwitchCompat.
   */
  public final @NonNull SwitchCompat saveSwitch;

  public final @NonNull LinearLayout secondBar;

  /**
   * Receives secondEdit, from ID second_edit.
   */
  public final @NonNull TextInputEditText secondaryInput;

  /**
   * Receives secondLayout, from ID second_layout.
   */
  public final @NonNull TextInputLayout secondaryLayout;

  public final @NonNull TextView secondText;

  public final @NonNull Button submitButton;

  /**
   * Receives toggleSwitch, from ID toggle_switch.
   */
  public final @NonNull SwitchCompat rememberSwitch;

  /**
   * Receives verticalScroll, a ScrollView found below the FrameLayout root.
   */
  public final @NonNull ScrollView content;

  /**
   * Parameter order follows bind's lookups, not the field order; backgroundImage and rootView are
   * taken and dropped.
   */
  public SettingsFormBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText editText, @NonNull TextInputLayout editLayout,
      @NonNull ImageView backgroundImage, @NonNull TextView hintText,
      @NonNull Button cancelButton, @NonNull SwitchCompat enabledSwitch,
      @NonNull SwitchCompat notifyCheckBox, @NonNull SwitchCompat saveCheckBox,
      @NonNull ScrollView verticalScroll, @NonNull Button submitButton,
      @NonNull ImageView imageView, @NonNull LinearLayout optionsBar,
      @NonNull SwitchCompat toggleSwitch, @NonNull LinearLayout secondBar,
      @NonNull TextInputEditText secondEdit, @NonNull TextInputLayout secondLayout,
      @NonNull TextView secondText) {
    this.cancelButton = cancelButton;
    this.enabledSwitch = enabledSwitch;
    this.channelText = hintText;
    this.iconImage = imageView;
    this.inputText = editText;
    this.inputLayout = editLayout;
    this.optionsContainer = optionsBar;
    this.notifySwitch = notifyCheckBox;
    this.saveSwitch = saveCheckBox;
    this.secondBar = secondBar;
    this.secondaryInput = secondEdit;
    this.secondaryLayout = secondLayout;
    this.secondText = secondText;
    this.submitButton = submitButton;
    this.rememberSwitch = toggleSwitch;
    this.content = verticalScroll;
  }

  /**
   * Finds the views of fragment_messaging in the inflated root, which must be its FrameLayout.
   */
  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // The FrameLayout cast is the first argument, so it runs before any lookup. There are no
    // explicit casts after it: each findViewById result takes its type from the constructor
    // parameter in that position, and the compiler-inserted check throws ClassCastException when
    // the view found has another class.
    return new SettingsFormBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.edit_text), rootView.findViewById(R.id.edit_layout),
        rootView.findViewById(R.id.background_image), rootView.findViewById(R.id.hint_text),
        rootView.findViewById(R.id.cancel_button), rootView.findViewById(R.id.enabled_switch),
        rootView.findViewById(R.id.notify_check_box), rootView.findViewById(R.id.save_check_box),
        rootView.findViewById(R.id.vertical_scroll), rootView.findViewById(R.id.submit_button),
        rootView.findViewById(R.id.image_view), rootView.findViewById(R.id.options_bar),
        rootView.findViewById(R.id.toggle_switch), rootView.findViewById(R.id.second_bar),
        rootView.findViewById(R.id.second_edit), rootView.findViewById(R.id.second_layout),
        rootView.findViewById(R.id.second_text));
  }

}
