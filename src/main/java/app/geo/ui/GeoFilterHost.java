/*
 * Lets a fragment ask its activity to show and apply filters.
 */
package app.geo.ui;

import android.widget.FrameLayout;

public interface GeoFilterHost {
    void applyFilter();
    void showFilter();

    void setFilterState(int filterState);
    FrameLayout getFilterContainer();
}
