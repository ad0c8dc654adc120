/*
 * Handles the start date chosen in a date range picker and stores it in the host fragment. The
 * host must have an `endDate` when ranges are linked. The host's picker is always re-initialised
 * afterwards, unless there is no host.
 */
package app.datepicker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.ui.datepicker.BaseDatePickerFragment;
import app.ui.format.DateUtils2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class StartDateListener implements DatePickerDialog.OnDateSetListener {

	public BaseDatePickerFragment host;
	public boolean linkRanges;

	public StartDateListener(BaseDatePickerFragment host, boolean linkRanges) {
		this.host = host;
		this.linkRanges = linkRanges;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (host == null) return;
		// The chosen day is passed through `DateUtils2.startOfDay` before it is stored.
		host.startDate = DateUtils2.startOfDay(DateUtils2.createDate(year, month, day));
		// Push the end date back so the range spans at most three days
		if (linkRanges && TimeUnit.MILLISECONDS.toDays(host.endDate.getTime()-host.startDate.getTime()) > 3) {
			host.endDate = DateUtils2.endOfDay(DateUtils2.addToDate(host.startDate,3,Calendar.DAY_OF_MONTH));
		}
		host.initDatePicker();
	}
}
