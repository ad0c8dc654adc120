package app.ui.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.bank.mobile.ElviMexApi;
import app.cache.PrefsStore;
import ui.about.AboutFragment;
import app.accountinfo.AccountsPagerFragment;
import app.bms.pager.BmsPagerFragment;
import app.card.info.CardListFragment;
import app.client.info.ClientPagerFragment;
import app.callback.Refreshable;
import app.dashboard.DashboardFragment;
import app.geo.ui.GeoFilterHost;
import app.geo.ui.GeoPagerFragment;
import app.history.categories.HistoryParamsFragment;
import app.news.ui.NewsFragment;
import app.payments.templates.PaymentTemplatesFragment;
import app.payment.ui.flow.VendorGroupsFragment;
import app.currencyrates.CurrencyRatesFragment;
import app.settings.SettingsFragment;
import app.transfer.templates.TransferTemplatesFragment;
import app.transfer.form.TransferSelectFragment;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.login.LoginActivity;

import g.l.a.q_2;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

/**
 * Base for drawer-driven screens. A left-drawer pick stores a screen id in currentScreen, and the
 * switch happens only after the drawer finishes closing. The right drawer holds the filter panel
 * for GeoFilterHost.
 */
public abstract class BaseActivity2 extends BaseActivity implements AdapterView.OnItemClickListener, GeoFilterHost, g.l.a.i_2.a {
    public MainDrawerAdapter drawerAdapter;
    /**
     * Drawer item id of the screen shown. It is -1 once the back stack empties, so picking any
     * item counts as a change.
     */
    public int currentScreen;
    /**
     * Set when a drawer pick changed currentScreen. The drawer-closed callback consumes it by
     * calling navigateToScreen.
     */
    public boolean pendingNavigation;
    public DrawerLayout drawerLayout;
    public g.b.k.a drawerToggle;
    public ListView leftDrawerList;
    public FrameLayout rightDrawer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_drawer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.drawerAdapter = createDrawerAdapter();
        ListView view = (ListView) findViewById(R.id.main_left_drawer);
        this.leftDrawerList = view;
        view.setAdapter(this.drawerAdapter);
        this.leftDrawerList.setOnItemClickListener(this);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        g.b.k.a toggle = new g.b.k.a(this, this.drawerLayout, 0, 0) {
            @Override
            public void a(View drawerView) {
                a(1.0f);
                if (this.f) {
                    a_4.a(this.h_4);
                }
                // The keyboard is hidden whenever the drawer opens so it does not cover the list.
                InputMethodManager inputManager = (InputMethodManager) BaseActivity2.this.getSystemService("input_method");
                if (inputManager != null && BaseActivity2.this.getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(BaseActivity2.this.getCurrentFocus().getWindowToken(), 0);
                }
                // Item 41 carries the pending count, and a missing item compares as -1, so any
                // count differs. When the count changed, the cached message list is dropped as
                // well.
                if (ElviMexApi.getInstance().pendingCount != (BaseActivity2.this.drawerAdapter.itemsById.get(41) != null ? BaseActivity2.this.drawerAdapter.itemsById.get(41).count : -1)) {
                    MainDrawerAdapter mainDrawerAdapter = BaseActivity2.this.drawerAdapter;
                    int count = ElviMexApi.getInstance().pendingCount;
                    MainDrawerAdapter.Item item = mainDrawerAdapter.itemsById.get(41);
                    if (item != null) {
                        item.count = count;
                        mainDrawerAdapter.notifyDataSetChanged();
                    }
                    BaseActivity2.this.drawerAdapter.notifyDataSetChanged();
                    ElviMexApi.getInstance().bmsMessageCache = null;
                }
                if (BaseActivity2.this instanceof MainActivity) {
                    MainDrawerAdapter adapter = BaseActivity2.this.drawerAdapter;
                    int cardCount;
                    // The cards badge follows the show-cards preference: active cards only, or all
                    // cards. Item 18 must exist in MainActivity's drawer, since it is read without
                    // a null check.
                    if (PrefsStore.getShowCards()) {
                        cardCount = ElviMexApi.getInstance().activeCardCount;
                    } else {
                        cardCount = ElviMexApi.getInstance().cardCount;
                    }
                    adapter.cardCount = cardCount;
                    adapter.itemsById.get(18).count = cardCount;
                    adapter.notifyDataSetChanged();
                    BaseActivity2.this.drawerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void b(View drawerView) {
                a(0.0f);
                if (this.f) {
                    a_4.a(this.g);
                }
                // Navigation waits until the drawer has closed. navigateToScreen gets no account
                // or card here, so screen 19 opens history without either.
                if (BaseActivity2.this.pendingNavigation) {
                    BaseActivity2.this.navigateToScreen(null, null);
                    BaseActivity2.this.pendingNavigation = false;
                }
            }
        };
        this.drawerToggle = toggle;
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout == null) {
            throw null;
        }
        // The listener list is created lazily and may still be null here.
        if (drawerLayout.u == null) {
            drawerLayout.u = new ArrayList<>();
        }
        drawerLayout.u.add(toggle);
        initViews();
        this.rightDrawer = (FrameLayout) findViewById(R.id.main_right_drawer);
        // The right drawer starts with lock mode 1, the same kind of value setFilterState later
        // passes for it.
        this.drawerLayout.a(1, this.rightDrawer);
    }

    public abstract void initViews();

    public MainDrawerAdapter createDrawerAdapter() {
        return new MainDrawerAdapter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listen for back stack changes while the activity is started
        g.l.a.j_2 manager = (g.l.a.j_2) u();
        if (manager.o == null) {
            manager.o = new ArrayList<>();
        }
        manager.o.add(this);
    }

    @Override
    public void onStop() {
        // Removed before super.onStop() so no back-stack callback reaches a stopped activity. This
        // pairs with the registration in onStart.
        ArrayList<g.l.a.i_2.a> listeners = ((g.l.a.j_2) u()).o;
        if (listeners != null) {
            listeners.remove(this);
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // Only a non-zero result, a denial, shows the toast, and an empty result shows
            // nothing. The geo screen (42) opens either way.
            if (grantResults.length != 0 && grantResults[0] != 0) {
                Toast.makeText(this, getResources().getString(R.string.geo_no_permission), 1).show();
            }
            if (this.currentScreen != 42) {
                this.currentScreen = 42;
                this.pendingNavigation = true;
            }
            this.drawerLayout.a(this.leftDrawerList, true);
        }
        // Request 5 only reports a denial; no navigation follows.
        if (requestCode == 5 && grantResults.length != 0 && grantResults[0] != 0) {
            Toast.makeText(this, getResources().getString(R.string.geo_no_permission), 1).show();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        g.b.k.a toggle = this.drawerToggle;
        // 8388611 is Gravity.START. After state restore the toggle is synced to whether the start
        // drawer is open.
        toggle.a(toggle.b_3.c(8388611) ? 1.0f : 0.0f);
        if (toggle.f) {
            toggle.a(toggle.c, toggle.b_3.c(8388611) ? toggle.h_4 : toggle.g);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        g.b.k.a toggle = this.drawerToggle;
        if (toggle == null) {
            throw null;
        }
        boolean handled = false;
        // The home button is consumed by the toggle only while its indicator flag is set, which
        // m() keeps true only for an empty back stack. Otherwise the tap falls through to super.
        if (item != null && item.getItemId() == android.R.id.home && toggle.f) {
            toggle.a();
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.drawerAdapter.getItemViewType(position) == 2) {
            MainDrawerAdapter.Item item = (MainDrawerAdapter.Item) this.drawerAdapter.getItem(position);
            if (item.itemId == 42) {
                boolean granted = true;
                // Either location permission is enough. Only when both are missing is fine
                // location requested, and the screen switch then continues in
                // onRequestPermissionsResult.
                if (g.i.f.a.a(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && g.i.f.a.a(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    granted = false;
                }
                if (!granted) {
                    g.i.e.a.a(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 4);
                    return;
                }
            }
            int itemId = item.itemId;
            // Picking the screen already shown only closes the drawer; nothing is rebuilt.
            if (this.currentScreen != itemId) {
                this.currentScreen = itemId;
                this.pendingNavigation = true;
            }
            this.drawerLayout.a(this.leftDrawerList, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer closes first, then back-stack entries unwind, and only at
        // the root does back reach the dashboard or the exit prompt.
        if (this.drawerLayout.d(this.leftDrawerList)) {
            this.drawerLayout.a(this.leftDrawerList, true);
        } else if (u().a() > 0) {
            g.l.a.j_2 manager = (g.l.a.j_2) u();
            manager.g();
            manager.a(null, -1, 1);
            updateDrawerLockMode();
        } else if (this instanceof LoginActivity) {
            finish();
        } else if (!(getCurrentFragment() instanceof DashboardFragment)) {
            replaceFragment(new DashboardFragment(), false);
            this.currentScreen = 5;
            updateDrawerLockMode();
        } else {
            g.b.k.i_2.a builder = new g.b.k.i_2.a(this);
            String title = getResources().getString(R.string.dialog_exit_text);
            AlertController.b bVar = builder.a;
            bVar.f = title;
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes follow the items array below: 0 logs out and ends the process, 1
                    // clears the session and logs out, and 2 (cancel) just dismisses.
                    if (which != 0) {
                        if (which != 1) {
                            dialog.dismiss();
                        } else {
                            BaseActivity2.this.clearSessionAndLogout();
                        }
                    } else {
                        BaseActivity2.this.logout(false);
                        System.exit(0);
                    }
                }
            };
            String[] items = {getResources().getString(R.string.dialog_exit_exit), getResources().getString(R.string.dialog_exit_logout), getResources().getString(R.string.cancel)};
            bVar.q = items;
            bVar.s = onClickListener;
            bVar.m = true;
            builder.a().show();
        }
    }

    public void navigateToScreen(Account account, Card card) {
        Fragment fragment;
        // The shown content fragment, found by the tag replaceFragment sets.
        Fragment f = u().a("content_fragment");
        int i = this.currentScreen;
        if (i == 1) {
            fragment = new ClientPagerFragment();
        } else if (i != 5) {
            if (i == 18) {
                fragment = new CardListFragment();
            } else if (i != 19) {
                switch (i) {
                    case 12:
                        // Screens 12 to 15 share one AccountsPagerFragment. If it is already
                        // shown, only its page changes (1, 11, 31 or 91), so the fragment and its
                        // state are kept.
                        if (f instanceof AccountsPagerFragment) {
                            ((AccountsPagerFragment) f).selectPage(1);
                            fragment = null;
                        } else {
                            fragment = AccountsPagerFragment.newInstance(1);
                        }
                        break;
                    case 13:
                        if (f instanceof AccountsPagerFragment) {
                            ((AccountsPagerFragment) f).selectPage(11);
                            fragment = null;
                        } else {
                            fragment = AccountsPagerFragment.newInstance(11);
                        }
                        break;
                    case 14:
                        if (f instanceof AccountsPagerFragment) {
                            ((AccountsPagerFragment) f).selectPage(31);
                            fragment = null;
                        } else {
                            fragment = AccountsPagerFragment.newInstance(31);
                        }
                        break;
                    case 15:
                        if (f instanceof AccountsPagerFragment) {
                            ((AccountsPagerFragment) f).selectPage(91);
                            fragment = null;
                        } else {
                            fragment = AccountsPagerFragment.newInstance(91);
                        }
                        break;
                    default:
                        switch (i) {
                            case 21:
                                VendorGroupsFragment.qrMode = true;
                                fragment = new VendorGroupsFragment();
                                break;
                            case 22:
                                fragment = new PaymentTemplatesFragment();
                                break;
                            case 23:
                                fragment = HistoryParamsFragment.newInstance(1, null, null);
                                break;
                            default:
                                switch (i) {
                                    case 31:
                                        fragment = new TransferSelectFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("EXTRA_IS_TEMPLATE", false);
                                        fragment.f(bundle);
                                        break;
                                    case 32:
                                        fragment = new TransferTemplatesFragment();
                                        break;
                                    case 33:
                                        fragment = HistoryParamsFragment.newInstance(2, null, null);
                                        break;
                                    default:
                                        switch (i) {
                                            case 41:
                                                fragment = new BmsPagerFragment();
                                                // The static page is reset to the first one every
                                                // time this screen is opened from the drawer.
                                                BmsPagerFragment.currentPage = 0;
                                                break;
                                            case 42:
                                                fragment = new GeoPagerFragment();
                                                Bundle bundle2 = new Bundle();
                                                fragment.f(bundle2);
                                                break;
                                            case 43:
                                                fragment = new NewsFragment();
                                                break;
                                            case 44:
                                                fragment = new CurrencyRatesFragment();
                                                break;
                                            case 45:
                                                // Settings and About go onto the back stack, so back
                                                // returns to the previous screen. Other screens
                                                // replace the content without history.
                                                replaceFragment(new SettingsFragment(), true);
                                                fragment = null;
                                                break;
                                            case 46:
                                                replaceFragment(new AboutFragment(), true);
                                                fragment = null;
                                                break;
                                            case 47:
                                                logoutAndRestart();
                                                fragment = null;
                                                break;
                                            // Unknown ids, including -1, change nothing except the
                                            // lock mode below.
                                            default:
                                                fragment = null;
                                                break;
                                        }
                                }
                        }
                }
            } else {
                fragment = HistoryParamsFragment.newInstance(0, account != null ? account.getAcct() : null, card != null ? card.getPan() : null);
            }
        } else {
            fragment = new DashboardFragment();
        }
        if (fragment != null) {
            replaceFragment(fragment, false);
        }
        // Runs even when no fragment was created, because currentScreen may still have changed.
        updateDrawerLockMode();
    }

    public void updateDrawerLockMode() {
        Set<Integer> screenIds = getDrawerScreenIds();
        // Screens listed by getDrawerScreenIds get lock mode 1 and all others 0. A null set gives
        // 0 everywhere.
        this.drawerLayout.a(screenIds != null && screenIds.contains(Integer.valueOf(this.currentScreen)) ? 1 : 0, this.leftDrawerList);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        g.l.a.j_2 manager = (g.l.a.j_2) u();
        if (manager == null) {
            throw null;
        }
        q_2 transaction = new g.l.a.a(manager);
        // The "content_fragment" tag is how getCurrentFragment and navigateToScreen find the shown
        // screen, so every content fragment must be added under it.
        transaction.a(R.id.main_content_frame, fragment, "content_fragment");
        if (addToBackStack) {
            transaction.a((String) null);
        }
        transaction.b();
        g.l.a.j_2 currentManager = (g.l.a.j_2) u();
        currentManager.m();
        currentManager.n();
        // Runs last because it reads the new fragment's title and elevation by tag.
        updateToolbarElevation();
    }

    // Back stack changed: the drawer indicator is shown only when the back stack is empty
    @Override
    public void m() {
        boolean showIndicator = u().a() == 0;
        g.b.k.a toggle = this.drawerToggle;
        if (showIndicator != toggle.f) {
            Drawable icon;
            int descriptionRes;
            if (showIndicator) {
                icon = toggle.c;
                descriptionRes = toggle.b_3.c(8388611) ? toggle.h_4 : toggle.g;
            } else {
                icon = toggle.e;
                descriptionRes = 0;
            }
            toggle.a(icon, descriptionRes);
            toggle.f = showIndicator;
        }
        this.drawerLayout.setEnabled(false);
        // With no history left, the screen id is reset so that any drawer pick navigates, even to
        // the screen already shown.
        if (u().a() == 0) {
            this.currentScreen = -1;
        }
        updateToolbarElevation();
    }

    public void updateToolbarElevation() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            // Elevation needs API 21; earlier versions only get the title.
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(((BaseFragment) fragment).getToolbarElevation());
            }
            setTitle(((BaseFragment) fragment).getTitle());
        }
        // Template screens always get a flat toolbar, overriding the elevation their fragment
        // reports, so this check must stay after the general one.
        if ((fragment instanceof PaymentTemplatesFragment) || (fragment instanceof TransferTemplatesFragment)) {
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(0.0f);
            }
        }
    }

    public Fragment getCurrentFragment() {
        return u().a("content_fragment");
    }

    public abstract Set<Integer> getDrawerScreenIds();

    @Override
    public void applyFilter() {
        this.drawerLayout.b(this.rightDrawer, true);
    }

    @Override
    public void showFilter() {
        // Removes the previous filter header; setRightDrawerContent adds the new one.
        this.rightDrawer.removeAllViews();
    }

    @Override
    public FrameLayout getFilterContainer() {
        return this.rightDrawer;
    }

    @Override
    public void setFilterState(int lockMode) {
        this.drawerLayout.a(lockMode, this.rightDrawer);
    }

    @Override
    public void onEventMainThread(ThrowableFailureEvent event) {
        super.onEventMainThread(event);
        Fragment currentFragment = getCurrentFragment();
        // After a failure event, the current fragment reloads if it is Refreshable.
        if ((currentFragment instanceof Refreshable) && currentFragment.B()) {
            ((Refreshable) currentFragment).refresh();
        }
    }

    public void setRightDrawerContent(View filterHeader) {
        this.rightDrawer.addView(filterHeader);
    }

    @Override
    public void closeActivity() {
        // Same back-stack unwinding as onBackPressed. With an empty stack the activity just
        // finishes, with no dashboard step or exit prompt.
        if (u().a() > 0) {
            g.l.a.j_2 manager = (g.l.a.j_2) u();
            manager.g();
            manager.a(null, -1, 1);
            updateDrawerLockMode();
        } else {
            finish();
        }
    }
}
