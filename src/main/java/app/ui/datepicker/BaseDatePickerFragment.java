package app.ui.datepicker;

import android.app.DatePickerDialog;

import androidx.fragment.app.Fragment;

import java.util.Date;

/**
 * A screen with a start and an end date picked in date dialogs. The date listeners
 * (app.datepicker.StartDateListener / EndDateListener) store the picked dates here and call
 * initDatePicker to show them.
 */
public abstract class BaseDatePickerFragment extends Fragment {

    /**
     * Null until a date is picked or a subclass sets one, so initDatePicker has to handle null.
     */
    public Date startDate;
    public Date endDate;

    public DatePickerDialog.OnDateSetListener startDatePickerListener;
    public DatePickerDialog.OnDateSetListener endDatePickerListener;

    /**
     * Shows startDate and endDate in the screen's date fields.
     */
    public abstract void initDatePicker();
}
