/*
 * Shows the banking dashboard: a swipeable pager of accounts, the cards and operation history of
 * the account in view, a horizontal strip of payment and transfer templates, and an optional
 * search mode. onResume and pull-to-refresh call loadDashboard, which chains the repository's card
 * and dashboard loads and then fills the drawer counters, the template strip and the account
 * pager. Filling the pager calls showAccountHistory for the kept or first account, and later page
 * changes call it again, so dashboardData must be set before either runs. The refreshing flag
 * decides whether a load shows the full-screen progress or the swipe spinner, while the shared
 * pagerScrolling and scrolledFromTop flags gate pull-to-refresh. Subscriptions from both loads go
 * into one CompositeDisposable that is disposed in onDestroy.
 */
package app.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.AbstractAccount;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.OperationHistoryConfig;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.SearchResultsView;
import com.github.clans.fab.FloatingActionButton;

import app.banking.ops.PaymentRepository;
import app.cache.PrefsStore;
import app.config.filter.ConfigHelper;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseFragment;
import app.cards.list.CardListAdapter;
import app.dashboard.data.DashboardData;
import app.dashboard.templates.TemplateAdapter;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.history.category.HistoryAdapter;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.adapters.AccountAdapter;
import app.payment.template.AccountSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import io.reactivex.SingleObserver;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment hosted by MainActivity that also listens for account selection, for search query
 * submission and for expansion or collapse of the search action view.
 */
public class DashboardFragment extends BaseFragment
    implements AccountAdapter.AccountSelectListener,
    SearchView.OnQueryTextListener,
    MenuItem.OnActionExpandListener {

    /**
     * Holds every subscription made by loadDashboard and showAccountHistory, so onDestroy can
     * dispose of them together.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Dashboard shows mainLayout and Search shows searchResultsView; updateModeVisibility applies
     * the current value.
     */
    public enum DashboardMode { Dashboard, Search };

    public DashboardMode mode = DashboardMode.Dashboard;

    /**
     * Set in onAttach and used as the context for adapters, intents and most view lookups.
     */
    public MainActivity mainActivity;

    /**
     * Bottom sheet listing the kinds of template that can be created; built near the end of
     * onViewCreated and shown by the template strip's add button.
     */
    public RecyclerBottomSheetDialog addTemplateDialog;

    /**
     * Shows the cards of the account in view, filtered in showAccountHistory.
     */
    public CardListAdapter cardsAdapter;

    public SearchResultsView searchResultsView;

    /**
     * Replaced with each successful history response, including responses for an account that is
     * no longer selected.
     */
    public List<HistoryItem> historyItems;
    public HistoryAdapter historyAdapter;

    /**
     * Items are the optional QR button, the templates and the add button, rebuilt on each
     * dashboard load.
     */
    public TemplateAdapter templateAdapter;

    public AccountPagerAdapter accountPagerAdapter;

    public ProgressBar progressBar;
    public LinearLayout historyLayout;
    public TextView emptyOperationText, operationsUnavailableText;
    public FloatingActionButton fabScrollTop;

    /**
     * scrolledFromTop and pagerScrolling together decide whether pull-to-refresh is enabled;
     * refreshing stays false until the first dashboard load after onResume succeeds;
     * hideInvalidCards filters cards in showAccountHistory.
     */
    public boolean scrolledFromTop, pagerScrolling, refreshing, hideInvalidCards;
    public ViewPager accountPager;
    public ScrollView dashboardScroll;

    public RelativeLayout mainLayout;

    public ImageView chevronLeftAccount, chevronRightAccount,
            chevronLeftTemplate, chevronRightTemplate;

    /**
     * Account whose history was requested last; history callbacks compare against it so a late
     * response for another account does not reveal the history layout.
     */
    public Account selectedAccount;
    public HistoryRequestBuilder historyRequestBuilder;
    public DashboardData dashboardData;

    /**
     * Starts with the refresh gating cleared and an empty history list, so these fields are usable
     * before the first load.
     */
    public DashboardFragment() {

        this.scrolledFromTop = false;
        this.pagerScrolling = false;
        this.historyItems = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Only runs once setHasOptionsMenu(true) has been called in onViewCreated, which happens
        // only when search is enabled for the vendor.
        inflater.inflate(R.menu.menu_dashboard_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView =
            (SearchView) searchItem.getActionView();
        // Submitting goes to onQueryTextSubmit, and expanding or collapsing the search item
        // switches the dashboard mode.
        searchView.setOnQueryTextListener(this);
        searchItem.setOnActionExpandListener(this);
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_dashboard;
    }

    @Override
    public String getTitle() {

        return getString(R.string.dashboard_title);
    }

    @Override
    public void onAccountSelected(Account account) {

        // Selecting an account from an AccountAdapter list shows its cards and history the same
        // way a pager swipe does.
        showAccountHistory(account);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        mode = DashboardMode.Dashboard;

        updateModeVisibility();
        // Returning true lets the action view collapse, and the dashboard comes back.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        mode = DashboardMode.Search;

        updateModeVisibility();
        // Returning true lets the action view expand; the main dashboard is hidden while
        // searching.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Typing is ignored; a search only runs when the query is submitted.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Results are fetched only on submit, through the search results view.
        searchResultsView.setQuery(query);

        return true;
    }

    /**
     * For either mode value, exactly one of mainLayout and searchResultsView ends up visible.
     */
    public final void updateModeVisibility() {

        if (mode == DashboardMode.Dashboard) {

            mainLayout.setVisibility(View.VISIBLE);
            searchResultsView.setVisibility(View.GONE);
        }
        if (mode == DashboardMode.Search) {

            mainLayout.setVisibility(View.GONE);
            searchResultsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {

        // Disposing stops pending dashboard and history callbacks from touching views after the
        // fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads with reload set to true; after a successful load refreshing is
        // true, so the swipe spinner is used instead of the full-screen progress.
        loadDashboard(true);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clearing refreshing makes this load show the full-screen progress and hide mainLayout
        // until it finishes.
        refreshing = false;
        loadDashboard(false);
        // Read from PrefsStore on each resume; when true, showAccountHistory drops cards whose
        // isValid() is false.
        hideInvalidCards = PrefsStore.getShowCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) mainActivity.findViewById(R.id.toolbar);

        mainLayout = (RelativeLayout) view.findViewById(R.id.dashboard_main_layout);

        searchResultsView = (SearchResultsView) view.findViewById(R.id.search_results_view);

        accountPager = (ViewPager) view.findViewById(R.id.pager);
        accountPagerAdapter = new AccountPagerAdapter();

        // One history request builder lives as long as the view; showAccountHistory only changes
        // its account before each build.
        PBRequest request = RequestHelper.createOperHistRequest();
        historyRequestBuilder = new HistoryRequestBuilder(request);

        // The history page size comes from the operation history config when both config levels
        // are present.
        Config config = PaymentRepository.getInstance().settings.config;
        Integer histCount = null;
        if (config != null) {
            OperationHistoryConfig histConf = config.getOperationHistoryConfig();
            if (histConf != null) {
                histCount = histConf.getOperHistoryCount();
            }
        }
        // Missing or non-positive counts fall back to 10: a null config gives 10, a configured 0
        // gives 10, and a configured 25 stays 25.
        if (histCount == null || histCount < 1) {
            histCount = 10;
        }
        historyRequestBuilder.setCount(histCount);

        accountPager.setAdapter(accountPagerAdapter);

        // Keeps the pull-to-refresh gating, the shown history and the account chevrons in step
        // with the pager.
        accountPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

                // The argument is the pager scroll state; 0 is ViewPager.SCROLL_STATE_IDLE, so any
                // drag or settle marks the pager as scrolling and disables pull-to-refresh.
                pagerScrolling = position != 0;
                swipeRefresh.setEnabled(!scrolledFromTop && !pagerScrolling);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // The account on the newly selected page drives the cards, the history and the
                // chevrons.
                Account account = accountPagerAdapter.b(position);
                if (account != null) showAccountHistory(account);

                updateChevrons(DashboardFragment.this, position);
            }
        });

        // Pull-to-refresh stays off until a scroll event or a scroll-state change re-evaluates the
        // gating.
        swipeRefresh.setEnabled(false);

        cardsAdapter = new CardListAdapter(mainActivity, null);

        RecyclerView cardsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_cards);
        cardsRecyclerView.setAdapter(cardsAdapter);
        // reverseLayout is true, so cards are laid out starting from the bottom.
        LinearLayoutManager cardsLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, true);
        cardsRecyclerView.setLayoutManager(cardsLayoutManager);
        // Nested scrolling is off so the outer dashboardScroll does the scrolling for this list.
        cardsRecyclerView.setNestedScrollingEnabled(false);

        // Routes clicks on the template strip: saved templates open their screens, the QR button
        // asks the activity for a camera scan, and the add button opens addTemplateDialog.
        TemplateAdapter.TemplateListener templateListener = new TemplateAdapter.TemplateListener() {

            // A payment template opens the payment screen with the template restored.
            @Override
            public void onPaymentTemplateClick(PaymentData payment) {
                PaymentFlow.getInstance().restore(payment);
                mainActivity.startActivity(new Intent(mainActivity, PaymentActivity.class));
            }

            @Override
            public void onTransferTemplateClick(Transfer transfer) {
                // The Transfer goes into the intent under its class name as the extra key.
                Intent intent = new Intent(mainActivity, TransferActivity.class);
                intent.putExtra(Transfer.class.getName(), transfer);
                mainActivity.startActivity(intent);
            }

            @Override
            public void onQrScanClick() {
                mainActivity.requestCameraScan(true);
            }

            @Override
            public void onAddTemplateClick() {
                if (addTemplateDialog != null) addTemplateDialog.show();
            }
        };

        templateAdapter = new TemplateAdapter(mainActivity, templateListener);

        LayoutInflater inflater = getLayoutInflater();
        // Falls back to onGetLayoutInflater(null) when getLayoutInflater() returns null.
        View view2 = (inflater == null ? onGetLayoutInflater(null) : inflater)
                .inflate(R.layout.layout_bottom_sheet_dashboard_add_template, null, false);

        // Each required view of the bottom sheet is checked, and a missing one throws
        // NullPointerException naming it, so a layout mismatch fails here rather than on a click.
        LinearLayout addTransferToOtherBank = (LinearLayout) view2.findViewById(R.id.add_transfer_to_other_bank);
        if (addTransferToOtherBank == null) {
            throw new NullPointerException("Missing required view with ID: "
                + "addTransferToOtherBank");
        }
        LinearLayout addTransferToWallet = (LinearLayout) view2.findViewById(R.id.add_transfer_to_wallet);
        if (addTransferToWallet == null) {
            throw new NullPointerException("Missing required view with ID: "
                + "addTransferToWallet");
        }
        TextView textAddPayment = (TextView) view2.findViewById(R.id.text_add_payment);
        if (textAddPayment == null) {
            throw new NullPointerException("Missing required view with ID: "
                + "textAddPayment");
        }
        TextView textAddTransfer = (TextView) view2.findViewById(R.id.text_add_transfer);
        if (textAddTransfer == null) {
            throw new NullPointerException("Missing required view with ID: "
                + "textAddTransfer");
        }
        TextView textHeader = (TextView) view2.findViewById(R.id.text_header);
        if (textHeader == null) {
            throw new NullPointerException("Missing required view with ID: "
                + "textHeader");
        }
        // The sheet's root must be a LinearLayout, since it is cast and handed to the dialog.
        LinearLayout linearLayout = (LinearLayout) view2;

        // Creating a payment template starts a fresh PaymentFlow in CREATE_TEMPLATE mode before
        // PaymentActivity opens, and the sheet is dismissed first.
        textAddPayment.setOnClickListener((view1) -> {
            PaymentFlow.getInstance().startPayment(PaymentData.PaymentMode.CREATE_TEMPLATE, new PaymentRequest());
            Intent intent2 = new Intent(mainActivity, PaymentActivity.class);
            if (addTemplateDialog != null) addTemplateDialog.dismiss();
            mainActivity.startActivity(intent2);
        });

        // Creating a transfer template passes a new Transfer in CREATE_TEMPLATE mode with the
        // Default item type and an empty CommonTransferTemplate.
        textAddTransfer.setOnClickListener((view1) -> {
            Intent intent3 = new Intent(mainActivity, TransferActivity.class);
            Transfer transfer = new Transfer(Transfer.Mode.CREATE_TEMPLATE,
                HistoryItem.ItemType.Default, new CommonTransferTemplate());
            intent3.putExtra(Transfer.class.getName(), transfer);
            if (addTemplateDialog != null) addTemplateDialog.dismiss();
            mainActivity.startActivity(intent3);
        });


        // The other-bank row is shown and wired when at least one of three vendor transfer kinds
        // is enabled; otherwise it keeps the visibility it was inflated with and gets no click
        // listener.
        boolean isTransferConfEnabled = App.vendorCache.isTransferEnabled("NBC_TO_BAKONG")
            || App.vendorCache.isTransferEnabled("NBC_RETAIL_PAYMENT_BY_ACCOUNT")
            || App.vendorCache.isTransferEnabled("NBC_RETAIL_PAYMENT_BY_PHONE");
        if (isTransferConfEnabled) {

            addTransferToOtherBank.setVisibility(View.VISIBLE);
            addTransferToOtherBank.setOnClickListener((v) -> {

                Intent intent = new Intent(mainActivity, TransferActivity.class);
                // Same as the plain transfer template, but with the DefaultNbc item type.
                Transfer transfer = new Transfer(Transfer.Mode.CREATE_TEMPLATE,
                    HistoryItem.ItemType.DefaultNbc, new CommonTransferTemplate());
                intent.putExtra(Transfer.class.getName(), transfer);

                mainActivity.startActivity(intent);
                if (addTemplateDialog != null) addTemplateDialog.dismiss();
            });
        }

        // The wallet row depends on one transfer kind alone and uses the TransferNbcToWallet item
        // type.
        isTransferConfEnabled = App.vendorCache.isTransferEnabled("NBC_TO_WALLET");
        if (isTransferConfEnabled) {

            addTransferToWallet.setVisibility(View.VISIBLE);
            addTransferToWallet.setOnClickListener((v) -> {

                Intent intent = new Intent(mainActivity, TransferActivity.class);
                        Transfer transfer = new Transfer(Transfer.Mode.CREATE_TEMPLATE,
                            HistoryItem.ItemType.TransferNbcToWallet, new CommonTransferTemplate());
                intent.putExtra(Transfer.class.getName(), transfer);

                mainActivity.startActivity(intent);
                if (addTemplateDialog != null) addTemplateDialog.dismiss();
            });
        }

        // Built only after all rows are wired; the click listeners check it for null because they
        // refer to this field.
        addTemplateDialog = new RecyclerBottomSheetDialog(mainActivity,
                linearLayout);

        // Enables the options menu, and so the search item, only for vendors with search enabled.
        if (App.vendorCache.isSearchEnabled()) {
            setHasOptionsMenu(true);
        }

        // Looked up through the activity window, as are the history views below.
        RecyclerView templateRecyclerView = (RecyclerView) mainActivity.findViewById(R.id.recycler_view_templates);
        templateRecyclerView.setAdapter(templateAdapter);

        LinearLayoutManager templateLayoutManager =
                new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        templateRecyclerView.setLayoutManager(templateLayoutManager);

        // Shares pagerScrolling with the account pager, so moving either list disables
        // pull-to-refresh.
        templateRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener () {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                pagerScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                swipeRefresh.setEnabled(!scrolledFromTop && !pagerScrolling);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The chevrons mirror which ends of the strip are on screen: with 5 items and
                // positions 2 to 4 visible, the left chevron shows and the right one hides.
                final int firstItemIndex = templateLayoutManager.findFirstVisibleItemPosition();
                final int lastItemIndex = templateLayoutManager.findLastVisibleItemPosition();

                if (firstItemIndex == 0) {
                    chevronLeftTemplate.setVisibility(View.INVISIBLE);
                } else {
                    chevronLeftTemplate.setVisibility(View.VISIBLE);
                }

                if (lastItemIndex == templateAdapter.getItemCount() - 1) {
                    chevronRightTemplate.setVisibility(View.INVISIBLE);
                } else {
                    chevronRightTemplate.setVisibility(View.VISIBLE);
                }
            }
        });

        historyAdapter = new HistoryAdapter(mainActivity);

        RecyclerView historyRecyclerView = (RecyclerView) mainActivity.findViewById(R.id.history_container);
        historyRecyclerView.setHasFixedSize(false);
        historyRecyclerView.setAdapter(historyAdapter);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyRecyclerView.setNestedScrollingEnabled(false);

        historyLayout = (LinearLayout) mainActivity.findViewById(R.id.stack_view_history);
        emptyOperationText = (TextView) mainActivity.findViewById(R.id.empty_operation_text);

        // The empty-history message can be replaced by a config text for the locale named by the
        // config_locale string resource.
        ConfigHelper settings = PaymentRepository.getInstance().settings;
        String deviceLocale = App.instance.getString(R.string.config_locale);

        String customText = null;
        Config conf = settings.config;
        if (conf != null) {
            OperationHistoryConfig operConf = conf.getOperationHistoryConfig();
            // The layout's own text stays when either config level or the localized text is
            // missing.
            if (operConf != null && operConf.getTextNoOperationsForAccount(deviceLocale) != null) {
                customText = operConf.getTextNoOperationsForAccount(deviceLocale);
            }
        }
        if (customText != null) {
            emptyOperationText.setText(customText);
        }

        operationsUnavailableText = (TextView) mainActivity.findViewById(R.id.operations_unavailable_text);

        dashboardScroll = (ScrollView) mainActivity.findViewById(R.id.layout_dashboard_scroll);

        final ScrollView fScrollView = this.dashboardScroll;
        // Scrolling away from the top disables pull-to-refresh, and an offset above 5 pixels shows
        // the scroll-to-top button, so 6 shows it and 5 hides it; fabScrollTop is assigned further
        // down, before any scroll event can arrive.
        dashboardScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = fScrollView.getScrollY();
            scrolledFromTop = scrollY != 0;
            swipeRefresh.setEnabled(!scrolledFromTop && !pagerScrolling);
            if (scrollY > 5) {
                fabScrollTop.setVisibility(View.VISIBLE);
            } else {
                fabScrollTop.setVisibility(View.INVISIBLE);
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_fab);
        // Tints the arrow icon with the fab_icon_color resource using SRC_ATOP.
        drawable.setColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);

        fabScrollTop = (FloatingActionButton) view.findViewById(R.id.fab_dashboard_top);
        fabScrollTop.setImageDrawable(drawable);
        fabScrollTop.setOnClickListener((v) -> {
            // Jumps the dashboard scroll back to its top.
            dashboardScroll.fullScroll(ScrollView.FOCUS_UP);
        });

        chevronLeftAccount = (ImageView) view.findViewById(R.id.image_chevron_left_account);
        chevronRightAccount = (ImageView) view.findViewById(R.id.image_chevron_right_account);

        chevronLeftTemplate = (ImageView) view.findViewById(R.id.image_chevron_left_template);
        chevronRightTemplate = (ImageView) view.findViewById(R.id.image_chevron_right_template);

        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        // The history progress bar is taken from the activity window.
        this.progressBar = (ProgressBar) mainActivity.findViewById(R.id.progress);

        Button buttonHistory = (Button) mainActivity.findViewById(R.id.button_history);
        buttonHistory.setOnClickListener((v) -> {
            // The activity's currentScreen is set before showDrawerItem is called with no account
            // and no card.
            mainActivity.currentScreen = 19;
            mainActivity.showDrawerItem((Account) null, (Card) null);
        });
    }

    /**
     * Loads the cards, then the dashboard data built from those cards, and fills the drawer, the
     * template strip and the account pager. reload is passed to both repository calls. onSubscribe
     * picks the loading indicator from refreshing, and the first success after onResume sets
     * refreshing so that later loads use the swipe spinner.
     */
    public final void loadDashboard(boolean reload) {

        final PaymentRepository pr = PaymentRepository.getInstance();
        pr
            .getCards(reload)
            .flatMap(cards -> {

            return pr.loadDashboard(reload, cards);
        })
            .subscribe(new SingleObserver() {


                @Override
                public void onSuccess(Object o) {

                    DashboardData dData = (DashboardData) o;
                    // Stored before setItems below, because setItems calls showAccountHistory,
                    // which reads dashboardData.
                    dashboardData = dData;

                    // Drawer sections for every account type that has accounts
                    MainDrawerAdapter drawerAdapter = mainActivity.drawerAdapter;
                    // Each type code passed to getAccountsByType maps to one drawer key from 12 to
                    // 15, with the list size as its counter; an empty or null list leaves that key
                    // as it was.
                    AccountsResponse accountsResponse = dData.accounts;
                    List<AbstractAccount> checkingAccounts = accountsResponse.getAccountsByType(1);
                    if (checkingAccounts != null && !checkingAccounts.isEmpty()) {
                        drawerAdapter.items.put(12,
                            MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_acct_1, 12,
                            R.drawable.ic_checking, checkingAccounts.size()));
                    }
                    List<AbstractAccount> savingsAccounts = accountsResponse.getAccountsByType(11);
                    if (savingsAccounts != null && !savingsAccounts.isEmpty()) {
                        drawerAdapter.items.put(13,
                            MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_acct_2, 13,
                            R.drawable.ic_savings, savingsAccounts.size()));
                    }
                    List<AbstractAccount> creditAccounts = accountsResponse.getAccountsByType(31);
                    if (creditAccounts != null && !creditAccounts.isEmpty()) {
                        drawerAdapter.items.put(14,
                            MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_acct_3, 14,
                            R.drawable.ic_credit, creditAccounts.size()));
                    }
                    List<AbstractAccount> bonusAccounts = accountsResponse.getAccountsByType(91);
                    if (bonusAccounts != null && !bonusAccounts.isEmpty()) {
                        drawerAdapter.items.put(15,
                            MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_acct_4, 15,
                            R.drawable.ic_bonus, bonusAccounts.size()));
                    }
                    // One notify covers all four possible updates.
                    drawerAdapter.notifyDataSetChanged();

                    // Account listings
                    List<Account> accounts = dData.accounts.getAccounts();
                    // Also refreshes the cards and history for the kept or first account.
                    accountPagerAdapter.setItems(accounts);

                    // Payment and Transfer templates listings
                    List<Object> allTemplates = new ArrayList<>();
                    for (PaymentData pData : (dData.payments)) {
                        PaymentDetails source = pData.source;
                        if (!(source instanceof ScheduledPaymentDetails || source instanceof AccountSource)) {
                            if (pr.settings.isVendorValid(pData.vendor)) allTemplates.add(pData);
                        }
                    }
                    for (Transfer transfer : dData.transfers) {
                        if (!(transfer.template instanceof ScheduleTransferTemplate)) allTemplates.add(transfer);
                    }
                    // The strip order is an optional QR scan button, the payments, the transfers,
                    // then the add button: with QR enabled, two payments and one transfer, the
                    // strip holds 5 items.
                    templateAdapter.items.clear();
                    Config config = App.vendorCache.config;
                    if (config != null ? config.isShowingQrOnDashboardEnabled() : false) {
                        templateAdapter.items.add(TemplateAdapter.ButtonType.QRScan);
                    }
                    templateAdapter.items.addAll(allTemplates);
                    templateAdapter.items.add(TemplateAdapter.ButtonType.AddButton);
                    // Notify the adapter's observers that the data changed
                    templateAdapter.notifyDataSetChanged();

                    // The first success after onResume replaces the full-screen progress with the
                    // layout and switches later loads to the swipe spinner.
                    if (!refreshing) {
                        mainActivity.hideProgress();
                        mainLayout.setVisibility(View.VISIBLE);
                        refreshing = true;
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }

                    // Reapplied because mainLayout may have just been made visible while search
                    // mode is active.
                    updateModeVisibility();
                }

                @Override
                public void onError(Throwable throwable) {

                    // On failure the layout is shown again and both indicators are cleared, but
                    // refreshing is not set, so the next load still uses the full-screen progress.
                    throwable.printStackTrace();
                    mainActivity.hideProgress();
                    mainLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    updateModeVisibility();
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    // The indicator shown here is the one cleared later by onSuccess or onError.
                    disposables.add(disposable);
                    if (refreshing) {
                        swipeRefresh.setRefreshing(true);
                    } else {
                        mainActivity.showProgress();
                        mainLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
    }

    /**
     * Shows the cards for account and then its operation history, or the unavailable message when
     * the settings exclude the account from history. dashboardData must already be set.
     */
    public final void showAccountHistory(Account account) {

        String accNum = account.getAcct();
        selectedAccount = account;

        // Display account cards
        Map<String, ArrayList<Card>> cardsMap = dashboardData.cardsByAccount;
        ArrayList<Card> cardsToShow;
        ArrayList<Card> cards = cardsMap.get(accNum);

        cardsToShow = new ArrayList<>();
        if (cards != null) {
            for (Card card : cards) {
                // With hideInvalidCards false every card is shown; with it true, only cards whose
                // isValid() is true.
                if (!hideInvalidCards || card.isValid()) {
                    cardsToShow.add(card);
                }
            }
        }
        cardsAdapter.setItems(cardsToShow, false, false);

        // Display account history

        PaymentRepository pr = PaymentRepository.getInstance();
        boolean showHistory = pr.settings.isAccountInOperationHistory(account);
        if (showHistory) {

            // The shared builder is pointed at this account before each build.
            historyRequestBuilder.setAccount(account.getAcct());
            pr
                .getOperationHistory(historyRequestBuilder.build(), true, false)
                .subscribe(new SingleObserver() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                        disposables.add(disposable);
                        // Hides the old history and the unavailable message while the request is
                        // pending.
                        historyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        operationsUnavailableText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Object o) {

                        List<HistoryItem> items = (List<HistoryItem>) o;
                        if (items.isEmpty()) {
                            emptyOperationText.setVisibility(View.VISIBLE);
                        } else {
                            emptyOperationText.setVisibility(View.GONE);
                        }

                        // The list and the adapter are updated even for a stale response; only the
                        // visibility change is limited to the account still selected, so another
                        // account's pending request controls the layout.
                        historyItems = items;
                        historyAdapter.loadItems(false);
                        if (selectedAccount == account) {
                            historyLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // Only fault code 18 of an ElviMexRequestException reveals the history layout.
                        // Other API faults leave the progress shown, and errors of any other type
                        // are only printed.
                        if (throwable instanceof ElviMexRequestException) {

                            ElviMexRequestException e = (ElviMexRequestException) throwable;
                            int faultCode = e.response.getFaultCode();
                            if (faultCode == 18) {
                                emptyOperationText.setVisibility(View.GONE);
                                if (selectedAccount == account) {
                                    historyLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                });
        } else {
            // The settings exclude this account, so no request is made and only the unavailable
            // message shows.
            historyLayout.setVisibility(View.GONE);
            operationsUnavailableText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Hides the left chevron on the first page and the right one on the last: with 3 accounts,
     * position 0 hides the left one and position 2 hides the right one, and with 1 account both
     * hide.
     */
    public static void updateChevrons(DashboardFragment self, int position) {
        self.chevronLeftAccount.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
        self.chevronRightAccount.setVisibility((position == self.accountPagerAdapter.getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Each page is an AccountView built on demand for one Account; tapping it opens
     * AccountActivity with that account.
     */
    public class AccountPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public List<Account> accounts;

        /**
         * Tracks the account of the page in view through setPrimaryItem; separate from the
         * fragment's selectedAccount and used by setItems to keep the selection across reloads.
         */
        public Account selectedAccount;

        public AccountPagerAdapter() {

            this.accounts = new ArrayList<>();
        }

        @Override
        public int getCount() {

            // A null list counts as zero pages.
            return accounts != null ? accounts.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {

            // instantiateItem returns the page view itself, so the key object and the view are the
            // same.
            return v.equals(obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {

            final Account account = accounts.get(index);

            AccountView accountView = new AccountView(mainActivity, null);
            accountView.setAccount(account);
            accountView.setOnClickListener(view -> {
                Intent intent = new Intent(mainActivity, AccountActivity.class);
                // The account goes into the intent as a Parcelable under the key account.
                intent.putExtra("account", (Parcelable) accountView.getAccount());
                DashboardFragment.this.startActivity(intent);
            });

            container.addView(accountView);

            return accountView;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object o) {

            // Removes the view that instantiateItem added.
            container.removeView((AccountView) o);
        }

        /**
         * ViewPager calls this after notifyDataSetChanged to decide whether each existing page
         * survives.
         */
        @Override
        public int getItemPosition(Object obj) {

            AccountView view = (AccountView) obj;
            Account prevAcct = (Account) view.getAccount();
            // Looks up the page's account by number in the new list.
            Account curAcct = AccountsResponse.findAccountByNumber(accounts, prevAcct.getAcct());

            // An equal account keeps the page at its new index; a missing or changed one returns
            // -2, PagerAdapter.POSITION_NONE, so ViewPager removes the page and builds it again.
            if (prevAcct.equals(curAcct)) {

                return accounts.indexOf(curAcct);
            } else {

                return -2;
            }
        }

        /**
         * Shows history for the account whose number matches the last page in view, or for the
         * first account when there is no match or no earlier selection, then replaces the list. An
         * empty list clears the pager without touching the history.
         */
        public void setItems(List<Account> accounts) {

            // Keep the previously selected account shown, else fall back to the first one
            if (!accounts.isEmpty()) {
                Account selAcc = selectedAccount;
                if (selAcc != null) {
                    Account account = AccountsResponse.findAccountByNumber(accounts, selAcc.getAcct());
                    showAccountHistory(account != null ? account : accounts.get(0));
                    updateChevrons(DashboardFragment.this, account != null ? accounts.indexOf(account) : 0);
                } else {
                    showAccountHistory(accounts.get(0));
                    updateChevrons(DashboardFragment.this, 0);
                }
            }
            this.accounts.clear();
            this.accounts.addAll(accounts);
            this.notifyDataSetChanged();
        }

        /**
         * Account at a page position; null only when the list itself is null.
         */
        public Account b(int position) {

            return this.accounts != null ? accounts.get(position) : null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object obj) {

            // ViewPager calls this for the page in view, which keeps selectedAccount current.
            selectedAccount = b(position);
        }
    }
}
