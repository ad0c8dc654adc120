package app.geo.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.cache.PrefsStore;
import app.ui.base.BaseFragment;
import app.callback.Refreshable;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.GeoDenomination;
import com.cynevel.elvimex.api.model.GeoTerminal;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;
import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.google.android.gms.maps.model.LatLng;

import g.l.a.i_2;
import g.l.a.p_2;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class GeoPagerFragment extends BaseFragment implements Refreshable, GeoListAdapter.GeoItemClickListener {

    public GeoFilterHost host;
    public ViewPager pager;
    public GeoFilterFragment optionsFragment;
    public GeoMapFragment mapFragment;
    public CheckBox atmCheck;
    public CheckBox atmAvailableCheck;
    public CheckBox cacheCheck;
    public CheckBox officeCheck;

    @Override
    public void F() {
        GeoFilterHost geoFilterHost = this.host;
        if (geoFilterHost != null) {
            geoFilterHost.showFilter();
        }
        j().invalidateOptionsMenu();
        this.F = true;
    }

    @Override
    public void G() {
        this.host = null;
        this.F = true;
    }

    @Override
    public void J() {
        this.F = true;
        if (this.host != null) {
            this.host.setFilterState(0);
        }
    }

    @Override
    public void K() {
        if (this.host != null) {
            this.host.setFilterState(1);
        }
        this.F = true;
    }

    @Override
    public void a(Bundle bundle) {
        this.F = true;
        if (this.host != null) {
            // The filter layout is attached to the host's container, so it is built only when the
            // host context implements GeoFilterHost.
            View inflate = LayoutInflater.from(j()).inflate(R.layout.view_geo_drawer_filtres, this.host.getFilterContainer());
            inflate.setOnClickListener(null);
            this.atmAvailableCheck = (CheckBox) inflate.findViewById(R.id.geo_filter_atm_available);
            this.atmAvailableCheck.setChecked(false);
            // The drawer filters start as all types on, with availability and cash-in off. These
            // initial ticks are set in code, so no click listener runs and the mask is neither
            // applied nor saved here.
            this.atmAvailableCheck.setOnClickListener(this.filterClickListener);
            this.cacheCheck = (CheckBox) inflate.findViewById(R.id.geo_filter_cache_in_cb);
            this.cacheCheck.setChecked(false);
            this.cacheCheck.setOnClickListener(this.filterClickListener);
            this.atmCheck = (CheckBox) inflate.findViewById(R.id.geo_filter_atm);
            this.atmCheck.setOnClickListener(this.filterClickListener);
            this.atmCheck.setChecked(true);
            this.officeCheck = (CheckBox) inflate.findViewById(R.id.geo_filter_office);
            this.officeCheck.setOnClickListener(this.filterClickListener);
            this.officeCheck.setChecked(true);
        }
    }

    @Override
    public void a(View view, Bundle bundle) {
        i_2 fragmentManager;
        super.a(view, bundle);
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 2 keeps all three pages alive, so the filter and map fragments stay attached
        // and applyOption can reach them.
        this.pager.setOffscreenPageLimit(2);
        ViewPager viewPager = this.pager;
        // Below API 21 a different fragment manager is given to the adapter than on newer
        // versions.
        if (Build.VERSION.SDK_INT < 21) {
            fragmentManager = this.s_2;
        } else {
            fragmentManager = o();
        }
        viewPager.setAdapter(new GeoPagerAdapter(j(), fragmentManager, this));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_pager);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(this.pager);
        this.pager.a(new ViewPager.i_2() {
            @Override
            public void a(int position, float offset, int offsetPixels) {
            }

            @Override
            public void a(int position) {
                // Pull-to-refresh is only allowed on the first tab
                if (GeoPagerFragment.this.swipeRefreshLayout != null) {
                    GeoPagerFragment.this.swipeRefreshLayout.setEnabled(position == 0);
                }
            }

            @Override
            public void b(int state) {
            }
        });
    }

    @Override
    public void a(Context context) {
        super.a(context);
        if (context instanceof GeoFilterHost) {
            this.host = (GeoFilterHost) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_no_ptr;
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return c(R.string.geo_atms);
    }

    @Override
    public void refresh() {
        GeoPagerAdapter pagerAdapter = getPagerAdapter();
        Fragment fragment = pagerAdapter.outer().optionsFragment;
        // refresh reaches only the filter page, and only while that page is attached.
        if (fragment != null && fragment.B()) {
            pagerAdapter.outer().optionsFragment.refresh();
        }
    }

    public final GeoPagerAdapter getPagerAdapter() {
        return (GeoPagerAdapter) pager.getAdapter();
    }

    @Override
    public void onItemSelected(AbstractGeoItem abstractGeoItem, List<GeoDenomination> list) {
        // Selecting an item resets both type filters to on, so the chosen item cannot be hidden by
        // the map's current filter before the map shows it.
        this.atmCheck.setChecked(true);
        this.officeCheck.setChecked(true);
        int computeOptionMask = computeOptionMask();
        GeoPagerAdapter.applyOption(getPagerAdapter(), computeOptionMask);
        PrefsStore.getPreferences().edit().putInt("geo_option", computeOptionMask).apply();
        // Index 2 is the map page only if it is the third entry in geo_pager_tabs.
        this.pager.setCurrentItem(2);
        GeoMapFragment geoMapFragment = this.mapFragment;
        // mapFragment is set only when geo_pager_tabs contains tab 2; without it this line throws.
        // When the map is not ready yet, the selection is dropped without updating the panel.
        h.e.a.b.m.b map = geoMapFragment.map;
        if (map != null) {
            // This animates the camera over 1000 ms to zoom 15 centred on the item.
            map.a(h.e.a.b.e.n.t.b.a(new LatLng(abstractGeoItem.getLat(), abstractGeoItem.getLon()), 15.0f), 1000, null);
            geoMapFragment.bottomSheetBehavior.c(4);
            geoMapFragment.titleText.setText(abstractGeoItem.getTitle());
            geoMapFragment.locationText.setText(abstractGeoItem.getLocation());
            // 8 and 0 are View.GONE and View.VISIBLE, so the status line shows only for
            // unavailable items.
            geoMapFragment.statusText.setVisibility(abstractGeoItem.isAvailable() ? 8 : 0);
            String officeTime = g.x.d.a(abstractGeoItem, geoMapFragment.p());
            geoMapFragment.officeTimeText.setValue(officeTime);
            geoMapFragment.officeTimeText.setVisibility(officeTime.isEmpty() ? 8 : 0);
            if (abstractGeoItem.getItemType() == 1) {
                geoMapFragment.denominations = list;
                if (list != null) {
                    String buildDenominationsText = geoMapFragment.buildDenominationsText();
                    TitleValueText titleValueText = geoMapFragment.denominationText;
                    if (!TextUtils.isEmpty(buildDenominationsText)) {
                        titleValueText.setVisibility(0);
                        titleValueText.setValue(buildDenominationsText);
                    } else {
                        titleValueText.setVisibility(8);
                    }
                }
                // An item type of 1 is treated as a GeoTerminal; the cast fails for any other
                // class that reports type 1.
                geoMapFragment.terminal = (GeoTerminal) abstractGeoItem;
                geoMapFragment.servicesText.setVisibility(geoMapFragment.terminal.isCacheInAvailable() ? 0 : 8);
                geoMapFragment.imageView.setImageDrawable(geoMapFragment.p().getResources().getDrawable(R.drawable.atm));
            } else {
                geoMapFragment.imageView.setImageDrawable(geoMapFragment.p().getResources().getDrawable(R.drawable.branch));
                geoMapFragment.servicesText.setVisibility(8);
                geoMapFragment.denominationText.setVisibility(8);
            }
            geoMapFragment.showOnMapButton.setOnClickListener(new DirectionsClickListener(geoMapFragment, abstractGeoItem));
        }
    }

    // Bit 0: cash-in terminals, bit 1: only available ATMs
    public final int computeOptionMask() {
        // Bit 1 is set only while the ATM box is checked, so unticking ATMs drops the availability
        // filter even if its box stays ticked. With cash-in and both ATM boxes on the mask is 1 |
        // 2 = 3; with ATMs off it is at most 1.
        return (this.cacheCheck.isChecked() ? 1 : 0) | ((this.atmCheck.isChecked() && this.atmAvailableCheck.isChecked()) ? 2 : 0);
    }

    public final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.geo_filter_atm:
                    // This runs after the click has toggled the box. Unticking ATMs disables the
                    // ATM sub-filters and forces offices on, so at least one type stays shown.
                    if (!GeoPagerFragment.this.atmCheck.isChecked()) {
                        GeoPagerFragment.this.atmAvailableCheck.setEnabled(false);
                        GeoPagerFragment.this.cacheCheck.setEnabled(false);
                        GeoPagerFragment.this.officeCheck.setChecked(true);
                        break;
                    } else {
                        GeoPagerFragment.this.atmAvailableCheck.setEnabled(true);
                        GeoPagerFragment.this.cacheCheck.setEnabled(true);
                        break;
                    }
                case R.id.geo_filter_office:
                    // Unticking offices forces ATMs back on and re-enables their sub-filters, so
                    // the two type boxes are never both off.
                    if (!GeoPagerFragment.this.officeCheck.isChecked()) {
                        GeoPagerFragment.this.atmCheck.setChecked(true);
                        GeoPagerFragment.this.atmAvailableCheck.setEnabled(true);
                        GeoPagerFragment.this.cacheCheck.setEnabled(true);
                        break;
                    }
                    break;
            }
            // Every filter click, even one that changes nothing, reloads the filter and map pages
            // and saves the mask under "geo_option".
            int computeOptionMask = GeoPagerFragment.this.computeOptionMask();
            GeoPagerAdapter.applyOption(GeoPagerFragment.this.getPagerAdapter(), computeOptionMask);
            PrefsStore.getPreferences().edit().putInt("geo_option", computeOptionMask).apply();
        }
    };

    public class GeoPagerAdapter extends p_2 {
        public List<Pair<Fragment, Integer>> fragments = new ArrayList();
        public final String[] tabTitles;
        public int option;

        public GeoPagerAdapter(Context context, i_2 fragmentManager, GeoPagerFragment fragment) {
            super(fragmentManager);
            // The order of geo_pager_tabs sets the page order; an unknown value adds no page, and
            // a repeated value adds another page and replaces the stored fragment reference.
            for (int tab : GeoPagerFragment.this.w().getIntArray(R.array.geo_pager_tabs)) {
                switch (tab) {
                    case 0: {
                        GeoFilterFragment filterFragment = new GeoFilterFragment();
                        Bundle args = new Bundle();
                        // option is still 0 while the constructor runs, so every page starts with
                        // option 0 whatever mask was saved earlier.
                        args.putInt("option", this.option);
                        filterFragment.f(args);
                        filterFragment.listener = fragment;
                        GeoPagerFragment.this.optionsFragment = filterFragment;
                        this.fragments.add(new Pair<>(filterFragment, 0));
                        continue;
                    }
                    case 1: {
                        GeoListFragment listFragment = new GeoListFragment();
                        Bundle args = new Bundle();
                        args.putInt("option", this.option);
                        listFragment.f(args);
                        listFragment.listener = fragment;
                        this.fragments.add(new Pair<>(listFragment, 1));
                        continue;
                    }
                    case 2: {
                        GeoMapFragment geoMapFragment = new GeoMapFragment();
                        Bundle args = new Bundle();
                        args.putInt("option", this.option);
                        geoMapFragment.f(args);
                        GeoPagerFragment.this.mapFragment = geoMapFragment;
                        this.fragments.add(new Pair<>(geoMapFragment, 2));
                        break;
                    }
                }
            }
            this.tabTitles = context.getResources().getStringArray(R.array.geo_tab_titles);
        }

        public static void applyOption(GeoPagerAdapter pagerAdapter, int option) {
            pagerAdapter.option = option;
            // Only pages attached to an activity are reloaded; a detached page keeps its old
            // option until it loads again.
            if (pagerAdapter.outer().optionsFragment != null && pagerAdapter.outer().optionsFragment.B()) {
                GeoFilterFragment geoFilterFragment = pagerAdapter.outer().optionsFragment;
                geoFilterFragment.adapter.clear();
                geoFilterFragment.requestBuilder.setOption(option);
                geoFilterFragment.resetState();
                geoFilterFragment.loadItems();
            }
            if (pagerAdapter.outer().mapFragment != null && pagerAdapter.outer().mapFragment.B()) {
                GeoMapFragment geoMapFragment = pagerAdapter.outer().mapFragment;
                geoMapFragment.clearMarkers();
                geoMapFragment.requestBuilder.setOption(option);
                geoMapFragment.loadItems();
            }
        }

        @Override
        public int a() {
            return this.fragments.size();
        }

        @Override
        public Fragment b(int position) {
            return this.fragments.get(position).first;
        }

        @Override
        public CharSequence a(int position) {
            int intValue = this.fragments.get(position).second.intValue();
            if (intValue == 0) {
                return this.tabTitles[0];
            }
            if (intValue == 1) {
                return this.tabTitles[1];
            }
            // Values outside 0 to 2 get an empty title. tabTitles must hold at least three
            // entries.
            if (intValue != 2) {
                return "";
            }
            return this.tabTitles[2];
        }

        private GeoPagerFragment outer() {
            return GeoPagerFragment.this;
        }
    }
}
