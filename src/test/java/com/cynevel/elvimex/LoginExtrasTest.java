/*
 * Checks what the login screen offers before anyone logs in, with the server's data set up first
 * to steer what the launcher shows. start() builds the splash screen and follows the launcher
 * until it settles on an activity, which is usually the login screen but is the phone-permission
 * screen when the server demands that permission. The tests then check the start-up notification
 * dialog, the intents sent for the registration and help links, the drawer items, and the language
 * setting that recreates the screen.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.login.LoginActivity2;
import app.settings.SettingsFragment;

import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.login.RequestPhonePermissionActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** The login screen's extras, before any logon: start-up notification, links, phone permission, drawer, language. */
@RunWith(RobolectricTestRunner.class)
public class LoginExtrasTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, so data set on it in one test does not carry over to the
        // next.
        server = LoginSteps.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity start() throws Exception {
        // StartScreen.follow gives up after 15000 ms and returns whichever activity the launcher
        // reached.
        return StartScreen.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 15000);
    }

    @Test
    public void startUpNotificationShowsItsText() throws Exception {
        // The title and text set here are expected to come back unchanged in the dialog shown at
        // start-up.
        server.data().startUpNotificationTitle = "Scheduled works";
        server.data().startUpNotificationText = "The bank is closed on Sunday night.";
        Activity screen = start();
        assertTrue(screen instanceof LoginActivity2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Scheduled works", shadowOf(dialog).getTitle().toString());
        assertEquals("The bank is closed on Sunday night.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void registrationAndHelpLinksOpenTheirUrls() throws Exception {
        // The registration link comes from server data, while the help link below comes from a
        // string resource.
        server.data().registrationUrl = "https://elvimex.example/register";
        Activity screen = start();
        screen.findViewById(R.id.text_registration).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the help click
        // sees only the help intent.
        Intent registration = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, registration.getAction());
        assertEquals(Uri.parse("https://elvimex.example/register"), registration.getData());

        screen.findViewById(R.id.help_btn).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.help_link)), help.getData());
    }

    @Test
    public void phonePermissionRequiredOpensItsScreen() throws Exception {
        // With this flag the launcher stops on RequestPhonePermissionActivity instead of the login
        // screen.
        server.data().denyWorkWithoutPhonePermission = true;
        Activity screen = start();
        assertTrue(screen instanceof RequestPhonePermissionActivity);
        assertEquals(server.data().phonePermissionTitle,
                ((TextView) screen.findViewById(R.id.phone_permission_title)).getText().toString());
        screen.findViewById(R.id.phone_permission_btn).performClick();
        // Pressing the button should ask Android for READ_PHONE_STATE, the first permission in the
        // last request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void drawerBeforeLoginListsItsItemsAndOpensCurrencyRates() throws Exception {
        LoginActivity2 screen = (LoginActivity2) start();
        MainDrawerAdapter adapter = screen.drawerAdapter;
        List<Integer> ids = new ArrayList<>();
        // The items collection is indexed by position, and keyAt returns item ids in ascending key
        // order.
        for (int i = 0; i < adapter.items.size(); i++) ids.add(adapter.items.keyAt(i));
        // The expected ids are the drawer's items before logon, in the order the adapter holds
        // them.
        assertEquals(Arrays.asList(42, 43, 44, 45, 46), ids);

        // Item 44 is expected to open the currency-rates screen.
        LoginSteps.pick(screen, 44);
        assertTrue(screen.getCurrentFragment() instanceof app.currencyrates.CurrencyRatesFragment);
    }

    @Test
    public void languageChoiceRecreatesTheScreenInIt() throws Exception {
        LoginActivity2 screen = (LoginActivity2) start();
        LoginSteps.pick(screen, 45);
        SettingsFragment settings = (SettingsFragment) screen.getCurrentFragment();
        ListView list = settings.listView;
        // the first preference is the language
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's item is found through the index of "ru" in localeCodes, so the test does
        // not depend on how the codes are ordered.
        shadowOf(dialog).clickOnItem(Arrays.asList(settings.localeCodes).indexOf("ru"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.getCurrentFragment() instanceof SettingsFragment);
        // The settings fragment is a new instance, which shows that the screen was recreated
        // rather than just updated.
        assertTrue(screen.getCurrentFragment() != settings);
        // The config_locale resource now resolves to "RU", so resources are read in the chosen
        // language.
        assertEquals("RU", screen.getString(R.string.config_locale));
        assertEquals(screen.getString(R.string.preferences_screen_title), screen.getTitle().toString());
    }

}
