package app.ui.base;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Pager screen whose tabs come from tabs; the list index of each entry is its tab position.
 */
public abstract class BaseHistoryActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public List<Tab> tabs = new ArrayList<>();
    public Account account;
    public List<HistoryItem> historyItems = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pager;
    }

    public abstract void loadHistory();

    public void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.account_details_pager);
        viewPager.setAdapter(
                new AccountPagerAdapter(getSupportFragmentManager())
        );
        // Keeps every page alive off screen, so tabs must be filled before this call; the
        // limit is read only once.
        viewPager.setOffscreenPageLimit(tabs.size());

        tabLayout = (SlidingTabLayout) findViewById(R.id.account_details_pager_tabs);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Refreshes every page with that section, not only the first.
     */
    public void selectTab(CardTab page) {
        for (Tab info : tabs) {
            if (info.section == page) info.fragment.onRefresh();
        }
    }

    /**
     * Stamps the account's currency into each item's defaultCurrency when it is nonzero; the given items
     * are changed in place and the list is kept as is.
     */
    public void setHistoryItems(List<HistoryItem> history) {
        if (account != null && account.getCurrency() != 0) {
            for (HistoryItem h : history) {
                h.defaultCurrency = account.getCurrency();
            }
        }
        this.historyItems = history;
    }

    /**
     * Returns the index of the first page with this section, or -1 when none has it.
     */
    public int getTabPosition(CardTab tab) {
        for (Tab page : tabs) {
            if (page.section == tab) return tabs.indexOf(page);
        }
        return -1;
    }

    /**
     * Returns null when no page has this section.
     */
    public BaseFragment getTab(CardTab tab) {
        for (Tab page : tabs) {
            if (page.section == tab) {
                return page.fragment;
            }
        }
        return null;
    }

    public class Tab {
        public BaseFragment fragment;
        public String title;
        public CardTab section;

        public Tab(BaseFragment fragment, String title, CardTab section) {
            this.fragment = fragment;
            this.title = title;
            this.section = section;
        }
    }

    public enum CardTab {
        INFO, HISTORY, LIMITS, REGION_LIMITS, ACCOUNTS, MESSAGING, CARDS, CATEGORIES
    }

    /**
     * Pages and titles are read from tabs on each call, so position N is always tabs
     * entry N.
     */
    public class AccountPagerAdapter extends FragmentPagerAdapter {


      public AccountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }


}
