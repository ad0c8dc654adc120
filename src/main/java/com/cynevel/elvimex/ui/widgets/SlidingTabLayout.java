/*
 * Shows one text tab per ViewPager page in a horizontally scrolling strip and keeps the strip in
 * step with the pager. setViewPager rebuilds the tabs inside a TabIndicatorView and installs
 * PageChangeListener on the pager. That listener writes selectedIndex and positionOffset into the
 * indicator, dims the unselected tabs and scrolls the strip through scrollToTab. Page events are
 * then forwarded to the optional pageChangeListener. Because setViewPager replaces the pager's own
 * listener, callers must register through setOnPageChangeListener here, and the pager needs its
 * adapter before setViewPager.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.widgets2.TabIndicatorView;

import ru.centrinvest.mobilebanking.R;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The {@link TabIndicatorView} which contains the tabs label.
     */
    public final TabIndicatorView tabStrip;

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A 60 dp distance in pixels, used both as the outer margin of the first and last tabs and as
     * the scroll inset.
     */
    public int edgeMargin;

    public SlidingTabLayout(final Context context) {
        this(context, null);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(new ContextThemeWrapper(context, R.style.TabTheme), attrs, defStyle);

        // fillViewport lets the strip stretch to the full width when the tabs are narrower than
        // the view.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        this.edgeMargin = (int) (60 * getResources().getDisplayMetrics().density);
        this.tabStrip = new TabIndicatorView(new ContextThemeWrapper(context, R.style.TabTheme));
        addView(this.tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow() {
        // Restores the strip position for the pager's current page when the view is attached
        // again.
        super.onAttachedToWindow();

        if(viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An index outside the current tabs, or an empty strip, leaves the scroll position
        // unchanged.
        if(tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if(selectedChild != null) {
            // After the guard the index is never negative, so edgeMargin is always subtracted. For
            // example, a tab at left 300 px with offset 50 and margin 120 scrolls to 230, which
            // keeps the tab that far from the left edge.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if(tabIndex > -1 || positionOffset > 0) {
                targetScrollX -= edgeMargin;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
    }

    /**
     * Set the listener that will be notified of any page change events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab by identity among the strip's children and selects the page
            // with the same index.
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                if(v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first, so calling this again rebuilds the strip for the new pager, and
        // null leaves it empty.
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;

        if(viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            final PagerAdapter adapter = viewPager.getAdapter();
            final OnClickListener tabClickListener = new TabClickListener();

            // The adapter must be set on the pager already, since its count is read on every pass.
            for(int i = 0; i < adapter.getCount(); i++) {
                TextView tabView = new TextView(getContext());
                tabView.setGravity(Gravity.CENTER);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabView.setAllCaps(true);

                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                tabView.setBackgroundResource(outValue.resourceId);

                tabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                tabView.setPadding(padding, padding, padding, padding);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)
                        (ViewGroup.MarginLayoutParams.class.isInstance(tabView.getLayoutParams())
                                ? tabView.getLayoutParams() : null);
                // Only the first tab gets a left margin and only the last a right one; a single
                // tab takes the first branch and gets only the left margin.
                if(i == 0) {
                    mlp.setMargins(edgeMargin, 0, 0, 0);
                } else if(i == adapter.getCount() - 1) {
                    mlp.setMargins(0, 0, edgeMargin, 0);
                }
                tabView.setLayoutParams(mlp);

                tabView.setText(adapter.getPageTitle(i));
                tabView.setOnClickListener(tabClickListener);
                this.tabStrip.addView(tabView);
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, the value of SCROLL_STATE_IDLE, and tracks the pager's latest scroll state.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if(tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.selectedIndex = position;
            tabStrip.positionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the fraction of the swipe into pixels of the current tab; for example, 0.5 of
            // a 200 px tab gives 100.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                TextView tabView = (TextView) tabStrip.getChildAt(i);
                // The current tab is drawn fully opaque and every other tab at 70 percent.
                tabView.setAlpha(i == position ? 1.0f : 0.7f);
            }
            scrollToTab(position, extraOffset);

            if(pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if(pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the indicator,
            // so only a selection made when idle is applied here.
            if(scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedIndex = position;
                tabStrip.positionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            if(pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
