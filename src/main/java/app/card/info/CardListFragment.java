/*
 * Shows the user's cards in a tabbed ViewPager with pull-to-refresh and a floating action menu
 * whose single item opens CardCreateVCard. loadCards asks PaymentRepository for accounts and
 * cards. It rebuilds the sections list from the cards response, then installs a fresh
 * CardPagerAdapter that inflates one list page per section and reads sections directly. Each
 * CardSection owns its list adapter and, once its page is inflated, its views; bindCards can run
 * before that, so the empty-state visibility is cached and applied later. Subscriptions collect in
 * one CompositeDisposable that is cleared when the view is destroyed. The views found in
 * onViewCreated must exist before loadCards runs.
 */
package app.card.info;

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

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.banking.ops.PaymentRepository;
import app.cache.PrefsStore;
import app.cards.list.CardListAdapter;
import app.config.filter.ConfigHelper;
import app.ui.base.BaseActivity2;
import app.ui.base.BaseFragment;
import app.ui.widgets.StickyHeaderDecoration;
import app.util2.AppUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.ui.cards.CardCreateVCard;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

public class CardListFragment extends BaseFragment {
    public CardPagerAdapter pagerAdapter;
    /**
     * Page order for the pager; after a successful load index 0 is the ALL section.
     * CardPagerAdapter reads this list live, so it should only change before a new adapter is set.
     */
    public List<CardSection> sections = new ArrayList<>();
    public TabLayout tabs;
    /**
     * Last computed tab visibility, kept so onError can restore the tab strip to what the previous
     * successful load chose.
     */
    public int tabVisibility = View.VISIBLE;
    /**
     * Page index captured before sections are rebuilt and reapplied afterwards, so a reload keeps
     * the same tab position.
     */
    public int savedPage;

    public ViewPager pager;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;

    public FloatingActionMenu fabMenu;

    /**
     * Holds each load's subscription; clearing it in onDestroyView disposes pending loads so their
     * callbacks do not touch views that are gone, and clear (unlike dispose) leaves the container
     * usable for later loads.
     */
    private final CompositeDisposable cardsDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with forceRefresh false, unlike the pull-to-refresh path in
        // onRefresh.
        loadCards(false);
    }

    @Override
    public void onDestroyView() {
        cardsDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadCards(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_card_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.preference_show_inactive_cards) {
            // The checked state read here is stored as is, while onPrepareOptionsMenu shows the
            // inverse of the stored value, so the two must be changed together.
            boolean showInactive = item.isChecked();

            PrefsStore.setShowCards(showInactive);
            loadCards(false); // загружаем заново для обновления вкладок и списков
        }
        // Returning false even when the toggle is handled lets normal menu processing continue.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the toggle is the first item of menu_card_list; it is checked when the stored
        // flag is false.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(!PrefsStore.getShowCards());
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_drawer_cards);
    }

    @Override
    public int getToolbarElevation() {
        // Only with exactly one section are the tabs hidden, so only then does the toolbar get its
        // own elevation; with tabs showing, or no sections, it returns 0. loadCards calls
        // updateToolbarElevation after rebuilding sections, so this reads the new count.
        return (sections != null && sections.size() == 1) ? getActivity().getResources().getDimensionPixelSize(R.dimen.toolbar_elevation) : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_with_fab;
    }

    /**
     * Визуалы
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        progressBar = rootView.findViewById(R.id.progress);
        swipeRefresh = rootView.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
        tabs = rootView.findViewById(R.id.tab_pager);
        // The fragment is its own refresh listener; a pull lands in onRefresh, which forces a
        // reload.
        swipeRefresh.setOnRefreshListener(this);

        pager = rootView.findViewById(R.id.pager);
        tabs.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // для корректной работы SwipeRefreshLayout в пейджере
                // снимаем блокировку pull-to-refresh только в первой вкладке списка карт
                swipeRefresh.setEnabled(position == 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fabMenu = rootView.findViewById(R.id.fab_menu);

        FloatingActionButton fabMenuItem = new FloatingActionButton(getContext());

        // One colour filter tints both the menu icon and the item icon.
        PorterDuffColorFilter fabColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);

        Drawable menuDrawable = getResources().getDrawable(R.drawable.ic_fab_menu);
        menuDrawable.setColorFilter(fabColorFilter);
        fabMenu.getMenuIconView().setImageDrawable(menuDrawable);

        fabMenuItem.setButtonSize(1);
        fabMenuItem.setLabelText(getString(R.string.vcard_title));
        Drawable vcDrawable = getResources().getDrawable(R.drawable.ic_issue_internet_card_fab);
        vcDrawable.setColorFilter(fabColorFilter);
        fabMenuItem.setImageDrawable(vcDrawable);
        fabMenuItem.setColorNormalResId(R.color.fab_menu_color_normal);
        fabMenuItem.setColorPressedResId(R.color.fab_menu_color_pressed);
        fabMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menu without animation before leaving, so it is collapsed when the
                // user returns.
                fabMenu.close(false);
                Intent intent = new Intent(CardListFragment.this.getContext(), CardCreateVCard.class);
                startActivity(intent);
            }
        });

        fabMenu.addMenuButton(fabMenuItem);
        fabMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Fetches accounts and cards and rebuilds the whole pager from the result; forceRefresh is
     * handed to the repository and is true only from onRefresh. The observer callbacks update
     * views directly.
     */
    public final void loadCards(boolean forceRefresh) {
        // noinspection unchecked
        PaymentRepository.getInstance().getAccountsAndCards(forceRefresh)
                .subscribe(new SingleObserver<Pair<AccountsResponse, CardsResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        cardsDisposables.add(d);
                        // During a pull-to-refresh the SwipeRefreshLayout spinner already shows
                        // progress, so the full-screen bar appears, and the pager and tabs are
                        // hidden, only for other loads.
                        if (!swipeRefresh.isRefreshing()) {
                            progressBar.setVisibility(View.VISIBLE);
                            pager.setVisibility(View.GONE);
                            tabs.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(Pair<AccountsResponse, CardsResponse> response) {
                        CardsResponse cardsResponse = response.second;
                        // Captured before the adapter is replaced below; setCurrentItem later
                        // restores it, and ViewPager clamps it if fewer pages now exist.
                        savedPage = pager.getCurrentItem();
                        sections.clear();

                        if (cardsResponse != null) {
                            // Each type list comes from cardsByType with the same show-cards flag,
                            // for codes 1, 2, 3 and 5 in the order PLASTIC, CREDIT, VIRTUAL,
                            // OTHER_BANK. Only non-empty lists get a section, so tab order follows
                            // this order.
                            List<Card> plastics = cardsResponse.cardsByType(1, PrefsStore.getShowCards());
                            List<Card> credits = cardsResponse.cardsByType(2, PrefsStore.getShowCards());
                            List<Card> virtuals = cardsResponse.cardsByType(3, PrefsStore.getShowCards());
                            List<Card> others = cardsResponse.cardsByType(5, PrefsStore.getShowCards());

                            if (plastics != null && !plastics.isEmpty()) {
                                CardSection plasticSection = new CardSection(getActivity(), CardType.PLASTIC, new CardListAdapter(getContext(), null));
                                plasticSection.bindCards(plastics);
                                sections.add(plasticSection);
                            }

                            if (credits != null && !credits.isEmpty()) {
                                CardSection creditSection = new CardSection(getActivity(), CardType.CREDIT, new CardListAdapter(getContext(), null));
                                creditSection.bindCards(credits);
                                sections.add(creditSection);
                            }

                            if (virtuals != null && !virtuals.isEmpty()) {
                                CardSection virtualSection = new CardSection(getActivity(), CardType.VIRTUAL, new CardListAdapter(getContext(), null));
                                virtualSection.bindCards(virtuals);
                                sections.add(virtualSection);
                            }

                            if (others != null && !others.isEmpty()) {
                                CardSection otherSection = new CardSection(getActivity(), CardType.OTHER_BANK, new CardListAdapter(getContext(), null));
                                otherSection.bindCards(others);
                                sections.add(otherSection);
                            }

                            if (sections.size() <= 1) { // no separate tabs for a single card type
                                sections.clear();
                            }

                            // ALL always goes first. Example: only plastic cards gives one type
                            // section, which is dropped, leaving just ALL (one page, tabs hidden);
                            // plastic plus virtual gives ALL, PLASTIC, VIRTUAL. So a loaded
                            // response never yields exactly two pages.
                            CardSection mainSection = new CardSection(getActivity(), CardType.ALL, new CardListAdapter(getContext(), null));
                            // With the flag set the ALL page gets getValidCards, otherwise
                            // getAllCards.
                            mainSection.bindCards(PrefsStore.getShowCards() ? cardsResponse.getValidCards() : cardsResponse.getAllCards());
                            sections.add(0, mainSection);
                        }

                        // If cardsResponse was null, sections stays empty: the pager gets no pages
                        // but the tabs stay visible.
                        tabVisibility = View.VISIBLE;
                        if (sections.size() == 1) { // скрываем вкладки, если секция всего одна
                            tabVisibility = View.GONE;
                        }

                        // A new adapter each load, rather than reusing the old one, so every page
                        // is reinflated from the new sections before the toolbar elevation is
                        // recomputed.
                        pagerAdapter = new CardPagerAdapter();
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(savedPage);
                        pagerAdapter.notifyDataSetChanged();

                        ((BaseActivity2) getContext()).updateToolbarElevation();

                        // The FAB menu is shown only when the CreateVCard service is allowed, at
                        // least one visible account remains after filtering, and the vendor config
                        // is loaded with a non-null VC product config; any failed check hides it.
                        if (!AppUtils.isServiceAllowed("CreateVCard")
                                || App.vendorCache.filterVisibleAccounts(response.first.getAccounts()).isEmpty()) {
                            fabMenu.setVisibility(View.GONE);
                        } else {
                            ConfigHelper configHelper = App.vendorCache;
                            boolean vPcfgAvailable = configHelper.isConfigLoaded() && configHelper.config.getVCPoductConfig() != null;

                            if (vPcfgAvailable) {
                                fabMenu.setVisibility(View.VISIBLE);
                            } else {
                                fabMenu.setVisibility(View.GONE);
                            }

                        }

                        // Stops the refresh spinner and reveals the pager, with tabs set to the
                        // newly computed visibility.
                        setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        pager.setVisibility(View.VISIBLE);
                        tabs.setVisibility(tabVisibility);
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // On failure sections and the old adapter stay as they were, so the pager
                        // reappears with its previous pages and tabs use the last tabVisibility;
                        // the error is only printed.
                        progressBar.setVisibility(View.GONE);
                        pager.setVisibility(View.VISIBLE);
                        tabs.setVisibility(tabVisibility);
                        setRefreshing(false);
                        t.printStackTrace();
                    }
                });
    }


    /** Секция каждой вкладки */
    public class CardSection {
        public Context context;
        public CardType type;
        public String title;
        /**
         * view, recycler and emptyText are null until instantiateItem inflates this section's
         * page, and are replaced each time the page is recreated.
         */
        public View view;
        public RecyclerView recycler;
        public TextView emptyText;
        /**
         * Cached empty-state visibility, since bindCards usually runs before the page exists;
         * instantiateItem applies it to the new emptyText.
         */
        public int emptyVisibility = View.GONE;
        public CardListAdapter adapter;

        public CardSection(Context context, CardType type, CardListAdapter adapter) {
            this.context = context;
            this.type = type;
            this.adapter = adapter;

            // Picks the tab title from the type; every CardType value has a case.
            switch (type) {
                case ALL:
                    title = context.getResources().getString(R.string.card_tab_title_all);
                    break;
                case PLASTIC:
                    title = context.getResources().getString(R.string.card_tab_title_plastic);
                    break;
                case VIRTUAL:
                    title = context.getResources().getString(R.string.card_tab_title_virtual);
                    break;
                case OTHER_BANK:
                    title = context.getResources().getString(R.string.card_tab_title_foreign);
                    break;
                case CREDIT:
                    title = context.getResources().getString(R.string.card_tab_title_credit);
                    break;

            }
        }

        public void bindCards(List<Card> cards) {
            adapter.setItems(cards, type == CardType.ALL, false);
            // An empty list shows the empty text. emptyText is null before the page is inflated,
            // hence the check, and the cached value covers that case.
            emptyVisibility = cards.isEmpty() ? View.VISIBLE : View.GONE;
            if (emptyText != null) emptyText.setVisibility(emptyVisibility);
        }
    }

    public enum CardType {
        ALL, PLASTIC, CREDIT, VIRTUAL, OTHER_BANK
    }

    /**
     * Reads the outer sections list directly rather than a copy, so its count and titles follow
     * that list; each load replaces it with a new instance.
     */
    public class CardPagerAdapter extends PagerAdapter {

        /**
         * Return the View associated with a specified position.
         * <p>
         * When the a page should be created, this method will be called with the given position
         * to cause this object to be instantiated. The returned object does not
         * need to be a View, but can be some other container of the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh page and stores its views on the section, which is
            // returned as the page key.
            CardSection cardSection = sections.get(position);

            cardSection.view = LayoutInflater.from(cardSection.context).inflate(R.layout.pager_item_list, container, false);
            cardSection.recycler = (RecyclerView) cardSection.view.findViewById(R.id.recycler_view_items);
            // The shared scroll listener enables or disables swipeRefresh from this list's scroll
            // position.
            cardSection.recycler.addOnScrollListener(scrollListener);
            cardSection.recycler.setAdapter(cardSection.adapter);
            cardSection.recycler.addItemDecoration(new StickyHeaderDecoration(cardSection.adapter));

            cardSection.emptyText = cardSection.view.findViewById(R.id.recycler_empty_text);
            switch (cardSection.type) {
                case ALL:
                    cardSection.emptyText.setText(R.string.card_list_empty_all);
                    break;
                case PLASTIC:
                    cardSection.emptyText.setText(R.string.card_list_empty_plastic);
                    break;
                case CREDIT:
                    cardSection.emptyText.setText(R.string.card_list_empty_credit);
                    break;
                case VIRTUAL:
                    cardSection.emptyText.setText(R.string.card_list_empty_virtual);
                    break;
                case OTHER_BANK:
                    cardSection.emptyText.setText(R.string.card_list_empty_foreign);
                    break;
            }
            if (cardSection.emptyText != null)
                cardSection.emptyText.setVisibility(cardSection.emptyVisibility);

            container.addView(cardSection.view);
            return cardSection;
        }

        /**
         * Remove a page for the given position.  The adapter is responsible
         * for removing the view from its container, although it only must ensure
         * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CardSection cardSection = (CardSection) object;
            // Detaching the listener stops a destroyed page's RecyclerView from toggling
            // swipeRefresh.
            if (scrollListener != null) cardSection.recycler.removeOnScrollListener(scrollListener);
            container.removeView(cardSection.view);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        /**
         * Determines whether a page View is associated with a particular key object
         * returned by {@link #instantiateItem(ViewGroup, int)}. This method is
         * required for a PagerAdapter to function properly.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is the section's current view, so a section re-instantiated with a new view
            // no longer matches its old one.
            return object instanceof CardSection && view.equals(((CardSection) object).view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).title;
        }


        /**
         * Enables pull-to-refresh only while the list is scrolled to the top.
         */
        public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Pull-to-refresh is allowed only when the list cannot scroll up and its first
                    // child is not partly above the top edge; e.g. a first child top of -12 px
                    // disables it even if canScrollVertically(-1) is false. A null view leaves it
                    // enabled. This and onPageSelected both write the same flag, so the latest
                    // event wins.
                    boolean enable = true;
                    if (recyclerView != null){
                        enable = !recyclerView.canScrollVertically(-1);
                        if(enable && recyclerView.getChildCount() != 0 && recyclerView.getChildAt(0).getTop() < 0)
                            enable = false;
                    }
                    swipeRefresh.setEnabled(enable);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
    }
}
