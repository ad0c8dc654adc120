/*
 * Sets up the positive button of a limit-value AlertDialog each time the dialog appears, reading
 * and writing the hosting LimitActivity's fields directly. When a boolean resource is set, a
 * TextWatcher on the activity's value field keeps the button dimmed and disabled while the field
 * is empty. On click, the text is checked as a number. Bad text lights up the error view and the
 * dialog stays open. Accepted text goes into the activity's temporary or permanent maximum, then
 * the keyboard is hidden, the activity redraws and the dialog closes.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.limits.LimitActivity;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;

import ru.centrinvest.mobilebanking.R;

/**
 * Sets up the positive button of the limit value dialog once the dialog is shown.
 */
public class LimitDialogListener implements DialogInterface.OnShowListener {
    public final LimitActivity limitActivity;
    public final AlertDialog dialog;
    /**
     * Only restyled here: its colour and alpha are set on a bad number, and its text is never
     * changed by this class.
     */
    public final TextView errorView;

    public LimitDialogListener(LimitActivity limitActivity, AlertDialog dialog, TextView errorView) {
        this.limitActivity = limitActivity;
        this.dialog = dialog;
        this.errorView = errorView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The dialog's buttons exist only after it is shown, which is why this lookup happens in
        // onShow rather than in the constructor.
        final Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The empty-field gating applies only when this resource is true; otherwise the button
        // stays enabled and an empty field reaches the click handler, where it clears the limit.
        if (App.instance.getResources().getBoolean(R.bool.season_limit_a_lot)) {
            // Covers the state at show time: a dialog opened over an empty field starts with the
            // button disabled at alpha 0.2.
            if (limitActivity.valueInput.getText().toString().equals("")) {
                button.setEnabled(false);
                button.setAlpha(0.2f);
            }
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Disabling happens here and enabling happens in afterTextChanged, and both
                    // read the field's full text rather than the changed slice: deleting the last
                    // "5" leaves "" and disables, and typing "5" into "" enables.
                    if (limitActivity.valueInput.getText().toString().equals("")) {
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setEnabled(false);
                        positiveButton.setAlpha(0.2f);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!limitActivity.valueInput.getText().toString().equals("")) {
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setEnabled(true);
                        positiveButton.setAlpha(1);
                    }
                }
            };
            limitActivity.valueInput.addTextChangedListener(textWatcher);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text counts as valid and clears the limit; non-empty text is an error only
                // when Double.parseDouble rejects it, so "12.5" passes and "abc" fails.
                boolean hasInputError = false;
                if (!limitActivity.valueInput.getText().toString().equals("")) {
                    hasInputError = true;
                    try {
                        Double.parseDouble(limitActivity.valueInput.getText().toString());
                        hasInputError = false;
                    } catch (NumberFormatException ex) {
                        // the text is not a number, the error flag stays set
                    }
                }
                if (hasInputError) {
                    // On error the method ends here without dismissing, so the user can correct
                    // the value in the same dialog.
                    errorView.setTextColor(limitActivity.getResources().getColor(R.color.text_color_error));
                    errorView.setAlpha(1.0f);
                } else {
                    // hasTmpLimit picks which activity field takes the value: tmpMax when it is
                    // set, permanentMax otherwise.
                    if (!limitActivity.hasTmpLimit) {
                        if (!limitActivity.valueInput.getText().toString().equals("")) {
                            try {
                                // Parsing as BigDecimal is stricter than the Double check above: "
                                // 5" and "Infinity" pass parseDouble but BigDecimal rejects them,
                                // so they end up stored as null.
                                limitActivity.permanentMax = new BigDecimal(limitActivity.valueInput.getText().toString());
                            } catch (NumberFormatException ex) {
                                limitActivity.permanentMax = null;
                            }
                        } else {
                            limitActivity.permanentMax = null;
                        }
                        // For a limit being created, the saved permanent value is kept equal to
                        // the one just entered, null included.
                        if (limitActivity.isNewLimit) {
                            limitActivity.savedPermanentMax = limitActivity.permanentMax;
                        }
                    } else {
                        if (!limitActivity.valueInput.getText().toString().equals("")) {
                            try {
                                limitActivity.tmpMax = new BigDecimal(limitActivity.valueInput.getText().toString());
                            } catch (NumberFormatException ex) {
                                limitActivity.tmpMax = null;
                            }
                        } else {
                            limitActivity.tmpMax = null;
                        }
                    }
                    // Set on every accepted click, whichever maximum was written.
                    limitActivity.periodChanged = true;
                    // Скрываем клавиатуру после нажатия "ОК"
                    InputMethodManager imm = (InputMethodManager) limitActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(limitActivity.valueInput.getWindowToken(), 0);
                    // updateViews reads the fields assigned above, so it must run after them and
                    // before the dialog goes away.
                    limitActivity.updateViews();
                    dialog.dismiss();
                }
            }
        });
    }
}
