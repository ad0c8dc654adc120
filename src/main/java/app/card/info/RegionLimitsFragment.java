/*
 * Limits screen that shows only region limits, together with the card's region settings. The
 * parent's limit list is kept only where the limit id is one of the codes in the region limits
 * config. Each refresh also requests the card's user fields and picks the field named in that
 * config. That field's text is parsed into a country list and an optional date range, and the
 * resulting texts go to the limits adapter. On every successful load the fragment sets itself as
 * the adapter's navigator.
 */
package app.card.info;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.GetCustomerUserFieldsResponse;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.LimitListResponse;
import com.cynevel.elvimex.api.model.UserField;
import com.cynevel.elvimex.api.model.config.RegionLimits;

import app.banking.ops.PaymentRepository;
import app.limits.CardLimitsFragment;
import app.limits.LimitsAdapter;
import app.ui.format.DateUtils2;
import app.ui.format.MapFilterListener;
import app.util2.AppUtils;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

public class RegionLimitsFragment extends CardLimitsFragment implements LimitsAdapter.Navigator {
	public UserField regionUserField;

	@Override
	public int getEmptyTextResId() {
		return R.string.no_region_limits;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// The card is identified to the user-fields request as pan and mbr joined by a hyphen.
		PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createUserFieldsRequest(2, card.getPan() + "-" + card.getMbr())).subscribe(new SingleObserver() {
			@Override
			public void onSuccess(Object response) {
				GetCustomerUserFieldsResponse fields = (GetCustomerUserFieldsResponse) response;
				RegionLimits regionLimits =
						PaymentRepository.getInstance().settings.config.getRegionLimits();
				// With no region limits config, a null field code is passed to the lookup.
				String userFieldCode = regionLimits != null ? regionLimits.getRegionLimitUserField() : null;
				regionUserField = fields.getUserField(userFieldCode);

				LimitsAdapter adapter = RegionLimitsFragment.this.adapter;
				UserField regionUserField = RegionLimitsFragment.this.regionUserField;
				adapter.navigator = RegionLimitsFragment.this;
				String countryList = "";
				String datesText = "";
				// When no region field is found, the country list and dates text both stay empty.
				if (regionUserField != null) {
					MapFilterListener regionInfo = new MapFilterListener(regionUserField.getTextValue());
					// The country list is replaced only when the parsed description has text.
					if (!regionInfo.describeCountries().isEmpty()) {
						countryList = regionInfo.describeCountries();
					}

					StringBuilder bldDates = new StringBuilder();

					// startDate is labelled "from" and endDate "to".
					if (regionInfo.startDate != null) {
						bldDates.append(App.instance.getResources().getString(R.string.region_limits_list_date_from));
						bldDates.append(" ");
						bldDates.append(DateUtils2.formatDate(regionInfo.startDate));
						bldDates.append(" ");
					}

					if (regionInfo.endDate != null) {
						bldDates.append(App.instance.getResources().getString(R.string.region_limits_list_date_to));
						bldDates.append(" ");
						bldDates.append(DateUtils2.formatDate(regionInfo.endDate));
					}

					// The period section label is prefixed only when a date was added. With both
					// dates the text reads as section, then from, start date, to, end date; with
					// neither, the dates text stays empty.
					if (bldDates.length() > 0) {
						bldDates.insert(0, App.instance.getResources().getString(R.string.region_limits_perios_section) + " ");
						datesText = bldDates.toString();
					}

					adapter.datesText = bldDates.toString();
				}
				adapter.countryList = countryList;
				adapter.datesText = datesText;
				adapter.notifyDataSetChanged();

				hideProgress();
			}

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onError(Throwable e) {
				hideProgress();
				// An error hides the progress and reports the exception, and the adapter's texts
				// stay as they were.
				AppUtils.reportException(e);
			}
		});
	}

	@Override
	public List<Limit> filterLimits(LimitListResponse response) {
		List<Limit> limits = super.filterLimits(response);
		ArrayList<Limit> copy = new ArrayList<>();

		RegionLimits regionLimits = PaymentRepository.getInstance().settings.config.getRegionLimits();
		List limitCodes = regionLimits != null ?
				regionLimits.getLimitsCodes() : new ArrayList<>();

		for (Limit limit : limits) {
			if (limitCodes.contains(limit.getId())) {
				copy.add(limit);
			}
		}
		return copy;
	}

	@Override
	public boolean hasRegionLimits() {
		return true;
	}
}
