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

import g.l.a.i_2;
import g.l.a.p_2;

import app.bank.core.BankApi;
import app.ui.base.BaseFragment;
import app.cards.messaging.CardMessagingFragment;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Hosts the client tabs. Which tabs appear, and in what order, comes from the client_pager_tabs
 * int array, filtered by the messaging setting.
 */
public class ClientPagerFragment extends BaseFragment {

    public List<Pair<Fragment, Integer>> tabs = new ArrayList<>();

    public ClientPagerFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pager_no_ptr;
    }

    @Override
    public int getToolbarElevation() {
        // With fewer than two tabs the tab strip is hidden, so the toolbar keeps its own
        // elevation; otherwise it is 0, so the toolbar sits flush with the tab strip.
        if (tabs.size() < 2) {
            return w().getDimensionPixelSize(R.dimen.toolbar_elevation);
        }
        return 0;
    }

    @Override
    public void a(View v, Bundle savedInstanceState) {
        super.a(v, savedInstanceState);
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tab_pager);
        boolean messagingAllowed = BankApi.getInstance().settings.getAbonentMode() != CustomerConfig.AbonentMode.Denied;

        // Cleared first, because the view can be created again on the same instance and would
        // otherwise duplicate tabs.
        tabs.clear();
        for (int tabId : w().getIntArray(R.array.client_pager_tabs)) {
            switch (tabId) {
                case 0:
                    tabs.add(new Pair<Fragment, Integer>(new ClientInfoFragment(), new Integer(0)));
                    break;
                case 1:
                    tabs.add(new Pair<Fragment, Integer>(new TransactionParamFragment(), new Integer(1)));
                    break;
                case 2:
                    // Tab 2 is left out entirely when the abonent mode is Denied, so later tab
                    // positions do not match ids in the array.
                    if (messagingAllowed) {
                        String pan = App.getAccountPan();
                        Fragment messagingFragment = new CardMessagingFragment();
                        Bundle args = new Bundle();
                        args.putString("pan", pan);
                        // mbr -1 is passed together with the account PAN to the messaging
                        // fragment.
                        args.putInt("mbr", -1);
                        messagingFragment.f(args);
                        tabs.add(new Pair<Fragment, Integer>(messagingFragment, new Integer(2)));
                    }
                    break;
            }
        }

        if (tabs.size() < 2) {
            slidingTabLayout.setVisibility(View.GONE);
        }

        pager.setAdapter(new TabsPagerAdapter(o()));
        slidingTabLayout.setViewPager(pager);

        a(true);
    }

    @Override
    public String getTitle() {
        return c(R.string.client_activity_title);
    }

    public class TabsPagerAdapter extends p_2 {

        public TabsPagerAdapter(i_2 fm) {
            super(fm);
        }

        @Override
        public int a() {
            return tabs.size();
        }

        @Override
        public Fragment b(int position) {
            return tabs.get(position).first;
        }

        @Override
        public CharSequence a(int position) {
            Resources res;
            int titleId;
            // The title comes from the stored tab id, not the position, because skipped tabs make
            // the two differ. Unknown ids get an empty title.
            switch (tabs.get(position).second.intValue()) {
                case 0:
                    res = ClientPagerFragment.this.w();
                    titleId = R.string.client_tab_info_title;
                    break;
                case 1:
                    res = ClientPagerFragment.this.w();
                    titleId = R.string.client_tab_transaction_title;
                    break;
                case 2:
                    res = ClientPagerFragment.this.w();
                    titleId = R.string.client_tab_messaging_title;
                    break;
                default:
                    return "";
            }
            return res.getString(titleId);
        }
    }
}
