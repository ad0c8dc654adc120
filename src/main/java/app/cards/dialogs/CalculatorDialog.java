/*
 * Shows an amount-entry calculator in a bottom sheet. The digit, dot, sign, backspace and percent
 * keys edit the typed operand in place, while the operator keys hand it to the Calculator engine.
 * The state field gives the equal key one of two roles: in RETURN it passes operand.value to the
 * CalculationListener and dismisses, and in CALCULATION it asks the engine for a result and
 * switches back to RETURN. Each key handler first clears the error, then refreshes the views it
 * affects through the static update helpers, which read the dialog's shared fields. The engine is
 * built with this dialog as its listener and reports errors back through onShowError.
 */
package app.cards.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.math.BigDecimal;

import app.ui.widgets.Calculator;
import app.ui.widgets.DecimalAmount;
import app.ui.format.AmountFormatter;
import ru.centrinvest.mobilebanking.R;

public class CalculatorDialog extends BottomSheetDialog implements Calculator.CalculatorListener {

    public TextView resultView;
    public TextView historyView;
    public TextView equalButton;
    public TextView errorText;
    public TextView moneyTypeIcon;
    public HorizontalScrollView scrollView;
    public Calculator engine;
    public int currencyType;
    public int maxDigits;
    /**
     * In RETURN the equal key hands operand.value to the listener; in CALCULATION an operator is
     * pending and the equal key evaluates it.
     */
    public CalculatorState state;
    /**
     * The number being typed. Its BigDecimal scale acts as the cursor: scale 0 sends digits into
     * the integer part, a positive scale sends them after the dot, and dotPending marks a dot that
     * has no digit yet.
     */
    public DecimalAmount operand;

    public enum CalculatorState {
        RETURN,
        CALCULATION
    }

    public interface CalculationListener {
        void onResult(BigDecimal result);
    }

    public CalculatorDialog(Context context, int digits, int maxDigits, int maxDigitsBeforeDot, CalculationListener listener, int currencyType) {
        super(context, 0);
        View view = View.inflate(context, R.layout.layout_dialog_calculator, null);
        setContentView(view);

        engine = new Calculator(digits, maxDigits, maxDigitsBeforeDot, currencyType, this);
        operand = new DecimalAmount(digits, maxDigits);

        moneyTypeIcon = view.findViewById(R.id.money_type_icon);
        moneyTypeIcon.setText(AmountFormatter.getCurrencyCode(context, currencyType));
        resultView = view.findViewById(R.id.result);
        historyView = view.findViewById(R.id.history);
        equalButton = view.findViewById(R.id.btn_equal);
        errorText = view.findViewById(R.id.error_text);
        scrollView = view.findViewById(R.id.horizontal_scroll_view);

        this.currencyType = currencyType;
        this.maxDigits = maxDigits;

        // Starting in RETURN means a value typed without any operator is returned as it stands by
        // the equal key.
        state = CalculatorState.RETURN;

        // Looked up after setContentView has built the sheet container. The sheet is expanded and
        // made not hideable, so the keypad shows in full and cannot be dragged away.
        FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(bottomSheet).setHideable(false);
        }

        int[] numbers = new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (int numberButton : numbers) {
            view.findViewById(numberButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShowError(Calculator.ErrorType.NONE);
                    int digit;
                    switch (view.getId()) {
                        case R.id.btn_1:
                            digit = 1;
                            break;
                        case R.id.btn_2:
                            digit = 2;
                            break;
                        case R.id.btn_3:
                            digit = 3;
                            break;
                        case R.id.btn_4:
                            digit = 4;
                            break;
                        case R.id.btn_5:
                            digit = 5;
                            break;
                        case R.id.btn_6:
                            digit = 6;
                            break;
                        case R.id.btn_7:
                            digit = 7;
                            break;
                        case R.id.btn_8:
                            digit = 8;
                            break;
                        case R.id.btn_9:
                            digit = 9;
                            break;
                        default:
                            digit = 0;
                            break;
                    }
                    // Digits take the operand's sign, so the value grows away from zero: with -12,
                    // pressing 3 gives -123, not -117. Zero has signum 0, so a sign set on zero is
                    // not kept and later digits come out positive.
                    BigDecimal signedDigit = new BigDecimal(operand.value.signum() < 0 ? -digit : digit);
                    // append to the fractional part after the dot, otherwise to the integer part
                    if (operand.value.scale() > 0) {
                        // Once the fraction holds maxFractionDigits digits, further digits are
                        // dropped silently.
                        if (operand.value.scale() != operand.maxFractionDigits) {
                            // Right after the dot the scale is already 1 from the placeholder
                            // zero, so that slot is filled; each later digit extends the scale by
                            // one. For example, 12.0 pending plus 5 gives 12.5 at scale 1, and
                            // then 3 gives 12.53 at scale 2.
                            int newScale = operand.dotPending ? operand.value.scale() : 1 + operand.value.scale();
                            operand.value = operand.value.add(signedDigit
                                    .divide(DecimalAmount.TEN.pow(newScale))).setScale(newScale);
                            operand.dotPending = false;
                        }
                    } else if (operand.value.precision() - operand.value.scale() < operand.maxIntegerDigits) {
                        operand.value = operand.value.multiply(DecimalAmount.TEN).add(signedDigit);
                    }
                    updateResult(CalculatorDialog.this);
                }
            });
        }

        int[] operations = new int[]{R.id.btn_plus, R.id.btn_min, R.id.btn_mult, R.id.btn_div};
        for (int operationButton : operations) {
            view.findViewById(operationButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShowError(Calculator.ErrorType.NONE);
                    equalButton.setText(R.string.button_equal);
                    BigDecimal value = operand.value;
                    Calculator.Operation operation;
                    switch (view.getId()) {
                        case R.id.btn_min:
                            operation = Calculator.Operation.SUBTRACTION;
                            break;
                        case R.id.btn_mult:
                            operation = Calculator.Operation.MULTIPLICATION;
                            break;
                        case R.id.btn_plus:
                            operation = Calculator.Operation.ADDITION;
                            break;
                        default:
                            operation = Calculator.Operation.DIVISION;
                            break;
                    }
                    // The first operator only seeds the engine with the typed value. Each later
                    // operator first passes the typed value to engine.calculate for the pending
                    // operation, and only then is the new operation stored.
                    if (engine.operation == Calculator.Operation.NOT_SET) {
                        engine.operand = value;
                        engine.result = value;
                    } else {
                        engine.calculate(value, false);
                    }
                    engine.operation = operation;
                    state = CalculatorState.CALCULATION;
                    // The operand restarts at zero for the next number, while the history view
                    // shows what was entered.
                    operand.value = BigDecimal.ZERO;
                    updateResult(CalculatorDialog.this);
                    updateHistory(CalculatorDialog.this);
                    updateEqualButton(CalculatorDialog.this);

                    // Posted so the scroll runs after the history text has been laid out at its
                    // new width, which keeps the newest part in view.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }
            });
        }

        view.findViewById(R.id.btn_unaryminus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                // negate keeps the scale, so a pending fraction stays intact. The equal button is
                // refreshed because in RETURN state a negative value disables it.
                operand.value = operand.value.negate();
                updateResult(CalculatorDialog.this);
                updateEqualButton(CalculatorDialog.this);
            }
        });

        view.findViewById(R.id.btn_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                // Only the first dot counts. Multiplying by TEN and moving the point left keeps
                // the value but raises the scale to 1, so 12 becomes 12.0, whose placeholder digit
                // the next digit key fills.
                if (operand.value.scale() == 0) {
                    operand.value = operand.value.multiply(DecimalAmount.TEN).movePointLeft(1);
                    operand.dotPending = true;
                }
                updateResult(CalculatorDialog.this);
            }
        });

        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                BigDecimal value;
                int newScale;
                // Backspace. With a fraction, the last fraction digit is cut: 12.53 becomes 12.5,
                // and 12.5 becomes 12 at scale 0. With an integer, the value is divided by TEN and
                // truncated toward zero: 123 becomes 12, and -123 becomes -12.
                if (operand.value.scale() > 0) {
                    value = operand.value;
                    newScale = value.scale() - 1;
                } else {
                    value = operand.value.divide(DecimalAmount.TEN);
                    newScale = 0;
                }
                operand.value = value.setScale(newScale, BigDecimal.ROUND_DOWN);
                updateResult(CalculatorDialog.this);
                updateEqualButton(CalculatorDialog.this);
            }
        });
        // A long press resets the operand and the engine's pending operation, result and history
        // text, and puts the dialog back in RETURN state.
        view.findViewById(R.id.btn_clear).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                operand.value = BigDecimal.ZERO;
                state = CalculatorState.RETURN;
                engine.displayText = "";
                engine.operation = Calculator.Operation.NOT_SET;
                engine.result = BigDecimal.ZERO;
                updateHistory(CalculatorDialog.this);
                updateResult(CalculatorDialog.this);
                updateEqualButton(CalculatorDialog.this);
                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver a click on release; that backspace on zero leaves zero.
                return false;
            }
        });
        view.findViewById(R.id.btn_percent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                // stripTrailingZeros lets a value like 0.00 count as zero too, since
                // BigDecimal.equals also compares scale; on zero the key does nothing. Otherwise
                // the typed value is replaced by engine.result times itself divided by
                // Calculator.PERCENT_BASE, at the engine's scale and rounding mode.
                if (!operand.value.stripTrailingZeros().equals(BigDecimal.ZERO)) {
                    operand.value = engine.result.multiply(operand.value).divide(Calculator.PERCENT_BASE, engine.scale, engine.roundingMode);
                    updateResult(CalculatorDialog.this);
                }
            }
        });
        view.findViewById(R.id.btn_equal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowError(Calculator.ErrorType.NONE);
                switch (state) {
                    case RETURN:
                        // Passes the typed value out as it stands and closes the sheet.
                        listener.onResult(operand.value);
                        CalculatorDialog.this.dismiss();
                        break;

                    case CALCULATION:
                        // stripTrailingZeros can leave a negative scale: 1200 becomes 1.2E+3 with
                        // scale -2. setScale(0) turns it back into 1200 at scale 0, so the digit
                        // and dot keys keep treating it as an integer.
                        operand.value = engine.calculate(operand.value, true).stripTrailingZeros();
                        if (operand.value.scale() < 0) {
                            operand.value = operand.value.setScale(0);
                        }
                        state = CalculatorState.RETURN;
                        updateHistory(CalculatorDialog.this);
                        updateResult(CalculatorDialog.this);
                        updateEqualButton(CalculatorDialog.this);

                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_RIGHT);
                            }
                        });
                        break;
                }
            }
        });
    }

    public static void updateResult(CalculatorDialog dialog) {
        // Formats the operand for the currency the dialog was built with.
        dialog.resultView.setText(AmountFormatter.formatAmountByScale(dialog.operand.value, dialog.currencyType));
    }

    public static void updateHistory(CalculatorDialog dialog) {
        // The operation text is appended only once the engine holds a first operand.
        dialog.historyView.setText(dialog.engine.operand != null ? dialog.engine.displayText + dialog.engine.getOperationText() : dialog.engine.displayText);
    }

    public static void updateEqualButton(CalculatorDialog dialog) {
        switch (dialog.state) {
            case RETURN:
                dialog.equalButton.setText(dialog.getContext().getResources().getString(R.string.calculator_transfer));
                // In RETURN state a negative amount cannot be confirmed. A zero or positive amount
                // can.
                dialog.equalButton.setEnabled(dialog.operand.value.compareTo(BigDecimal.ZERO) >= 0);
                break;

            case CALCULATION:
                dialog.equalButton.setText(dialog.getContext().getResources().getString(R.string.button_equal));
                dialog.equalButton.setEnabled(true);
                break;
        }
    }

    /**
     * Called by the engine, and with NONE at the start of each key handler, so a shown error lasts
     * until the next key press. Ordinals not handled below leave the error text as it is.
     */
    @Override
    public void onShowError(Calculator.ErrorType errorType) {
        // ordinals: 0 - no error, 1 - too many digits, 2 - division by zero
        switch (errorType.ordinal()) {
            case 0:
                errorText.setVisibility(View.GONE);
                errorText.setText("");
                break;

            case 1:
                // The too-many-digits message quotes the maxDigits value given to the constructor.
                errorText.setText(App.instance.getString(R.string.error_max_digit, String.valueOf(maxDigits)));
                errorText.setVisibility(View.VISIBLE);
                break;

            case 2:
                errorText.setText(App.instance.getString(R.string.error_devide_zero));
                errorText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
