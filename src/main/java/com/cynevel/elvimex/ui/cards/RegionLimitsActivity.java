/*
 * Lets the user edit a card's region limit, which is a set of allowed countries plus an optional
 * from/to date range, and sends it to the server as a user field. The card and an optional
 * existing field arrive as intent extras. The field's text is parsed into a MapFilterListener,
 * which then holds the editable state. Date pickers and discard buttons go through updateDateFrom
 * and updateDateTo, which keep the activity's date fields and the filter in step. Saving
 * serializes the filter into the field and sends it; on success the screen returns RESULT_OK with
 * need_refresh set to true.
 */
package com.cynevel.elvimex.ui.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.UserField;
import com.cynevel.elvimex.api.model.config.Country;
import com.cynevel.elvimex.api.model.config.LimitsWhiteList;
import com.cynevel.elvimex.api.model.config.RegionLimits;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import app.ui.base.BaseActivity;
import app.card.info.RegionLimitsChoiceListener;
import app.card.info.RegionLimitsConfirmListener;
import app.ui.format.DateUtils2;
import app.ui.format.MapFilterListener;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import app.util2.AppUtils;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class RegionLimitsActivity extends BaseActivity {
	public List<Country> countries;
	public CharSequence[] countryTitles;
	/**
	 * Committed selection, index-aligned with countries and countryTitles; null when the config
	 * has no white list for the locale.
	 */
	public boolean[] checkedCountries;
	/**
	 * Working copy handed to the multi-choice dialog, which writes each toggle into this array in
	 * place.
	 */
	public boolean[] dialogCheckedCountries;
	/**
	 * Mirrors regionLimitFilter.startDate: the pickers read these fields for their bounds, while
	 * saving reads the filter.
	 */
	public Date dateFrom;
	public Date dateTo;
	public RelativeLayout countriesLayout, dateFromLayout, dateToLayout;
	public TextView countriesTitle, dateFromTitle, dateToTitle;
	public Button saveButton;
	public ImageView dateFromDiscardButton, dateToDiscardButton;
	public MapFilterListener regionLimitFilter;
	public UserField userField;
	public Card card;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countriesLayout = (RelativeLayout) findViewById(R.id.countries_layout);
		dateFromLayout = (RelativeLayout) findViewById(R.id.dateFrom_layout);
		dateToLayout = (RelativeLayout) findViewById(R.id.dateTo_layout);
		countriesTitle = (TextView) findViewById(R.id.countries_title);
		dateFromTitle = (TextView) findViewById(R.id.dateFrom_title);
		dateToTitle = (TextView) findViewById(R.id.dateTo_title);
		saveButton = (Button) findViewById(R.id.region_limits_save);
		dateFromDiscardButton = (ImageView) findViewById(R.id.region_limits_from_date_discard_button);
		dateToDiscardButton = (ImageView) findViewById(R.id.region_limits_to_date_discard_button);

		// The card extra is required because its pan and mbr form the request key on save; the
		// user field is optional, and without it the screen starts from an empty filter.
		card = getIntent().getExtras().getParcelable("region_limit_card");
		if (getIntent().getExtras().containsKey("region_limit_user_field")) {
			userField = getIntent().getExtras().getParcelable("region_limit_user_field");
		}

		ConfigHelper configHelper = PaymentRepository.getInstance().settings;
		String lang = App.instance.getString(R.string.config_locale);
		RegionLimits regionLimits = configHelper.config.getRegionLimits();
		// The white list is chosen by the locale string from resources; a missing region limit
		// config or list leaves countries and both check arrays null.
		LimitsWhiteList limitsWhiteList = regionLimits != null ? regionLimits.getWhiteListForLang(lang) : null;
		if (limitsWhiteList != null) {
			countries = limitsWhiteList.getCountries();
			countryTitles = new CharSequence[countries.size()];
			for (int i = 0; i < countries.size(); i++) {
				countryTitles[i] = countries.get(i).getTitle();
			}
			checkedCountries = new boolean[countries.size()];
			dialogCheckedCountries = new boolean[countries.size()];
		}

		// Parsing the existing field's text restores the previously saved dates and country codes.
		regionLimitFilter = userField != null ? new MapFilterListener(userField.getTextValue())
				: new MapFilterListener();
		updateCountriesText();

		dateFrom = regionLimitFilter.startDate;
		dateTo = regionLimitFilter.endDate;
		if (dateFrom != null)
			dateFromTitle.setText(DateUtils2.formatDate(dateFrom));
		else
			dateFromTitle.setText(R.string.empty_date_from);
		if(dateTo != null)
			dateToTitle.setText(DateUtils2.formatDate(dateTo));
		else
			dateToTitle.setText(R.string.empty_date_to);

		// Pre-ticks, in both arrays, every configured country whose numeric code is in the saved
		// filter; saved codes absent from the white list stay in the filter but show no tick.
		List<Integer> countryCodesList = regionLimitFilter.countryCodes;
		if (countries != null)
		for (Country c : countries) {
			if (countryCodesList.contains(c.getNumericCode())) {
				checkedCountries[countries.indexOf(c)] = true;
				dialogCheckedCountries[countries.indexOf(c)] = true;
			}
		}

		countriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a white list there is nothing to choose, so the click is ignored.
                if (checkedCountries == null) return;
                // A fresh copy on every opening means toggles made in a cancelled dialog never
                // reach checkedCountries or the next opening.
                dialogCheckedCountries = checkedCountries.clone();

				AlertDialog.Builder alBuilder = new AlertDialog.Builder(RegionLimitsActivity.this);
				alBuilder.setTitle(R.string.choose_countries);
				alBuilder.setMultiChoiceItems(countryTitles, dialogCheckedCountries,
						new RegionLimitsChoiceListener(RegionLimitsActivity.this));
				alBuilder.setNegativeButton(android.R.string.cancel, null);
				alBuilder.setPositiveButton(android.R.string.ok,
						new RegionLimitsConfirmListener(RegionLimitsActivity.this));
				alBuilder.create().show();
            }
        });

		dateFromLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar calendar = Calendar.getInstance();
				// The picker opens on the current from-date, or on today when none is set.
				calendar.setTime(dateFrom == null ? new Date() : dateFrom);

				DatePickerDialog dialog = DatePickerDialog.newInstance(
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
								// Only year, month and day are replaced, so the resulting Date
								// keeps the current time of day; monthOfYear is zero-based, like
								// Calendar.MONTH.
								Calendar dateFromCal = Calendar.getInstance();
								dateFromCal.set(Calendar.YEAR, year);
								dateFromCal.set(Calendar.MONTH, monthOfYear);
								dateFromCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								updateDateFrom(RegionLimitsActivity.this, dateFromCal.getTime());
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				// Capping the from-date at the to-date keeps the range ordered; with no to-date
				// any day is allowed.
				if (dateTo != null) {
					Calendar maxDate = Calendar.getInstance();
					maxDate.setTime(dateTo);
					dialog.setMaxDate(maxDate);
				}

				dialog.show(getFragmentManager(), "Datepickerdialog");
			}
		});

		dateToLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateTo == null ? new Date() : dateTo);

				DatePickerDialog dialog = DatePickerDialog.newInstance(
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
								Calendar dateToCal = Calendar.getInstance();
								dateToCal.set(Calendar.YEAR, year);
								dateToCal.set(Calendar.MONTH, monthOfYear);
								dateToCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								updateDateTo(RegionLimitsActivity.this, dateToCal.getTime());
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				// Mirror of the cap in the from-date picker: the to-date cannot precede the
				// from-date.
				if (dateFrom != null) {
					Calendar minDate = Calendar.getInstance();
					minDate.setTime(dateFrom);
					dialog.setMinDate(minDate);
				}

				dialog.show(getFragmentManager(), "Datepickerdialog");
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A first save builds the field from the config's template; if the config has no
				// region limits, the template passed is null.
				if (userField == null) {
					RegionLimits regionLimits = PaymentRepository.getInstance().settings.config.getRegionLimits();
					userField = new UserField(regionLimits != null ? regionLimits.getRegionLimitUserField() : null);
				}

				// Serialize the filter as D1=<from>;D2=<to>;COUNTRY_LIST=<comma-separated codes>
				StringBuilder countryCodes = new StringBuilder();
				// Codes are joined in filter order, for example [10, 20] gives "10,20", and with
				// no dates the text becomes D1=;D2=;COUNTRY_LIST=10,20.
				for (int code : regionLimitFilter.countryCodes) {
					if (countryCodes.length() != 0)
						countryCodes.append(",");
					countryCodes.append(code);
				}
				Date startDate = regionLimitFilter.startDate;
				Date endDate = regionLimitFilter.endDate;
				userField.setTextValue("D1=" + (startDate == null ? "" : MapFilterListener.dateFormat.format(startDate))
						+ ";D2=" + (endDate != null ? MapFilterListener.dateFormat.format(endDate) : "")
						+ ";COUNTRY_LIST=" + countryCodes.toString());
				showProgressDialog();

				// The card is addressed as pan-mbr, and only this one field is sent.
				PaymentRepository.getInstance().sendRequestCompletable(
						RequestHelper.createSetUserFieldsRequest(2, card.getPan() + "-" + card.getMbr(),
								new UserField[]{userField}))
						.subscribe(new CompletableObserver() {
							@Override
							public void onComplete() {
								// The screen finishes with its result before the progress dialog
								// is dismissed.
								Intent intent = new Intent();
								intent.putExtra("need_refresh", true);
								setResult(RESULT_OK, intent);
								finish();
								dismissProgressDialog();
							}

							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onError(Throwable e) {
								// On failure the screen stays open with the edited values; the
								// error goes to AppUtils.reportException and no message is shown
								// here.
								dismissProgressDialog();
								AppUtils.reportException(e);
							}
						});
			}
		});

		dateFromDiscardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the from-date also lifts the minimum on the to-date picker.
				updateDateFrom(RegionLimitsActivity.this, null);
			}
		});

		dateToDiscardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateDateTo(RegionLimitsActivity.this, null);
			}
		});
	}

	/**
	 * Sets both the activity field and the filter, because the pickers read one and the save reads
	 * the other; null restores the placeholder text.
	 */
	public static void updateDateFrom(RegionLimitsActivity activity, Date newValue) {
		activity.dateFrom = newValue;
		activity.regionLimitFilter.startDate = newValue;
		if (newValue != null)
			activity.dateFromTitle.setText(DateUtils2.formatDate(newValue));
		else
			activity.dateFromTitle.setText(R.string.empty_date_from);
	}

	/**
	 * Same contract as updateDateFrom, applied to the end of the range.
	 */
	public static void updateDateTo(RegionLimitsActivity activity, Date newValue) {
		activity.dateTo = newValue;
		activity.regionLimitFilter.endDate = newValue;
		if (newValue != null)
			activity.dateToTitle.setText(DateUtils2.formatDate(newValue));
		else
			activity.dateToTitle.setText(R.string.empty_date_to);
	}

	/**
	 * Reads only the filter, so it can run before the check arrays are filled; an empty
	 * description shows the placeholder text.
	 */
	public void updateCountriesText() {
		if (!regionLimitFilter.describeCountries().isEmpty())
			countriesTitle.setText(regionLimitFilter.describeCountries());
		else
			countriesTitle.setText(R.string.empty_country_list);
	}

	@Override
    public int getLayoutResId() {
        return R.layout.activity_region_limits;
    }
}
