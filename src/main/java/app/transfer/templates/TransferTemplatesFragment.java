/*
 * Shows the user's transfer templates in three swipeable tabs (all, ordinary, scheduled), each
 * backed by its own TransferTemplatesAdapter, and offers floating buttons that open
 * TransferActivity to create a new template. loadTransfers fetches one list from PaymentRepository
 * and fills all three adapters from it. Along the way it toggles the progress bar, swipe spinner,
 * pager and empty text according to the shared dataLoaded, schedulesEmpty and transfersEmpty
 * flags. Loads start on view creation when the vendor config is loaded, on every resume, on each
 * tab selection and on pull-to-refresh; their subscriptions are collected in disposables and
 * cleared with the view. A toolbar search action swaps the content for searchResultsView.
 */
package app.transfer.templates;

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
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;
import com.cynevel.elvimex.ui.widgets.SearchResultsView;
import com.cynevel.elvimex.ui.widgets.SlidingTabLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import androidx.viewpager.widget.PagerAdapter;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.banking.ops.PaymentRepository;
import app.ui.widgets.DividerItemDecoration;
import app.ui.widgets.StickyHeaderDecoration;
import app.nbc.transfers.lists.TransferTemplatesAdapter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

public class TransferTemplatesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {
	public String[] tabTitles;
	/**
	 * False until a load finishes, by success or error, since the last resume. It decides whether
	 * a new load shows the full-screen progress bar and hides the templates (false) or only the
	 * swipe spinner (true).
	 */
	public boolean dataLoaded;
	public ViewGroup contentLayout, templatesLayout;
	public ViewPager pager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public FloatingActionMenu fabMenu;
	public SwipeRefreshLayout swipeRefresh;
	public TextView emptyText;
	public ProgressBar progressBar;
	public SearchResultsView searchResultsView;
	public TransferTemplatesAdapter allTemplatesAdapter, commonTemplatesAdapter, scheduleTemplatesAdapter;
	public MainActivity mainActivity;

	/**
	 * Both flags are set by each successful load and read by updateEmptyState; they stay false
	 * until the first success.
	 */
	public boolean schedulesEmpty = false;
	public boolean transfersEmpty = false;
	// the running loads, released with the view
	public final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transfer_templates, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the page listener and clearing the subscriptions keeps a load that finishes
		// after the view is gone from touching released views. clear() rather than dispose()
		// leaves the final container usable when the view is created again.
		pager.removeOnPageChangeListener(pageChangeListener);
		disposables.clear();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		contentLayout = view.findViewById(R.id.layout_content);
		searchResultsView = view.findViewById(R.id.search_results_view);

		tabTitles = getResources().getStringArray(R.array.transfer_template_titles);

		templatesLayout = view.findViewById(R.id.layout_templates);
		allTemplatesAdapter = new TransferTemplatesAdapter(getActivity(), true);
		commonTemplatesAdapter = new TransferTemplatesAdapter(getActivity(), false);
		scheduleTemplatesAdapter = new TransferTemplatesAdapter(getActivity(), false);

		emptyText = view.findViewById(R.id.text);
		progressBar = view.findViewById(R.id.progress);

		swipeRefresh = view.findViewById(R.id.refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
		SlidingTabLayout tabsLayout = view.findViewById(R.id.sliding_tab_pager);
		swipeRefresh.setOnRefreshListener(this);
		pager = view.findViewById(R.id.pager);
		pager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// refreshing is only allowed while the pager is idle
				swipeRefresh.setEnabled(state == 0);
			}

			// Each tab change starts a non-forced load, which refills the adapters and updates the
			// empty text for the newly selected tab.
			@Override
			public void onPageSelected(int position) {
				loadTransfers(false);
			}
		});
		pager.setAdapter(new TemplatePagerAdapter(getActivity()));
		tabsLayout.setViewPager(pager);

		fabMenu = view.findViewById(R.id.fab_menu);
		fabMenu.setClosedOnTouchOutside(true);
		PorterDuffColorFilter cf = new PorterDuffColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);
		Drawable icon = getResources().getDrawable(R.drawable.ic_fab_menu);
		icon.setColorFilter(cf);
		fabMenu.getMenuIconView().setImageDrawable(icon);

		Drawable ic_new_template = getResources().getDrawable(R.drawable.ic_general_fab);
		ic_new_template.setColorFilter(cf);

		Drawable ic_new_shedule = getResources().getDrawable(R.drawable.ic_shedule_fab);
		ic_new_shedule.setColorFilter(cf);

		FloatingActionButton newTemplateBtn = view.findViewById(R.id.fab_new_transfer_template);
		newTemplateBtn.setImageDrawable(ic_new_template);
		newTemplateBtn.setOnClickListener(v -> startTransferCreation(new CommonTransferTemplate(), HistoryItem.ItemType.Default));
		FloatingActionButton newSheduleBtn = view.findViewById(R.id.fab_new_schedule_template);
		newSheduleBtn.setImageDrawable(ic_new_shedule);
		newSheduleBtn.setOnClickListener(v -> startTransferCreation(new ScheduleTransferTemplate(), HistoryItem.ItemType.Default));

		// The other-bank button is made visible when any one of these three transfer kinds is
		// enabled; otherwise it keeps the visibility its layout gives it.
		if (App.vendorCache.isTransferEnabled("NBC_TO_BAKONG") ||
				App.vendorCache.isTransferEnabled("NBC_RETAIL_PAYMENT_BY_ACCOUNT") ||
				App.vendorCache.isTransferEnabled("NBC_RETAIL_PAYMENT_BY_PHONE")) {
			VectorDrawableCompat drawable_to_other_bank = VectorDrawableCompat.create(getResources(), R.drawable.ic_nbc_bank, null);
			drawable_to_other_bank.setColorFilter(cf);
			FloatingActionButton toOtherBankBtn = view.findViewById(R.id.fab_to_other_bank);
			toOtherBankBtn.setImageDrawable(drawable_to_other_bank);
			toOtherBankBtn.setOnClickListener(v -> startTransferCreation(new CommonTransferTemplate(), HistoryItem.ItemType.DefaultNbc));
			toOtherBankBtn.setVisibility(View.VISIBLE);
		}

		// The wallet button depends on this single transfer kind alone.
		if (App.vendorCache.isTransferEnabled("NBC_TO_WALLET")) {
			VectorDrawableCompat drawable_to_wallet = VectorDrawableCompat.create(getResources(), R.drawable.ic_electronic_wallet, null);
			drawable_to_wallet.setColorFilter(cf);

			FloatingActionButton toWalletBtn = view.findViewById(R.id.fab_to_wallet);
			toWalletBtn.setImageDrawable(drawable_to_wallet);
			toWalletBtn.setOnClickListener(v -> startTransferCreation(new CommonTransferTemplate(), HistoryItem.ItemType.TransferNbcToWallet));
			toWalletBtn.setVisibility(View.VISIBLE);
		}

		// The whole menu is hidden when none of these three kinds is enabled, including any
		// buttons made visible above.
		if (!App.vendorCache.isTransferEnabled("ToAccount") &&
			!App.vendorCache.isTransferEnabled("Own") &&
			!App.vendorCache.isTransferEnabled("ToCard")) {
			fabMenu.setVisibility(View.GONE);
		}

		// Without a loaded config the first load waits for onResume, which loads every time.
		if (App.vendorCache.isConfigLoaded())
			loadTransfers(true);
		// the search action in the toolbar (onCreateOptionsMenu)
		setHasOptionsMenu(true);
	}

	/**
	 * Tabs 0, 1 and 2 are all, ordinary and scheduled. For example, with transfersEmpty true and
	 * schedulesEmpty false, tab 0 hides the text because the schedules fill the all tab, while tab
	 * 1 shows the empty-transfers message. The all tab needs both flags true.
	 */
	public final void updateEmptyState() {
		if (transfersEmpty && pager.getCurrentItem() == 1) {
			emptyText.setText(getResources().getString(R.string.transfer_empty_transfers));
			emptyText.setVisibility(View.VISIBLE);
		} else if (schedulesEmpty && pager.getCurrentItem() == 2) {
			emptyText.setText(getResources().getString(R.string.transfer_empty_schedules));
			emptyText.setVisibility(View.VISIBLE);
		} else if (schedulesEmpty && transfersEmpty && pager.getCurrentItem() == 0) {
			emptyText.setText(getResources().getString(R.string.transfer_empty_transfers));
			emptyText.setVisibility(View.VISIBLE);
		} else
			emptyText.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting the flag makes the resume load show the progress bar and hide templatesLayout
		// instead of using the swipe spinner.
		dataLoaded = false;
		loadTransfers(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must be a MainActivity, or this cast throws. The reference is used later for
		// starting activities and for the drawer count.
		mainActivity = (MainActivity) context;
		mainActivity.setTitle(R.string.transfer_my_title);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dashboard_search, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) item.getActionView();
		searchView.setOnQueryTextListener(this);

		item.setOnActionExpandListener(this);
	}

	/**
	 * Opens TransferActivity with a Transfer in CREATE_TEMPLATE mode that carries the given blank
	 * template and item type, keyed by the Transfer class name, then closes the menu without
	 * animation. The schedule button passes a ScheduleTransferTemplate here, so that type is a
	 * CommonTransferTemplate subclass.
	 */
	public final void startTransferCreation(CommonTransferTemplate template, HistoryItem.ItemType itemType) {
		Intent intent = new Intent(mainActivity, TransferActivity.class);
		intent.putExtra(Transfer.class.getName(), new Transfer(Transfer.Mode.CREATE_TEMPLATE, itemType, template));
		mainActivity.startActivity(intent);
		fabMenu.close(false);
	}

	/**
	 * Only submitted queries reach searchResultsView; text changes are consumed and ignored.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchResultsView.setQuery(query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public void onRefresh() {
		// Invalidating first and then forcing the load makes a pull refresh fetch anew. dataLoaded
		// is normally true by then, so only the swipe spinner shows.
		PaymentRepository.getInstance().invalidateTransfers();
		loadTransfers(true);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true lets the action view expand. Expanding and collapsing swap the content
		// and the search results.
		searchResultsView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		searchResultsView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Builds one RecyclerView page per tab title, with the page index choosing the adapter; all
	 * pages share one scroll listener.
	 */
	public class TemplatePagerAdapter extends PagerAdapter {
		public Context context;
		public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Pull-to-refresh is enabled only at the very top of the list, when the list
				// cannot scroll up and its first child's top is not above the edge. For example, a
				// first child at top -12 px disables it, and one at 0 enables it.
				boolean enabled = !recyclerView.canScrollVertically(-1);
				if (enabled && recyclerView.getChildCount() > 0) {
					enabled = recyclerView.getChildAt(0).getTop() >= 0;
				}
				swipeRefresh.setEnabled(enabled);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		};

		public TemplatePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pager_item_list, container, false);
			RecyclerView listview = layout.findViewById(R.id.recycler_view_items);
			listview.addOnScrollListener(scrollListener);
			listview.addItemDecoration(new DividerItemDecoration(TransferTemplatesFragment.this.getActivity(), R.drawable.list_divider));
			// Only the all tab gets sticky headers, fed by the adapter that was created with true.
			if (position == 0) {
				listview.setAdapter(allTemplatesAdapter);
				listview.addItemDecoration(new StickyHeaderDecoration(allTemplatesAdapter));
			} else if (position == 1)
				listview.setAdapter(commonTemplatesAdapter);
			else if (position == 2)
				listview.setAdapter(scheduleTemplatesAdapter);

			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the shared listener stops a discarded page from still driving the swipe
			// layout.
			RecyclerView listview = ((View) object).findViewById(R.id.recycler_view_items);
			if (scrollListener != null)
				listview.removeOnScrollListener(scrollListener);
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the layout view that instantiateItem returns.
			return view.equals(object);
		}
	}

	/**
	 * Subscribes to getTransfers(forceLoad). onSubscribe stores the subscription and shows
	 * progress, and onError and onSuccess hide it and set dataLoaded. Overlapping calls, such as a
	 * tab change during a refresh, each run their own callbacks.
	 */
	public final void loadTransfers(boolean forceLoad) {
		PaymentRepository.getInstance()
			.getTransfers(forceLoad)
			.subscribe(new SingleObserver() {

				@Override
				public void onSubscribe(Disposable disposable) {
					disposables.add(disposable);
					if (dataLoaded) {
						swipeRefresh.setRefreshing(true);
					} else {
						templatesLayout.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();

					if (!dataLoaded) {
						progressBar.setVisibility(View.GONE);
						dataLoaded = true;
					} else
						swipeRefresh.setRefreshing(false);

					// The pager is hidden here until a load succeeds.
					pager.setVisibility(View.INVISIBLE);
					// The message is fixed text in the code and is not taken from e.
					emptyText.setText("Произошла ошибка!");
					emptyText.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(Object result) {
					// The result is cast unchecked to List<Transfer>.
					List<Transfer> data = (List<Transfer>) result;

					allTemplatesAdapter.setTransfers(data);
					// show the number of templates in the drawer
					MainDrawerAdapter drawerAdapter = mainActivity.drawerAdapter;
					// Entry 32 of the drawer items gets the full count, ordinary and scheduled
					// templates together.
					drawerAdapter.items.get(32).count = data.size();
					drawerAdapter.notifyDataSetChanged();

					List<Transfer> commonTransfers = new ArrayList<>();
					List<Transfer> scheduleTransfers = new ArrayList<>();

					// Each transfer goes into exactly one list: the scheduled list if its template
					// is a ScheduleTransferTemplate, the ordinary list otherwise. The all adapter
					// already got the whole list above.
					for (Transfer transfer : data) {
						if (transfer.template instanceof ScheduleTransferTemplate)
							scheduleTransfers.add(transfer);
						else
							commonTransfers.add(transfer);
					}

					commonTemplatesAdapter.setTransfers(commonTransfers);
					scheduleTemplatesAdapter.setTransfers(scheduleTransfers);
					schedulesEmpty = scheduleTransfers.size() == 0;
					transfersEmpty = commonTransfers.size() == 0;

					// The first successful load hides the progress bar, a later one the swipe spinner;
					// each shows the templates and the pager, also after an error, and the empty text
					// for its flags.
					if (!dataLoaded) {
						progressBar.setVisibility(View.GONE);
						dataLoaded = true;
					} else
						swipeRefresh.setRefreshing(false);
					templatesLayout.setVisibility(View.VISIBLE);
					pager.setVisibility(View.VISIBLE);
					updateEmptyState();
				}
			});
			// Runs right after subscribing, before an asynchronous result arrives, so it reflects
			// the current tab and the flags from the previous successful load.
			updateEmptyState();
	}
}
