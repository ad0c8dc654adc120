/*
 * Lists terminal service points using the base class's location lookup and request flow, but asks
 * for request type 1 plus an optional "option" argument. Each successful response is kept so that
 * clicking an item of type 1 can pass that terminal's denominations to the item listener. onAttach
 * captures the host activity, and onActivityCreated then finds the filter checkboxes in its
 * layout; both must have run before the filter menu item is used. Choosing that item reconfigures
 * the checkboxes and asks the host to apply the filter.
 */
package app.geo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.GeoDenomination;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;

import app.banking.ops.PaymentRepository;
import app.callback.Refreshable;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class GeoFilterFragment extends GeoListFragment implements Refreshable {

    /**
     * These checkboxes live in the host activity's layout, not in this fragment's view, and are
     * assigned in onActivityCreated.
     */
    public CheckBox atmCheckBox;
    public CheckBox officeCheckBox;
    public CheckBox cacheInCheckBox;
    public CheckBox atmAvailableCheckBox;

    public GeoFilterHost filterHost;
    public Activity hostActivity;
    public Disposable subscription;
    /**
     * The latest successful response, which the click listener uses for denomination lookups; it
     * is null until the first load succeeds.
     */
    public GetServicePointsResponse pointsResponse;

    @Override
    public String getEmptyMessage() {
        return App.instance.getResources().getString(R.string.geo_empty_list);
    }

    /**
     * The lookups go through hostActivity, which onAttach sets earlier in the lifecycle; a
     * checkbox is null if the activity layout lacks its id.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        officeCheckBox = hostActivity.findViewById(R.id.geo_filter_office);
        atmCheckBox = hostActivity.findViewById(R.id.geo_filter_atm);
        atmAvailableCheckBox = hostActivity.findViewById(R.id.geo_filter_atm_available);
        cacheInCheckBox = hostActivity.findViewById(R.id.geo_filter_cache_in_cb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate, so it replaces the base type of 4 on both new and
        // restored builders.
        requestBuilder.setType(1);
        Bundle args = getArguments();
        if (args != null) {
            requestBuilder.setOption(args.getInt("option"));
        }
        setHasOptionsMenu(true);
    }

    /**
     * Sends the same request as the base class, but fills the adapter with terminals instead of
     * branches, and leaves the adapter alone once the fragment is no longer added, because the
     * reply arrives asynchronously.
     */
    @Override
    public void loadServicePoints() {
        PaymentRepository
                .getInstance()
                .getServicePoints(requestBuilder.build())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onError(Throwable error) {
                        if (isAdded()) {
                            showMessage(App.instance.getResources().getString(R.string.error_server));
                            setRefreshing(false);
                            hideProgress();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        GetServicePointsResponse response = (GetServicePointsResponse) o;
                        if (isAdded()) {
                            adapter.clear();
                            adapter.setItems(response.getTerminals());

                            // The response is stored together with the adapter update, so the
                            // click listener's lookups match the items on screen.
                            pointsResponse = response;
                        }

                        hideProgress();
                        setRefreshing(false);

                        // An empty result goes to refresh(), which shows this class's own
                        // empty-list message.
                        if (adapter.getItemCount() == 0) {
                            refresh();
                        } else {
                            hideMessage();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        GeoFilterFragment.this.subscription = disposable;
                        onDestroyView();
                    }
                });
    }

    @Override
    public void createAdapter() {
        adapter = new GeoListAdapter(getActivity(), new GeoListAdapter.GeoItemClickListener() {
            @Override
            public void onItemSelected(AbstractGeoItem geoItem, List<GeoDenomination> denominations) {
                // The adapter's denominations argument is ignored: items of type 1 get the list
                // from pointsResponse by item id, and every other type gets null.
                if (itemListener != null) {
                    itemListener.onItemSelected(
                            geoItem,
                            geoItem.getItemType() != 1 ?
                            null : pointsResponse.getDenominationForTermId(geoItem.getId()));
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
        // filterHost stays null when the activity does not implement GeoFilterHost.
        if (context instanceof GeoFilterHost) {
            this.filterHost = (GeoFilterHost) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_geo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Hides the office and ATM boxes, gives the other two full width with zero margins through
        // one shared LayoutParams object, and enables them before the host applies the filter.
        if (id == R.id.menu_geo_filter) {
            officeCheckBox.setVisibility(View.GONE);
            atmCheckBox.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            atmAvailableCheckBox.setLayoutParams(lp);
            cacheInCheckBox.setLayoutParams(lp);

            atmAvailableCheckBox.setEnabled(true);
            cacheInCheckBox.setEnabled(true);

            filterHost.applyFilter();

            return true;
        } else {
            return false;
        }
    }
}
