/*
 * Shows the user's payment templates in swipeable tabs, each backed by its own list adapter, with
 * a floating action menu that opens the payment screen to create new templates, scheduled
 * payments, card templates or autopayments. onCreateView reads which optional tabs are allowed,
 * and onViewCreated then builds the tabs, pager and buttons. onResume or a pull-to-refresh asks
 * PaymentRepository for templates and passes the result to a TemplatesObserver, which splits it
 * and fills each PageTab through setTemplates. The loaded flag is shared with that observer and
 * chooses between the full-screen progress bar and the swipe indicator. Expanding the search menu
 * item swaps the tab content for a search results view.
 */
package app.payments.templates;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.widgets.SearchResultsView;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.banking.ops.PaymentRepository;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.adapters.PaymentListAdapter;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import app.ui.widgets.DividerItemDecoration;
import app.ui.widgets.StickyHeaderDecoration;

import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, search-query and search-expand listener, so the swipe layout and the
 * search item call back into the methods at the end of this class.
 */
public class PaymentTemplatesFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener,
        MenuItem.OnActionExpandListener {

    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays
     * null.
     */
    public TemplateCountListener countListener;
    public ViewGroup templatesContainer;
    public ViewGroup contentLayout;
    public SearchResultsView searchResultsView;
    public TextView messageView;
    public ProgressBar progressBar;
    public ViewPager pager;
    public SlidingTabLayout tabLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Built in onViewCreated in a fixed order: ALL, TEMPLATES and SCHEDULE always, then CARD and
     * SUBSCRIPTION when allowed, so the pager position of those two tabs depends on the flags
     * below; the pager adapter and TemplatesObserver both read this list.
     */
    public List<PageTab> tabs;
    /**
     * Filled by onCreateView, which runs before onViewCreated, so the tab list and the card button
     * see the current permission.
     */
    public boolean hasCardVendors;
    public boolean hasSubscriptions;
    /**
     * False until a load finishes; while false, a load hides the templates behind the full
     * progress bar, afterwards only the swipe indicator spins. onResume sets it back to false.
     */
    public boolean loaded;
    public MenuItem searchMenuItem;
    public FloatingActionMenu fabMenu;

    public interface TemplateCountListener {
        void onTemplateCountChanged(int count);
    }

    public enum TabType {ALL, TEMPLATES, SCHEDULE, CARD, SUBSCRIPTION}

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.payments_activity_title);

        contentLayout = view.findViewById(R.id.layout_content);

        searchResultsView = view.findViewById(R.id.search_results_view);

        templatesContainer = view.findViewById(R.id.layout_templates);
        tabs = new ArrayList<>();
        // Only the combined tab's adapter is built with true; setTemplates checks the adapter's
        // stickyHeaders flag before adding section headers.
        tabs.add(new PageTab(getActivity(), TabType.ALL, new PaymentListAdapter(getActivity(), true)));
        tabs.add(new PageTab(getActivity(), TabType.TEMPLATES, new PaymentListAdapter(getActivity(), false)));
        tabs.add(new PageTab(getActivity(), TabType.SCHEDULE, new PaymentListAdapter(getActivity(), false)));
        if (hasCardVendors)
            tabs.add(new PageTab(getActivity(), TabType.CARD, new PaymentListAdapter(getActivity(), false)));
        if (hasSubscriptions)
            tabs.add(new PageTab(getActivity(), TabType.SUBSCRIPTION, new PaymentListAdapter(getActivity(), false)));

        messageView = view.findViewById(R.id.text);
        progressBar = view.findViewById(R.id.progress);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        tabLayout = view.findViewById(R.id.sliding_tab_pager);

        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
        refreshLayout.setOnRefreshListener(this);

        pager = view.findViewById(R.id.pager);
        pager.setAdapter(new TemplatesPagerAdapter());
        tabLayout.setViewPager(pager);

        // pull-to-refresh is only available on the first tab
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Leaving page 0 disables the swipe layout; the list scroll listener in
            // TemplatesPagerAdapter also writes this same flag.
            @Override public void onPageSelected(int position) { refreshLayout.setEnabled(position == 0); }
            @Override public void onPageScrollStateChanged(int state) { }
        });

        fabMenu = view.findViewById(R.id.fab_menu);
        fabMenu.setClosedOnTouchOutside(true);
        // The whole menu is hidden unless the AddVendor service is allowed, whatever the
        // individual button checks below decide.
        fabMenu.setVisibility(AppUtils.isServiceAllowed("AddVendor") ? View.VISIBLE : View.GONE);
        // One SRC_ATOP filter tints every FAB icon with the same colour, replacing the drawables'
        // own colours while keeping their shapes.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);
        Drawable menuIcon = getResources().getDrawable(R.drawable.ic_fab_menu);
        menuIcon.setColorFilter(filter);
        fabMenu.getMenuIconView().setImageDrawable(menuIcon);

        Drawable scheduleIcon = getResources().getDrawable(R.drawable.ic_shedule_fab);
        scheduleIcon.setColorFilter(filter);

        Drawable cardIcon = getResources().getDrawable(R.drawable.ic_credit_card_fab);
        cardIcon.setColorFilter(filter);

        Drawable genericIcon = getResources().getDrawable(R.drawable.ic_general_fab);
        genericIcon.setColorFilter(filter);

        Drawable cashIcon = getResources().getDrawable(R.drawable.ic_auto_payment);
        cashIcon.setColorFilter(filter);

        FloatingActionButton newTemplateButton = view.findViewById(R.id.fab_new_template);
        newTemplateButton.setImageDrawable(genericIcon);
        // Each button starts a fresh flow with a new, empty source object; the class of that
        // source is what TemplatesObserver later sorts templates by.
        newTemplateButton.setOnClickListener((v) -> startPaymentFlow(PaymentTemplatesFragment.this, new PaymentRequest(), 0, PaymentData.PaymentMode.CREATE_TEMPLATE));

        FloatingActionButton newScheduleButton = view.findViewById(R.id.fab_new_schedule_template);
        newScheduleButton.setImageDrawable(scheduleIcon);
        newScheduleButton.setOnClickListener((v) -> startPaymentFlow(PaymentTemplatesFragment.this, new ScheduledPaymentDetails(), 0, PaymentData.PaymentMode.CREATE_TEMPLATE));

        FloatingActionButton newCardTemplateButton = view.findViewById(R.id.fab_new_card_template);
        newCardTemplateButton.setImageDrawable(cardIcon);
        newCardTemplateButton.setOnClickListener((v) -> startPaymentFlow(PaymentTemplatesFragment.this, new AccountSource(), 0, PaymentData.PaymentMode.CREATE_TEMPLATE));
        // Shown only when both AddCardVendor and CardVendors are allowed: the next line hides it
        // even if this one made it visible.
        newCardTemplateButton.setVisibility(AppUtils.isServiceAllowed("AddCardVendor") ? View.VISIBLE : View.GONE);
        if (!hasCardVendors) newCardTemplateButton.setVisibility(View.GONE);

        FloatingActionButton newSubscriptionButton = view.findViewById(R.id.fab_new_subscription);
        newSubscriptionButton.setImageDrawable(cashIcon);
        // Passing -3 makes startPaymentFlow also clear the vendor selection for autopayment
        // creation.
        newSubscriptionButton.setOnClickListener((v) -> startPaymentFlow(PaymentTemplatesFragment.this, new AutopaymentSource(), -3, PaymentData.PaymentMode.CREATE_AUTOPAYMENT));
        if (!AppUtils.isServiceAllowed("CreateSubscription")) newSubscriptionButton.setVisibility(View.GONE);

        // The search menu is added only if the vendor configuration is already loaded when the
        // view is created.
        if (App.vendorCache.isConfigLoaded())
            setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here because onCreateView runs before onViewCreated, which uses both flags to
        // decide which tabs and buttons to build.
        hasCardVendors = AppUtils.isServiceAllowed("CardVendors");
        hasSubscriptions = AppUtils.isServiceAllowed("GetSubscriptionList");
        return inflater.inflate(R.layout.fragment_payment_templates, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TemplateCountListener)
            countListener = (TemplateCountListener) context;
    }

    /**
     * Pages are the PageTab objects themselves: instantiateItem builds a tab's view and returns
     * the tab as the page key, and isViewFromObject matches a view back to it.
     */
    public class TemplatesPagerAdapter extends PagerAdapter {

        // enables pull-to-refresh only while the list is scrolled to the top
        public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // canScrollVertically(-1) is false when the list can't scroll further up, that is,
                // it sits at the top; a null view counts as being at the top.
                boolean enable = rv != null ? !rv.canScrollVertically(-1) : true;
                // A second check: if the first visible child is partly above the edge, for example
                // with a top of -5 px, the list is not treated as at the top and refresh stays
                // off.
                if (enable && rv != null && rv.getChildCount() != 0 && rv.getChildAt(0).getTop() < 0)
                    enable = false;
                refreshLayout.setEnabled(enable);
            }
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PageTab tab = (PageTab) object;
            if (scrollListener != null) {
                // Detaching the shared listener keeps a destroyed page's list from toggling the
                // swipe layout.
                tab.recyclerView.removeOnScrollListener(scrollListener);
            }
            container.removeView(tab.view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageTab tab = tabs.get(position);
            // A new view is inflated each time the pager asks for the page, while the adapter and
            // its data live on in the PageTab, so a re-created page shows the same list.
            tab.view = LayoutInflater.from(tab.context).inflate(R.layout.pager_item_list, container, false);
            tab.recyclerView = (RecyclerView) tab.view.findViewById(R.id.recycler_view_items);
            tab.recyclerView.addOnScrollListener(scrollListener);
            tab.recyclerView.setAdapter(tab.templateList);
            tab.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));
            tab.recyclerView.addItemDecoration(new StickyHeaderDecoration(tab.templateList));

            tab.emptyText = tab.view.findViewById(R.id.recycler_empty_text);
            switch (tab.type) {
                case ALL:
                    tab.emptyText.setText(R.string.payments_empty_payments);
                    break;
                case TEMPLATES:
                    tab.emptyText.setText(R.string.payments_empty_payments);
                    break;
                case SCHEDULE:
                    tab.emptyText.setText(R.string.payments_empty_schedules);
                    break;
                case CARD:
                    tab.emptyText.setText(R.string.payments_empty_card_payments);
                    break;
                case SUBSCRIPTION:
                    tab.emptyText.setText(R.string.payments_empty_subscriptions);
                    break;
            }
            // emptyVisibility was stored by setTemplates, so data that arrived before this page
            // was built still shows or hides the empty message correctly.
            if (tab.emptyText != null)
                tab.emptyText.setVisibility(tab.emptyVisibility);

            container.addView(tab.view);
            return tabs.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (object instanceof PageTab) && view.equals(((PageTab) object).view);
        }

        @Override
        public int getCount() { return tabs.size(); }
    }

    /**
     * Holds one tab's data side (type, title, adapter, empty state) and, once the pager has built
     * it, its view references; view, recyclerView and emptyText are null until instantiateItem
     * runs.
     */
    public class PageTab {
        public int emptyVisibility = View.GONE;
        public TextView emptyText;
        public PaymentListAdapter templateList;
        public TabType type;
        public View view;
        public Context context;
        public String title;
        public RecyclerView recyclerView;

        public PageTab(Context context, TabType type, PaymentListAdapter templateList) {
            this.type = type;
            this.templateList = templateList;
            this.context = context;
            switch (type) {
                case ALL:
                    title = this.context.getResources().getString(R.string.payments_templates_tab_all);
                    break;
                case TEMPLATES:
                    title = this.context.getResources().getString(R.string.payments_templates_tab_payments);
                    break;
                case SCHEDULE:
                    title = this.context.getResources().getString(R.string.payments_templates_tab_schedules);
                    break;
                case CARD:
                    title = this.context.getResources().getString(R.string.payments_templates_tab_card);
                    break;
                case SUBSCRIPTION:
                    title = this.context.getResources().getString(R.string.payments_templates_tab_subscriptions);
                    break;
            }
        }

        /**
         * Rebuilds the adapter's rows from scratch: payments in list order, with a header string
         * inserted before each run of the same template type and that header's row index recorded
         * in sectionPositions. For example, with headers enabled and usable accounts for every
         * vendor, types Common, Common, Schedule give rows [payments header, p1, p2, schedules
         * header, p3] and positions [0, 3].
         */
        public void setTemplates(List<PaymentData> list) {
            templateList.items.clear();
            templateList.sectionPositions.clear();

            List<Account> accounts = PaymentRepository.getInstance().accountsResponse.getAccounts();
            PaymentDetails.TemplateType kind = null;
            for (PaymentData paymentData : list) {
                // a section header is inserted whenever the kind changes
                if (PaymentRepository.getInstance().settings.filterPaymentAccounts(accounts, paymentData.vendor).size() != 0
                        && templateList.stickyHeaders && kind != paymentData.source.getType()) {
                    kind = paymentData.source.getType();
                    String headerText;
                    switch (kind) {
                        case Schedule:
                            headerText = templateList.context.getResources().getString(R.string.payments_templates_tab_schedules);
                            break;
                        case Card:
                            headerText = templateList.context.getResources().getString(R.string.payments_templates_tab_card);
                            break;
                        case Subscription:
                            headerText = templateList.context.getResources().getString(R.string.payments_templates_tab_subscriptions);
                            break;
                        case Common:
                        default:
                            headerText = templateList.context.getResources().getString(R.string.payments_templates_tab_payments);
                    }
                    templateList.items.add(headerText);
                    templateList.sectionPositions.add(templateList.items.indexOf(headerText));
                }
                templateList.items.add(paymentData);
            }
            templateList.notifyDataSetChanged();
            // Empty state is based on the input list, so headers alone never count as content; the
            // value is kept for instantiateItem in case the page view doesn't exist yet.
            emptyVisibility = list.isEmpty() ? View.VISIBLE : View.GONE;
            if (emptyText != null)
                emptyText.setVisibility(emptyVisibility);
        }
    }

    /**
     * Resets the shared PaymentFlow singleton, seeds it with a new payment in the given mode and
     * the given source, and only then opens PaymentActivity. A groupId other than -3 has no effect
     * here.
     */
    public static void startPaymentFlow(PaymentTemplatesFragment fragment, PaymentDetails source, long groupId, PaymentData.PaymentMode mode) {
        PaymentFlow paymentFlow = PaymentFlow.getInstance();
        paymentFlow.reset();
        paymentFlow.payment = new PaymentData(mode);
        paymentFlow.source = source;
        paymentFlow.updateState();

        // autopayment creation starts in group -3 with no vendor chosen
        if (groupId == -3) {
            // Same singleton as paymentFlow above, so these assignments overwrite the state just
            // set and updateState runs a second time.
            PaymentFlow flow = PaymentFlow.getInstance();
            flow.groupId = -3;
            flow.vendors = null;
            flow.vendor = null;
            flow.updateState();
        }

        Intent intent = new Intent(fragment.getActivity(), PaymentActivity.class);
        fragment.getActivity().startActivity(intent);
        // Closes the menu so it isn't left open when the user comes back to this screen.
        fragment.fabMenu.close(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing loaded makes every return to the screen show the full-screen progress bar again
        // instead of the swipe indicator.
        loaded = false;
        PaymentRepository.getInstance().getPaymentTemplates(false).subscribe(new TemplatesObserver(this));
    }

    @Override
    public void onRefresh() {
        PaymentRepository repository = PaymentRepository.getInstance();
        // All five repository caches are dropped before the reload with true, so none of the
        // cached template or payment lists survives a pull-to-refresh.
        repository.paymentTemplatesCache = null;
        repository.custSchedulesCache = null;
        repository.cardTemplatesCache = null;
        repository.templatePaymentsCache = null;
        repository.paymentsCache = null;
        PaymentRepository.getInstance().getPaymentTemplates(true).subscribe(new TemplatesObserver(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextListener(this);
        searchMenuItem.setOnActionExpandListener(this);
    }

    /**
     * Only submitting a query updates the results; onQueryTextChange consumes each keystroke
     * without searching.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        searchResultsView.setQuery(query);
        return true;
    }
    @Override public boolean onQueryTextChange(String newText) { return true; }

    /**
     * Expanding the search item swaps the tab content for the search results and collapsing swaps
     * back; returning true lets the item expand or collapse.
     */
    @Override public boolean onMenuItemActionCollapse(MenuItem item) {
        searchResultsView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        return true;
    }

    @Override public boolean onMenuItemActionExpand(MenuItem item) {
        searchResultsView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        return true;
    }
}
