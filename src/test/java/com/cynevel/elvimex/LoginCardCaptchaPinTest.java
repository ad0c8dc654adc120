/*
 * Drives the login screen through card-number logon, a card.io scan, a captcha challenge and a
 * forced PIN change, each against a fresh bank server started before and stopped after every test.
 * The helper LoginSteps opens the login screen through the launcher, types the credentials and
 * polls the main looper until the screen starts its next activity. Robolectric records started
 * activities instead of running them, so each follow-up screen is built by hand from the recorded
 * intent, filled in, and the test then waits for the login screen to go on to MainActivity.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.cache.PrefsStore;
import app.login.LoginActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.login.LoginCaptchaActivity;
import com.cynevel.elvimex.ui.login.LoginResetPinActivity;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** Logging in by card number (and its card.io scan), the captcha step and the PIN reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginCardCaptchaPinTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // With no letter positions to ask for, logon here is expected to go straight on, without
        // the secret-word screen that LoginSteps.logIn would otherwise answer.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        // Stopping the server in every case frees its port for the next test, which startServer
        // otherwise waits on.
        server.stop();
    }

    /** Switches the login screen to card mode; the one-time scan question is answered yes or no. */
    private static void switchToCard(LoginActivity2 screen, boolean scan) {
        View toggle = screen.findViewById(R.id.text_login_type);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // Tapping the toggle shows a question about scanning the card; it is the newest dialog, so
        // it is read from the shadow right after the click.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(scan ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the answer posted to the main looper so the screen is in card mode before the
        // caller goes on.
        LoginSteps.idle();
    }

    private static void assertStarted(Class<?> expected, Intent started) {
        assertNotNull("no activity started", started);
        // The component's class name is compared because the started activity is only recorded,
        // never created.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cardNumberLoginReachesMainActivity() throws Exception {
        String pan = server.data().customer.cardPan;
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        switchToCard(screen, false);
        LoginSteps.submit(screen, pan, server.data().customer.password);
        // awaitStarted returns null after 15000 ms with nothing started, and assertStarted then
        // fails with "no activity started".
        assertStarted(MainActivity.class, LoginSteps.awaitStarted(screen, 15000));
        assertNotNull(App.profile);
        assertEquals(server.data().customer.login, App.profile.logonResponse.getTextLogin());
        // A successful card logon leaves the card number in preferences under "pan", which the
        // test reads back.
        assertEquals(pan, PrefsStore.getPreferences().getString("pan", null));
    }

    @Test
    public void cardScanResultFillsCardField() throws Exception {
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        // The camera permission is granted first so that answering yes starts the scan at once,
        // which the next lines expect.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        switchToCard(screen, true);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the scan did not start", scan);
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result is built the way card.io returns it, with the card under EXTRA_SCAN_RESULT;
        // expiry month and year are 0.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard(server.data().customer.cardPan, 0, 0, null, null, null));
        // receiveResult hands the result to the login screen as if the scan activity had finished
        // with RESULT_OK.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, result);
        LoginSteps.idle();
        // The expected text is fixed, so it only matches while the server's customer card number
        // is these digits, shown in groups of four.
        assertEquals("4276 1234 5678 9014", ((EditText) screen.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void captchaFaultOpensCaptchaScreenAndLogonRetries() throws Exception {
        // Naming the LogonRq request makes the server demand a captcha for logon, which sends the
        // login screen to LoginCaptchaActivity.
        server.data().requireCaptcha.add("LogonRq");
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        LoginSteps.submit(screen, server.data().customer.login, server.data().customer.password);
        Intent started = LoginSteps.awaitStarted(screen, 15000);
        assertStarted(LoginCaptchaActivity.class, started);
        LoginCaptchaActivity captcha = Robolectric.buildActivity(LoginCaptchaActivity.class, started).setup().get();
        ImageView picture = captcha.findViewById(R.id.captcha_img);
        // Picasso hands loaded pictures over in batches after 200 ms of the device's clock
        assertTrue("no captcha picture", LoginSteps.await(() -> {
            // Each poll moves the device clock on by 100 ms, so the 200 ms batching has passed
            // after two polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        }, 15000));
        // The server keeps the code of the picture it last served, so the test can type the right
        // answer.
        String code = server.data().lastCaptcha;
        assertNotNull(code);
        ((TitleEditView) captcha.findViewById(R.id.captcha_edit)).valueView.setText(code);
        captcha.findViewById(R.id.captcha_btn).performClick();
        // After a correct code the captcha screen finishes, and the login screen repeats the
        // logon, which now reaches MainActivity.
        assertTrue(captcha.isFinishing());
        assertStarted(MainActivity.class, LoginSteps.awaitStarted(screen, 15000));
        assertNotNull(App.profile);
    }

    @Test
    public void pinResetFaultSetsNewPasswordAndLogonCompletes() throws Exception {
        // This flag makes logon fail with a demand for a new PIN, so the login screen opens
        // LoginResetPinActivity.
        server.data().customer.passwordMustChange = true;
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        LoginSteps.submit(screen, server.data().customer.login, server.data().customer.password);
        Intent started = LoginSteps.awaitStarted(screen, 15000);
        assertStarted(LoginResetPinActivity.class, started);
        LoginResetPinActivity reset = Robolectric.buildActivity(LoginResetPinActivity.class, started).setup().get();
        ((EditText) reset.findViewById(R.id.reset_pin_new)).setText("4815");
        ((EditText) reset.findViewById(R.id.reset_pin_repeat)).setText("4815");
        reset.findViewById(R.id.reset_pin_submit).performClick();
        assertTrue(reset.isFinishing());
        assertStarted(MainActivity.class, LoginSteps.awaitStarted(screen, 15000));
        // The server's customer now holds the new PIN and no longer needs a change, so the next
        // logon will not be sent here again.
        assertEquals("4815", server.data().customer.password);
        assertFalse(server.data().customer.passwordMustChange);
    }
}
