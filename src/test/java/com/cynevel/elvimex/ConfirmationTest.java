/*
 * Robolectric tests of operations the stub server holds back until they are confirmed: a require
 * list on the server names the request type, the app opens a confirmation screen, and the test
 * fills it and checks that the operation reaches the server. Most tests rename the first account
 * through rename and get the confirmation screen from started, which waits for the activity the
 * app starts and builds it from the intent. The card-choice test sends a transfer request straight
 * to PaymentRepository instead. Most tests also check that the account is unchanged until the
 * confirmation is given.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.accountinfo.AccountInfoFragment;
import app.auth.ui.ConfirmationFragment;
import app.auth.ui.DynamicAuthCapNoChallengeFragment;
import app.banking.ops.ui.auth.DynamicAuthAddressFragment;
import app.banking.ops.PaymentRepository;
import app.banking.ops.ui.auth.DynamicPasswordFragment;
import app.dashboard.DashboardFragment;
import app.ui.base.BaseHistoryActivity;
import app.util2.AppUtils;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.auth.DynamicAuthActivity;
import com.cynevel.elvimex.ui.auth.DynamicAuthCapActivity;
import com.cynevel.elvimex.ui.auth.DynamicConfirmationActivity;
import com.cynevel.elvimex.ui.payments1.ScheduleCardSelectionActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;
import ui.about.schedule.ScheduleCardFragment;

/**
 * Confirming an operation: the server marks renaming an account (ChangeAcctAliasRq) as
 * needing a dynamic password, a CAP token or the customer's confirmation; the screen PBClient opens
 * collects it and the operation is sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationTest {
    /**
     * The first account of the server data, renamed by most tests.
     */
    private BankServer server;
    private Bank.Account account;
    private String oldTitle;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
        account = server.data().accounts.get(0);
        // The title before any rename, compared with the account after a refused or cancelled
        // operation.
        oldTitle = account.title;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void customerConfirmationRenamesTheAccount() throws Exception {
        // Any request whose name is in this list is answered with a request for the customer's
        // confirmation.
        server.data().requireConfirmation.add("ChangeAcctAliasRq");
        AccountActivity screen = rename(LoginSteps.logIn(server), "Household");
        DynamicConfirmationActivity confirm = started(screen, DynamicConfirmationActivity.class);
        ConfirmationFragment fragment = (ConfirmationFragment) confirm.getCurrentFragment();
        // The message must name the request being confirmed; the text is also the assertion
        // message, so a failure shows what was displayed.
        assertTrue(fragment.messageView.getText().toString(), fragment.messageView.getText().toString().contains("ChangeAcctAliasRq"));
        // Until the button is pressed the server has not applied the rename.
        assertEquals(oldTitle, account.title);
        fragment.confirmButton.performClick();
        // Both the server's title and the account screen's title must change.
        assertTrue("the confirmed rename did not reach the server", LoginSteps.await(() -> "Household".equals(account.title)
                && "Household".contentEquals(screen.getTitle()), 15000));
    }

    @Test
    public void cancelledConfirmationLeavesTheAccountAsItWas() throws Exception {
        server.data().requireConfirmation.add("ChangeAcctAliasRq");
        AccountActivity screen = rename(LoginSteps.logIn(server), "Household");
        DynamicConfirmationActivity confirm = started(screen, DynamicConfirmationActivity.class);
        // Going back must close the confirmation screen without confirming.
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        // A null progress dialog means the rename's worker has returned to the account screen.
        assertTrue("the worker did not return", LoginSteps.await(() -> screen.progressDialog == null, 15000));
        assertEquals(oldTitle, account.title);
    }

    @Test
    public void dynamicPasswordRefusesAWrongOneShowsTriesLeftThenRenames() throws Exception {
        Bank bank = server.data();
        // The server sets lastDynamicPassword and counts tries for requests in this list.
        bank.requireDynamicPassword.add("ChangeAcctAliasRq");
        AccountActivity screen = rename(LoginSteps.logIn(server), "Household");
        DynamicPasswordFragment password = passwordStep(started(screen, DynamicAuthActivity.class));
        // The typed password always differs from the right one: 111111 when the right one is
        // 000000, else 000000.
        password.passwordEdit.setText(bank.lastDynamicPassword.equals("000000") ? "111111" : "000000");
        password.confirmButton.performClick();
        // refused: the screen opens again and says how many tries are left
        DynamicPasswordFragment again = passwordStep(started(screen, DynamicAuthActivity.class));
        assertTrue(again.messageView.getText().toString(), again.messageView.getText().toString()
                .contains(screen.getString(R.string.dynamic_password_tries_left, bank.dynamicPasswordTries - 1)));
        assertEquals(oldTitle, account.title);
        // The right password now goes through on the second screen.
        again.passwordEdit.setText(bank.lastDynamicPassword);
        again.confirmButton.performClick();
        assertTrue("the rename with the password did not reach the server", LoginSteps.await(() -> "Household".equals(account.title), 15000));
    }

    @Test
    public void capTokenOfAChosenCardRenames() throws Exception {
        Bank bank = server.data();
        bank.requireCap.add("ChangeAcctAliasRq");
        AccountActivity screen = rename(LoginSteps.logIn(server), "Household");
        DynamicAuthCapActivity cap = started(screen, DynamicAuthCapActivity.class);
        DynamicAuthCapNoChallengeFragment fragment = (DynamicAuthCapNoChallengeFragment) cap.getCurrentFragment();
        // The spinner must offer one entry per card the server allows for CAP tokens.
        assertEquals(bank.capCards().size(), fragment.capCardAdapter.getCount());
        Bank.Card card = bank.capCards().get(1);
        fragment.cardSpinner.setSelection(1);
        LoginSteps.idle();
        // The token is made by the stub server for the second card's number with an empty
        // challenge, matching the screen without a challenge.
        fragment.passwordView.valueView.setText(bank.capToken(card.pan, ""));
        fragment.confirmButton.performClick();
        assertTrue("the rename with the CAP token did not reach the server", LoginSteps.await(() -> "Household".equals(account.title), 15000));
    }

    /**
     * A transfer between own accounts (ScheduleRq, as the transfer screen sends it; the test hands it
     * to PaymentRepository) that the server answers with code 93 and the account's cards: the card
     * chosen on the screen goes back as CardUID and the transfer is made.
     */
    @Test
    public void cardChoiceSendsTheChosenCardAndTheTransferIsMade() throws Exception {
        Bank bank = server.data();
        // For requests in this list the server answers with code 93 and the account's cards.
        bank.requireCardChoice.add("ScheduleRq");
        // A second card on the same account, so the choice screen offers two cards; its expiry is
        // copied from the first card.
        Bank.Card second = new Bank.Card("5469000011112227", "MasterCard", account.number, bank.cards.get(0).expires);
        second.nameOnCard = "IVAN PETROV";
        bank.cards.add(second);
        Bank.Account to = bank.account("42301810200000000004");
        // The balance is recorded before sending, to show the transfer happens only after the card
        // is chosen.
        BigDecimal before = account.balance;
        MainActivity main = LoginSteps.logIn(server);
        // Built the way the transfer screen builds it; Period 0 is passed on as it stands.
        PBRequest transfer = RequestHelper.createScheduleRequest().add("FromAcct", account.number).add("ToAcct", to.number)
                .add("Amount", "100.00").add("Currency", account.currency).add("Period", "0");
        AtomicReference<PBResponse> done = new AtomicReference<>();
        // The response is kept in done when it arrives; an error is only printed, leaving done
        // null, so the wait below fails.
        PaymentRepository.getInstance().sendRequestForResponse(transfer).subscribe(done::set, Throwable::printStackTrace);
        // The choice screen is started from the main activity, since the request was sent outside
        // any account screen.
        ScheduleCardSelectionActivity choice = started(main, ScheduleCardSelectionActivity.class);
        ScheduleCardFragment fragment = (ScheduleCardFragment) choice.getCurrentFragment();
        assertEquals(2, fragment.scheduleSpinner.getCount());
        // Builds the row for position 1 to check that the second card's number is shown masked.
        View row = fragment.scheduleSpinner.getAdapter().getView(1, null, fragment.scheduleSpinner);
        assertEquals(AppUtils.maskCardNumber(second.pan), ((TextView) row.findViewById(R.id.text_number_card)).getText().toString());
        // No money has moved before a card is chosen.
        assertEquals(before, account.balance);
        fragment.scheduleSpinner.setSelection(1);
        LoginSteps.idle();
        fragment.nextButton.performClick();
        assertTrue("the transfer did not complete", LoginSteps.await(() -> done.get() != null, 15000));
        assertEquals(PBResponse.RESPONSE_CODE_SUCCESS, done.get().getResponseCode());
        // The server records each card sent back as CardUID; it must hold just the chosen one.
        assertEquals(java.util.Collections.singletonList(second.pan), bank.chosenCards);
        // The source account loses exactly the transfer amount.
        assertEquals(before.subtract(new BigDecimal("100.00")), account.balance);
    }

    /** Picks the address the address step offers and returns the password step the screen moves to. */
    private static DynamicPasswordFragment passwordStep(DynamicAuthActivity auth) throws Exception {
        // The address step is the fragment in R.id.content.
        DynamicAuthAddressFragment address = (DynamicAuthAddressFragment) auth.getSupportFragmentManager().findFragmentById(R.id.content);
        // The confirm button becomes usable only once the addresses have loaded.
        assertTrue("no addresses", LoginSteps.await(() -> address.confirmButton.isEnabled(), 15000));
        address.confirmButton.performClick();
        // The password step is added as a second fragment, so the list must hold more than one
        // before index 1 is read.
        assertTrue("no password step", LoginSteps.await(() -> auth.getSupportFragmentManager().getFragments().size() > 1, 15000));
        DynamicPasswordFragment password = (DynamicPasswordFragment) auth.getSupportFragmentManager().getFragments().get(1);
        assertNotNull(password.getView());
        return password;
    }

    /** Waits for the screen PBClient starts for the refused operation and creates it. */
    private static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) throws Exception {
        // awaitStarted can return null, which the next line turns into a clear failure.
        Intent next = LoginSteps.awaitStarted(from, 15000);
        assertNotNull("no screen opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume so its fragments exist.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the first account of the dashboard and renames it through the pencil's input dialog. */
    private static AccountActivity rename(MainActivity main, String alias) throws Exception {
        DashboardFragment dash = (DashboardFragment) main.getCurrentFragment();
        // The pager's children exist only after the dashboard data has loaded.
        assertTrue("the dashboard did not load", LoginSteps.await(() -> dash.dashboardData != null && dash.accountPager.getChildCount() > 0, 15000));
        for (int i = 0; i < dash.accountPager.getChildCount(); i++) {
            AccountView view = (AccountView) dash.accountPager.getChildAt(i);
            // Compares by identity with the account the adapter's b gives for position 0, so
            // exactly that view is clicked.
            if (view.getAccount() == dash.accountPagerAdapter.b(0)) view.performClick();
        }
        Intent next = LoginSteps.awaitStarted(main, 5000);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        AccountInfoFragment info = (AccountInfoFragment) screen.getTab(BaseHistoryActivity.CardTab.INFO);
        // The status image of the account view opens the rename dialog.
        info.binding.accountView.viewHolder.statusImage.performClick();
        LoginSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is found by searching its view tree, not by id.
        findEditText(dialog.getWindow().getDecorView()).setText(alias);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return screen;
    }

    /**
     * Depth-first search in child order: returns the first EditText found, or null when the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
