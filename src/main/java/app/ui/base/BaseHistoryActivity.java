package app.ui.base;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;

import g.l.a.p_2;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Pager screen whose tabs come from pageInfos; the list index of each entry is its tab position.
 */
public abstract class BaseHistoryActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public List<PageInfo> pageInfos = new ArrayList<>();
    public Account account;
    public List<HistoryItem> history = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pager;
    }

    public abstract void refreshData();

    public void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.account_details_pager);
        viewPager.setAdapter(
                new AccountPagerAdapter(u())
        );
        // Keeps every page alive off screen, so pageInfos must be filled before this call; the
        // limit is read only once.
        viewPager.setOffscreenPageLimit(pageInfos.size());

        tabLayout = (SlidingTabLayout) findViewById(R.id.account_details_pager_tabs);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Refreshes every page with that section, not only the first.
     */
    public void reloadPage(CardTab page) {
        for (PageInfo info : pageInfos) {
            if (info.section == page) info.fragment.onRefresh();
        }
    }

    /**
     * Stamps the account's currency into each item's position when it is nonzero; the given items
     * are changed in place and the list is kept as is.
     */
    public void setHistory(List<HistoryItem> history) {
        if (account != null && account.getCurrency() != 0) {
            for (HistoryItem h : history) {
                h.position = account.getCurrency();
            }
        }
        this.history = history;
    }

    /**
     * Returns the index of the first page with this section, or -1 when none has it.
     */
    public int indexOfPage(CardTab tab) {
        for (PageInfo page : pageInfos) {
            if (page.section == tab) return pageInfos.indexOf(page);
        }
        return -1;
    }

    /**
     * Returns null when no page has this section.
     */
    public BaseFragment getPageFragment(CardTab tab) {
        for (PageInfo page : pageInfos) {
            if (page.section == tab) {
                return page.fragment;
            }
        }
        return null;
    }

    public class PageInfo {
        public BaseFragment fragment;
        public String title;
        public CardTab section;

        public PageInfo(BaseFragment fragment, String title, CardTab section) {
            this.fragment = fragment;
            this.title = title;
            this.section = section;
        }
    }

    public enum CardTab {
        INFO, HISTORY, LIMITS, REGION_LIMITS, ACCOUNTS, MESSAGING, CARDS, CATEGORIES
    }

    /**
     * Pages and titles are read from pageInfos on each call, so position N is always pageInfos
     * entry N.
     */
    public class AccountPagerAdapter extends p_2 {


      public AccountPagerAdapter(g.l.a.i_2 fm) {
            super(fm);
        }

        @Override
        public Fragment b(int position) {
            return pageInfos.get(position).fragment;
        }

        @Override
        public CharSequence a(int position) {
            return pageInfos.get(position).title;
        }

        @Override
        public int a() {
            return pageInfos.size();
        }
    }


}
