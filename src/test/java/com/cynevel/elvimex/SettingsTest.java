/*
 * Robolectric tests of the settings screen, reached after login and from the login screen: the
 * save-login switch, the inactive-cards switch, fingerprint and mobile-PIN login excluding each
 * other, and the language choice. Each test starts a stub server with empty secret-word positions
 * and saves the default Locale, which teardown restores because the language test changes it for
 * the whole process. openSettings opens the drawer, clicks the entry with item id 45 and waits for
 * a SettingsFragment. click finds a preference's row in the bound list by identity, clicks it and
 * idles so its effects land before the asserts.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.cache.PrefsStore;
import app.login.LoginActivity2;
import app.settings.SettingsFragment;
import app.ui.base.BaseActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** The settings screen (drawer item 45): save login, show inactive cards, fingerprint / mobile PIN, language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BankServer server;
    /**
     * Default locale captured before each test so teardown can put it back after the language test
     * switches it.
     */
    private Locale locale;

    @Before
    public void startServer() throws Exception {
        locale = Locale.getDefault();
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
        // Restoring here keeps a Russian default from carrying into later tests.
        Locale.setDefault(locale);
    }

    @Test
    public void saveLoginKeepsTheLoginAndUncheckingClearsIt() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // After login, the login field on the screen from loginScreen must already hold the
        // customer's login.
        assertEquals(server.data().customer.login, loginField(LoginSteps.loginScreen(server)));

        // A pan entry is written by hand so the test can show that unchecking save_login removes
        // it along with the login.
        PrefsStore.getPreferences().edit().putString("pan", server.data().customer.cardPan).apply();
        SettingsFragment settings = openSettings(main);
        CheckBoxPreference saveLogin = (CheckBoxPreference) settings.preferenceManager.findPreference("save_login");
        assertTrue(saveLogin.isChecked());
        click(settings, saveLogin);
        assertFalse(saveLogin.isChecked());
        // Unchecking must store false under save_login, drop both login and pan from PrefsStore
        // and leave the login field empty on the next login screen.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_login", true));
        assertFalse(PrefsStore.getPreferences().contains("login"));
        assertFalse(PrefsStore.getPreferences().contains("pan"));
        assertEquals("", loginField(LoginSteps.loginScreen(server)));
    }

    @Test
    public void showInactiveCardsTogglesTheCardListPreference() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // getShowCards is the opposite of the inactive checkbox: if it returns true, the box
        // starts unchecked, and each click flips both.
        boolean showOnlyActive = PrefsStore.getShowCards();
        SettingsFragment settings = openSettings(main);
        CheckBoxPreference inactive = (CheckBoxPreference) settings.preferenceManager.findPreference("show_inactive_cards");
        assertEquals(!showOnlyActive, inactive.isChecked());
        click(settings, inactive);
        assertEquals(showOnlyActive, inactive.isChecked());
        assertEquals(!showOnlyActive, PrefsStore.getShowCards());
        // A second click puts the stored value back to what it was before the test.
        click(settings, inactive);
        assertEquals(showOnlyActive, PrefsStore.getShowCards());
    }

    @Test
    public void fingerprintAndMobilePinLoginExcludeEachOther() throws Exception {
        Context app = App.instance;
        // Robolectric shadows supply a granted permission, a detected sensor with one enrolled
        // fingerprint and a secure keyguard; the asserts below expect fingerprint login to be
        // offered under these.
        shadowOf(App.instance).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Mobile PIN is switched on in the stub before login so its option is offered as well.
        server.data().useMobilePin = true;
        MainActivity main = LoginSteps.logIn(server);
        SettingsFragment settings = openSettings(main);
        CheckBoxPreference fingerprint = (CheckBoxPreference) settings.preferenceManager.findPreference("save_fingerprint_credentials");
        CheckBoxPreference mobilePin = (CheckBoxPreference) settings.preferenceManager.findPreference("save_mobile_pin_credentials");
        // Both keys must be on the displayed screen, not only known to the preference manager.
        assertNotNull("fingerprint login not offered", settings.getPreferenceScreen().findPreference(fingerprint.getKey()));
        assertNotNull("mobile-PIN login not offered", settings.getPreferenceScreen().findPreference(mobilePin.getKey()));
        // Fingerprint is turned on first if needed, so the mobile-PIN click below starts from the
        // other option being checked.
        if (!fingerprint.isChecked()) click(settings, fingerprint);

        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assert as well as a wrong one.
        click(settings, mobilePin);
        assertTrue(mobilePin.isChecked());
        assertFalse(fingerprint.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_fingerprint_credentials", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_mobile_pin_credentials", false));

        click(settings, fingerprint);
        assertTrue(fingerprint.isChecked());
        assertFalse(mobilePin.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_fingerprint_credentials", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_mobile_pin_credentials", true));
        // Turning fingerprint on also opens a dialog whose visible texts must include the
        // fingerprint alert string.
        String alert = main.getString(R.string.preferences_screen_fingerprint_alert);
        assertTrue("no fingerprint alert", StartScreen.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(alert));
    }

    @Test
    public void languageOnTheLoginScreenChangesLocaleAndRecreatesSettings() throws Exception {
        // Settings are opened from the login screen here, with no login.
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        SettingsFragment settings = openSettings(screen);
        Preference language = settings.getPreferenceScreen().findPreference("listPref");
        assertNotNull("no language choice on the login screen", language);
        // show_inactive_cards is not on this screen, while the language choice is.
        assertNull(settings.getPreferenceScreen().findPreference("show_inactive_cards"));
        // Positions of ru and en in localeCodes index localeNames and the dialog's items alike;
        // English is expected as the starting title.
        int ru = java.util.Arrays.asList(settings.localeCodes).indexOf("ru");
        int en = java.util.Arrays.asList(settings.localeCodes).indexOf("en");
        assertEquals(settings.localeNames[en], language.getTitle());

        click(settings, language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no language dialog", dialog);
        // Choosing the ru item is followed by idle so the locale change and the screen's
        // recreation finish.
        shadowOf(dialog).clickOnItem(ru);
        LoginSteps.idle();

        // The choice must reach the JVM default locale, the screen's configuration and the
        // Language key in CommonPrefs.
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ru", screen.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        SettingsFragment recreated = (SettingsFragment) screen.getCurrentFragment();
        // The fragment must be a new instance after the change, with the Russian name as the
        // language title.
        assertNotSame(settings, recreated);
        assertEquals(settings.localeNames[ru], recreated.getPreferenceScreen().findPreference("listPref").getTitle());
    }

    private static String loginField(LoginActivity2 screen) {
        return ((EditText) screen.findViewById(R.id.login)).getText().toString();
    }

    /** Opens the drawer, picks item 45 and returns the settings screen once the drawer has closed. */
    private static SettingsFragment openSettings(BaseActivity2 activity) throws Exception {
        activity.drawerLayout.openDrawer(Gravity.START, false);
        LoginSteps.idle();
        ListView list = activity.leftDrawerList;
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        // The loop does not stop at a match, so if several entries carried id 45 the last one
        // would be clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MainDrawerAdapter.Item && ((MainDrawerAdapter.Item) item).itemId == 45) position = i;
        }
        assertTrue("no settings item in the drawer", position >= 0);
        // A null view is passed; the click goes to the list's item listener with the found
        // position and id.
        list.performItemClick(null, position, adapter.getItemId(position));
        // Robolectric draws no frames, so the drawer's closing slide is ended at once
        activity.drawerLayout.closeDrawer(Gravity.START, false);
        // The failure message prints pendingNavigation and the current fragment to show where
        // navigation stopped.
        assertTrue("settings did not open: pending=" + activity.pendingNavigation + " current=" + activity.getCurrentFragment(), LoginSteps.await(() -> activity.getCurrentFragment() instanceof SettingsFragment, 3000));
        return (SettingsFragment) activity.getCurrentFragment();
    }

    /** Clicks the preference's row in the settings list, as a tap on it does. */
    private static void click(SettingsFragment settings, Preference preference) {
        // listView stays null until the fragment binds its list, which this assert reports
        // plainly.
        ListView list = settings.listView;
        assertNotNull("the settings list is not bound", list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity, as the adapter's items are the Preference objects themselves;
            // the first match is clicked and the idle lets its effects finish before returning.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                LoginSteps.idle();
                return;
            }
        }
        throw new AssertionError(preference.getKey() + " is not in the settings list");
    }
}
