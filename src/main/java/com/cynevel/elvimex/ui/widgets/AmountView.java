/*
 * Renders an operation amount next to a currency spinner, keeping the value in the amount field
 * and the chosen ISO code in selectedCurrency. The constructor fixes one of two input modes from
 * the loaded config. In the first, a calculator dialog writes its result into a read-only text
 * view. In the second, an editable field carries a mask watcher that is rebuilt on every spinner
 * selection. Callers fill the spinner with setCurrenciesList, may preset a value with setAmount,
 * and read getAmount and getSelectedCurrency; a real currency change clears the amount.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;

import app.ui.format.AmountFormatter;
import app.cards.dialogs.CalculatorDialog;
import app.ui.widgets2.AmountChangeListener;
import app.ui.widgets.EmptyTextWatcher;
import h.h.a.a;

import java.math.BigDecimal;
import java.util.Set;

import ru.centrinvest.mobilebanking.R;

/**
 * Виджет для отображения суммы в формах совершения операций
 */
public class AmountView extends LinearLayout {
    /** Код валюты по ISO 4217 */
    public int selectedCurrency;
    /**
     * Null means no amount. That happens after a currency change in calculator mode or after empty
     * raw text; otherwise it holds the last calculator result, the parsed masked input or the
     * value given to setAmount.
     */
    public BigDecimal amount;
    public TextView amountTextView;
    public TextView errorTextView;
    public CurrencyAdapter currencyAdapter;
    public EditText amountEditText;
    public CalculatorDialog calculatorDialog;
    /**
     * Kept so the previous watcher can be detached before a new one is attached on the next
     * currency selection; null until the first selection in edit mode.
     */
    public a maskWatcher;
    public boolean calculatorEnabled;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Config config = App.vendorCache.config;
        // Without a loaded config the calculator is off and the editable field is used.
        calculatorEnabled = (config != null) && config.isCalculatorEnabled();

        // Если отображать клавиатуру в виде калькулятора установлено
        // в конфиге, то используем textview для отображения суммы,
        // в противном случае editText
        View.inflate(context, R.layout.layout_amount_view, this);
        amountEditText = (EditText) findViewById(R.id.edit_payment_amount);
        amountTextView = (TextView) findViewById(R.id.text_view_amount);
        errorTextView = (TextView) findViewById(R.id.tv_amount_error);
        separatorView = findViewById(R.id.amount_view_separator);

        if (calculatorEnabled) {
            amountEditText.setVisibility(GONE);
            amountTextView.setVisibility(VISIBLE);
            // Secondary colour marks a placeholder; the dialog callback and setAmount switch to
            // the primary colour once a real amount is shown.
            amountTextView.setTextColor(getResources().getColor(R.color.text_color_secondary));
            // The dialog receives selectedCurrency as it is now, before any currency has been
            // chosen, so the click handler below refreshes the dialog's currency label each time
            // it opens.
            calculatorDialog = new CalculatorDialog(context,
                    2,
                    12,
                    1,
                    calculatedAmount -> {
                        AmountView.this.amount = calculatedAmount;
                        amountTextView.setTextColor(getResources().getColor(R.color.text_color_primary));
                        amountTextView.setText(AmountFormatter.formatAmountByCode(AmountView.this.amount, selectedCurrency));
                    }, selectedCurrency);

            amountTextView.setOnClickListener(v -> {
                setErrorEnabled(false);
                calculatorDialog.moneyTypeIcon.setText(AmountFormatter.getCurrencyCode(calculatorDialog.getContext(), selectedCurrency));
                calculatorDialog.show();
            });
        } else {
            amountEditText.setVisibility(VISIBLE);
            amountTextView.setVisibility(GONE);
            amountEditText.addTextChangedListener(new EmptyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setErrorEnabled(false);
                }
            });
        }

        currencySpinner = (Spinner) findViewById(R.id.spinner_currencies);
        currencyAdapter = new CurrencyAdapter(context);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A null item is treated as code 0.
                Integer newCurrency = currencyAdapter.getItem(pos) != null ? currencyAdapter.getItem(pos) : 0;
                // Only an actual change clears the amount. When setSelectedCurrency has already
                // stored the new code, as setAmount does, the value it just set survives this
                // listener call.
                if (newCurrency != selectedCurrency) {
                    if (calculatorEnabled) {
                        // Null makes getAmount report no value, while the text shows zero in the
                        // new currency in the placeholder colour.
                        amount = null;
                        amountTextView.setTextColor(getResources().getColor(R.color.text_color_secondary));
                        amountTextView.setText(AmountFormatter.formatAmountByCode(BigDecimal.valueOf(0.0), newCurrency));
                    } else {
                        amountEditText.setText("");
                    }
                }

                selectedCurrency = newCurrency;

                if (!calculatorEnabled) {
                    // The old watcher is detached first so exactly one mask acts on each
                    // keystroke.
                    if (maskWatcher != null) {
                        amountEditText.removeTextChangedListener(maskWatcher);
                    }
                    // The default mask allows a fractional part after a dot; code 116 switches to
                    // a digits-only mask below.
                    String formatString = "[9999999999999999999999999999999990]{.}[99]";

                    // Для валюты с кодом 116 сумма вводится без дробной части
                    if (selectedCurrency == 116) {
                        formatString = "[9999999999999999999999999999999999]";
                        // Without TYPE_NUMBER_FLAG_DECIMAL the keyboard offers no decimal
                        // separator.
                        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    } else {
                        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL |
                                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    }

                    // The new watcher is built around this field and reports back through an
                    // AmountChangeListener bound to this view.
                    maskWatcher = new a(formatString, false, amountEditText, null, new AmountChangeListener(AmountView.this));

                    // Accepted characters are limited to digits and a dot.
                    amountEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    amountEditText.addTextChangedListener(maskWatcher);
                    // The hint previews zero formatted for the selected currency.
                    amountEditText.setHint(AmountFormatter.formatAmountByCode(BigDecimal.valueOf(0.0), selectedCurrency));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setCurrenciesList(Set<Integer> currencies) {
        // The list is replaced as a whole, so repeated calls never accumulate codes from earlier
        // sets.
        currencyAdapter.clear();
        currencyAdapter.addAll(currencies);
        currencyAdapter.notifyDataSetChanged();

        // With no currency chosen yet, or one missing from a non-empty new set, the first item
        // becomes the default; an empty set makes getItem(0) throw, and a null item fails on
        // unboxing to int.
        if (selectedCurrency == 0 || (currencyAdapter.getCount() > 0 && currencyAdapter.getPosition(selectedCurrency) < 0)) {
            selectedCurrency = currencyAdapter.getItem(0);
        }

        // selectedCurrency is now in the new set, unless the set is empty.
        currencySpinner.setSelection(currencyAdapter.getPosition(selectedCurrency));
    }

    // Костылики для обратного вызова
    public static void applyRawAmount(AmountView view, String amountRaw) {
        // Static forwarders let outside code reach the private setters below.
        view.setRawAmount(amountRaw);
    }

    public static void applyMaskFilled(AmountView view, boolean maskFilled) {
        view.setMaskAmountFilled(maskFilled);
    }

    private void setMaskAmountFilled(boolean maskFilled) {

    }

    private void setRawAmount(String amountRaw) {
        // Null or empty raw text means no amount. Any other text must parse as a BigDecimal, for
        // example "1250.5", or the constructor throws NumberFormatException.
        if (TextUtils.isEmpty(amountRaw)) {
            amount = null;
        } else {
            amount = new BigDecimal(amountRaw);
        }
    }

    /**
     * The currency is stored before the text is set, so the spinner listener sees no change and
     * does not clear the new amount. In edit mode, amount must be non-null.
     */
    public void setAmount(BigDecimal amount, int newCurrency) {
        this.amount = amount;
        setSelectedCurrency(newCurrency);
        if (calculatorEnabled) {
            amountTextView.setTextColor(getResources().getColor(R.color.text_color_primary));
            amountTextView.setText(AmountFormatter.formatAmountByCode(AmountView.this.amount, selectedCurrency));
        } else {
            // toPlainString avoids exponent form, so a value such as 1E+3 is written as 1000.
            amountEditText.setText(amount.toPlainString());
        }
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getSelectedCurrency() {
        return selectedCurrency;
    }

    public View separatorView;

    /**
     * Sets the message text, then shows it together with the error separator colour.
     */
    public void setErrorEnabled(String error) {
        errorTextView.setText(error);
        setErrorEnabled(true);
    }

    public void setErrorEnabled(boolean enabled) {
        errorTextView.setVisibility(enabled ? VISIBLE : GONE);
        // The separator under the field doubles as the error marker: error colour while the
        // message is shown, normal separator colour otherwise.
        separatorView.setBackgroundColor(enabled ? getResources().getColor(R.color.material_error) :
                getResources().getColor(R.color.listview_separator_background));
    }

    public Spinner currencySpinner;

    public void setSelectedCurrency(int currencyCode) {
        // The field is written directly, so getSelectedCurrency reflects the new code at once,
        // before the spinner calls its listener.
        this.selectedCurrency = currencyCode;
        currencySpinner.setSelection(currencyAdapter.getPosition(currencyCode));
    }

    /**
     * Holds currency codes as Integers. Both the closed spinner and its drop-down show each code
     * converted by AmountFormatter.getCurrencyCode, centred, in the amount text colour.
     */
    public static class CurrencyAdapter extends ArrayAdapter<Integer> {

        public CurrencyAdapter(Context context) {
            super(context, R.layout.spinner_item_currency);
            setDropDownViewResource(R.layout.item_spinner_simple_drop_down);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Integer currency = getItem(position);

            // The superclass inflates or reuses the row; only its title text, gravity and colour
            // are then replaced.
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.text_title);
            textView.setGravity(Gravity.CENTER);

            textView.setText(AmountFormatter.getCurrencyCode(getContext(), currency));
            textView.setTextColor(getContext().getResources().getColor(R.color.edit_text_amount_text_color));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.text_title);
            textView.setGravity(Gravity.CENTER);
            textView.setText(AmountFormatter.getCurrencyCode(getContext(), getItem(position)));

            textView.setTextColor(getContext().getResources().getColor(R.color.edit_text_amount_text_color));
            return view;
        }
    }
}
