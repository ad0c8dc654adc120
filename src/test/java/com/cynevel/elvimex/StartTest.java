/*
 * Checks how the app starts against a BankServer that is started before each test and stopped
 * after it. The tests cover the splash screen reaching the login screen, a server that cannot be
 * reached, an OS version requirement the device cannot meet, and how the API client handles its
 * session. The splash tests pass the activity to StartScreen.follow, which runs the main looper
 * and switches to each activity that gets started. When follow returns the same splash object, no
 * other screen was opened.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.elvimex.errors.ElviMexRequestException;
import app.login.LoginActivity2;

import com.cynevel.elvimex.api.PBClient;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** The start: the launcher loads and checks the configuration from the stand-in server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set by the before method and stopped by the after method, so each test uses its own server.
     */
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensLoginScreenWithItsFields() throws Exception {
        // The 15 s limit has to cover the splash screen's loading plus the two seconds that follow
        // waits after each newly started activity before it returns.
        Activity screen = StartScreen.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 15000);
        assertTrue(screen instanceof LoginActivity2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.password).getVisibility());
    }

    @Test
    public void serverDownShowsServerUnavailable() throws Exception {
        // The server is stopped before the splash screen is built, so the configuration request
        // fails. The after method still calls stop on the same object.
        server.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Reference equality shows that follow started no other activity within the 4 seconds, so
        // the splash screen stayed and shows its error layout.
        assertTrue(StartScreen.follow(splash, 4000) == splash);
        assertEquals(View.VISIBLE, splash.serverUnavailableLayout.getVisibility());
        assertEquals(View.GONE, splash.progressLayout.getVisibility());
    }

    @Test
    public void osBelowRequirementShowsItsDialogInsteadOfLogin() throws Exception {
        // A required version of 99 is above any API level a Robolectric device reports, so the
        // version check fails and a dialog is shown instead of the login screen.
        server.data().minAndroidVersion = "99";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(StartScreen.follow(splash, 4000) == splash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The title is read from the AppCompat alert's title view and compared with the resource
        // string, so the test works in any locale.
        assertEquals(splash.getString(R.string.error_version_compromised_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void clientSendsCookieAndSessionKeyAndReadsFault() throws Exception {
        // The application's static client is used directly. No logon happens anywhere in this
        // test.
        PBClient client = App.pbClient;
        client.setCookieHeader();
        String sessionKey = client.getSessionKey();
        try {
            // Without a logon the server must refuse, and getResponse reports that as
            // ElviMexRequestException. Reaching fail means the request went through.
            client.getResponse(RequestHelper.createAccountsRequest(sessionKey));
            fail("accounts before logon must be refused");
        } catch (ElviMexRequestException e) {
            // the server knew the session (cookie and key): it refuses for want of a logon, not a session
            assertTrue(e.response.isNoLogin());
            assertEquals(96, e.response.getFaultCode());
        }
    }
}
