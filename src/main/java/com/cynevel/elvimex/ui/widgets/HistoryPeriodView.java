/*
 * Shows a history-period picker: a spinner of preset periods, a pair of date buttons shown for one
 * spinner position, and a count field shown for another. The constructor inflates the layout,
 * reads periodType from the styled attributes, and wires listeners that toggle the two sections
 * and store startDate and endDate as the user picks them. getStartDate and getEndDate turn the
 * selected position into dates. validate checks the count field, and applyValues copies the choice
 * into a HistoryRequestBuilder, so validate should run before applyValues.
 */
package com.cynevel.elvimex.ui.widgets;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputLayout;

import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.config.historyfilterconfig.FilterItem;

import app.history.categories.PeriodSpinnerAdapter;
import app.ui.format.DateUtils2;

import java.util.Calendar;
import java.util.Date;

import ru.centrinvest.mobilebanking.R;

public class HistoryPeriodView extends LinearLayout {

    public Spinner periodSpinner;
    public TitleValueText startDateButton;
    public TitleValueText endDateButton;
    public LinearLayoutCompat customPeriodSection;
    public TextInputLayout countLayout;
    public EditText countEdit;
    /**
     * Selects which built-in preset list the adapter and getStartDate/getEndDate work with; only
     * the values 0 and 1 have presets in this class.
     */
    public int periodType;
    /**
     * Initial custom start: the start of today moved by -1 in the calendar unit 3 that addToDate
     * receives. This is the same value getStartDate returns for position 0 when periodType is 0.
     */
    public Date startDate = DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -1, 3);
    /**
     * Initial custom end: the end of today. It is also the latest day the start picker allows
     * until the user picks another end.
     */
    public Date endDate = DateUtils2.endOfDay(new Date());
    public PeriodSpinnerAdapter periodAdapter;

    public HistoryPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_history_period_view, this);

        // Animates the layout changes caused by showing or hiding the date section or the count
        // field.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        setLayoutTransition(transition);

        periodSpinner = (Spinner) findViewById(R.id.history_params_period_spinner);
        startDateButton = (TitleValueText) findViewById(R.id.history_params_date_start_btn);
        endDateButton = (TitleValueText) findViewById(R.id.history_params_date_end_btn);
        countLayout = (TextInputLayout) findViewById(R.id.history_params_count_layout);
        countEdit = (EditText) findViewById(R.id.history_params_count);
        customPeriodSection = (LinearLayoutCompat) findViewById(R.id.custom_period_date_section);

        // Index 0 of the HistoryPeriodView styleable becomes periodType, defaulting to 0 when the
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HistoryPeriodView);
        periodType = typedArray.getInteger(0, 0);
        typedArray.recycle();

        // Setup custom defaults
        if (attrs == null) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setOrientation(VERTICAL);
            setBackgroundResource(R.drawable.selectable_item_background);
            periodType = 0;
        }

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error that validate set, so the message goes away as soon as
                // the user starts correcting the count.
                countLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Built after periodType is settled, because the adapter picks its list from it; changing
        // periodType later does not rebuild the adapter.
        periodAdapter = new PeriodSpinnerAdapter(getContext(), periodType);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setSelection(0);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only one of three states applies: the custom position shows the dates and hides
                // the count; the count position shows only the count; every other preset hides
                // both.
                if (periodAdapter.isFourDaysPosition(position)) {
                    customPeriodSection.setVisibility(VISIBLE);
                    countLayout.setVisibility(GONE);
                } else if (periodAdapter.isEightDaysPosition(position)) {
                    customPeriodSection.setVisibility(GONE);
                    countLayout.setVisibility(VISIBLE);
                } else {
                    customPeriodSection.setVisibility(GONE);
                    countLayout.setVisibility(GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Labels show the initial dates before any pick, in DateUtils2.dateFormat.
        startDateButton.setValue(DateUtils2.formatDateWithFormat(startDate, DateUtils2.dateFormat));
        startDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current startDate; the picked day is stored as its start
                // of day so the whole day is included.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startDate = DateUtils2.startOfDay(DateUtils2.createDate(year, monthOfYear, dayOfMonth));
                        startDateButton.setValue(DateUtils2.formatDateWithFormat(startDate, DateUtils2.dateFormat));
                    }
                }, DateUtils2.getYear(startDate), DateUtils2.getMonth(startDate), DateUtils2.getDayOfMonth(startDate));
                // The start cannot be later than the chosen end date.
                dialog.getDatePicker().setMaxDate(endDate.getTime());
                dialog.show();
            }
        });
        endDateButton.setValue(DateUtils2.formatDateWithFormat(endDate, DateUtils2.dateFormat));
        endDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Stored as end of day so the whole picked day is included.
                        endDate = DateUtils2.endOfDay(DateUtils2.createDate(year, monthOfYear, dayOfMonth));
                        endDateButton.setValue(DateUtils2.formatDateWithFormat(endDate, DateUtils2.dateFormat));
                    }
                }, DateUtils2.getYear(endDate), DateUtils2.getMonth(endDate), DateUtils2.getDayOfMonth(endDate));
                // The end is limited to the range from the chosen start to the end of today, so
                // the period cannot run backward or into the future.
                dialog.getDatePicker().setMinDate(startDate.getTime());
                dialog.getDatePicker().setMaxDate(DateUtils2.endOfDay(new Date()).getTime());
                dialog.show();
            }
        });
    }

    /**
     * For the built-in presets (positions 0–3 when periodType is 0, 0–1 when it is 1) the end is
     * always the end of today. For the custom position it is the picked endDate, and for anything
     * else it is null. The preset checks run first, so if the custom position shares one of those
     * indexes, the preset result wins.
     */
    public Date getEndDate() {
        if (periodType == 0 && (periodSpinner.getSelectedItemPosition() == 0 || periodSpinner.getSelectedItemPosition() == 1
                || periodSpinner.getSelectedItemPosition() == 2 || periodSpinner.getSelectedItemPosition() == 3)) {
            return DateUtils2.endOfDay(new Date());
        }

        if (periodType == 1 && (periodSpinner.getSelectedItemPosition() == 0
                || periodSpinner.getSelectedItemPosition() == 1)) {
            return DateUtils2.endOfDay(new Date());
        }

        if (periodAdapter.isFourDaysPosition(periodSpinner.getSelectedItemPosition())) {
            return endDate;
        }

        return null;
    }

    /**
     * The custom position is checked first, so it overrides any preset at the same index. For type
     * 0, positions 0–3 give today's start moved by -1 or -2 in unit 3, or by -1 or -3 in unit 2.
     * Type 1's positions 0 and 1 match type 0's positions 2 and 3. Any other position, such as the
     * count position, gives null.
     */
    public Date getStartDate() {

        if (periodAdapter.isFourDaysPosition(periodSpinner.getSelectedItemPosition())) {
            return startDate;
        }

        if (periodType == 0) {

            if (periodSpinner.getSelectedItemPosition() == 0) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -1, 3);
            }

            if (periodSpinner.getSelectedItemPosition() == 1) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -2, 3);
            }

            if (periodSpinner.getSelectedItemPosition() == 2) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -1, 2);
            }

            if (periodSpinner.getSelectedItemPosition() == 3) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -3, 2);
            }
        }

        if (periodType == 1) {

            if (periodSpinner.getSelectedItemPosition() == 0) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -1, 2);
            }

            if (periodSpinner.getSelectedItemPosition() == 1) {
                return DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -3, 2);
            }
        }

        return null;
    }

    /**
     * Only the count field is checked, and only while it is shown: it must hold a whole number
     * above zero. Otherwise the field shows an error (cleared again by the next edit) and false is
     * returned.
     */
    public boolean validate() {
        // Any position other than the count position passes without looking at the field, even if
        // it holds text.
        if (!periodAdapter.isEightDaysPosition(periodSpinner.getSelectedItemPosition())) {
            return true;
        }
        String count = countEdit.getText().toString().trim();
        // isDigitsOnly rejects signs, spaces and decimal points. A digit string too large for an
        // int still fails parseInt, and the catch marks it invalid. For example, "12" passes, "0"
        // parses to 0 and fails, and "99999999999" throws and fails.
        boolean valid = !count.isEmpty() && TextUtils.isDigitsOnly(count);
        if (valid) {
            try {
                valid = Integer.parseInt(count) > 0;
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        if (!valid) {
            countLayout.setErrorEnabled(true);
            countLayout.setError(getContext().getString(R.string.payments_fill_wrong_format));
        }
        return valid;
    }

    /**
     * Writes the chosen period into the request, after clearing the dates and count it held: the
     * typed count for the count position; the days back from today and the count of a preset from
     * the configuration (PeriodSpinnerAdapter's filter items); else the dates of getStartDate and
     * getEndDate, each only when it is known. Call validate first.
     */
    public void applyValues(HistoryRequestBuilder request) {
        // Clearing first stops dates or a count from an earlier apply from staying in the request
        // when the new choice sets fewer fields.
        request.clearDates();
        request.clearCount();
        int position = periodSpinner.getSelectedItemPosition();
        if (periodAdapter.isEightDaysPosition(position)) {
            // Parsed without a guard: an empty or non-numeric field throws here unless validate
            // has passed.
            request.setCount(Integer.parseInt(countEdit.getText().toString().trim()));
            return;
        }
        // With configured filters, the position indexes filterItems directly, so the spinner's
        // list and filterItems must match position for position.
        if (periodAdapter.useFilters && !periodAdapter.isFourDaysPosition(position)) {
            FilterItem item = periodAdapter.filterItems.get(position);
            // Days and count each apply only when above zero, so an item with both at zero leaves
            // the request with neither. For example, days = 30 gives from = start of today minus
            // 30 days and to = end of today.
            if (item.getDays() > 0) {
                request.setFromDate(DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -item.getDays(), Calendar.DAY_OF_MONTH));
                request.setToDate(DateUtils2.endOfDay(new Date()));
            }
            if (item.getCount() > 0) {
                request.setCount(item.getCount());
            }
            return;
        }
        // Reached for the built-in lists and for the custom position; a null from either getter
        // leaves that request field cleared.
        Date start = getStartDate();
        // the picked end date for the custom period: getEndDate's preset positions are those of
        // the built-in list, which the configuration's list need not follow
        Date end = periodAdapter.isFourDaysPosition(position) ? endDate : getEndDate();
        if (start != null) {
            request.setFromDate(start);
        }
        if (end != null) {
            request.setToDate(end);
        }
    }

}
