/*
 * Handles the end date chosen in a date range picker and stores it in the host fragment. The host
 * must have a `startDate` when ranges are linked. The host's picker is always re-initialised
 * afterwards, unless there is no host.
 */
package app.datepicker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.ui.datepicker.BaseDatePickerFragment;
import app.ui.format.DateUtils2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EndDateListener implements DatePickerDialog.OnDateSetListener {

	public BaseDatePickerFragment host;
	public boolean linkRanges;

	public EndDateListener(BaseDatePickerFragment host, boolean linkRanges) {
		this.host = host;
		this.linkRanges = linkRanges;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (host == null) return;
		// The chosen day is passed through `DateUtils2.endOfDay` before it is stored.
		host.endDate = DateUtils2.endOfDay(DateUtils2.createDate(year, month, day));
		// Pull the start date forward so the range spans at most three days
		if (linkRanges && TimeUnit.MILLISECONDS.toDays(host.endDate.getTime()-host.startDate.getTime()) > 3) {
			host.startDate = DateUtils2.startOfDay(DateUtils2.addToDate(host.endDate,-3,Calendar.DAY_OF_MONTH));
		}
		host.initDatePicker();
	}
}
