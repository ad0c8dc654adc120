/*
 * Hosts a tab pager of service-point fragments and drives the filter they share. When the activity
 * implements GeoFilterHost, the filter checkboxes are inflated into its filter container. Each
 * click and each item selection turns them into an option mask through computeOptionMask, pushes
 * it to the filter and map fragments via applyOption, and saves it under "geo_option". Item
 * selections from the child fragments switch to page 2 and fill the map fragment's bottom sheet.
 * The checkboxes exist only after onActivityCreated has run with a host, and onItemSelected and
 * computeOptionMask read them directly.
 */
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util2.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class GeoPagerFragment extends BaseFragment implements Refreshable, GeoListAdapter.GeoItemClickListener {

    /**
     * Set only when the attached context implements GeoFilterHost and cleared on detach, so every
     * use checks it for null.
     */
    public GeoFilterHost host;
    public ViewPager pager;
    /**
     * Assigned by GeoPagerAdapter's constructor when the tab array holds codes 0 and 2; otherwise
     * these stay null.
     */
    public GeoFilterFragment optionsFragment;
    public GeoMapFragment mapFragment;
    public CheckBox atmCheck;
    public CheckBox atmAvailableCheck;
    public CheckBox cacheCheck;
    public CheckBox officeCheck;

    @Override
    public void onDestroyView() {
        // Restores the host's filter UI once this pager's view is destroyed, then rebuilds the
        // options menu.
        GeoFilterHost geoFilterHost = this.host;
        if (geoFilterHost != null) {
            geoFilterHost.showFilter();
        }
        getActivity().invalidateOptionsMenu();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.host = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.host != null) {
            // The host gets state 0 while this fragment is started and 1 from onStop on.
            this.host.setFilterState(0);
        }
    }

    @Override
    public void onStop() {
        if (this.host != null) {
            this.host.setFilterState(1);
        }
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.host != null) {
            // With a non-null root and no attach flag, inflate adds the layout to the container
            // and returns the container, so the lookups below search it.
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_geo_drawer_filtres, this.host.getFilterContainer());
            // A null listener still marks the container clickable, so taps on its empty space stop
            // there instead of reaching views underneath.
            inflate.setOnClickListener(null);
            this.atmAvailableCheck = (CheckBox) inflate.findViewById(R.id.geo_filter_atm_available);
            // Defaults are availability and cash-in off, ATMs and offices on. setChecked does not
            // fire the click listener, so no reload runs here.
            this.atmAvailableCheck.setChecked(false);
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
    public void onViewCreated(View view, Bundle bundle) {
        FragmentManager fragmentManager;
        super.onViewCreated(view, bundle);
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 2 keeps up to two pages on each side alive, so with three tabs every page's
        // fragment stays in place while the user switches between them.
        this.pager.setOffscreenPageLimit(2);
        ViewPager viewPager = this.pager;
        // Below API 21 the pages go into the same fragment manager as this fragment; from API 21
        // on they are nested in its child manager.
        if (Build.VERSION.SDK_INT < 21) {
            fragmentManager = this.getFragmentManager();
        } else {
            fragmentManager = getChildFragmentManager();
        }
        viewPager.setAdapter(new GeoPagerAdapter(getActivity(), fragmentManager, this));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_pager);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(this.pager);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // Pull-to-refresh is only allowed on the first tab
                if (GeoPagerFragment.this.swipeRefresh != null) {
                    // The argument is the scroll state, and 0 is ViewPager.SCROLL_STATE_IDLE, so
                    // the inherited swipeRefresh is enabled only while the pager is idle and
                    // disabled while it is dragged or settling.
                    GeoPagerFragment.this.swipeRefresh.setEnabled(position == 0);
                }
            }

            @Override
            public void onPageSelected(int state) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GeoFilterHost) {
            this.host = (GeoFilterHost) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_no_ptr;
    }

    public int getMenuResId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return getString(R.string.geo_atms);
    }

    @Override
    public void refresh() {
        GeoPagerAdapter pagerAdapter = getPagerAdapter();
        // Only the filter tab's fragment is refreshed, and only while it is added.
        Fragment fragment = pagerAdapter.outer().optionsFragment;
        if (fragment != null && fragment.isAdded()) {
            pagerAdapter.outer().optionsFragment.refresh();
        }
    }

    public final GeoPagerAdapter getPagerAdapter() {
        return (GeoPagerAdapter) pager.getAdapter();
    }

    @Override
    public void onItemSelected(AbstractGeoItem abstractGeoItem, List<GeoDenomination> list) {
        // Both type boxes are checked again before the mask is recomputed, applied and saved, as
        // filterClickListener does on a click.
        this.atmCheck.setChecked(true);
        this.officeCheck.setChecked(true);
        int computeOptionMask = computeOptionMask();
        getPagerAdapter().applyOption(getPagerAdapter(), computeOptionMask);
        PrefsStore.getPreferences().edit().putInt("geo_option", computeOptionMask).apply();
        // Switches to the page at index 2. The camera and bottom sheet are filled only when the
        // map fragment already has its GoogleMap; mapFragment itself must be set, because its map
        // field is read directly.
        this.pager.setCurrentItem(2);
        GeoMapFragment geoMapFragment = this.mapFragment;
        GoogleMap map = geoMapFragment.map;
        if (map != null) {
            // Centres on the item at zoom 15 over a 1000 ms animation with no completion callback.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(abstractGeoItem.getLat(), abstractGeoItem.getLon()), 15.0f), 1000, null);
            geoMapFragment.bottomSheetBehavior.setState(4);
            geoMapFragment.titleText.setText(abstractGeoItem.getTitle());
            geoMapFragment.locationText.setText(abstractGeoItem.getLocation());
            // 8 is View.GONE and 0 is View.VISIBLE: the status line shows only for unavailable
            // items, and the schedule shows only when its text is not empty.
            geoMapFragment.statusText.setVisibility(abstractGeoItem.isAvailable() ? 8 : 0);
            String officeTime = AppUtils.buildScheduleText(abstractGeoItem, geoMapFragment.getContext());
            geoMapFragment.officeTimeText.setValue(officeTime);
            geoMapFragment.officeTimeText.setVisibility(officeTime.isEmpty() ? 8 : 0);
            // Type 1 items are treated as ATMs and cast to GeoTerminal below. The denominations
            // view is updated only when a list is given; a null list leaves its earlier visibility
            // and value as they were, while denominations is still set to null.
            if (abstractGeoItem.getItemType() == 1) {
                geoMapFragment.denominations = list;
                if (list != null) {
                    String buildDenominationsText = geoMapFragment.buildDenominationsText();
                    TitleValueText titleValueText = geoMapFragment.denominationText;
                    if (!TextUtils.isEmpty(buildDenominationsText)) {
                        titleValueText.setVisibility(View.VISIBLE);
                        titleValueText.setValue(buildDenominationsText);
                    } else {
                        titleValueText.setVisibility(View.GONE);
                    }
                }
                geoMapFragment.terminal = (GeoTerminal) abstractGeoItem;
                // The services line shows only when the terminal supports cash-in.
                geoMapFragment.servicesText.setVisibility(geoMapFragment.terminal.isCacheInAvailable() ? 0 : 8);
                geoMapFragment.imageView.setImageDrawable(geoMapFragment.getContext().getResources().getDrawable(R.drawable.atm));
            } else {
                // Other types show the branch icon and hide both ATM-only lines.
                geoMapFragment.imageView.setImageDrawable(geoMapFragment.getContext().getResources().getDrawable(R.drawable.branch));
                geoMapFragment.servicesText.setVisibility(View.GONE);
                geoMapFragment.denominationText.setVisibility(View.GONE);
            }
            // A new directions listener bound to this item replaces the previous one.
            geoMapFragment.showOnMapButton.setOnClickListener(new DirectionsClickListener(geoMapFragment, abstractGeoItem));
        }
    }

    // Bit 0: cash-in terminals, bit 1: only available ATMs
    public final int computeOptionMask() {
        // For example, with cash-in, ATMs and available all checked the mask is 1 | 2 = 3. With
        // ATMs unchecked, bit 1 is dropped whatever the availability box says, giving 1. Neither
        // type box has a bit of its own.
        return (this.cacheCheck.isChecked() ? 1 : 0) | ((this.atmCheck.isChecked() && this.atmAvailableCheck.isChecked()) ? 2 : 0);
    }

    public final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The two type boxes keep at least one of ATMs and offices checked. Unchecking ATMs
            // disables the ATM sub-options and rechecks offices; unchecking offices rechecks ATMs
            // and re-enables the sub-options. Clicks on the other boxes change no state here and
            // go straight to the reload.
            switch (view.getId()) {
                case R.id.geo_filter_atm:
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
                    if (!GeoPagerFragment.this.officeCheck.isChecked()) {
                        GeoPagerFragment.this.atmCheck.setChecked(true);
                        GeoPagerFragment.this.atmAvailableCheck.setEnabled(true);
                        GeoPagerFragment.this.cacheCheck.setEnabled(true);
                        break;
                    }
                    break;
            }
            // Every click, on any box, reapplies and saves the mask even when its value is
            // unchanged.
            int computeOptionMask = GeoPagerFragment.this.computeOptionMask();
            GeoPagerFragment.this.getPagerAdapter().applyOption(GeoPagerFragment.this.getPagerAdapter(), computeOptionMask);
            PrefsStore.getPreferences().edit().putInt("geo_option", computeOptionMask).apply();
        }
    };

    public class GeoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each pair keeps a fragment with its tab code, which getPageTitle maps to a title.
         */
        public List<Pair<Fragment, Integer>> fragments = new ArrayList();
        public final String[] tabTitles;
        /**
         * Holds the last mask from applyOption; it is 0 until then.
         */
        public int option;

        public GeoPagerAdapter(Context context, FragmentManager fragmentManager, GeoPagerFragment fragment) {
            super(fragmentManager);
            // Tab codes come from a resource array and are used in its order: 0 adds the filter
            // fragment, 1 the list, 2 the map, and other codes add no page. option is still 0
            // here, so every child gets 0 as its option argument.
            for (int tab : GeoPagerFragment.this.getResources().getIntArray(R.array.geo_pager_tabs)) {
                switch (tab) {
                    case 0: {
                        GeoFilterFragment filterFragment = new GeoFilterFragment();
                        Bundle args = new Bundle();
                        args.putInt("option", this.option);
                        filterFragment.setArguments(args);
                        // The filter and list fragments report selections to the given fragment;
                        // the map page gets no listener.
                        filterFragment.itemListener = fragment;
                        GeoPagerFragment.this.optionsFragment = filterFragment;
                        this.fragments.add(new Pair<>(filterFragment, 0));
                        continue;
                    }
                    case 1: {
                        GeoListFragment listFragment = new GeoListFragment();
                        Bundle args = new Bundle();
                        args.putInt("option", this.option);
                        listFragment.setArguments(args);
                        listFragment.itemListener = fragment;
                        this.fragments.add(new Pair<>(listFragment, 1));
                        continue;
                    }
                    case 2: {
                        GeoMapFragment geoMapFragment = new GeoMapFragment();
                        Bundle args = new Bundle();
                        args.putInt("option", this.option);
                        geoMapFragment.setArguments(args);
                        GeoPagerFragment.this.mapFragment = geoMapFragment;
                        this.fragments.add(new Pair<>(geoMapFragment, 2));
                        // break leaves only the switch, so the loop goes on just as it does after
                        // continue.
                        break;
                    }
                }
            }
            this.tabTitles = context.getResources().getStringArray(R.array.geo_tab_titles);
        }

        public void applyOption(GeoPagerAdapter pagerAdapter, int option) {
            // Stores the mask on the given adapter and reloads whichever of the filter and map
            // fragments are added; the list fragment is not touched here. Each reload clears the
            // old data first, so earlier points are not shown alongside the new ones.
            pagerAdapter.option = option;
            if (pagerAdapter.outer().optionsFragment != null && pagerAdapter.outer().optionsFragment.isAdded()) {
                GeoFilterFragment geoFilterFragment = pagerAdapter.outer().optionsFragment;
                geoFilterFragment.adapter.clear();
                geoFilterFragment.requestBuilder.setOption(option);
                geoFilterFragment.showProgress();
                geoFilterFragment.loadServicePoints();
            }
            if (pagerAdapter.outer().mapFragment != null && pagerAdapter.outer().mapFragment.isAdded()) {
                GeoMapFragment geoMapFragment = pagerAdapter.outer().mapFragment;
                geoMapFragment.clearMarkers();
                geoMapFragment.requestBuilder.setOption(option);
                geoMapFragment.loadServicePoints();
            }
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position).first;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab codes 0 to 2 pick the matching title, and any other code gets an empty title.
            // Code 2 needs tabTitles to hold at least three entries.
            int intValue = this.fragments.get(position).second.intValue();
            if (intValue == 0) {
                return this.tabTitles[0];
            }
            if (intValue == 1) {
                return this.tabTitles[1];
            }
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
