/*
 * Builds a tabbed client screen. The tab order and set come from an integer array resource, in
 * which 0, 1 and 2 select the info, transaction-parameter and messaging fragments. Any other value
 * adds no tab. The tab list is rebuilt in onViewCreated and is the single source for the pager
 * adapter's count, pages and titles. Its size also decides whether the tab strip shows and whether
 * the toolbar keeps its elevation.
 */
package app.client.info;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.CustomerConfig;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.cards.messaging.CardMessagingFragment;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class ClientPagerFragment extends BaseFragment {

    /**
     * Each pair holds the tab's fragment and its id from the resource array. getPageTitle uses the
     * id to pick the title.
     */
    public List<Pair<Fragment, Integer>> tabs = new ArrayList<>();

    public ClientPagerFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_no_ptr;
    }

    @Override
    public int getToolbarElevation() {
        // With fewer than two tabs the strip is hidden, so the toolbar keeps its normal elevation.
        // With two or more, elevation is 0. Before onViewCreated runs, the list is empty and the
        // elevation is returned.
        if (tabs.size() < 2) {
            return getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
        }
        return 0;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tab_pager);
        boolean messagingAllowed = PaymentRepository.getInstance().settings.getCustomerAbonentMode() != CustomerConfig.AbonentMode.Denied;

        // Cleared first, so recreating the view does not duplicate tabs.
        tabs.clear();
        for (int tabId : getResources().getIntArray(R.array.client_pager_tabs)) {
            switch (tabId) {
                case 0:
                    tabs.add(new Pair<Fragment, Integer>(new ClientInfoFragment(), new Integer(0)));
                    break;
                case 1:
                    tabs.add(new Pair<Fragment, Integer>(new TransactionParamFragment(), new Integer(1)));
                    break;
                case 2:
                    // The messaging tab is added only when the customer's abonent mode is not
                    // Denied. It is opened for the account PAN with mbr set to -1.
                    if (messagingAllowed) {
                        String pan = App.getAccountPan();
                        Fragment messagingFragment = new CardMessagingFragment();
                        Bundle args = new Bundle();
                        args.putString("pan", pan);
                        args.putInt("mbr", -1);
                        messagingFragment.setArguments(args);
                        tabs.add(new Pair<Fragment, Integer>(messagingFragment, new Integer(2)));
                    }
                    break;
            }
        }

        // Hides the strip when only one or no tab was added, for example when messaging is denied
        // and the array lists it with just one other tab.
        if (tabs.size() < 2) {
            slidingTabLayout.setVisibility(View.GONE);
        }

        // Uses the child fragment manager, because the tab fragments are nested inside this one.
        pager.setAdapter(new TabsPagerAdapter(getChildFragmentManager()));
        slidingTabLayout.setViewPager(pager);

        setHasOptionsMenu(true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.client_activity_title);
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).first;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources res;
            int titleId;
            // The title follows the stored tab id rather than the position, so reordering the
            // resource array keeps the titles correct. An unknown id gives an empty title.
            switch (tabs.get(position).second.intValue()) {
                case 0:
                    res = ClientPagerFragment.this.getResources();
                    titleId = R.string.client_tab_info_title;
                    break;
                case 1:
                    res = ClientPagerFragment.this.getResources();
                    titleId = R.string.client_tab_transaction_title;
                    break;
                case 2:
                    res = ClientPagerFragment.this.getResources();
                    titleId = R.string.client_tab_messaging_title;
                    break;
                default:
                    return "";
            }
            return res.getString(titleId);
        }
    }
}
