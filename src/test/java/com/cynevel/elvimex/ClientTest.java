/*
 * Robolectric tests of the client section: each test starts a stub bank server, logs in through
 * LoginSteps, opens the client pager and drives its profile or transaction tab, then checks both
 * the screens and the server's data. Answers from the server are waited for by passing a condition
 * and a 15000 limit to LoginSteps.await and asserting its result, while LoginSteps.idle is called
 * after clicks that show dialogs or switch fragments. The steps at the bottom are shared:
 * openClient and openProfile are package-visible statics, the others are used only here.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.client.info.ClientInfoFragment;
import app.client.info.ClientPagerFragment;
import app.client.info.TransactionListFragment;
import app.client.info.TransactionParamFragment;
import app.login.LoginActivity2;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.clientinfo.ClientTransactionActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** The client profile and the client's card transactions by dates. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * A new server is started before each test and stopped after it, so data changed by one test
     * never reaches the next.
     */
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // Set before any test logs in, so every login here runs with an empty list of secret-word
        // positions.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void profileShowsTheLogonAndChangesBothLogins() throws Exception {
        // The profile texts are compared with the customer data the stub server starts with.
        MainActivity main = LoginSteps.logIn(server);
        ClientInfoFragment info = openProfile(main);
        assertEquals("Ivan Petrov", info.nameView.getText().toString());
        assertEquals("12.04.1985", info.birthDateView.getText().toString());
        assertEquals("ivanov", info.textAliasView.getText().toString());
        // The customer starts with no numeric login, so the row shows the app's placeholder
        // string.
        assertEquals(main.getString(R.string.client_info_numeric_alias_empty), info.numericAliasView.getText().toString());

        // Clicking the row opens the login dialog that enterLogin fills.
        info.numericAliasLayout.performClick();
        enterLogin(main, "700100200", "Elvimex-1");
        // Both halves are needed: the server must hold the new login and the profile row must have
        // been refreshed to show it.
        assertTrue("the numeric login was not changed", LoginSteps.await(() -> "700100200".equals(server.data().customer.numericLogin)
                && info.numericAliasView.getText().toString().equals("700100200"), 15000));

        info.textAliasLayout.performClick();
        enterLogin(main, "ivan.petrov", "Elvimex-1");
        assertTrue("the text login was not changed", LoginSteps.await(() -> "ivan.petrov".equals(server.data().customer.login)
                && info.textAliasView.getText().toString().equals("ivan.petrov"), 15000));

        // the numeric login logs in
        LoginActivity2 login = LoginSteps.loginScreen(server);
        // Logging in with the new numeric login and the unchanged password must lead on to
        // MainActivity.
        LoginSteps.submit(login, "700100200", "Elvimex-1");
        Intent next = LoginSteps.awaitStarted(login, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordChangeTakesTheNewPasswordAtNextLogin() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        openProfile(main);
        // The old password given here is the one the stub server starts with, so the change is
        // accepted.
        changePassword(main, "Elvimex-1", "Falcon-22");
        // The success toast is the same string in password mode and in PIN mode.
        assertTrue("the password was not changed", LoginSteps.await(() -> "Falcon-22".equals(server.data().customer.password)
                && main.getString(R.string.client_info_change_pin_ok).equals(ShadowToast.getTextOfLatestToast()), 15000));
        LoginActivity2 login = LoginSteps.loginScreen(server);
        // The old password would no longer match, so reaching MainActivity proves the new one was
        // stored.
        LoginSteps.submit(login, "ivanov", "Falcon-22");
        Intent next = LoginSteps.awaitStarted(login, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pinChangeTakesTheNewPinAtNextLogin() throws Exception {
        // PIN mode (the configuration's UsePassword 0): the customer's password is a PIN
        server.data().usePin = true;
        // Set together with usePin before logIn, so the whole session runs in PIN mode with a
        // six-digit password.
        server.data().customer.password = "135790";
        MainActivity main = LoginSteps.logIn(server);
        openProfile(main);
        changePassword(main, "135790", "246802");
        assertTrue("the PIN was not changed", LoginSteps.await(() -> "246802".equals(server.data().customer.password)
                && main.getString(R.string.client_info_change_pin_ok).equals(ShadowToast.getTextOfLatestToast()), 15000));
        // asked records the request names the server received; a PIN change must arrive as
        // PINChangeRq.
        assertTrue(server.data().asked.contains("PINChangeRq"));
        LoginActivity2 login = LoginSteps.loginScreen(server);
        // In PIN mode the login screen's password field takes digits only, as a number password.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, ((EditText) login.findViewById(R.id.password)).getInputType());
        // The login is read from the server data because this test never sets it.
        LoginSteps.submit(login, server.data().customer.login, "246802");
        Intent next = LoginSteps.awaitStarted(login, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordChangeWithAWrongOldPasswordIsRefused() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        openProfile(main);
        // The old password does not match the stored one, so the server refuses the change.
        changePassword(main, "Elvimex-9", "Falcon-22");
        assertTrue("no refusal shown", LoginSteps.await(() ->
                main.getString(R.string.client_info_change_pin_wrong_old_password).equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The password is still the one the server started with.
        assertEquals("Elvimex-1", server.data().customer.password);
    }

    @Test
    public void transactionsByDatesAreGroupedByDayNewestFirst() throws Exception {
        // Three operations go on the customer's own card and one on the second card; the expected
        // rows leave the second card's operation out.
        String visa = server.data().customer.cardPan;
        addOperation(visa, daysAgo(5, 9, 0), "BAKERY");
        addOperation(visa, daysAgo(4, 12, 30), "CANTEEN");
        // Added after BAKERY on the same day but later in time, so it must be listed above BAKERY.
        addOperation(visa, daysAgo(5, 21, 10), "TAXI");
        addOperation(server.data().cards.get(1).pan, daysAgo(5, 15, 0), "ANOTHER CARD");
        MainActivity main = LoginSteps.logIn(server);
        ClientPagerFragment client = openClient(main);
        ((ViewPager) client.getView().findViewById(R.id.pager)).setCurrentItem(1);
        LoginSteps.idle();
        // Each tab is a pair whose first element is the fragment.
        TransactionParamFragment params = (TransactionParamFragment) client.tabs.get(1).first;

        // from six days ago: the end follows to three days after it
        params.fromDateLayout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.setTime(daysAgo(6, 0, 0));
        // The picker is set to the date six days back; the positive button applies it to the from
        // field.
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
        // Format of the expected day headers, in the default locale.
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        params.searchButton.performClick();
        // Robolectric records the started activity instead of running it, so the test builds it
        // from the recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ClientTransactionActivity.class.getName(), started.getComponent().getClassName());
        ClientTransactionActivity screen = Robolectric.buildActivity(ClientTransactionActivity.class, started).setup().get();
        TransactionListFragment list = screen.transactionFragment;
        // The list is filled only after the server answers, so the test waits for a non-empty
        // adapter.
        assertTrue("no transactions", LoginSteps.await(() -> list.adapter != null && !list.adapter.items.isEmpty(), 15000));

        // Days run newest first, and so do the rows within a day (TAXI 21:10 before BAKERY 09:00);
        // the last row is not added by this test, so it must come from the stub server's own
        // operations six days back.
        assertEquals(Arrays.asList(day.format(daysAgo(4, 0, 0)), "CANTEEN 12:30",
                day.format(daysAgo(5, 0, 0)), "TAXI 21:10", "BAKERY 09:00",
                day.format(daysAgo(6, 0, 0)), "CINEMA PARK, Rostov-on-Don 20:15"), rows(list.transactionList));
    }

    // ---- steps ---------------------------------------------------------------------------------

    static ClientPagerFragment openClient(MainActivity main) {
        // A new intent with drawer_item 1 switches the main screen to the client section; idle
        // lets the fragment transaction finish.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("drawer_item", 1));
        LoginSteps.idle();
        return (ClientPagerFragment) main.getCurrentFragment();
    }

    static ClientInfoFragment openProfile(MainActivity main) throws Exception {
        // Tab 0 is the profile.
        ClientInfoFragment info = (ClientInfoFragment) openClient(main).tabs.get(0).first;
        // The name is filled only after the server answers, so an empty name means the profile has
        // not loaded yet.
        assertTrue("the profile did not show", LoginSteps.await(() -> info.getView() != null
                && info.nameView.getText().length() > 0, 15000));
        return info;
    }

    /** Fills the login dialog the row opened (login, then the password it asks for) and presses set. */
    private static void enterLogin(MainActivity main, String login, String password) {
        // idle lets the dialog opened by the row click show before it is read.
        LoginSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(login);
        // Changing a login also asks for the password, so the password field must be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.password_input_layout).getVisibility());
        ((EditText) dialog.findViewById(R.id.password_edit_text)).setText(password);
        // The set button must be enabled once both fields are filled, or the click would do
        // nothing.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the profile's "change password" menu item and fills its dialog. */
    private static void changePassword(MainActivity main, String old, String password) {
        // The menu item is clicked through the activity's shadow, as no menu is shown on screen.
        shadowOf(main).clickMenuItem(R.id.menu_client_change_pin);
        LoginSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The old-password field must be visible, since the change is sent with the old password.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_change_pin_old).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_change_pin_old)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_change_pin_new)).setText(password);
        ((EditText) dialog.findViewById(R.id.et_change_pin_new_repeat)).setText(password);
        // The button must be enabled once all three fields are filled; the new password is typed
        // twice.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds a debit of 100.00 in roubles on the first account; seqNo comes from nextId so each
     * added operation gets its own number.
     */
    private void addOperation(String pan, Date when, String term) {
        Bank.Operation op = new Bank.Operation();
        op.seqNo = server.data().nextId();
        op.date = when;
        op.pan = pan;
        op.account = server.data().accounts.get(0).number;
        op.amount = new BigDecimal("-100.00");
        op.currency = Bank.RUB;
        op.type = 1;
        op.operCode = 101;
        op.tranCode = 101;
        op.termName = term;
        server.data().operations.add(op);
    }

    /** The texts of the list's rows as laid out: a day's header, then "location time" per transaction. */
    private static List<String> rows(RecyclerView recycler) {
        // The view is measured and laid out by hand so view holders get bound;
        // findViewHolderForAdapterPosition gives null for any position that was not laid out, so
        // the 4000 pixel height must hold every row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            // Only day headers have text_title, so a null title means a transaction row, which is
            // read as location and time joined by a space.
            TextView title = row.findViewById(R.id.text_title);
            texts.add(title != null ? title.getText().toString()
                    : ((TextView) row.findViewById(R.id.transaction_location)).getText() + " "
                    + ((TextView) row.findViewById(R.id.transaction_time)).getText());
        }
        return texts;
    }

    /**
     * daysAgo(5, 21, 10) gives the date five calendar days before now at 21:10:00.000; Calendar
     * carries the subtraction across month and year ends.
     */
    private static Date daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so each operation sits exactly on the given minute
        // and the rows show the expected times.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
