/*
 * Formats BigDecimal amounts as grouped decimal strings, or as styled spans followed by a currency
 * code, using separators read from app string resources. Shared DecimalFormat instances are built
 * once in the static initializer. KHR, recognized either by numeric code 116 or by its letter
 * code, is printed without fraction digits, and other currencies get exactly two. The spanned
 * variant can shrink and raise the fraction digits and colours the currency code with the
 * secondary text colour.
 */
package app.ui.format;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.common.CustomTypefaceSpan;

import app.ui.widgets.BaselineShiftSpan;

import app.util2.AppUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import ru.centrinvest.mobilebanking.R;

public class AmountFormatter {
    public static final NumberFormat amountFormat;
    public static final NumberFormat integerFormat;
    public static final NumberFormat preciseFormat;
    public static final NumberFormat simpleFormat;

    static {
        // This runs on first use of the class and reads App.instance resources, so App.instance
        // must already be set. Each separator is the first character of its resource string.
        DecimalFormatSymbols decimalFormatSymbols0 = new DecimalFormatSymbols();
        decimalFormatSymbols0.setGroupingSeparator(App.instance.getResources().getString(R.string.decimal_group_separator).charAt(0));
        decimalFormatSymbols0.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        // Always two fraction digits, grouped by three. With ',' grouping and '.' decimal
        // resources, 1234567.5 gives 1,234,567.50, and since DecimalFormat rounds HALF_EVEN by
        // default, 0.125 gives 0.12.
        amountFormat = new DecimalFormat("###,###,##0.00", decimalFormatSymbols0);
        DecimalFormatSymbols decimalFormatSymbols1 = new DecimalFormatSymbols();
        decimalFormatSymbols1.setGroupingSeparator(App.instance.getResources().getString(R.string.decimal_group_separator).charAt(0));
        decimalFormatSymbols1.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        new DecimalFormat("###,###,##0.##", decimalFormatSymbols1);
        DecimalFormatSymbols decimalFormatSymbols2 = new DecimalFormatSymbols();
        decimalFormatSymbols2.setGroupingSeparator(App.instance.getResources().getString(R.string.decimal_group_separator).charAt(0));
        decimalFormatSymbols2.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        preciseFormat = new DecimalFormat("###,###,##0.0000", decimalFormatSymbols2);
        DecimalFormatSymbols decimalFormatSymbols3 = new DecimalFormatSymbols();
        decimalFormatSymbols3.setGroupingSeparator(App.instance.getResources().getString(R.string.decimal_group_separator).charAt(0));
        decimalFormatSymbols3.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        // No fraction digits, rounded HALF_EVEN, so 2.5 gives 2 and 3.5 gives 4.
        integerFormat = new DecimalFormat("###,###,##0", decimalFormatSymbols3);
        // Only the decimal separator is set, because the pattern below has no grouping.
        DecimalFormatSymbols decimalFormatSymbols4 = new DecimalFormatSymbols();
        decimalFormatSymbols4.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        // The integer part is '#', so an amount below one loses its leading zero: 0.5 gives .50.
        simpleFormat = new DecimalFormat("#.00", decimalFormatSymbols4);
    }

    /**
     * The same, for an ISO 4217 numeric currency code: the code is shown as its letter code.
     */
    public static CharSequence formatSpannedAmount(Context ctx, BigDecimal amount, int currencyCode) {
        return formatSpannedAmount(ctx, amount, getCurrencyCode(ctx, Integer.valueOf(currencyCode)));
    }

    /**
     * Builds 'amount code', for example 1,234.56 USD, and then styles it. A null amount leaves
     * only a space before the code, and a null currencyCode fails inside formatAmountByCurrency.
     */
    public static CharSequence formatSpannedAmount(Context ctx, BigDecimal amount, String currencyCode) {
        String formatted = formatAmountByCurrency(amount, currencyCode);
        StringBuilder sb = new StringBuilder();
        sb.append(amount == null ? "" : formatted);
        sb.append(" ");
        sb.append(currencyCode);
        String spaced = sb.toString();
        // This looks for a literal '.', so the fraction spans apply only when the built text
        // contains that character.
        int fractionStart = spaced.indexOf(".");
        if (App.instance.getResources().getBoolean(R.bool.span_fraction)) {
            // With span_fraction on, every '.' is dropped and fractionStart then points at the
            // first fraction digit. For example, '1,234.56 USD' has fractionStart 5 and becomes
            // '1,23456 USD'; currencyStart is 8, so the spans cover '56 '.
            spaced = spaced.replace(".", "");
        }
        int currencyStart = spaced.lastIndexOf(" ") + 1;
        SpannableString span = new SpannableString(spaced);
        if (fractionStart >= 0 && App.instance.getResources().getBoolean(R.bool.span_fraction)) {
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does
            // not take on the span.
            span.setSpan(superscriptSpan, fractionStart, currencyStart, 33);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
            span.setSpan(relativeSizeSpan, fractionStart, currencyStart, 33);
            BaselineShiftSpan baselineShiftSpan = new BaselineShiftSpan(-0.25d);
            span.setSpan(baselineShiftSpan, fractionStart, currencyStart, 33);
        }
        // The currency code runs from just after the last space to the end of the text.
        span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_color_secondary)), currencyStart, spaced.length(), 33);
        span.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT), currencyStart, spaced.length(), 33);
        return span;
    }

    public static CharSequence formatAmountWithCurrency(Context ctx, BigDecimal amount, int currencyCode) {
        StringBuilder sb = new StringBuilder();
        // This picks the format by the numeric code, whereas formatSpannedAmount decides by the
        // letter code.
        sb.append(amount != null ? formatAmountByCode(amount, currencyCode) : "");
        sb.append(" ");
        sb.append(getCurrencyCode(ctx, Integer.valueOf(currencyCode)));
        return sb.toString();
    }

    public static String getCurrencyCode(Context context, Integer currencyCode) {
        // Looks up the string resource named currency_code_ followed by the number, for example
        // currency_code_978. A null code gives currency_code_null.
        return AppUtils.getStringByName(context, "currency_code_" + currencyCode);
    }

    public static String formatAmount(BigDecimal amount) {
        return amount != null ? amountFormat.format(amount) : "";
    }

    public static String formatAmountByCode(BigDecimal amount, int currencyCode) {
        // 116 is the ISO 4217 numeric code of KHR
        if (currencyCode == 116) {
            return amount != null ? integerFormat.format(amount) : "";
        }
        return amount != null ? amountFormat.format(amount) : "";
    }

    public static String formatAmountByCurrency(BigDecimal amount, String currencyCode) {
        // currencyCode must not be null, and the KHR match ignores case.
        return currencyCode.equalsIgnoreCase("KHR") ? amount != null ? integerFormat.format(amount) : "" : amount != null ? amountFormat.format(amount) : "";
    }

    public static String formatSimple(BigDecimal amount) {
        // Unlike the other methods there is no null check here, so amount must not be null.
        return simpleFormat.format(amount);
    }

    public static String formatAmountByScale(BigDecimal amount, int currencyCode) {
        boolean separatorAlwaysShown;
        DecimalFormat df;
        // KHR returns before scale() is read, so for any other code amount must be non-null.
        if (currencyCode == 116) {
            return amount != null ? integerFormat.format(amount) : "";
        }
        String twoDecimalsPattern = "###,###,##0.00";
        // The scale picks the fraction digits (shown here with '.' as the decimal separator).
        // Scale 0 or negative prints none, so 100 gives 100 and 1E+3 gives 1,000. Scale 1 prints
        // one, so 12.5 gives 12.5. Scale 2 or more prints two with HALF_EVEN rounding, so 12.345
        // gives 12.34.
        if (amount.scale() <= 0) {
            // Each call builds a new DecimalFormat with fresh symbols from resources instead of
            // using the shared fields.
            df = new DecimalFormat("###,###,##0.##", createSymbols());
            separatorAlwaysShown = false;
        } else if (amount.scale() == 1) {
            df = new DecimalFormat("###,###,##0.0", createSymbols());
            separatorAlwaysShown = true;
        } else {
            df = new DecimalFormat(twoDecimalsPattern, createSymbols());
            separatorAlwaysShown = true;
        }
        df.setDecimalSeparatorAlwaysShown(separatorAlwaysShown);
        return df.format(amount);
    }

    public static DecimalFormatSymbols createSymbols() {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(App.instance.getResources().getString(R.string.decimal_group_separator).charAt(0));
        decimalFormatSymbols.setDecimalSeparator(App.instance.getResources().getString(R.string.decimal_separator).charAt(0));
        return decimalFormatSymbols;
    }
}
