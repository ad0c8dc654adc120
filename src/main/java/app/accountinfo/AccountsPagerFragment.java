/*
 * Shows the user's accounts in a ViewPager with one tab per account kind, inside a
 * swipe-to-refresh layout. Each onResume and each pull-to-refresh calls loadAccounts, which
 * subscribes one SingleObserver to PaymentRepository. Its onSuccess rebuilds the tabs list from
 * scratch, puts an ALL tab first, and installs a fresh AccountsPagerAdapter that inflates a
 * RecyclerView page for each AccountTab. The adapter, getToolbarElevation and selectPage all read
 * the shared tabs list, so it is rebuilt before the adapter is set. startPage comes from the
 * arguments, picks the first page once, and is then reset.
 */
package app.accountinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AbstractAccount;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.google.android.material.tabs.TabLayout;

import app.banking.ops.PaymentRepository;
import app.ui.accounts.AccountListAdapter;
import app.ui.base.BaseActivity2;
import app.ui.base.BaseFragment;
import app.ui.widgets.StickyHeaderDecoration;
import app.util2.AppUtils;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

public class AccountsPagerFragment extends BaseFragment {

    public ProgressBar progressBar;
    public TabLayout tabLayout;
    public SwipeRefreshLayout swipeRefresh;
    public ViewPager viewPager;
    /**
     * The value -1 matches none of the type codes checked in onSuccess, so no page is forced;
     * after one match it goes back to -1.
     */
    public int startPage = -1;
    /**
     * Kept in page order; after a load with a response, index 0 is always the ALL tab.
     */
    public List<AccountTab> tabs = new ArrayList<>();

    /**
     * Kept across loads so that onError can restore the tab strip to the state chosen by the last
     * successful load.
     */
    public int tabsVisibility = View.VISIBLE;

    /**
     * Cleared, not disposed, in onPause, so the next onResume can add new subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * startPage is an account type code, for example 31 for credit, not a page index; onSuccess
     * turns it into a position.
     */
    public static AccountsPagerFragment newInstance(int startPage) {
        Bundle args = new Bundle();
        args.putInt("start_page", startPage);
        AccountsPagerFragment fragment = new AccountsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; a missing key leaves startPage at -1.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("start_page")) {
            startPage = getArguments().getInt("start_page");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_with_fab;
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_drawer_accts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        swipeRefresh = view.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
        tabLayout = view.findViewById(R.id.tab_pager);
        swipeRefresh.setOnRefreshListener(this);
        viewPager = view.findViewById(R.id.pager);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Pull-to-refresh is on only while the pager is idle, and off while a page is
                // being dragged or is settling.
                swipeRefresh.setEnabled(arg0 == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    @Override
    public void onRefresh() {
        loadAccounts(true);
    }

    @Override
    public int getToolbarElevation() {
        // A single tab means onSuccess hid the tab strip, and only then does the toolbar get the
        // elevation dimension; an empty list or several tabs give 0.
        if (tabs != null && tabs.size() == 1) {
            return App.instance.getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
        }
        return 0;
    }

    /**
     * Maps the type code the same way onSuccess does, and any other code falls back to ALL. For
     * example, 91 gives BONUS, and with tabs ALL, CHECKING, BONUS it selects index 2. If no tab
     * has that type, index stays 0.
     */
    public void selectPage(int accountType) {
        ViewPager pager = this.viewPager;
        AccountType type;
        switch (accountType) {
            case 1:
                type = AccountType.CHECKING;
                break;
            case 11:
                type = AccountType.SAVINGS;
                break;
            case 31:
                type = AccountType.CREDIT;
                break;
            case 91:
                type = AccountType.BONUS;
                break;
            case 191:
                type = AccountType.DEPOSITS;
                break;
            default:
                type = AccountType.ALL;
                break;
        }
        int index = 0;
        for (AccountTab tab : tabs) {
            if (tab.type.equals(type)) {
                index = tabs.indexOf(tab);
                break;
            }
        }
        pager.setCurrentItem(index);
    }

    public final void loadAccounts(boolean forceRefresh) {
        // One observer serves both repository calls chosen at the end of this method.
        SingleObserver<Object> cb = new SingleObserver<Object>() {
            @Override
            public void onError(@NonNull Throwable e) {
                progressBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(tabsVisibility);
                setRefreshing(false);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Object o) {
                AccountsResponse response = (AccountsResponse) o;
                // Starts from the current page so a reload stays on the same position unless
                // startPage overrides it.
                int selectPage = viewPager.getCurrentItem();

                // Cleared even when response is null, which leaves the pager with no pages.
                tabs.clear();
                if (response != null) {
                    // Page indexes are shifted by one: the ALL tab is inserted at position 0 below
                    List<AbstractAccount> accounts = response.getAccountsByType(1);
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountTab tab = new AccountTab(getContext(), AccountType.CHECKING, new AccountListAdapter(getActivity()));
                        tab.setAccounts(accounts);
                        tabs.add(tab);
                        // Example: response has checking and credit accounts, deposits flag off,
                        // startPage 31. Checking goes to index 0 and credit to index 1, giving
                        // selectPage 2. After ALL is inserted, credit sits at index 2.
                        if (startPage == 1) {
                            selectPage = tabs.indexOf(tab) + 1;
                            startPage = -1;
                        }
                    }

                    accounts = response.getAccountsByType(11);
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountTab tab = new AccountTab(getContext(), AccountType.SAVINGS, new AccountListAdapter(getActivity()));
                        tab.setAccounts(accounts);
                        tabs.add(tab);
                        if (startPage == 11) {
                            selectPage = tabs.indexOf(tab) + 1;
                            startPage = -1;
                        }
                    }

                    accounts = response.getAccountsByType(31);
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountTab tab = new AccountTab(getContext(), AccountType.CREDIT, new AccountListAdapter(getActivity()));
                        tab.setAccounts(accounts);
                        tabs.add(tab);
                        if (startPage == 31) {
                            selectPage = tabs.indexOf(tab) + 1;
                            startPage = -1;
                        }
                    }

                    accounts = response.getAccountsByType(91);
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountTab tab = new AccountTab(getContext(), AccountType.BONUS, new AccountListAdapter(getActivity()));
                        tab.setAccounts(accounts);
                        tabs.add(tab);
                        if (startPage == 91) {
                            selectPage = tabs.indexOf(tab) + 1;
                            startPage = -1;
                        }
                    }

                    accounts = response.getAccountsByType(191);
                    // The deposits tab depends only on the enable_deposits resource, so it is
                    // added even when there are no deposit accounts and its empty text then shows.
                    if (App.instance.getResources().getBoolean(R.bool.enable_deposits)) {
                        AccountTab tab = new AccountTab(getContext(), AccountType.DEPOSITS, new AccountListAdapter(getActivity()));
                        tab.setAccounts(accounts);
                        tabs.add(tab);
                        if (startPage == 191) {
                            selectPage = tabs.indexOf(tab) + 1;
                            startPage = -1;
                        }
                    }

                    // With at most one kind tab, that tab is dropped and only ALL remains. For
                    // example, savings alone leaves one page and a hidden tab strip.
                    if (tabs.size() <= 1) {
                        tabs.clear();
                    }

                    AccountTab tab = new AccountTab(getContext(), AccountType.ALL, new AccountListAdapter(getActivity()));
                    tab.setAccounts(response.getAllAccounts());
                    tabs.add(0, tab);
                }

                if (tabs.size() == 1) {
                    tabsVisibility = View.GONE;
                } else {
                    tabsVisibility = View.VISIBLE;
                }

                // A new adapter on each load makes ViewPager drop the old pages and inflate views
                // for the new AccountTab objects.
                PagerAdapter pagerAdapter = new AccountsPagerAdapter();

                viewPager.setAdapter(pagerAdapter);
                // Set after the adapter so the index counts against the rebuilt tabs.
                viewPager.setCurrentItem(selectPage);
                pagerAdapter.notifyDataSetChanged();

                ((BaseActivity2) getActivity()).updateToolbarElevation();

                setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(tabsVisibility);
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                // A pull-to-refresh already shows its own indicator
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                // Without pull-to-refresh, the content is hidden behind the progress bar until
                // onSuccess or onError restores it.
                progressBar.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            }
        };
        // Both repository calls answer through cb, and onSuccess casts the result to
        // AccountsResponse.
        if (AppUtils.hasDepositAccounts()) {
            PaymentRepository.getInstance().getAccountsWithDeposits(forceRefresh).subscribe(cb);
        } else {
            PaymentRepository.getInstance().getAccounts(forceRefresh).subscribe(cb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads again on every resume with forceRefresh false; only onRefresh passes true.
        loadAccounts(false);
    }

    @Override
    public void onPause() {
        // Disposes an in-flight load, so its callbacks do not run while paused; the next onResume
        // starts a new one.
        disposables.clear();
        super.onPause();
    }

    /**
     * One pager page. Its adapter is filled in onSuccess before any view exists; view,
     * recyclerView and emptyText are set later by instantiateItem.
     */
    public class AccountTab {
        public String title;
        public View view;
        public AccountType type;
        public Context context;
        public AccountListAdapter adapter;
        public RecyclerView recyclerView;
        public TextView emptyText;
        /**
         * Holds the empty state worked out by setAccounts so a text view created later can apply
         * it.
         */
        public int emptyVisibility = View.GONE;

        public AccountTab(Context context, AccountType type, AccountListAdapter adapter) {
            this.context = context;
            this.type = type;
            this.adapter = adapter;
            switch (type) {
                case ALL:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_all);
                    break;
                case CHECKING:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_checking);
                    break;
                case SAVINGS:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_savings);
                    break;
                case CREDIT:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_credit);
                    break;
                case BONUS:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_bonus);
                    break;
                case DEPOSITS:
                    title = this.context.getResources().getString(R.string.accounts_tab_title_deposits);
                    break;
                default:
                    break;
            }
        }

        public void setAccounts(List<AbstractAccount> accounts) {
            // The last argument is true only for the ALL tab.
            adapter.setAccounts(accounts, context, type == AccountType.ALL);

            if (accounts.isEmpty()) {
                emptyVisibility = View.VISIBLE;
            } else {
                emptyVisibility = View.GONE;
            }

            // emptyText is null until the page is inflated, and the stored emptyVisibility covers
            // that case.
            if (emptyText != null) {
                emptyText.setVisibility(emptyVisibility);
            }
        }
    }

    public enum AccountType {
        ALL, CHECKING, SAVINGS, CREDIT, BONUS, DEPOSITS;
    }

    public class AccountsPagerAdapter extends PagerAdapter {
        /**
         * One listener shared by every page of this adapter; instantiateItem adds it and
         * destroyItem removes it.
         */
        public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
                // Allow pull-to-refresh only while the list is scrolled to the very top
                boolean enable = !recyclerView.canScrollVertically(-1);
                if (enable) {
                    // No children counts as the top. Otherwise the first child must not sit above
                    // the list's top edge; for example, getTop() of -8 keeps refresh off.
                    if (recyclerView.getChildCount() == 0) {
                        enable = true;
                    } else {
                        enable = recyclerView.getChildAt(0).getTop() >= 0;
                    }
                } else {
                    enable = false;
                }
                swipeRefresh.setEnabled(enable);
            }
        };

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // Pages are keyed by the AccountTab that instantiateItem returns, and a view matches
            // only the tab whose view field holds it.
            return object instanceof AccountTab && view.equals(((AccountTab) object).view);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AccountTab tab = tabs.get(position);
            RecyclerView.OnScrollListener listener = scrollListener;
            // Each instantiation inflates a new view and overwrites the tab's view, recyclerView
            // and emptyText.
            tab.view = LayoutInflater.from(tab.context).inflate(R.layout.pager_item_list, container, false);
            tab.recyclerView = tab.view.findViewById(R.id.recycler_view_items);
            tab.recyclerView.addOnScrollListener(listener);
            tab.recyclerView.setAdapter(tab.adapter);
            tab.recyclerView.addItemDecoration(new StickyHeaderDecoration(tab.adapter));

            tab.emptyText = tab.view.findViewById(R.id.recycler_empty_text);

            switch (tab.type) {
                case ALL:
                    tab.emptyText.setText(R.string.account_list_empty_all);
                    break;
                case CHECKING:
                    tab.emptyText.setText(R.string.account_list_empty_checking);
                    break;
                case SAVINGS:
                    tab.emptyText.setText(R.string.account_list_empty_saving);
                    break;
                case CREDIT:
                    tab.emptyText.setText(R.string.account_list_empty_credit);
                    break;
                case BONUS:
                    tab.emptyText.setText(R.string.account_list_empty_bonus);
                    break;
                case DEPOSITS:
                    tab.emptyText.setText(R.string.account_list_empty_deposits);
                    break;
            }

            // Applies the visibility that setAccounts stored earlier, when this text view did not
            // yet exist.
            if (tab.emptyText != null) {
                tab.emptyText.setVisibility(tab.emptyVisibility);
            }

            container.addView(tab.view);
            return tab;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            AccountTab tab = (AccountTab) object;
            RecyclerView.OnScrollListener listener = scrollListener;
            if (listener != null) {
                // Detaches the shared listener so a destroyed page's list no longer toggles
                // swipeRefresh.
                tab.recyclerView.removeOnScrollListener(listener);
            }

            container.removeView(tab.view);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title was set from the tab's type in the AccountTab constructor.
            return tabs.get(position).title;
        }
    }
}
