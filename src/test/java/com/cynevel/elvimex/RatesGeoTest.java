/*
 * Tests currency rates by day and the branch and ATM screens against a stub bank server. The rates
 * tests move between days with buttons or the calendar and check which days the server was asked
 * for. The geo tests grant location and feed a location through Robolectric's LocationManager
 * shadow. They then read the ATM and branch lists and drive the map page through fakeMap, a
 * GoogleMap on dynamic proxies. The fake records the marker click listener that the app sets, so
 * tapMarker can call that listener with a marker's own delegate, the way Play services would.
 * openGeo must run before readyMap, tapRow or marker, and a test must wait for the list or markers
 * a step loads before it taps them.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.currencyrates.CurrencyRatesFragment;
import app.geo.ui.GeoListFragment;
import app.geo.ui.GeoMapFragment;
import app.geo.ui.GeoPagerFragment;
import app.geo.ui.UserLocationListener;
import app.ui.base.BaseActivity2;

import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.CurrencyRateGroup;
import com.cynevel.elvimex.api.model.CurrencyRule;
import com.cynevel.elvimex.ui.MainActivity;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** Currency rates by day, and branches and ATMs. */
@RunWith(RobolectricTestRunner.class)
public class RatesGeoTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // No secret-word letters are asked at login in any of these tests.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void currencyRatesByDayBeforeLogin() throws Exception {
        // The rates are reached from the login screen, so no login takes place.
        BaseActivity2 login = LoginSteps.loginScreen(server);
        CurrencyRatesFragment rates = (CurrencyRatesFragment) LoginSteps.pick(login, 44);
        assertTrue("no rates; asked " + server.data().ratesAsked, LoginSteps.await(() -> !rates.adapter.items.isEmpty(), 15000));
        // The first load asks only for today, formatted yyyy-MM-dd like day(0).
        assertEquals(Arrays.asList(day(0)), server.data().ratesAsked);
        // one header per group, each group's rules under it, each header sticks
        List<String> headers = new ArrayList<>();
        // Every header must be sticky. Every rule must not be sticky, and its header position must
        // point to the group whose id the rule names.
        for (int i = 0; i < rates.adapter.items.size(); i++) {
            Object item = rates.adapter.items.get(i);
            if (item instanceof CurrencyRateGroup) {
                headers.add(((CurrencyRateGroup) item).getTitle());
                assertTrue(rates.adapter.isSticky(i));
            } else {
                assertFalse(rates.adapter.isSticky(i));
                CurrencyRateGroup header = (CurrencyRateGroup) rates.adapter.items.get(rates.adapter.getHeaderPosition(i));
                assertEquals(header.getId(), ((CurrencyRule) item).getRateGroupId());
            }
        }
        assertEquals(Arrays.asList("Cash", "Cashless"), headers);
        // Eight items with two headers leave six rules across Cash and Cashless.
        assertEquals(8, rates.adapter.items.size());
        RecyclerView list = rates.getView().findViewById(R.id.recycler_view_items);
        // The list has no parent layout in the test, so it is measured and laid out at 480×800 to
        // create its child views. Child 0 is then the Cash header and child 2 a rule whose
        // currency is USD.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Cash", ((TextView) list.getChildAt(0).findViewById(R.id.currency_rate_rule_group_title)).getText().toString());
        assertEquals("USD", ((TextView) list.getChildAt(2).findViewById(R.id.currency_title)).getText().toString());

        // previous day, then next twice: tomorrow is the last day offered
        rates.getView().findViewById(R.id.btn_currency_rate_previous).performClick();
        // The day moves from 0 to -1, which is the second request. The wait also needs 8 items and
        // a visible list, so the test does not move on before the new rows are bound.
        assertTrue(LoginSteps.await(() -> server.data().ratesAsked.size() == 2 && rates.adapter.items.size() == 8
                && rates.getView().findViewById(R.id.recycler_view_items).getVisibility() == View.VISIBLE, 15000));
        assertEquals(day(-1), server.data().ratesAsked.get(1));
        View next = rates.getView().findViewById(R.id.btn_currency_rate_next);
        // From -1 the next button asks for day 0, the third request, and then day +1, the fourth.
        // After tomorrow the button is disabled, which caps the range at one day ahead.
        next.performClick();
        assertTrue(LoginSteps.await(() -> server.data().ratesAsked.size() == 3 && rates.adapter.items.size() == 8, 15000));
        next.performClick();
        assertTrue(LoginSteps.await(() -> server.data().ratesAsked.size() == 4, 15000));
        assertEquals(day(1), server.data().ratesAsked.get(3));
        assertFalse(next.isEnabled());
    }

    @Test
    public void dayWithNoRatesShowsEmptyMessage() throws Exception {
        // The server returns no rates for yesterday only, so today's load fills the list first.
        server.data().daysWithoutRates.add(day(-1));
        MainActivity main = LoginSteps.logIn(server);
        CurrencyRatesFragment rates = (CurrencyRatesFragment) LoginSteps.pick(main, 44);
        assertTrue(LoginSteps.await(() -> !rates.adapter.items.isEmpty(), 15000));
        rates.getView().findViewById(R.id.btn_currency_rate_previous).performClick();
        TextView message = rates.getView().findViewById(R.id.text);
        assertTrue("no empty message", LoginSteps.await(() -> message.getVisibility() == View.VISIBLE
                && main.getString(R.string.currency_rates_empty_list).equals(message.getText().toString()), 15000));
        // With no rates the message replaces the list, which is GONE rather than just empty.
        assertEquals(View.GONE, rates.getView().findViewById(R.id.recycler_view_items).getVisibility());
    }

    @Test
    public void branchesAndAtmsNearTheUser() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        GeoPagerFragment geo = openGeo(main);
        // The first service-point request carries the coordinates that openGeo simulated, as
        // latitude,longitude.
        assertEquals(Arrays.asList("47.2262,39.7265"), server.data().servicePointsAskedAt.subList(0, 1));
        // Pager page 1 holds the branch list; optionsFragment holds the ATM list, and page 2 is
        // the map.
        GeoListFragment branches = (GeoListFragment) geo.getPagerAdapter().getItem(1);
        assertTrue("no branches", LoginSteps.await(() -> titles(branches).size() == 2, 15000));
        assertEquals(Arrays.asList("ATM 201", "ATM 203", "ATM 202"), titles(geo.optionsFragment));
        assertEquals(Arrays.asList("Head office", "Branch \"Severny\""), titles(branches));

        // Play services hands the map over (a test-side map); tapping a branch fills the map's bottom sheet
        GeoMapFragment map = geo.mapFragment;
        // The map must be ready before a row is tapped, or there would be no map for the sheet to
        // fill.
        map.onMapReady(fakeMap(new ArrayList<>()));
        tapRow(branches, "Head office");
        // Tapping a row moves the pager to the map page, item 2.
        assertEquals(2, geo.pager.getCurrentItem());
        assertEquals("Head office", map.titleText.getText().toString());
        assertEquals("20 Sokolova Ave", map.locationText.getText().toString());

        // directions: a geo: URI for the point
        map.showOnMapButton.performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The intent's data is a geo: URI with the point's coordinates and its title as the label
        // in the query.
        assertEquals("geo:47.226,39.727?q=47.226,39.727(Head office)", directions.getDataString());
    }

    @Test
    public void calendarDayLoadsThatDaysRates() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        CurrencyRatesFragment rates = (CurrencyRatesFragment) LoginSteps.pick(main, 44);
        assertTrue(LoginSteps.await(() -> !rates.adapter.items.isEmpty(), 15000));
        Calendar chosen = Calendar.getInstance();
        // Picks day 1 of the current month, or day 2 when today is the 1st. The chosen day
        // therefore always differs from today and lies in the month the calendar shows, which
        // pickDay asserts.
        chosen.set(Calendar.DAY_OF_MONTH, chosen.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String chosenDay = new SimpleDateFormat("yyyy-MM-dd").format(chosen.getTime());

        shadowOf(main).clickMenuItem(R.id.menu_show_calendar);
        pickDay(main, chosen);
        assertTrue("the chosen day's rates were not shown", LoginSteps.await(() -> server.data().ratesAsked.size() == 2
                && rates.adapter.items.size() == 8 && rates.getView().findViewById(R.id.recycler_view_items).getVisibility() == View.VISIBLE, 15000));
        // Exactly two requests: today's first load, then the chosen day.
        assertEquals(Arrays.asList(day(0), chosenDay), server.data().ratesAsked);
    }

    @Test
    public void markerTapFillsTheBottomSheet() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        GeoPagerFragment geo = openGeo(main);
        GeoMapFragment map = geo.mapFragment;
        // Moves to the map page before the map is readied, so markers are added with the map page
        // shown.
        geo.pager.setCurrentItem(2);
        LoginSteps.idle();
        // Index 0 is the listener the app set; the test relies on at least one being set.
        List<Object> clickListener = readyMap(map);
        // the map reports the tap as Play services does: the tapped marker's delegate to the listener the app set
        tapMarker(clickListener.get(0), marker(map, "Branch \"Severny\""));
        LoginSteps.idle();
        assertEquals("Branch \"Severny\"", map.titleText.getText().toString());
        assertEquals("45 Komarova Blvd", map.locationText.getText().toString());
        // an ATM in service, before any row of the list was tapped
        tapMarker(clickListener.get(0), marker(map, "ATM 201"));
        LoginSteps.idle();
        assertEquals("20 Sokolova Ave", map.locationText.getText().toString());
    }

    @Test
    public void eachAtmsSheetShowsItsOwnBills() throws Exception {
        GeoPagerFragment geo = openGeo(LoginSteps.logIn(server));
        GeoMapFragment map = geo.mapFragment;
        List<Object> clickListener = readyMap(map);
        // a row of the ATM list: the bills the server lists for that ATM
        tapRow(geo.optionsFragment, "ATM 202");
        // Each bill currency is a line of its own, with its notes in brackets.
        assertEquals("RUB (100, 500)\nEUR (50)", map.denominationText.valueView.getText().toString());
        // a branch's marker (its sheet has no cash line), then another ATM's marker: its own bills, shown
        tapMarker(clickListener.get(0), marker(map, "Branch \"Severny\""));
        LoginSteps.idle();
        tapMarker(clickListener.get(0), marker(map, "ATM 201"));
        LoginSteps.idle();
        assertEquals(View.VISIBLE, map.denominationText.getVisibility());
        assertEquals("RUB (1000, 5000)\nUSD (100)", map.denominationText.valueView.getText().toString());
    }

    /**
     * Hands the map a test-side map as Play services does, then the device's last location as its
     * fused provider does (the map loads its markers); returns where the marker click listener goes.
     */
    private static List<Object> readyMap(GeoMapFragment map) throws Exception {
        List<Object> clickListener = new ArrayList<>();
        // The click listener list is filled when the app calls setOnMarkerClickListener on the
        // fake delegate.
        map.onMapReady(fakeMap(clickListener));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.2262);
        here.setLongitude(39.7265);
        // The location is handed to UserLocationListener directly, which makes the map load its
        // markers around that point.
        new UserLocationListener(map).onSuccess(here);
        return clickListener;
    }

    /** Lays the list out and taps its row of the branch or ATM with the title. */
    private static void tapRow(GeoListFragment items, String title) {
        RecyclerView list = items.getView().findViewById(R.id.recycler_view_items);
        // Laid out at 480×800 so the RecyclerView binds rows. Only rows that fit this height can
        // be found, and if several rows match the title, the last one is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleText = list.getChildAt(i).findViewById(R.id.geo_title);
            if (titleText != null && titleText.getText().toString().equals(title)) row = list.getChildAt(i);
        }
        assertNotNull("no row for " + title, row);
        row.performClick();
        LoginSteps.idle();
    }

    /** The map's marker of the branch or ATM with the title, once the map shows it. */
    private static Marker marker(GeoMapFragment map, String title) throws Exception {
        Marker[] found = new Marker[1];
        // Polls the map's marker-to-item map until a marker's item has the title. Markers are
        // added asynchronously, and if titles repeat, the last match wins.
        assertTrue("no marker for " + title, LoginSteps.await(() -> {
            for (Map.Entry<Marker, AbstractGeoItem> e : map.markerItems.entrySet())
                if (e.getValue().getTitle().equals(title)) found[0] = e.getKey();
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    @Test
    public void cashInFilterHidesAtms() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        GeoPagerFragment geo = openGeo(main);
        // With the filter on, only ATM 201 remains of the three ATMs.
        geo.cacheCheck.performClick();
        assertTrue("the filter hid no ATM", LoginSteps.await(() -> titles(geo.optionsFragment).equals(Arrays.asList("ATM 201")), 15000));
    }

    /** Opens branches and ATMs with the location permission granted and hands it the device's location. */
    private static GeoPagerFragment openGeo(MainActivity main) throws Exception {
        // Location permissions, location services and the GPS provider are all enabled before the
        // geo screen opens, so it asks for a location rather than failing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeoPagerFragment geo = (GeoPagerFragment) LoginSteps.pick(main, 42);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.2262);
        here.setLongitude(39.7265);
        // The simulated fix carries the current time and the same coordinates that readyMap hands
        // the map.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The wait for three ATMs shows that the service points for that location have arrived.
        assertTrue("no ATMs", LoginSteps.await(() -> titles(geo.optionsFragment).size() == 3, 15000));
        return geo;
    }

    /**
     * Taps the day in the open calendar (materialdatetimepicker's DatePickerDialog on the host's
     * framework fragment manager; the day's month is the one it shows) and presses its OK button.
     */
    static void pickDay(Activity host, Calendar day) {
        LoginSteps.idle();
        // The picker is a framework DialogFragment, so the framework fragment manager must run its
        // pending transactions before the picker can be found by tag.
        host.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) host.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull("the calendar did not open", picker);
        View content = picker.getView();
        // Laid out at 720×1200 so the month view has a size and getDayFromLocation can map
        // positions to days.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1200);
        LoginSteps.idle();
        MonthView month = find(content, DayPickerView.class).getMostVisibleMonth();
        assertNotNull("the calendar shows no month", month);
        assertEquals(day.get(Calendar.MONTH), month.getMonth());
        // Scans the month view in 4-pixel steps and taps at the first point whose day matches. The
        // tap is a down and an up at that point, followed by OK; if no point matches, the method
        // fails.
        for (int y = 0; y < month.getHeight(); y += 4) {
            for (int x = 0; x < month.getWidth(); x += 4) {
                if (month.getDayFromLocation(x, y) != day.get(Calendar.DAY_OF_MONTH)) continue;
                month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                LoginSteps.idle();
                content.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
                LoginSteps.idle();
                return;
            }
        }
        throw new AssertionError("no day " + day.get(Calendar.DAY_OF_MONTH) + " in the calendar");
    }

    /**
     * Depth-first and pre-order: returns the view itself if it matches, otherwise the first match
     * among its children in order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> titles(GeoListFragment list) {
        List<String> titles = new ArrayList<>();
        // Only AbstractGeoItem entries count; any other object in the adapter is skipped.
        for (Object item : list.adapter.items) if (item instanceof AbstractGeoItem) titles.add(((AbstractGeoItem) item).getTitle());
        return titles;
    }

    /**
     * Today shifted by offset days in yyyy-MM-dd. Calendar.add carries into month and year, so
     * day(1) on 31 December gives 1 January of the next year.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A GoogleMap over a test-side delegate (Play services' map does not run under Robolectric):
     * markers are kept, the marker click listener the app sets is handed to clickListener.
     */
    private static GoogleMap fakeMap(List<Object> clickListener) throws Exception {
        // A proxy of the zze type is passed to BitmapDescriptorFactory.zza. Each one-argument zza
        // on CameraUpdateFactory also gets a proxy of its parameter type, so the app's use of
        // these factories reaches stubs.
        Object factories = stub(Class.forName("com.google.android.gms.internal.maps.zze"), null);
        Method init = BitmapDescriptorFactory.class.getMethod("zza", Class.forName("com.google.android.gms.internal.maps.zze"));
        init.invoke(null, factories);
        for (Method m : CameraUpdateFactory.class.getDeclaredMethods())
            if (m.getName().equals("zza") && m.getParameterCount() == 1) m.invoke(null, stub(m.getParameterTypes()[0], null));
        // Only this delegate proxy gets the list, so it alone records the click listener.
        return new GoogleMap((IGoogleMapDelegate) stub(IGoogleMapDelegate.class, clickListener));
    }

    private static void tapMarker(Object clickListener, Marker marker) throws Exception {
        for (java.lang.reflect.Field f : Marker.class.getDeclaredFields()) {
            // Finds Marker's field of type zzt, which holds the delegate that the stub returned
            // when the marker was added. That delegate is passed to the listener's zza, as a real
            // tap would be.
            if (f.getType() != zzt.class) continue;
            f.setAccessible(true);
            Method tap = clickListener.getClass().getMethod("zza", zzt.class);
            tap.setAccessible(true);
            tap.invoke(clickListener, f.get(marker));
            return;
        }
        throw new AssertionError("no delegate in the marker");
    }

    private static Object stub(Class<?> type, List<Object> clickListener) {
        // Every call goes through one handler. setOnMarkerClickListener records its argument, and
        // a call that returns zzt gets a new stub, so each marker has its own delegate.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getName().equals("setOnMarkerClickListener")) clickListener.add(args[0]);
            if (r == zzt.class) return stub(zzt.class, null);
            // The check of zzj with arguments comes first, so zzj(x) compares by identity. zzj
            // with no arguments and hashCode both give the identity hash, and equals is identity
            // too, so two stubs are equal only when they are the same proxy.
            if (method.getName().equals("zzj") && args != null) return proxy == args[0];
            if (method.getName().equals("zzj") || method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (method.getName().equals("equals")) return proxy == args[0];
            // Other Play services interfaces get nested stubs, primitives get zero or false, and
            // everything else, void included, gets null.
            if (r.getName().endsWith("IObjectWrapper")) return ObjectWrapper.wrap(new Object());
            if (r.isInterface() && r.getName().startsWith("com.google.android.gms")) return stub(r, null);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            if (r == double.class) return 0d;
            return null;
        });
    }

}
