/*
 * Shows one day's currency buy and sell rates in a list grouped by rate group, with the day held
 * in `calendar`. `loadRates` requests the rate groups and the rates for that day at the same time
 * on the IO scheduler, waits for both, and then rebuilds the adapter's flat list of group headers
 * and rules on the main thread. The next and previous buttons, the date picker, and
 * pull-to-refresh all change `calendar` or reuse it, then call `loadRates` and `updateDateLabel`.
 * `onCreate` must run before `onViewCreated`, because the view setup uses the `calendar` and
 * `adapter` it creates.
 */
package app.currencyrates;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.CurrencyRateGroup;
import com.cynevel.elvimex.api.model.CurrencyRateGroupsResponse;
import com.cynevel.elvimex.api.model.CurrencyRatesResponse;
import com.cynevel.elvimex.api.model.CurrencyRule;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;

import app.banking.ops.PaymentRepository;
import app.callback.Refreshable;
import app.currencyrates.adapter.RateAdapter;
import app.currencyrates.adapter.RateGroupComparator;
import app.ui.base.BaseFragment;
import app.ui.widgets.StickyHeaderDecoration;

import androidx.core.util.Pair;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.centrinvest.mobilebanking.R;

public class CurrencyRatesFragment extends BaseFragment implements Refreshable {

	public RecyclerView recyclerView;
	public RateAdapter adapter;
	public TextView dateText;
	public View nextButton;

	public Calendar calendar;

	/**
	 * Takes the fragment as a parameter instead of using `this`, so the observer callbacks can
	 * call it. When the adapter has no items it shows the empty-list message; otherwise it hides
	 * any message.
	 */
	public static void refreshEmptyState(CurrencyRatesFragment inst) {
		if (inst.adapter.items.isEmpty()) {
			inst.showMessage(App.context.getString(R.string.currency_rates_empty_list));
		} else {
			inst.hideMessage();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_calendar) {
			// The picker opens on the day currently in `calendar`. Choosing a date changes only
			// year, month and day, so the time of day stays the same. It then reloads the rates
			// and updates the label.
			final DatePickerDialog datePicker =
					DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePickerDialog picker, int year, int month, int dayOfMonth) {
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, month);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							loadRates();
							updateDateLabel();
						}
					},
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH)
					);
			// The latest date the picker allows is tomorrow, measured from the current time.
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.DAY_OF_MONTH, 1);
			datePicker.setMaxDate(maxDate);
			datePicker.show(getActivity().getFragmentManager(), "Datepickerdialog");
			return true;
		}
		return false;
	}

	/**
	 * The date is read once, when the call starts. The response is later checked against
	 * `calendar` again, because the user may have moved to another day while the request was
	 * running.
	 */
	public final void loadRates() {
		final PaymentRepository api = PaymentRepository.getInstance();
		final Date date = calendar.getTime();
		// `onErrorReturnItem` turns a failed request into an empty response. This way one failing
		// source does not make `zip` fail, and the empty case is handled in `onSuccess`.
		Single<Object> groupsResponse =
				Single.create((SingleOnSubscribe<Object>) emitter -> api.getCurrencyRateGroups(emitter)).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.onErrorReturnItem(CurrencyRateGroupsResponse.empty());
		Single<Object> ratesResponse =
				Single.create((SingleOnSubscribe<Object>) emitter -> api.getCurrencyRates(date, emitter)).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.onErrorReturnItem(CurrencyRatesResponse.empty());

		// `zip` waits for both responses and passes them on together as a `Pair`, groups first and
		// rates second.
		Single.zip(groupsResponse, ratesResponse, Pair::new).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<Object>() {
					@Override
					public void onSubscribe(Disposable disposable) {
						// When a swipe refresh already shows its own spinner, the progress view is
						// not shown a second time.
						if (!swipeRefresh.isRefreshing()) {
							showProgress();
						}
						recyclerView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(Object o) {
						Pair value = (Pair) o;
						// The list is rebuilt only if both responses are non-empty and the rates'
						// date equals `calendar`'s current time. A response for a date the user
						// has already left is not shown.
						if (value.first != null && !((CurrencyRateGroupsResponse) value.first).isEmpty()
								&& value.second != null && !((CurrencyRatesResponse) value.second).isEmpty()
								&& ((CurrencyRatesResponse) value.second).getDate().equals(calendar.getTime())) {
							CurrencyRateGroupsResponse groups = (CurrencyRateGroupsResponse) value.first;
							CurrencyRatesResponse rates = (CurrencyRatesResponse) value.second;
							adapter.items.clear();
							adapter.sectionStarts.clear();
							adapter.rateRows = rates.getRateLists();
							adapter.rules = rates.getRateRules();

							// Sorts the rate rows by rate group using `RateGroupComparator`.
							Collections.sort(adapter.rateRows, new RateGroupComparator(adapter));
							// Insert a group header before each run of rules that share a rate group
							CurrencyRateGroup currentGroup = null;
							for (CurrencyRule rule : adapter.rules) {
								// A header is added each time a rule's group id differs from the
								// previous rule's. For example, rules with group ids 1, 1, 2 give
								// items [G1, r, r, G2, r], and `sectionStarts` becomes {0, 3}.
								if (currentGroup == null || currentGroup.getId() != rule.getRateGroupId()) {
									currentGroup = groups.getGroupForId(rule.getRateGroupId());
									adapter.items.add(currentGroup);
									adapter.sectionStarts.add(adapter.items.indexOf(currentGroup));
								}
								adapter.items.add(rule);
							}

							adapter.notifyDataSetChanged();
							recyclerView.setVisibility(View.VISIBLE);
						} else if (value.second != null && calendar.getTime().equals(((CurrencyRatesResponse) value.second).getDate())) {
							adapter.items.clear();
							adapter.notifyDataSetChanged();
						}
						// Whichever branch ran, the progress and refresh indicators are stopped
						// and the empty-state message is updated.
						hideProgress();
						setRefreshing(false);
						refreshEmptyState(CurrencyRatesFragment.this);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						refreshEmptyState(CurrencyRatesFragment.this);
						hideProgress();
					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_currency_rates;
	}

	@Override
	public String getTitle() {
		return getString(R.string.currency_rates_fragment_title);
	}

	public int getHeaderMode() {
		return 0;
	}

	/**
	 * Dates less than two days before now, and any future date (negative difference), get a
	 * relative label with day resolution. Older dates get a plain formatted date. For example, a
	 * date three days back gives a difference of about 3 days, which is not under 2, so the
	 * absolute date is shown.
	 */
	public final void updateDateLabel() {
		Calendar current = Calendar.getInstance();
		long diff = current.getTimeInMillis() - calendar.getTimeInMillis();
		dateText.setText(diff < TimeUnit.DAYS.toMillis(2)
				? DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), System.currentTimeMillis(), TimeUnit.DAYS.toMillis(1))
				: DateUtils.formatDateTime(getActivity(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE));
		// The next button is disabled and faded when `calendar` is already on tomorrow, which is
		// the same limit the date picker uses.
		current.add(Calendar.DAY_OF_YEAR, 1);
		if ((current.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
			nextButton.setEnabled(false);
			nextButton.setAlpha(0.25f);
		} else {
			nextButton.setEnabled(true);
			nextButton.setAlpha(1f);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_currency_rates, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.recycler_view_items);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
		dateText = (TextView) view.findViewById(R.id.currency_rate_date);
		// Both arrow buttons move the day by one, update the label, and then reload the rates.
		View previousButton = view.findViewById(R.id.btn_currency_rate_previous);
		nextButton = view.findViewById(R.id.btn_currency_rate_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				updateDateLabel();
				loadRates();
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.DAY_OF_YEAR, -1);
				updateDateLabel();
				loadRates();
			}
		});

		// A boolean resource controls whether the date bar and the calendar menu item exist at
		// all.
		boolean showCalendar = getResources().getBoolean(R.bool.currency_rates_show_calendar);
		view.findViewById(R.id.currency_rate_date_layout).setVisibility(showCalendar?View.VISIBLE : View.GONE);
		setHasOptionsMenu(showCalendar);
		loadRates();
		updateDateLabel();
	}

	@Override
	public void onRefresh() {
		loadRates();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The calendar starts at the current time. The adapter is created with group headers
		// turned on.
		calendar = Calendar.getInstance();
		adapter = new RateAdapter(true, getContext());
	}

	@Override
	public void refresh() {
		hideProgress();
		showMessage(getString(R.string.currency_rates_empty_list));
	}
}
