/*
 * Tests the login flow under Robolectric against a stub bank server. Each test gets a fresh server
 * from startServer, and stopServer stops it afterwards, so no customer data carries over between
 * tests. The first test empties the secret-word positions and expects the dashboard right after
 * logon. The second submits a wrong password and expects an error dialog, an emptied password
 * field and no profile. The third keeps the stub's positions and goes through the secret-word
 * screen before the main screen starts, and App.profile serves as the sign of a completed logon.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.login.LoginActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.login.SecretWordActivity;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** Logging in: login and password, a wrong password, the secret-word letters. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void loginAndPasswordReachDashboardWithProfile() throws Exception {
        // With no positions to ask, logIn can reach MainActivity without the secret-word step.
        server.data().customer.secretWordPositions = new int[0];
        MainActivity main = LoginSteps.logIn(server);
        assertNotNull(App.profile);
        assertEquals(server.data().customer.name, App.profile.logonResponse.getName());
        assertEquals("DashboardFragment",
                main.getSupportFragmentManager().findFragmentByTag("content_fragment").getClass().getSimpleName());
    }

    @Test
    public void wrongPasswordClearsPasswordAndShowsLoginError() throws Exception {
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        LoginSteps.submit(screen, server.data().customer.login, "Wrong-pass1");
        String error = screen.getString(R.string.login_error);
        // The error dialog is polled for up to 15 seconds. The check needs both a latest dialog
        // and the login_error text somewhere in that dialog's view tree.
        assertTrue("no login_error dialog", LoginSteps.await(() -> ShadowDialog.getLatestDialog() != null
                && StartScreen.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error), 15000));
        // The password field must be emptied after the refusal, and App.profile must stay null
        // because the logon never completed.
        assertEquals("", ((EditText) screen.findViewById(R.id.password)).getText().toString());
        assertEquals(null, App.profile);
    }

    @Test
    public void secretWordLettersCompleteLogon() throws Exception {
        LoginActivity2 screen = LoginSteps.loginScreen(server);
        LoginSteps.submit(screen, server.data().customer.login, server.data().customer.password);
        // The login screen's started intents are read twice: this first one must open the
        // secret-word screen, and the next one the main screen.
        Intent started = LoginSteps.awaitStarted(screen, 15000);
        assertNotNull(started);
        assertEquals(SecretWordActivity.class.getName(), started.getComponent().getClassName());
        SecretWordActivity secret = LoginSteps.answerSecretWord(screen, started, server.data().customer.secretWord);
        List<String> asked = new ArrayList<>();
        ViewGroup container = secret.findViewById(R.id.secret_word_container);
        // Only TitleEditView children are collected, in container order, so any other views in the
        // container do not change the compared list.
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof TitleEditView)
                asked.add(((TitleEditView) container.getChildAt(i)).valueView.getText().toString());
        assertEquals(java.util.Arrays.asList("a", "o"), asked);
        Intent main = LoginSteps.awaitStarted(screen, 15000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(App.profile);
        // Matching the text login ties the stored profile to this customer's logon.
        assertEquals(server.data().customer.login, App.profile.logonResponse.getTextLogin());
    }
}
