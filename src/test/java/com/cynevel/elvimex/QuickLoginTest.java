/*
 * Tests quick logins against a stub bank server on a device that the @Before method fakes through
 * Robolectric shadows. After a password login, the test accepts the app's offer to save
 * credentials for fingerprint or for a mobile PIN. Later launches of the login screen must then
 * log in with them, and the server's record of logon types tells which way was used. typePin taps
 * digits on the PIN keyboard by position, and dialogSaying finds an open alert by its text. The
 * static helpers are package-visible, and the tests run them in order: log in, answer the offer,
 * save credentials, open the login screen again.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.cache.PrefsStore;
import app.login.LoginActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.fingerprint.FingerprintSecretWordActivity;
import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/**
 * Quick logins: fingerprint with stored credentials, mobile PIN,
 * and the offer after a password login that saves them. The device has a
 * fingerprint sensor with an enrolled finger and a secure lock screen (Robolectric's shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    private BankServer server;
    private ShadowFingerprintManager sensor;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // The test keeps the fingerprint manager's shadow so that it can later make each
        // authentication succeed on demand.
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fingerprintLoginWithStoredCredentialsReachesMain() throws Exception {
        // No secret-word letters here, so the offer below is the plain password question, not the
        // secret-word variant.
        server.data().customer.secretWordPositions = new int[0];
        MainActivity main = LoginSteps.logIn(server);
        press(dialogSaying(main.getString(R.string.fingerprint_associate_password_question)), AlertDialog.BUTTON_POSITIVE);
        // The first success confirms the finger that stores the credentials; the second, on the
        // new login screen, is the fingerprint logon itself.
        sensor.authenticationSucceeds();
        LoginSteps.idle();
        assertTrue("fingerprint credentials not saved", PrefsStore.hasFingerprintCredentials());

        LoginActivity2 screen = LoginSteps.loginScreen(server);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_fingerprint).getVisibility());
        sensor.authenticationSucceeds();
        Intent next = LoginSteps.awaitStarted(screen, 15000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FingerPrint", last(server.data().logonAuthTypes));
        // The profile's login text must be the customer's login, so the stored credentials are
        // that customer's.
        assertEquals(server.data().customer.login, App.profile.logonResponse.getTextLogin());
    }

    @Test
    public void offerAfterPasswordLoginSavesFingerprintWithSecretWordAndNextStartOffersIt() throws Exception {
        // The default customer keeps its secret-word positions, so the offer is the secret-word
        // variant and a separate screen asks for the word.
        MainActivity main = LoginSteps.logIn(server); // the bank asks for secret-word letters
        press(dialogSaying(main.getString(R.string.fingerprint_associate_password_secret_word_question)), AlertDialog.BUTTON_POSITIVE);
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(FingerprintSecretWordActivity.class.getName(), asked.getComponent().getClassName());
        FingerprintSecretWordActivity secret = Robolectric.buildActivity(FingerprintSecretWordActivity.class, asked).setup().get();
        ((EditText) secret.findViewById(R.id.secret_word_edit)).setText(server.data().customer.secretWord);
        secret.findViewById(R.id.confirm_fingerprint_secret_word_btn).performClick();
        // That screen checks the word with the server before it finishes, so the test waits for
        // isFinishing and only then passes its result back.
        assertTrue("the secret word was not checked", LoginSteps.await(secret::isFinishing, 15000));
        ShadowActivity result = shadowOf(secret);
        shadowOf(main).receiveResult(asked, result.getResultCode(), result.getResultIntent());
        LoginSteps.idle();
        sensor.authenticationSucceeds();
        LoginSteps.idle();
        assertTrue("fingerprint credentials not saved", PrefsStore.hasFingerprintCredentials());

        LoginActivity2 screen = LoginSteps.loginScreen(server);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_fingerprint).getVisibility());
        sensor.authenticationSucceeds();
        Intent next = LoginSteps.awaitStarted(screen, 15000);
        // The customer still has secret-word positions, so reaching MainActivity means the stored
        // secret word answered them.
        assertEquals("the saved secret word did not answer the letters", MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FingerPrint", last(server.data().logonAuthTypes));
    }

    @Test
    public void mobilePinLoginReachesMain() throws Exception {
        LoginActivity2 screen = loginScreenWithSavedPin("2468");
        typePin(pinPage(screen), "2468");
        Intent next = LoginSteps.awaitStarted(screen, 15000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MobilePIN", last(server.data().logonAuthTypes));
        assertEquals(server.data().customer.login, App.profile.logonResponse.getTextLogin());
    }

    @Test
    public void wrongPinsRemoveSavedPinAtConfiguredMaximumNotBefore() throws Exception {
        // The saved PIN is created while the bank's maximum is 2.
        server.data().mobilePinMaxAttempts = 2;
        LoginSteps.idle();
        LoginActivity2 screen = loginScreenWithSavedPin("2468");
        // Only checks that the first login screen has its PIN page under the old maximum.
        pinPage(screen);
        // the bank allows more attempts from now on: the next start's configuration says 4
        server.data().mobilePinMaxAttempts = 4;
        screen = LoginSteps.loginScreen(server);
        View page = pinPage(screen);
        // Three wrong PINs stay below the new maximum of 4 but are already past the old one, so
        // the saved PIN must survive them.
        for (int i = 0; i < 3; i++) typePin(page, "1111");
        assertTrue("the saved PIN went before the 4th wrong PIN", PrefsStore.hasMobilePinCredentials());
        // Two pages while the saved PIN exists; one after it is removed, which shows the PIN page
        // is dropped.
        assertEquals(2, screen.loginFragment.pagerAdapter.getCount());
        typePin(page, "1111");
        assertFalse("the saved PIN stayed after the 4th wrong PIN", PrefsStore.hasMobilePinCredentials());
        assertEquals(1, screen.loginFragment.pagerAdapter.getCount());
        // The server still holds a single logon, the password login, so no wrong PIN was accepted
        // as a logon.
        assertTrue(server.data().logonAuthTypes.size() == 1);
    }

    /**
     * A device without a fingerprint sensor, a bank with mobile PIN login: logs in with the
     * password, agrees to the offer, creates the PIN (typed twice) and opens the login screen again.
     */
    LoginActivity2 loginScreenWithSavedPin(String pin) throws Exception {
        // No sensor and mobile PIN enabled at the bank, so the offer after login is the mobile PIN
        // question.
        sensor.setIsHardwareDetected(false);
        server.data().useMobilePin = true;
        server.data().customer.secretWordPositions = new int[0];
        MainActivity main = LoginSteps.logIn(server);
        press(dialogSaying(main.getString(R.string.mobile_pin_associate_password_question)), AlertDialog.BUTTON_POSITIVE);
        DialogFragment pinDialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("myMobilePINFragment");
        assertNotNull("no PIN dialog", pinDialog);
        // The same PIN goes into the dialog twice, first to create it and then to confirm it.
        typePin(pinDialog.getView(), pin);
        typePin(pinDialog.getView(), pin);
        assertTrue("mobile PIN not saved", PrefsStore.hasMobilePinCredentials());
        return LoginSteps.loginScreen(server);
    }

    /** The login screen's PIN page (page 1 of its pager), once the pager moved to it. */
    static View pinPage(LoginActivity2 screen) throws InterruptedException {
        // Page count 2 means the pager has a PIN page besides the password page.
        assertEquals("the login pager has no PIN page", 2, screen.loginFragment.pagerAdapter.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager moves there after half a second
        assertEquals("the login pager did not move to the PIN page", 1, screen.loginFragment.pager.getCurrentItem());
        for (Fragment f : screen.loginFragment.getChildFragmentManager().getFragments())
            if (f instanceof app.login.MobilePinFragment && f.getView() != null) return f.getView();
        throw new AssertionError("no PIN page");
    }

    /** Taps the digits on the PIN keyboard under root. */
    static void typePin(View root, String pin) {
        // The keyboard must be laid out, because taps are placed by its measured width and height.
        PinKeyboardView keyboard = root.findViewById(R.id.pin_keyboard);
        assertNotNull("no PIN keyboard", keyboard);
        assertTrue("the PIN keyboard is not laid out", keyboard.getWidth() > 0 && keyboard.getHeight() > 0);
        for (char digit : pin.toCharArray()) {
            // The keyboard is taken as a 3-column, 4-row grid: '1'..'9' map to cells 0..8, and '0'
            // maps to cell 10. For example '5' gives cell 4: column 1, row 1, so x = 1.5*w/3 and y
            // = 1.5*h/4, the middle cell's centre. '0' gives column 1, row 3, the bottom middle.
            int index = digit == '0' ? 10 : digit - '1';
            float x = (index % 3 + 0.5f) * keyboard.getWidth() / 3, y = (index / 3 + 0.5f) * keyboard.getHeight() / 4;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make one tap. The looper is idled
            // after each digit so the keyboard handles it before the next one.
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            LoginSteps.idle();
        }
        LoginSteps.idle();
    }

    /** The dialog on screen that shows the text. */
    static AlertDialog dialogSaying(String text) {
        // Goes through every dialog shown so far and returns the first one that is open, is an
        // AlertDialog and shows the text. It fails rather than returning null.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && StartScreen.visibleTexts(dialog.getWindow().getDecorView()).contains(text))
                return (AlertDialog) dialog;
        throw new AssertionError("no dialog says " + text);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click so whatever the button starts has run before the caller checks it.
        LoginSteps.idle();
    }

    /**
     * Null on an empty list, so an assert on a logon type fails by comparison instead of throwing.
     */
    static <T> T last(java.util.List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
