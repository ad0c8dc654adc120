package app.ui.widgets;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.ui.format.AmountFormatter;

/**
 * The calculator sheet's engine: the running result, the pending operation and the history text.
 * Results keep scale fraction digits, rounded by roundingMode; a division by zero or a result with
 * more than maxDigits integer digits is reported to the listener and leaves the result as it was.
 */
public class Calculator {

    public static final BigDecimal PERCENT_BASE = BigDecimal.valueOf(100);

    public enum Operation {
        NOT_SET,
        ADDITION,
        SUBTRACTION,
        MULTIPLICATION,
        DIVISION
    }

    public enum ErrorType {
        NONE,
        TOO_MANY_DIGITS,
        DIVISION_BY_ZERO
    }

    public interface CalculatorListener {
        void onShowError(ErrorType errorType);
    }

    public final int scale;
    public final int maxDigits;
    public final RoundingMode roundingMode;
    public final int currencyType;
    public final CalculatorListener listener;

    public Operation operation = Operation.NOT_SET;
    /** The last value folded into the result; null when no operation is pending. */
    public BigDecimal operand;
    public BigDecimal result = BigDecimal.ZERO;
    public String displayText = "";

    public Calculator(int scale, int maxDigits, int roundingMode, int currencyType, CalculatorListener listener) {
        this.scale = scale;
        this.maxDigits = maxDigits;
        // Takes the BigDecimal ROUND_ constants (0 to 7); any other int throws
        // IllegalArgumentException.
        this.roundingMode = RoundingMode.valueOf(roundingMode);
        this.currencyType = currencyType;
        this.listener = listener;
    }

    /**
     * Applies the pending operation to the result and value and adds both to the history. With
     * finish the history is closed with "=" and no operation stays pending.
     */
    public BigDecimal calculate(BigDecimal value, boolean finish) {
        // The history grows before the result is checked, so a step rejected below still shows in
        // it.
        displayText = displayText + getOperationText() + format(value);
        BigDecimal newResult = result;
        switch (operation) {
            case ADDITION:
                newResult = result.add(value);
                break;
            case SUBTRACTION:
                newResult = result.subtract(value);
                break;
            case MULTIPLICATION:
                newResult = result.multiply(value);
                break;
            case DIVISION:
                // newResult stays the old result, so result is unchanged after the checks below.
                if (value.signum() == 0) {
                    listener.onShowError(ErrorType.DIVISION_BY_ZERO);
                } else {
                    // An explicit scale keeps non-terminating quotients such as 1 / 3 from
                    // throwing ArithmeticException.
                    newResult = result.divide(value, scale, roundingMode);
                }
                break;
            default:
                // With no pending operation the value replaces the result, so the first number
                // typed starts the chain.
                newResult = value;
                break;
        }
        // Every result is cut to scale: with scale 2 and HALF_UP, 2 + 0.005 gives 2.01.
        newResult = newResult.setScale(scale, roundingMode);
        // Integer digits = precision - scale. 12345.67 has precision 7 and scale 2, so 5 digits;
        // 0.05 gives -1 and always passes.
        if (newResult.precision() - newResult.scale() > maxDigits) {
            listener.onShowError(ErrorType.TOO_MANY_DIGITS);
        } else {
            result = newResult;
        }
        // Kept even when the step was rejected.
        operand = value;
        if (finish) {
            displayText = displayText + " =";
            operation = Operation.NOT_SET;
            operand = null;
        }
        return result;
    }

    /**
     * The sign of the pending operation for the history; when the history does not show the value
     * the operation applies to yet (a first operation, or one after "="), that value comes first.
     */
    public String getOperationText() {
        String sign;
        switch (operation) {
            case ADDITION:
                sign = "+";
                break;
            case SUBTRACTION:
                sign = "-";
                break;
            case MULTIPLICATION:
                sign = "\u00d7";
                break;
            case DIVISION:
                sign = "\u00f7";
                break;
            default:
                return "";
        }
        // Nothing in the history yet, so the running result opens it, as in "5 + ".
        if (displayText.isEmpty()) {
            return format(result) + " " + sign + " ";
        }
        if (displayText.endsWith("=")) {
            return " " + format(result) + " " + sign + " ";
        }
        return " " + sign + " ";
    }

    public String format(BigDecimal value) {
        // Trailing zeros are dropped before formatting, so 5.00 is passed on as 5.
        return AmountFormatter.formatAmountByScale(value.stripTrailingZeros(), currencyType);
    }
}
