/*
 * Tests the main screen's drawer after a logon to the stub bank: which item ids appear for the
 * allowed operations, which fragment each id opens, the user-name header, the About page and two
 * ways to log out. startServer turns off the secret-word step, so every logIn lands on the
 * dashboard. Both logout paths go through App.restartApp, which ends the process. withExitStopped
 * turns that exit into an exception while the step runs, and restartedScreen then launches what
 * the scheduled restart alarm would open, following it to the screen that waits for the user.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.accountinfo.AccountsPagerFragment;
import app.bms.pager.BmsPagerFragment;
import app.card.info.CardListFragment;
import app.client.info.ClientPagerFragment;
import app.currencyrates.CurrencyRatesFragment;
import app.dashboard.DashboardFragment;
import app.geo.ui.GeoPagerFragment;
import app.history.categories.HistoryParamsFragment;
import app.login.LoginActivity2;
import app.news.ui.NewsFragment;
import app.payment.ui.flow.VendorGroupsFragment;
import app.payments.templates.PaymentTemplatesFragment;
import app.settings.SettingsFragment;
import app.transfer.form.TransferSelectFragment;
import app.transfer.templates.TransferTemplatesFragment;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;

import java.io.InputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** The main screen's drawer, About, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // An empty positions array means no logon in this class is asked for secret-word letters.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachAllowedDrawerItemOpensItsScreen() throws Exception {
        // The extra allowed operations and the further account widen the drawer, so the ids listed
        // below, plus 47, must make up the whole item list.
        server.data().allowedOperations.addAll(Arrays.asList("BMSGetMessageFields", "BMSGetForms", "BMSGetFormFields", "BMSReadMessages"));
        server.data().accounts.add(new Bank.Account("40817810500000000091", 91, 810, "120.00", "Bonus"));
        // The location permissions are granted before logon, because item 42 opens the geo screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // A LinkedHashMap keeps the insertion order, and that order must equal the drawer's order
        // because the keys are compared to itemIds as a list.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(1, ClientPagerFragment.class);
        screens.put(5, DashboardFragment.class);
        for (int id = 12; id <= 15; id++) screens.put(id, AccountsPagerFragment.class);
        screens.put(18, CardListFragment.class);
        screens.put(19, HistoryParamsFragment.class);
        screens.put(21, VendorGroupsFragment.class);
        screens.put(22, PaymentTemplatesFragment.class);
        screens.put(23, HistoryParamsFragment.class);
        screens.put(31, TransferSelectFragment.class);
        screens.put(32, TransferTemplatesFragment.class);
        screens.put(33, HistoryParamsFragment.class);
        screens.put(41, BmsPagerFragment.class);
        screens.put(42, GeoPagerFragment.class);
        screens.put(43, NewsFragment.class);
        screens.put(44, CurrencyRatesFragment.class);
        screens.put(45, SettingsFragment.class);
        screens.put(46, ui.about.AboutFragment.class);

        MainActivity main = LoginSteps.logIn(server);
        // the account items (12-15) come with the dashboard's accounts
        assertTrue("no account items", LoginSteps.await(() -> main.drawerAdapter.items.get(15) != null, 15000));
        List<Integer> expected = new ArrayList<>(screens.keySet());
        // Item 47, the logout item, is expected last but is not in the map, because picking it
        // would end the session in the middle of the loop.
        expected.add(47);
        assertEquals(expected, itemIds(main));
        // All items are picked in turn on the same activity. Ids 12 to 15 all map to
        // AccountsPagerFragment, and 19, 23 and 33 all map to HistoryParamsFragment. The shown
        // class must equal the mapped class exactly, and the fragment must have built its view.
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            LoginSteps.pick(main, screen.getKey());
            Fragment shown = main.getCurrentFragment();
            assertEquals("item " + screen.getKey(), screen.getValue(), shown.getClass());
            assertNotNull("item " + screen.getKey() + " has no view", shown.getView());
        }
    }

    @Test
    public void userNameOpensClientScreen() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // The drawer opens without animation and the looper is idled, so the list is laid out and
        // its first child, the header row with the name, exists.
        main.drawerLayout.openDrawer(Gravity.START, false);
        LoginSteps.idle();
        TextView name = main.leftDrawerList.getChildAt(0).findViewById(R.id.user_name_text);
        assertEquals("Ivan P.", name.getText().toString());
        // The click closes the drawer, and drawerCloses must run before the check so that the
        // client screen has been shown by then.
        name.performClick();
        drawerCloses(main);
        assertEquals(ClientPagerFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void disallowedItemsAreAbsent() throws Exception {
        // Removing Payment and GetCurrencyRates drops items 21, 22 and 44. Item 23 must stay, so
        // it does not depend on those two operations.
        server.data().allowedOperations.removeAll(Arrays.asList("Payment", "GetCurrencyRates"));
        MainActivity main = LoginSteps.logIn(server);
        List<Integer> ids = itemIds(main);
        assertFalse(ids.contains(21));
        assertFalse(ids.contains(22));
        assertFalse(ids.contains(44));
        assertTrue(ids.contains(23));
        // the templates screen, reached without its drawer item, reports its count to the drawer when loaded
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("drawer_item", 22));
        PaymentTemplatesFragment templates = (PaymentTemplatesFragment) main.getCurrentFragment();
        assertTrue("the templates did not show", LoginSteps.await(() -> templates.loaded
                && templates.templatesContainer.getVisibility() == View.VISIBLE, 15000));
        // Once the templates have loaded and reported, item 22 must still be absent, so that
        // report does not put back a disallowed item.
        assertFalse(itemIds(main).contains(22));
    }

    @Test
    public void aboutShowsVersionAndLoadsAboutPage() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        LoginSteps.pick(main, 46);
        Fragment about = main.getCurrentFragment();
        assertEquals(ui.about.AboutFragment.class, about.getClass());
        TextView version = about.getView().findViewById(R.id.about_app_name_version);
        // Only the ending is checked, so the text before the version may be anything.
        assertTrue(version.getText().toString(), version.getText().toString().endsWith(" 1.0 (1)"));
        WebView page = about.getView().findViewById(R.id.about_WebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/About.html", url);
        try (InputStream in = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>ElviMex</title>"));
        }
    }

    @Test
    public void logoutItemSendsLogoffAndShowsLogin() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // The key is read before logout because logout clears it, and the server's session is then
        // looked up by that saved key.
        String key = App.session.getSessionKey();
        assertTrue(server.sessions().get(key, 0).loggedOn);
        // Picking 47 logs out, and its restart would exit the JVM unless the exit is stopped.
        withExitStopped(() -> LoginSteps.pick(main, 47));
        assertFalse("the server's session is still logged on", server.sessions().get(key, 0).loggedOn);
        assertNull(App.profile);
        assertFalse(App.session.hasSessionKey());
        assertTrue(restartedScreen() instanceof LoginActivity2);
    }

    @Test
    public void backOnDashboardOffersExitLogoutCancel() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        String key = App.session.getSessionKey();
        assertEquals(DashboardFragment.class, main.getCurrentFragment().getClass());
        main.onBackPressed();
        LoginSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.getListView();
        List<String> texts = new ArrayList<>();
        // Each adapter item is turned into a string, so the three choices can be compared with the
        // string resources in order.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) texts.add(String.valueOf(choices.getAdapter().getItem(i)));
        assertEquals(Arrays.asList(main.getString(R.string.dialog_exit_exit), main.getString(R.string.dialog_exit_logout),
                main.getString(R.string.cancel)), texts);
        // Position 1 is the logout choice, so after the click the same checks as for the drawer's
        // logout item must hold.
        withExitStopped(() -> choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1));
        assertFalse(dialog.isShowing());
        assertFalse("the server's session is still logged on", server.sessions().get(key, 0).loggedOn);
        assertNull(App.profile);
        assertFalse(App.session.hasSessionKey());
        assertTrue(restartedScreen() instanceof LoginActivity2);
    }

    /** The drawer's item ids (sections left out), in the drawer's order. */
    private static List<Integer> itemIds(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        // items maps item ids to entries in drawer order. keyAt gives the id, and only entries of
        // TYPE_ITEM are kept.
        for (int i = 0; i < main.drawerAdapter.items.size(); i++)
            if (main.drawerAdapter.items.valueAt(i).type == MainDrawerAdapter.Item.TYPE_ITEM) ids.add(main.drawerAdapter.items.keyAt(i));
        return ids;
    }


    /** Runs the drawer's closing animation frame by frame (Robolectric draws no frames). */
    private static void drawerCloses(MainActivity main) {
        // The loop runs at most 100 frames of 16 ms, about 1.6 seconds of looper time, and stops
        // early once the drawer is no longer visible. computeScroll advances the drawer's scroller
        // one step per frame.
        for (int frame = 0; frame < 100 && main.drawerLayout.isDrawerVisible(main.leftDrawerList); frame++) {
            main.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse("the drawer did not close", main.drawerLayout.isDrawerVisible(main.leftDrawerList));
        LoginSteps.idle();
    }

    /** Runs the step while System.exit (App.restartApp ends the process) only throws. */
    private static void withExitStopped(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so installing this manager blocks only
        // exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit throws this instead of ending the JVM, so the step ends with the
                // exception in place of a process exit.
                throw new SecurityException("System.exit(" + status + ") stopped by the test");
            }
        });
        try {
            step.run();
        } finally {
            // The previous manager is restored in finally, even when the step throws, so later
            // code gets normal exit behaviour back.
            System.setSecurityManager(before);
        }
    }

    /** The screen that the app's restart alarm (App.restartApp) opens, followed until it waits for the user. */
    private static Activity restartedScreen() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The test reads only the next scheduled alarm, and fails if restartApp scheduled none.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("no restart scheduled", alarm);
        // The alarm's PendingIntent holds the launch intent. Its component class is loaded by name
        // and built, with that same intent, as a real activity.
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // follow moves on from the launched activity, for up to 15 seconds, to the screen that
        // waits for the user, so a splash screen in between does not change the result.
        return StartScreen.follow(first, 15000);
    }
}
