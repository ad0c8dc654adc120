/*
 * Hosts a drawer layout in which a left list of numbered items chooses the fragment that fills one
 * shared content frame, and a right drawer holds filter views that screens supply. A tap on an
 * item only records its id in currentScreen and raises pendingNavigation. The fragment swap runs
 * in showDrawerItem after the drawer reports it has closed. Every content fragment goes under the
 * tag "content_fragment", which showDrawerItem, getCurrentFragment and the toolbar update all look
 * up. Back stack changes toggle the drawer indicator and reset currentScreen. Subclasses supply
 * initViews, the screen ids that lock the left drawer, and news opening.
 */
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.banking.ops.PaymentRepository;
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
import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import app.login.LoginActivity2;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

public abstract class BaseActivity2 extends BaseActivity implements AdapterView.OnItemClickListener, GeoFilterHost, FragmentManager.OnBackStackChangedListener {
    public MainDrawerAdapter drawerAdapter;
    /**
     * Id of the last chosen drawer item, mapped to a fragment by showDrawerItem; 5 is the
     * dashboard, and it becomes -1 once the back stack empties.
     */
    public int currentScreen;
    /**
     * Raised only when a tap changes currentScreen; onDrawerClosed consumes it, so tapping the
     * item already shown just closes the drawer without rebuilding the fragment.
     */
    public boolean pendingNavigation;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ListView leftDrawerList;
    public FrameLayout rightDrawer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_drawer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override createDrawerAdapter; the adapter must exist before the open
        // callback below reads its items.
        this.drawerAdapter = createDrawerAdapter();
        ListView view = (ListView) findViewById(R.id.main_left_drawer);
        this.leftDrawerList = view;
        view.setAdapter(this.drawerAdapter);
        this.leftDrawerList.setOnItemClickListener(this);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // The two zero arguments pass no open or close description strings to the toggle.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard when the drawer opens, but only if some view holds
                // focus, since its window token is needed.
                InputMethodManager inputManager = (InputMethodManager) BaseActivity2.this.getSystemService("input_method");
                if (inputManager != null && BaseActivity2.this.getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(BaseActivity2.this.getCurrentFocus().getWindowToken(), 0);
                }
                // The badge on item 41 counts as -1 when the item is absent, so a missing item
                // never equals the repository count. Example: pendingCount 3 and badge 2 set the
                // badge to 3 and clear bmsMessageCache; on the next open both are 3 and nothing
                // happens.
                if (PaymentRepository.getInstance().pendingCount != (BaseActivity2.this.drawerAdapter.items.get(41) != null ? BaseActivity2.this.drawerAdapter.items.get(41).count : -1)) {
                    MainDrawerAdapter mainDrawerAdapter = BaseActivity2.this.drawerAdapter;
                    int count = PaymentRepository.getInstance().pendingCount;
                    MainDrawerAdapter.Item item = mainDrawerAdapter.items.get(41);
                    if (item != null) {
                        item.count = count;
                        mainDrawerAdapter.notifyDataSetChanged();
                    }
                    BaseActivity2.this.drawerAdapter.notifyDataSetChanged();
                    PaymentRepository.getInstance().bmsMessageCache = null;
                }
                // Only MainActivity refreshes the card badge on item 18. Its value is
                // activeCardCount when PrefsStore.getShowCards() is true and cardCount otherwise,
                // and it is stored in cardsCount as well.
                if (BaseActivity2.this instanceof MainActivity) {
                    MainDrawerAdapter adapter = BaseActivity2.this.drawerAdapter;
                    int cardCount;
                    if (PrefsStore.getShowCards()) {
                        cardCount = PaymentRepository.getInstance().activeCardCount;
                    } else {
                        cardCount = PaymentRepository.getInstance().cardCount;
                    }
                    adapter.cardsCount = cardCount;
                    adapter.items.get(18).count = cardCount;
                    adapter.notifyDataSetChanged();
                    BaseActivity2.this.drawerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Runs the navigation deferred by onItemClick or onRequestPermissionsResult.
                // Passing no account or card means screen 19 opens history unfiltered.
                if (BaseActivity2.this.pendingNavigation) {
                    BaseActivity2.this.showDrawerItem(null, null);
                    BaseActivity2.this.pendingNavigation = false;
                }
            }
        };
        this.drawerToggle = toggle;
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout == null) {
            throw null;
        }
        // Without this listener the toggle would get no open or close callbacks, so no badge
        // refresh and no deferred navigation.
        drawerLayout.addDrawerListener(toggle);
        // initViews runs before rightDrawer is assigned on the next line, so that field is still
        // null inside it.
        initViews();
        this.rightDrawer = (FrameLayout) findViewById(R.id.main_right_drawer);
        // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED. It keeps the filter drawer shut and not
        // swipeable until setFilterState changes it.
        this.drawerLayout.setDrawerLockMode(1, this.rightDrawer);
    }

    public abstract void initViews();

    public MainDrawerAdapter createDrawerAdapter() {
        return new MainDrawerAdapter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listen for back stack changes while the activity is started
        FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
    }

    @Override
    public void onStop() {
        // Unregisters what onStart added, so a stopped activity receives no back stack callbacks.
        FragmentManager listeners = getSupportFragmentManager();
        if (listeners != null) {
            listeners.removeOnBackStackChangedListener(this);
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 is the location request made by onItemClick for item 42. The geo screen opens
        // whether or not it was granted, and a refusal only adds a toast; an empty result, as on a
        // cancelled request, shows no toast.
        if (requestCode == 4) {
            if (grantResults.length != 0 && grantResults[0] != 0) {
                Toast.makeText(this, getResources().getString(R.string.geo_no_permission), Toast.LENGTH_LONG).show();
            }
            if (this.currentScreen != 42) {
                this.currentScreen = 42;
                this.pendingNavigation = true;
            }
            this.drawerLayout.closeDrawer(this.leftDrawerList, true);
        }
        // Code 5 only reports a refusal and does not navigate.
        if (requestCode == 5 && grantResults.length != 0 && grantResults[0] != 0) {
            Toast.makeText(this, getResources().getString(R.string.geo_no_permission), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBarDrawerToggle toggle = this.drawerToggle;
        // Brings the indicator in line with the drawer's open or closed state once the activity's
        // state is restored.
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActionBarDrawerToggle toggle = this.drawerToggle;
        if (toggle == null) {
            throw null;
        }
        boolean handled = false;
        // The toggle only takes the home button while its indicator is enabled. When the back
        // stack is non-empty, the indicator is off and home falls through to the base handling.
        if (item != null && item.getItemId() == android.R.id.home && toggle.isDrawerIndicatorEnabled()) {
            toggle.onOptionsItemSelected(item);
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only view type 2 rows are navigable items; taps on other rows are ignored.
        if (this.drawerAdapter.getItemViewType(position) == 2) {
            MainDrawerAdapter.Item item = (MainDrawerAdapter.Item) this.drawerAdapter.getItem(position);
            if (item.itemId == 42) {
                boolean granted = true;
                // Access counts as granted when either the fine or the coarse location permission
                // is held. Only when both are missing is fine location requested, and navigation
                // then resumes in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    granted = false;
                }
                if (!granted) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 4);
                    return;
                }
            }
            int itemId = item.itemId;
            if (this.currentScreen != itemId) {
                this.currentScreen = itemId;
                this.pendingNavigation = true;
            }
            // Closing the drawer triggers onDrawerClosed, which performs the actual navigation if
            // pendingNavigation was raised.
            this.drawerLayout.closeDrawer(this.leftDrawerList, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in priority order: close an open drawer, then empty the back stack, then
        // finish a login screen, then return to the dashboard, and only on the dashboard offer to
        // exit.
        if (this.drawerLayout.isDrawerOpen(this.leftDrawerList)) {
            this.drawerLayout.closeDrawer(this.leftDrawerList, true);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager manager = getSupportFragmentManager();
            // With a null name, flag 1 (POP_BACK_STACK_INCLUSIVE) pops every back stack entry at
            // once, not just the top one.
            manager.popBackStackImmediate(null, 1);
            updateDrawerLockMode();
        } else if (this instanceof LoginActivity2) {
            finish();
        } else if (!(getCurrentFragment() instanceof DashboardFragment)) {
            showFragment(new DashboardFragment(), false);
            this.currentScreen = 5;
            updateDrawerLockMode();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = getResources().getString(R.string.dialog_exit_text);
            AlertDialog.Builder bVar = builder;
            bVar.setTitle(title);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into the items array below: 0 is Exit, which logs out and
                    // ends the process; 1 is Logout, which clears the session; any other index,
                    // here Cancel, dismisses the dialog.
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
            bVar.setItems(items, onClickListener);
            bVar.setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * Builds the fragment for currentScreen. account and card are used only by screen 19, which
     * passes the account number and card PAN, each possibly null, to history. Ids 12 to 15 reuse
     * an AccountsPagerFragment already shown. Example: screen 13 with the pager present calls
     * selectPage(11) and runs no transaction. Ids 45 and 46 push onto the back stack, 47 logs out,
     * and unknown ids change nothing but the lock mode.
     */
    public void showDrawerItem(Account account, Card card) {
        Fragment fragment;
        Fragment f = getSupportFragmentManager().findFragmentByTag("content_fragment");
        int i = this.currentScreen;
        if (i == 1) {
            fragment = new ClientPagerFragment();
        } else if (i != 5) {
            if (i == 18) {
                fragment = new CardListFragment();
            } else if (i != 19) {
                switch (i) {
                    case 12:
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
                                // The static qrMode flag is set before the fragment is created, so
                                // the new VendorGroupsFragment sees it.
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
                                        fragment.setArguments(bundle);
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
                                                // Resets the static page index so the messages pager
                                                // opens on its first page.
                                                BmsPagerFragment.currentPage = 0;
                                                break;
                                            case 42:
                                                fragment = new GeoPagerFragment();
                                                Bundle bundle2 = new Bundle();
                                                fragment.setArguments(bundle2);
                                                break;
                                            case 43:
                                                fragment = new NewsFragment();
                                                break;
                                            case 44:
                                                fragment = new CurrencyRatesFragment();
                                                break;
                                            case 45:
                                                showFragment(new SettingsFragment(), true);
                                                fragment = null;
                                                break;
                                            case 46:
                                                showFragment(new AboutFragment(), true);
                                                fragment = null;
                                                break;
                                            case 47:
                                                logoutAndRestart();
                                                fragment = null;
                                                break;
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
            showFragment(fragment, false);
        }
        // Runs on every path, including those that show no fragment.
        updateDrawerLockMode();
    }

    public void updateDrawerLockMode() {
        Set<Integer> screenIds = getDrawerScreenIds();
        // Mode 1 (locked closed) applies when currentScreen is in the subclass set and 0
        // (unlocked) otherwise, including when the set is null. Example: with the set {45} and
        // currentScreen 45, the left drawer locks.
        this.drawerLayout.setDrawerLockMode(screenIds != null && screenIds.contains(Integer.valueOf(this.currentScreen)) ? 1 : 0, this.leftDrawerList);
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            throw null;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // The fixed tag lets getCurrentFragment and showDrawerItem find whatever fragment now
        // fills the frame.
        transaction.replace(R.id.main_content_frame, fragment, "content_fragment");
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Committing allowing state loss does not throw after onSaveInstanceState, but a commit
        // made then may be lost on restore.
        transaction.commitAllowingStateLoss();
        FragmentManager currentManager = getSupportFragmentManager();
        // Running the transaction now makes the new fragment the current one before
        // updateToolbarElevation reads it.
        currentManager.executePendingTransactions();
        updateToolbarElevation();
    }

    // Back stack changed: the drawer indicator is shown only when the back stack is empty
    @Override
    public void onBackStackChanged() {
        boolean showIndicator = getSupportFragmentManager().getBackStackEntryCount() == 0;
        ActionBarDrawerToggle toggle = this.drawerToggle;
        toggle.setDrawerIndicatorEnabled(showIndicator);
        // Also disables the DrawerLayout view itself on every back stack change.
        this.drawerLayout.setEnabled(false);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // -1 makes the next tap on any item, including the one last chosen, count as a change,
            // so the emptied frame gets refilled.
            this.currentScreen = -1;
        }
        updateToolbarElevation();
    }

    /**
     * A BaseFragment sets the toolbar title and, on API 21 or later where setElevation exists, the
     * elevation. Template screens then override the elevation to 0, because this check runs
     * second.
     */
    public void updateToolbarElevation() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(((BaseFragment) fragment).getToolbarElevation());
            }
            setTitle(((BaseFragment) fragment).getTitle());
        }
        if ((fragment instanceof PaymentTemplatesFragment) || (fragment instanceof TransferTemplatesFragment)) {
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(0.0f);
            }
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("content_fragment");
    }

    /**
     * Screen ids for which updateDrawerLockMode keeps the left drawer locked closed; null locks
     * none.
     */
    public abstract Set<Integer> getDrawerScreenIds();

    /**
     * Opens one news item picked from the news screen (43).
     */
    public abstract void openNews(NewsRow row);

    @Override
    public void applyFilter() {
        // Opens the right filter drawer with animation; whether it can be swiped is separately set
        // by setFilterState.
        this.drawerLayout.openDrawer(this.rightDrawer, true);
    }

    @Override
    public void showFilter() {
        // Empties the filter container so setRightDrawerContent can add fresh views.
        this.rightDrawer.removeAllViews();
    }

    @Override
    public FrameLayout getFilterContainer() {
        return this.rightDrawer;
    }

    @Override
    public void setFilterState(int lockMode) {
        // lockMode is passed straight to DrawerLayout for the right drawer only.
        this.drawerLayout.setDrawerLockMode(lockMode, this.rightDrawer);
    }

    @Override
    public void onEventMainThread(ThrowableFailureEvent event) {
        // After the base handling of a failure event, a visible Refreshable fragment that is still
        // attached reloads its data.
        super.onEventMainThread(event);
        Fragment currentFragment = getCurrentFragment();
        if ((currentFragment instanceof Refreshable) && currentFragment.isAdded()) {
            ((Refreshable) currentFragment).refresh();
        }
    }

    public void setRightDrawerContent(View filterHeader) {
        this.rightDrawer.addView(filterHeader);
    }

    /**
     * Empties the whole back stack if it has entries and refreshes the drawer lock; the activity
     * finishes only when there is nothing to pop.
     */
    @Override
    public void closeActivity() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStackImmediate(null, 1);
            updateDrawerLockMode();
        } else {
            finish();
        }
    }
}
