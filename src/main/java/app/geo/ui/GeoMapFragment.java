/*
 * Shows service points, terminals and offices, as markers on a map, with a bottom sheet that
 * describes the tapped marker. onCreate restores or creates the request state and asks for the
 * last location. UserLocationListener then centres the map and calls loadServicePoints, which
 * fetches both kinds of points, keeps the merged response and adds markers, recording
 * marker-to-item pairs in markerItems. Marker taps read those pairs to fill the sheet views that
 * onActivityCreated finds in the host activity, and the filter menu adjusts the host checkboxes
 * that loadServicePoints reads. Zoom, location, request builder, response and sheet state survive
 * recreation through the saved-instance bundle.
 */
package app.geo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.builders.GetServicePointsRequestBuilder;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.GeoDenomination;
import com.cynevel.elvimex.api.model.GeoBranch;
import com.cynevel.elvimex.api.model.GeoTerminal;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.banking.ops.MergeServicePointsCombiner;
import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import androidx.core.content.ContextCompat;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GeoMapFragment extends Fragment implements OnMapReadyCallback {

    public GeoTerminal terminal;
    public GetServicePointsResponse response;
    public List<GeoDenomination> denominations;
    /**
     * Links each added marker to its point so a tap can find what to show; clearMarkers empties it
     * together with the map's markers.
     */
    public final Map<Marker, AbstractGeoItem> markerItems = new HashMap<>();
    /**
     * Points placed by the latest load; loadServicePoints clears it before its marker pass and
     * refills it afterwards.
     */
    public final Set<AbstractGeoItem> shownItems = new HashSet<>();

    public LatLng userLocation;
    public GetServicePointsRequestBuilder requestBuilder;
    /**
     * Camera zoom, 15 by default, kept current by the camera listener, reused for each camera move
     * and saved across recreation.
     */
    public float zoom = 15;
    public GoogleMap map;
    public CheckBox officeCheckBox;
    public CheckBox atmCheckBox;
    public CheckBox atmAvailableCheckBox;
    public CheckBox cacheInCheckBox;
    public TextView titleText;
    public TextView locationText;
    public TitleValueText statusText;
    public TitleValueText officeTimeText;
    public TitleValueText denominationText;
    public TitleValueText servicesText;
    public ImageView imageView;
    public Button showOnMapButton;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Last settled sheet state, applied when the sheet is set up and saved across recreation; it
     * starts hidden so no sheet shows before a tap.
     */
    public int sheetState = BottomSheetBehavior.STATE_HIDDEN;
    public Activity activity;
    /**
     * Set only when the host activity implements GeoFilterHost; the filter menu action calls it.
     */
    public GeoFilterHost filterListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geo_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map is a child fragment of this layout, so it is found through the child manager;
        // onMapReady runs once the map is usable.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView1);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept because the filter checkboxes and sheet views are looked up in its
        // layout, not in this fragment's.
        activity = (Activity) context;
        if (context instanceof GeoFilterHost) {
            filterListener = (GeoFilterHost) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views belong to the host activity's layout, so this needs activity set by onAttach
        // and the activity's content already in place.
        officeCheckBox = activity.findViewById(R.id.geo_filter_office);
        atmCheckBox = activity.findViewById(R.id.geo_filter_atm);
        atmAvailableCheckBox = activity.findViewById(R.id.geo_filter_atm_available);
        cacheInCheckBox = activity.findViewById(R.id.geo_filter_cache_in_cb);
        titleText = activity.findViewById(R.id.geo_title);
        locationText = activity.findViewById(R.id.geo_location);
        statusText = activity.findViewById(R.id.geo_status);
        officeTimeText = activity.findViewById(R.id.geo_office_time);
        denominationText = activity.findViewById(R.id.geo_denomination);
        servicesText = activity.findViewById(R.id.geo_services);
        imageView = activity.findViewById(R.id.geo_image);
        showOnMapButton = activity.findViewById(R.id.geo_show_on_map_btn);

        View bottomSheet = activity.findViewById(R.id.bottom_sheet);
        View bottomSheetLayout = activity.findViewById(R.id.bottom_sheet_layout);
        bottomSheetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sheet toggles it: expanded collapses, and any other state expands.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        // The toggle above reads bottomSheetBehavior only at tap time, so assigning it after
        // registering the listener still works.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Restores the state recorded by the callback below, or hidden on a fresh start.
        bottomSheetBehavior.setState(sheetState);
        BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                // Only collapsed, hidden and expanded are recorded in sheetState; dragging and
                // settling leave it as it was.
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    // 80 dp become the map's bottom padding in pixels; at density 2.0 that is 160
                    // px, and hiding the sheet sets it back to 0.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    map.setPadding(0, 0, 0, padding);
                    sheetState = i;
                }
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    map.setPadding(0, 0, 0, 0);
                    sheetState = i;
                }
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetState = i;
                }
            }

            @Override
            public void onSlide(View view, float v) {

            }
        };
        // Replaces any callbacks registered before.
        bottomSheetBehavior.setBottomSheetCallback(sheetCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_geo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_geo_filter) {
            // Counts entries of geo_pager_tabs equal to 0 or 1; for {0, 1, 2} the count is 2, so
            // both the office and ATM filters are shown.
            int[] itemPos = getResources().getIntArray(R.array.geo_pager_tabs);
            int pages = 0;
            for (int i = 0; i < itemPos.length; i++) {
                if (itemPos[i] == 0 || itemPos[i] == 1) {
                    pages++;
                }
            }
            LinearLayout.LayoutParams params;
            // With both kinds present, the ATM sub-options are indented 30 dp; otherwise the kind
            // boxes are hidden and the sub-options sit flush.
            if (pages == 2) {
                officeCheckBox.setVisibility(View.VISIBLE);
                atmCheckBox.setVisibility(View.VISIBLE);
                params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()), 0, 0,
                        0);
            } else {
                officeCheckBox.setVisibility(View.GONE);
                atmCheckBox.setVisibility(View.GONE);
                params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
            }
            atmAvailableCheckBox.setLayoutParams(params);
            cacheInCheckBox.setLayoutParams(params);
            // The available and cash-in options are enabled exactly when the ATM box is checked.
            if (atmCheckBox.isChecked()) {
                atmAvailableCheckBox.setEnabled(true);
                cacheInCheckBox.setEnabled(true);
            } else {
                atmAvailableCheckBox.setEnabled(false);
                cacheInCheckBox.setEnabled(false);
            }
            // Needs the host to implement GeoFilterHost, since filterListener stays null
            // otherwise; returning true marks the menu action handled.
            filterListener.applyFilter();
            return true;
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Either fine or coarse permission is enough to turn on the user's location layer, its
        // button and the compass.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
            UiSettings locationUiSettings = map.getUiSettings();
            locationUiSettings.setCompassEnabled(true);
        }
        GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                AbstractGeoItem item = markerItems.get(marker);
                // These flags record that nothing has been written yet, deciding whether a
                // separator goes before the next part.
                boolean firstTitle = true;
                boolean firstStatus = true;
                boolean firstServices = true;
                // Each tap starts from every line shown; the branch below hides what the item lacks.
                statusText.setVisibility(View.VISIBLE);
                officeTimeText.setVisibility(View.VISIBLE);
                servicesText.setVisibility(View.VISIBLE);
                denominationText.setVisibility(View.VISIBLE);
                if (item instanceof GeoTerminal) {
                    GeoTerminal terminal = (GeoTerminal) item;
                    StringBuilder titleBuilder = new StringBuilder();
                    // Title parts are joined by newlines; point ID 12 and terminal ID 34 give two
                    // lines, ID 12 and then the terminal ID line.
                    if (terminal.getPointId() != null) {
                        titleBuilder.append("ID ").append(terminal.getPointId());
                        firstTitle = false;
                    }
                    if (terminal.getTerminalId() != null) {
                        if (!firstTitle) {
                            titleBuilder.append("\n");
                        } else {
                            firstTitle = false;
                        }
                        titleBuilder.append("Терминал ID ").append(terminal.getTerminalId());
                    }
                    if (terminal.getType() != -1) {
                        if (!firstTitle) {
                            titleBuilder.append("\n");
                        }
                        // Types count from 1 while the array counts from 0, so type 1 picks index
                        // 0; -1 means the terminal has no type.
                        String type = activity.getResources().getStringArray(R.array.geo_results_terminal_type)[terminal.getType() - 1];
                        titleBuilder.append(type);
                    }
                    titleText.setText(titleBuilder.toString());
                    locationText.setText(terminal.getLocation());
                    StringBuilder statusBuilder = new StringBuilder();
                    // Status codes: "-" means no data, "A" means working and "D" means temporarily
                    // not working. Any other code adds no status text.
                    if (terminal.getID_STATUS() != null) {
                        switch (terminal.getID_STATUS()) {
                            case "-":
                                statusBuilder.append("Нет данных");
                                break;
                            case "A":
                                statusBuilder.append("Работает");
                                break;
                            case "D":
                                statusBuilder.append("Временно не работает");
                                break;
                        }
                        // An unknown code leaves the builder empty, so the next part is written
                        // without a leading comma.
                        firstStatus = statusBuilder.length() == 0;
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    // With code A, cash out and cash in, the value reads working, then the
                    // cash-out and cash-in phrases, each after a comma and space.
                    if (terminal.isCashOut()) {
                        if (!firstStatus) {
                            statusBuilder.append(", ");
                        } else {
                            firstStatus = false;
                        }
                        statusBuilder.append("выдает наличные");
                    }
                    if (terminal.isCacheInAvailable()) {
                        if (!firstStatus) {
                            statusBuilder.append(", ");
                        }
                        statusBuilder.append("принимает наличные");
                    }
                    statusText.setValue(statusBuilder.toString());
                    // Terminals have no opening hours or service list, so those lines are hidden.
                    officeTimeText.setVisibility(View.GONE);
                    denominationText.setTitle("Информация о наличности в банкоматах");
                    // The denomination text is built from this terminal's bills in the loaded
                    // response, and only for active terminals.
                    if (terminal.isAvailable()) {
                        // response is the merged result kept by loadServicePoints; the field is
                        // set because buildDenominationsText reads denominations from it.
                        denominations = response.getDenominationForTermId(terminal.getId());
                        denominationText.setValue(buildDenominationsText());
                    } else {
                        denominationText.setValue("Нет информации о внесенной наличности.");
                    }
                    servicesText.setVisibility(View.GONE);
                } else if (item instanceof GeoBranch) {
                    GeoBranch office = (GeoBranch) item;
                    titleText.setText(office.getTitle());
                    locationText.setText(office.getAddress());
                    // Work status 1 shows working and 2 shows temporarily closed; 0 hides the
                    // status line.
                    if (office.getWorkStatus() != 0) {
                        switch (office.getWorkStatus()) {
                            case 1:
                                statusText.setValue("Работает");
                                break;
                            case 2:
                                statusText.setValue("Временно закрыто");
                                break;
                        }
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    // A per-day schedule is preferred; otherwise the general schedule from
                    // getGraph is shown under a shorter title.
                    if (office.getDailySchedule() != null) {
                        officeTimeText.setTitle("Расписание работы отделения по дням недели");
                        officeTimeText.setValue(office.getDailySchedule());
                    } else {
                        officeTimeText.setTitle("Расписание работы отделения");
                        officeTimeText.setValue(office.getGraph());
                    }
                    denominationText.setVisibility(View.GONE);
                    // Each offered service gets its own line, with newlines only between entries;
                    // an office with credits and deposits shows two lines.
                    StringBuilder servicesBuilder = new StringBuilder();
                    if (office.isCredits()) {
                        if (!firstServices) {
                            servicesBuilder.append("\n");
                        } else {
                            firstServices = false;
                        }
                        servicesBuilder.append("Кредитование");
                    }
                    if (office.isCreditsApplication()) {
                        if (!firstServices) {
                            servicesBuilder.append("\n");
                        } else {
                            firstServices = false;
                        }
                        servicesBuilder.append("Онлайн-заявка на кредит");
                    }
                    if (office.isCardCredits()) {
                        if (!firstServices) {
                            servicesBuilder.append("\n");
                        } else {
                            firstServices = false;
                        }
                        servicesBuilder.append("Кредиты на карты");
                    }
                    if (office.isCurrExchange()) {
                        if (!firstServices) {
                            servicesBuilder.append("\n");
                        } else {
                            firstServices = false;
                        }
                        servicesBuilder.append("Обмен валют");
                    }
                    if (office.isDeposits()) {
                        if (!firstServices) {
                            servicesBuilder.append("\n");
                        }
                        servicesBuilder.append("Вклады");
                    }
                    servicesText.setValue(servicesBuilder.toString());
                }

                // Rebinds the directions button on each tap, so it routes to the most recently
                // tapped marker's item.
                showOnMapButton.setOnClickListener(new DirectionsClickListener(GeoMapFragment.this, item));

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Returning true consumes the tap, so the map skips its default marker handling.
                return true;
            }
        };
        map.setOnMarkerClickListener(markerClickListener);

        GoogleMap.OnCameraChangeListener cameraListener = new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Stored so later camera moves, UserLocationListener and saved state reuse the
                // user's chosen zoom.
                zoom = position.zoom;
            }
        };
        map.setOnCameraChangeListener(cameraListener);

        GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides an open sheet and clears the padding at once, which the
                // sheet callback also does when the state becomes hidden.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    map.setPadding(0, 0, 0, 0);
                }
            }
        };
        map.setOnMapClickListener(mapClickListener);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // When the location arrived before the map, the camera is moved here; UserLocationListener
        // moves it when the map came first.
        if (userLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userLocation, zoom);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onDestroy() {
        // Markers and their links go first; then the location layer is turned off under the same
        // permission check that enabled it, if the map was ever ready.
        clearMarkers();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (map != null) {
                map.setMyLocationEnabled(false);
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // With activity cleared, buildDenominationsText returns an empty string after detach.
        filterListener = null;
        activity = null;
        clearMarkers();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * markerItems is cleared along with map.clear, which removes every marker, so no stale Marker
     * keys remain.
     */
    public final void clearMarkers() {
        shownItems.clear();
        markerItems.clear();
        if (map != null) {
            map.clear();
        }
    }

    public final void loadServicePoints() {
        PaymentRepository api = PaymentRepository.getInstance();
        // Terminals are requested with type 1, and offices with a PBRequest built from the same
        // builder plus Type 4, so both start from its count and location.
        PBRequest terminalsRequest = requestBuilder.setType(1).build();
        PBRequest officesRequest = new PBRequest(requestBuilder.build()).add("Type", 4);
        new GetServicePointsResponse();
        // Terminals and offices are requested separately and merged into one response.
        Single.zip(api.getServicePoints(terminalsRequest).onErrorReturnItem(GetServicePointsResponse.empty()),
                  api.getServicePoints(officesRequest).onErrorReturnItem(GetServicePointsResponse.empty()),
                  MergeServicePointsCombiner.instance)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new SingleObserver() {
                   @Override
                   public void onSubscribe(Disposable d) {
                   }

                   @Override
                   public void onSuccess(Object result) {
                       GetServicePointsResponse servicePointsResponse = (GetServicePointsResponse) result;
                       List<AbstractGeoItem> points = new ArrayList<>();
                       // Kept for marker taps, which read terminal denominations from it, and for
                       // saved state.
                       response = servicePointsResponse;
                       // The host checkboxes decide which kinds become markers; unchecked kinds
                       // stay in the response but get no marker.
                       if (atmCheckBox.isChecked()) {
                           points.addAll(servicePointsResponse.getTerminals());
                       }
                       if (officeCheckBox.isChecked()) {
                           points.addAll(servicePointsResponse.getBranches());
                       }
                       shownItems.clear();
                       if (map != null) {
                           for (AbstractGeoItem item : points) {
                               if (!shownItems.contains(item)) {
                                   int icon;
                                   MarkerOptions options = new MarkerOptions();
                                   options.position(new LatLng(item.getLat(), item.getLon()));
                                   // Item type 1 gets the ATM icon; any other type gets the branch
                                   // icon.
                                   if (item.getItemType() == 1) {
                                       icon = R.drawable.atm;
                                   } else {
                                       icon = R.drawable.branch;
                                   }

                                   options.icon(BitmapDescriptorFactory.fromResource(icon));
                                   Marker marker = map.addMarker(options);
                                   markerItems.put(marker, item);
                               }
                           }
                       }
                       shownItems.addAll(points);
                   }

                   @Override
                   public void onError(Throwable e) {
                       // Errors are only logged; markers already on the map stay as they were.
                       e.printStackTrace();
                   }
               });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written in onSaveInstanceState; a fresh start gets a new builder with
        // count 500.
        if (savedInstanceState != null) {
            userLocation = savedInstanceState.getParcelable("my_location");
            requestBuilder = savedInstanceState.getParcelable("request_builder");
            zoom = savedInstanceState.getFloat("zoom");
            response = savedInstanceState.getParcelable("response");
            sheetState = savedInstanceState.getInt("state_bottom_sheet");
            savedInstanceState.remove("my_location");
            savedInstanceState.remove("request_builder");
            savedInstanceState.remove("request_builder2");
            savedInstanceState.remove("zoom");
            savedInstanceState.remove("response");
            savedInstanceState.remove("state_bottom_sheet");
        } else {
            requestBuilder = new GetServicePointsRequestBuilder();
            requestBuilder.setCount(500);
        }
        // Without location permission no fix is requested, so UserLocationListener is not
        // registered and does not move the camera or load points.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Last known location, delivered on the main thread.
            Task task = new FusedLocationProviderClient(getContext()).getLastLocation();
            ((Task) task).addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UserLocationListener(this));
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for the filter
        // menu.
        setHasOptionsMenu(true);
    }

    /**
     * Groups the tapped terminal's bills by currency, ordered by currency number through TreeMap,
     * one line per currency; bills (2, 100), (1, 50), (2, 500) give a line for currency 1 with 50
     * and then a line for 2 with 100, 500, each as its code with values in parentheses.
     */
    public final String buildDenominationsText() {
        if (activity == null || denominations == null) {
            return "";
        }
        TreeMap<Integer, StringBuilder> stringMap = new TreeMap<>();
        for (GeoDenomination denomination : denominations) {
            StringBuilder string;
            if (!stringMap.containsKey(denomination.getCurrency())) {
                string = new StringBuilder();
                string.append(AmountFormatter.getCurrencyCode(activity, denomination.getCurrency())).append(" (");
                stringMap.put(denomination.getCurrency(), string);
            } else {
                string = stringMap.get(denomination.getCurrency());
            }
            // A builder that still ends with the opening parenthesis has no bill yet, so only
            // later bills get a comma before them.
            if (string.charAt(string.length() - 1) != '(') {
                string.append(", ");
            }
            string.append(denomination.getBillValue());
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<Integer, StringBuilder> stringBuilderEntry : stringMap.entrySet()) {
            stringBuilder.append(stringBuilderEntry.getValue()).append(")\n");
        }
        // Drops the newline after the last line; with no denominations the result stays empty.
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }

        return stringBuilder.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Values go under the keys onCreate reads back; the sheet state is whatever the callback
        // last recorded.
        outState.putParcelable("my_location", userLocation);
        outState.putParcelable("request_builder", requestBuilder);
        outState.putFloat("zoom", zoom);
        outState.putParcelable("response", response);
        outState.putInt("state_bottom_sheet", sheetState);
    }
}
