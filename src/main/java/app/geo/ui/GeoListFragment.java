/*
 * Shows branch service points near a location that the fragment obtains itself. onCreate builds a
 * request (count 20, type 4) or restores one from saved state, creates the adapter and gets the
 * LocationManager; onViewCreated attaches the adapter and a sticky-header decoration, then calls
 * requestLocation. requestLocation asks the fused provider for the last location, falls back to
 * the last GPS and then network fix, stores the result in the request and calls loadServicePoints,
 * which fills the adapter from PaymentRepository. Separately, onResume registers GPS updates, and
 * the first fix loads the list if it is still empty. When permission or location is missing, the
 * shared button opens the matching settings screen and flags a retry for the next resume.
 */
package app.geo.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.builders.GetServicePointsRequestBuilder;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.GeoDenomination;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.callback.Refreshable;
import app.ui.widgets.StickyHeaderDecoration;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class GeoListFragment extends BaseFragment implements Refreshable, LocationListener {

    public GetServicePointsRequestBuilder requestBuilder;
    public GeoListAdapter.GeoItemClickListener itemListener;
    public GeoListAdapter adapter;
    public GetServicePointsResponse savedResponse;
    public StickyHeaderDecoration decoration;
    public LocationManager locationManager;
    public Location location;
    public Button button;

    public Disposable disposable;

    /**
     * True when the next onResume should register GPS updates; it is cleared once they are
     * registered and set again when onPause drops pending updates or a settings button is pressed.
     */
    public boolean needsLocation = true;

    /** True while GPS updates are registered and no fix has arrived yet. */
    private boolean listening;

    @Override
    public void onResume() {
        super.onResume();
        if(needsLocation) {
            // Both fine and coarse permissions must be granted, or the settings prompt appears
            // instead. If the GPS provider is off, nothing is registered and needsLocation stays
            // true, so each resume tries again.
            if(getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Following the LocationManager API, updates arrive at most every 5000 ms and
                    // only after at least 5 m of movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, this);
                    listening = true;
                    needsLocation = false;
                }
            } else {
                showPermissionDenied();
            }
        }

        // A visible button means a permission or location prompt is on screen, so resuming clears
        // the list and repeats the lookup.
        if(button.getVisibility() == View.VISIBLE) {
            adapter.clear();
            requestLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates still waiting for a first fix are dropped and registered again on resume.
        if (listening) {
            locationManager.removeUpdates(this);
            listening = false;
            needsLocation = true;
        }
    }

    /**
     * The message for an empty result; subclasses override it, and refresh() shows it.
     */
    public String getEmptyMessage() {
        return App.instance.getResources().getString(R.string.geo_office_empty_list);
    }

    /**
     * Points the button at this app's system settings page so location permission can be granted;
     * setting needsLocation makes the resume after returning register GPS updates. Spinner and
     * progress are stopped because no load follows.
     */
    public final void showPermissionDenied() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsLocation = true;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        showMessage(App.instance.getResources().getString(R.string.geo_cant_permission_detect_location));
        button.setText(R.string.geo_button_permission_detect_location);
        button.setVisibility(View.VISIBLE);
        setRefreshing(false);
        hideProgress();
    }

    /**
     * Works like showPermissionDenied but opens the location source settings, for when the GPS
     * provider is off.
     */
    public final void showLocationDisabled() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsLocation = true;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        showMessage(App.instance.getString(R.string.geo_cant_detect_location));
        button.setText(App.instance.getString(R.string.geo_button_detect_location));
        button.setVisibility(View.VISIBLE);
        setRefreshing(false);
        hideProgress();
    }

    /**
     * The fused client's last location arrives on the main thread through the listener below; a
     * non-null result goes straight into the request, while null triggers the checks and fallbacks
     * inside.
     */
    public final void requestLocation() {
        if(getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Task task = new FusedLocationProviderClient(getContext()).getLastLocation();
            OnSuccessListener listener = new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    Location location = (Location) o;
                    if (location == null) {
                        // Permissions are checked again because this callback runs later and they
                        // may have changed in the meantime; a missing context also counts as
                        // denied.
                        if (getContext() == null || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            showPermissionDenied();
                            return;
                        }
                        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showLocationDisabled();
                            return;
                        }
                        showMessage(App.instance.getResources().getString(R.string.geo_request_location));
                        if (locationManager == null)
                            return;
                        // No fused location yet: fall back to the last known GPS or network fix
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        // With no fix from any source, the "requesting location" message stays up,
                        // and a later GPS update through onLocationChanged can still load the
                        // list.
                        if(location == null) {
                            return;
                        }
                    }
                    // The local variable shadows the field, so the field is set through the
                    // qualified name.
                    GeoListFragment.this.location = location;
                    requestBuilder.setLocation(location);
                    loadServicePoints();
                }
            };
            ((Task) task).addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        } else {
            showPermissionDenied();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Loads only while the list is empty, so a fix that arrives after requestLocation has
        // filled the list does not reload it.
        if (adapter.getItemCount() == 0) {
            this.location = location;
            if(location == null) {
                showLocationDisabled();
            } else {
                requestBuilder.setLocation(location);
                loadServicePoints();
            }
        }
        // Updates are removed after the first fix whatever it held, which makes this listener
        // one-shot.
        locationManager.removeUpdates(this);
        listening = false;
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_geo_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        button.setVisibility(View.GONE);
    }

    /**
     * Sends the built request once; on success the response's branches replace the adapter's
     * items, and an empty result goes to refresh() to show the empty message. An error shows a
     * server message and stops spinner and progress.
     */
    public void loadServicePoints() {
        PaymentRepository.getInstance().getServicePoints(requestBuilder.build()).subscribe(new SingleObserver() {
            @Override
            public void onError(Throwable error) {
                showMessage(App.instance.getResources().getString(R.string.error_server));
                setRefreshing(false);
                hideProgress();
            }

            @Override
            public void onSuccess(Object o) {
                GetServicePointsResponse response = (GetServicePointsResponse) o;
                adapter.clear();
                adapter.setItems(response.getBranches());

                hideProgress();
                setRefreshing(false);

                if (adapter.getItemCount() == 0) {
                    refresh();
                } else {
                    hideMessage();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                GeoListFragment.this.disposable = disposable;
                onDestroyView();
            }
        });
    }

    /**
     * The base click handling passes the item on with no denominations; a subclass that needs them
     * supplies its own adapter.
     */
    public void createAdapter() {
        adapter = new GeoListAdapter(getActivity(), new GeoListAdapter.GeoItemClickListener() {
            @Override
            public void onItemSelected(AbstractGeoItem geoItem, List<GeoDenomination> denominations) {
                if (itemListener != null) {
                    itemListener.onItemSelected(geoItem, null);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_items);
        recyclerView.setAdapter(adapter);

        // The decoration field outlives a view, so any earlier instance is removed before one
        // bound to the current adapter is added.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        recyclerView.addItemDecoration(decoration = new StickyHeaderDecoration(adapter));

        // The button is bound before requestLocation, because that method's prompt paths configure
        // it.
        button = view.findViewById(R.id.button);

        requestLocation();
    }

    @Override
    public void onRefresh() {
        // A refresh discards the shown items and repeats the whole location lookup, not just the
        // server request.
        adapter.clear();
        requestLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the builder and the last response under the keys written in
        // onSaveInstanceState; otherwise a new builder asks for 20 items of type 4.
        if (savedInstanceState != null) {
            requestBuilder = savedInstanceState.getParcelable("request_builder");
            savedResponse = savedInstanceState.getParcelable("state_points_response");
        } else {
            requestBuilder = new GetServicePointsRequestBuilder();
            requestBuilder.setCount(20);
            requestBuilder.setType(4);
        }

        // createAdapter can be overridden, so a subclass's adapter is created here, before
        // onViewCreated attaches it.
        createAdapter();

        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("request_builder", requestBuilder);
        outState.putParcelable("state_points_response", savedResponse);
    }

    /**
     * Serves as the empty-result handler: it stops both indicators and shows getEmptyMessage(),
     * which each subclass can change.
     */
    @Override
    public void refresh() {
        hideProgress();
        setRefreshing(false);
        showMessage(getEmptyMessage());
    }
}
