/*
 * Lets the user choose a transaction date range with two DatePickerDialogs and shows the chosen
 * dates in two labels. The search button passes the range to ClientTransactionActivity. startDate,
 * endDate and both picker listeners are fields inherited from BaseDatePickerFragment. The
 * listeners are created before the dialogs can be opened. The default range is set before the
 * labels are filled.
 */
package app.client.info;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.datepicker.EndDateListener;
import app.datepicker.StartDateListener;
import app.ui.datepicker.BaseDatePickerFragment;
import app.ui.format.DateUtils2;

import com.cynevel.elvimex.ui.clientinfo.ClientTransactionActivity;

import java.util.Calendar;
import java.util.Date;

import ru.centrinvest.mobilebanking.R;

public class TransactionParamFragment extends BaseDatePickerFragment {

    public Button searchButton;
    public LinearLayout fromDateLayout;
    public LinearLayout toDateLayout;
    public TextView fromDateText;
    public TextView toDateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_client_transaction_param, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Creates the picker listeners before any click handler can build a DatePickerDialog that
        // uses them.
        initListeners();

        fromDateLayout = (LinearLayout) view.findViewById(R.id.client_transaction_from_date_layout);
        toDateLayout = (LinearLayout) view.findViewById(R.id.client_transaction_to_date_layout);
        fromDateText = (TextView) view.findViewById(R.id.client_transaction_from_date);
        toDateText = (TextView) view.findViewById(R.id.client_transaction_to_date);
        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(), startDatePickerListener, DateUtils2.getYear(startDate), DateUtils2.getMonth(startDate), DateUtils2.getDayOfMonth(startDate));
                // The start date cannot be picked later than the current end date.
                dialog.getDatePicker().setMaxDate(endDate.getTime());
                dialog.show();
            }
        });

        toDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(), endDatePickerListener, DateUtils2.getYear(endDate), DateUtils2.getMonth(endDate), DateUtils2.getDayOfMonth(endDate));
                // The end picker is bounded by the chosen start date below and the end of today
                // above, so future dates cannot be selected.
                dialog.getDatePicker().setMinDate(startDate.getTime());
                dialog.getDatePicker().setMaxDate(DateUtils2.endOfDay(new Date()).getTime());
                dialog.show();
            }
        });

        searchButton = (Button) view.findViewById(R.id.client_transaction_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClientTransactionActivity.class);
                // Both Dates travel as Serializable extras under the keys "transaction_from" and
                // "transaction_to".
                intent.putExtra("transaction_from", startDate);
                intent.putExtra("transaction_to", endDate);
                startActivity(intent);
            }
        });

        // The default start is the start of today shifted back 3 on Calendar.DAY_OF_MONTH, so
        // opening on the 10th gives a range from the 7th through the end of the 10th.
        startDate = DateUtils2.addToDate(DateUtils2.startOfDay(new Date()), -3, Calendar.DAY_OF_MONTH);
        endDate = DateUtils2.endOfDay(new Date());

        // Must run after both defaults are assigned, since it formats startDate and endDate into
        // the labels.
        initDatePicker();
    }

    protected void initListeners() {
        startDatePickerListener = new StartDateListener(this, true);
        endDatePickerListener = new EndDateListener(this, true);
    }

    @Override
    public void initDatePicker() {
        // Both labels use the same DateUtils2.dateFormat, so they are refreshed together from the
        // current field values.
        fromDateText.setText(DateUtils2.formatDateWithFormat(startDate, DateUtils2.dateFormat));
        toDateText.setText(DateUtils2.formatDateWithFormat(endDate, DateUtils2.dateFormat));
    }
}
