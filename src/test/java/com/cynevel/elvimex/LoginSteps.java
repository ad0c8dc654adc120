package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.login.LoginActivity2;
import app.ui.base.BaseActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.login.SecretWordActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/**
 * Test steps others build on: start the stand-in server, open the login screen, log in as the
 * stand-in customer (answering the secret-word letters it asks for) and reach MainActivity.
 */
public final class LoginSteps {

    /**
     * Starts the stand-in bank server on the port the asset endpoint.txt names; stop it after the
     * test. Waits up to a minute while another test JVM holds the port.
     */
    public static BankServer startServer() throws Exception {
        // Wall-clock time, not looper time, because the port is held by another process.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                // BankServer.start throws IllegalStateException while the port is busy. It is
                // retried every 500 ms, and the last failure is rethrown once the minute is up.
                return BankServer.start(StartScreen.endpointPort());
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** Runs the launcher (it loads the configuration from the server) and returns the login screen it opens. */
    public static LoginActivity2 loginScreen(BankServer server) throws Exception {
        Activity screen = StartScreen.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 15000);
        // Any other stop, such as the phone permission screen, fails here and names the activity.
        if (!(screen instanceof LoginActivity2)) throw new AssertionError("the launcher stopped on " + screen);
        return (LoginActivity2) screen;
    }

    /** Types the login and password into the login screen's fields and presses its login button. */
    public static void submit(LoginActivity2 screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.login)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        // Runs the click's posted work on the main looper before returning.
        idle();
    }

    /** Logs in as the server's customer and returns the MainActivity that opens (on the dashboard). */
    public static MainActivity logIn(BankServer server) throws Exception {
        LoginActivity2 screen = loginScreen(server);
        submit(screen, server.data().customer.login, server.data().customer.password);
        Intent next = awaitStarted(screen, 15000);
        // The secret-word step is taken only when the server asked for letters. With none asked,
        // the first started intent must already be MainActivity.
        if (next != null && SecretWordActivity.class.getName().equals(next.getComponent().getClassName())) {
            answerSecretWord(screen, next, server.data().customer.secretWord);
            next = awaitStarted(screen, 15000);
        }
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("logon did not open MainActivity but " + next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Opens the SecretWordActivity that the login screen started, types the letters of the word
     * at the positions its fields ask for, presses next and hands its result back to the login screen.
     */
    public static SecretWordActivity answerSecretWord(LoginActivity2 screen, Intent started, String word) {
        SecretWordActivity secret = Robolectric.buildActivity(SecretWordActivity.class, started).setup().get();
        ViewGroup container = secret.findViewById(R.id.secret_word_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof TitleEditView)) continue;
            TitleEditView field = (TitleEditView) container.getChildAt(i);
            String title = field.titleView.getText().toString();
            // The field's title ends in a 1-based letter position, and the regex keeps the last
            // run of digits. For example, a title ending in "3" gives substring(2, 3), the third
            // letter.
            int position = Integer.parseInt(title.replaceAll("^.*?(\\d+)\\D*$", "$1"));
            field.valueView.setText(word.substring(position - 1, position));
        }
        secret.findViewById(R.id.secret_word_next_btn).performClick();
        ShadowActivity shadow = shadowOf(secret);
        // The next button must finish the screen. Its result is then handed to the login screen,
        // as the system would on return.
        if (!secret.isFinishing()) throw new AssertionError("the secret-word screen did not finish");
        shadowOf(screen).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return secret;
    }

    /** Runs the main looper until the activity starts another one; returns its intent, or null after millis. */
    public static Intent awaitStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass runs main-thread callbacks from server replies. The 20 ms sleep leaves
            // time for network threads between passes.
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as ACTION_VIEW links, are taken off the queue and
            // dropped here.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the main looper until the condition holds; false after millis. */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginSteps() {
    }

    /**
     * Opens the drawer, taps the row of the item (it shows the item's title) and lets the drawer
     * close: Robolectric draws no frames, so its closing animation is stepped here, and the screen
     * changes once it has closed. Returns the screen then shown.
     */
    public static Fragment pick(BaseActivity2 screen, int itemId) {
        try {
            // Drawer items can arrive with server replies, so the item is waited for first.
            assertTrue("no drawer item " + itemId, await(() -> screen.drawerAdapter.items.get(itemId) != null, 15000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Opened without animation, so it is fully open after one idle.
        screen.drawerLayout.openDrawer(Gravity.START, false);
        idle();
        ListView list = screen.leftDrawerList;
        // Row 0 of the list is the header with the user name, so each item row sits one below its
        // index in items.
        int position = screen.drawerAdapter.items.indexOfKey(itemId) + 1;
        View row = list.getAdapter().getView(position, null, list);
        // A wrong header offset fails here instead of clicking the wrong item.
        assertEquals(screen.getString(screen.drawerAdapter.items.get(itemId).title),
                ((TextView) row.findViewById(R.id.drawer_item_text)).getText().toString());
        list.performItemClick(row, position, position);
        // At most 100 frames of 16 ms each, about 1.6 s of looper time. computeScroll advances the
        // drawer's scroller each frame.
        for (int frame = 0; frame < 100 && screen.drawerLayout.isDrawerVisible(screen.leftDrawerList); frame++) {
            screen.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse("the drawer did not close", screen.drawerLayout.isDrawerVisible(screen.leftDrawerList));
        idle();
        return screen.getCurrentFragment();
    }
}
