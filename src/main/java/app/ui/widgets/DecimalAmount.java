package app.ui.widgets;

import java.math.BigDecimal;

/**
 * The number being typed on the calculator sheet. The sheet edits value digit by digit; the scale
 * of value is the count of fraction digits typed, and dotPending marks a dot pressed with no
 * fraction digit after it yet.
 */
public class DecimalAmount {

    public static final BigDecimal TEN = BigDecimal.TEN;

    /**
     * With dotPending, "12." is held as 12 at scale 0; typing 5 then gives 12.5 at scale 1.
     */
    public BigDecimal value = BigDecimal.ZERO;
    public boolean dotPending;
    public final int maxFractionDigits;
    public final int maxIntegerDigits;

    public DecimalAmount(int maxFractionDigits, int maxIntegerDigits) {
        this.maxFractionDigits = maxFractionDigits;
        this.maxIntegerDigits = maxIntegerDigits;
    }
}
