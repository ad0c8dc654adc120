/*
 * Exercises the transfer flows, transfer templates and standing orders under Robolectric, against
 * a BankServer stub recreated for each test. A test logs in through LoginSteps and opens a
 * TransferActivity in one of three ways: by the drawer's transfer list (open), by a saved template
 * (openTemplate), or by a button of the templates screen (templateButton, nbcTemplate). It then
 * fills the TransferFragment and runs the flow with send, or with toConfirmation followed by
 * confirm or by a press on the confirmation's first button. Each TransferActivity built through
 * screen is recorded in the static SCREENS list, which stopServer tears down before stopping the
 * stub. Results are read from the fragment under the tag TRANSFER_FRAGMENT_TAG and from
 * server.data(): balances, outsideRecipients, payments, transferTemplates and schedules.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.CalculatorConfig;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.transfer.form.FpsCompleteFragment;
import app.transfer.form.NbcBankListFragment;
import app.transfer.form.NbcTransferTypeFragment;
import app.transfer.form.TransferFragment;
import app.transfer.form.TransferQrFragment;
import app.transfer.form.TransferMessageFragment;
import app.transfer.form.TransferSelectFragment;
import app.transfer.templates.TransferTemplatesFragment;
import app.ui.widgets.BindableAdapter;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Transfers of every kind and transfer templates. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    /**
     * The customer's account most tests pay from. Expected balances are computed from its balance
     * read before the transfer.
     */
    private static final String CURRENT = "40817810500000000001";
    private static final String DOLLARS = "40817840800000000002";
    /**
     * The stub bank, fresh for each test and stopped in stopServer after the screens are gone.
     */
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        // A spinner selects as on a device: setSelection(-1) on an empty list (AmountView before its
        // currencies arrive) reports no selection instead of calling onItemSelected(-1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Each test gets its own stub, prepared by LoginSteps.
        server = LoginSteps.startServer();
        // An empty array of secret word positions, set before any test logs in.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        // the transfer screens stop (and leave the EventBus) so that no later test's replies reach them
        for (ActivityController<TransferActivity> shown : SCREENS) {
            // Each screen is paused, stopped and destroyed in turn. A screen the flow already
            // finished may refuse this and throw; the exception is swallowed so the remaining
            // screens are still torn down.
            try {
                shown.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the flow itself
            }
        }
        // The list is static, so it is emptied here to keep controllers from carrying into the
        // next test.
        SCREENS.clear();
        // Removes any camera info registered with ShadowCamera during the test.
        ShadowCamera.clearCameraInfo();
        // Undoes the property set in startServer.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The stub stops only after the screens are destroyed.
        server.stop();
    }

    @Test
    public void betweenOwnAccountsMovesTheMoney() throws Exception {
        // Balances are read straight from the stub's accounts before logging in, so the expected
        // values do not depend on what the app shows.
        BigDecimal before = server.data().account(CURRENT).balance;
        BigDecimal savingsBefore = server.data().account("42301810200000000004").balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferBetweenAccounts);
        TransferFragment form = form(screen);
        // Source and target are chosen by account number on the two pickers.
        form.fromAccountPicker.selectAccount(CURRENT);
        form.toAccountPicker.selectAccount("42301810200000000004");
        form.amountView.amountEditText.setText("1500");
        // An empty message is passed in case the flow asks for one.
        Fragment done = send(screen, form, "");

        assertTrue(done instanceof TransactionCompleteFragment);
        // 1500 leaves the current account and reaches the savings account. BigDecimal.equals also
        // compares scale, so the expected sums are built with two decimals.
        assertEquals(before.subtract(new BigDecimal("1500.00")), server.data().account(CURRENT).balance);
        assertEquals(savingsBefore.add(new BigDecimal("1500.00")), server.data().account("42301810200000000004").balance);
    }

    @Test
    public void theCalculatorKeepsTypingOnAResult() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // the bank's configuration turns the amount calculator on
        CalculatorConfig calculatorOn = new CalculatorConfig();
        calculatorOn.isCalculatorEnabled = 1;
        App.vendorCache.config.calculatorConfig = calculatorOn;
        TransferFragment form = form(open(main, HistoryItem.ItemType.TransferBetweenAccounts));
        // Tapping the amount text opens the calculator dialog, which getLatestDialog then returns.
        form.amountView.amountTextView.performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        // 5 x 2 = 10, then ".5" typed on: 10.5
        for (int button : new int[]{R.id.btn_5, R.id.btn_mult, R.id.btn_2, R.id.btn_equal, R.id.btn_dot, R.id.btn_5, R.id.btn_equal}) {
            // The button ids in the array are clicked one after another, in array order.
            calculator.findViewById(button).performClick();
        }
        // compareTo ignores scale, so 10.5 matches however many decimals the amount carries.
        assertEquals(0, new BigDecimal("10.5").compareTo(form.amountView.getAmount()));
    }

    @Test
    public void toAnotherAccountCarriesTheMessage() throws Exception {
        BigDecimal before = server.data().account(CURRENT).balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToAccount);
        TransferFragment form = form(screen);
        // An account number outside the customer's own accounts.
        form.externalAccountEdit.setText("40817810099910004312");
        form.amountView.amountEditText.setText("2000");
        // The comment stays with the payment, while the message is written in the message step.
        // Both are checked on the last payment.
        form.commentView.setText("Rent");
        assertTrue(send(screen, form, "For May") instanceof TransactionCompleteFragment);

        // outsideRecipients maps a recipient key to the sum it received.
        assertEquals(new BigDecimal("2000.00"), server.data().outsideRecipients.get("40817810099910004312"));
        assertEquals(before.subtract(new BigDecimal("2000.00")), server.data().account(CURRENT).balance);
        Bank.Payment sent = last();
        assertEquals("For May", sent.message);
        assertEquals("Rent", sent.comment);
    }

    @Test
    public void toScannedCard() throws Exception {
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToCard);
        TransferFragment form = form(screen);
        // The camera permission is granted first. The test then expects the card scan activity to
        // be the next one started for a result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.getView().findViewById(R.id.scanCard).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the scan did not start", scan);
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult delivers a scan result to the screen as the answer to that request. Only
        // the card number of the CreditCard is used by the checks.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5536913800001238", 0, 0, null, null, null)));
        LoginSteps.idle();
        // The field shows the scanned number in groups of four.
        assertEquals("5536 9138 0000 1238", form.cardEdit.getText().toString());
        form.amountView.amountEditText.setText("700");
        assertTrue(send(screen, form, "") instanceof TransactionCompleteFragment);

        assertEquals(new BigDecimal("700.00"), server.data().outsideRecipients.get("5536913800001238"));
        // The last payment carries the pan without the spaces.
        assertEquals("5536913800001238", last().toPan);
    }

    @Test
    public void cardNumberFailingLuhnIsNotSent() throws Exception {
        int payments = server.data().payments.size();
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToCard);
        TransferFragment form = form(screen);
        // Fails the Luhn check. Doubling every second digit from the right (summing the digits of
        // any two-digit product) and adding everything gives 56 here, not a multiple of 10. The
        // scanned 5536913800001238 gives 60.
        form.cardEdit.setText("5536913800001234");
        form.amountView.amountEditText.setText("700");
        // The action button is tapped directly, without the helpers, since no confirmation is
        // expected.
        form.getView().findViewById(R.id.button_action).performClick();
        LoginSteps.idle();

        // The form puts the incorrect-number text on the card field.
        assertEquals(form.getString(R.string.transfer_card_number_incorrect), String.valueOf(form.cardEdit.getError()));
        // The same fragment instance is still current, so the flow did not move on.
        assertTrue(current(screen) == form);
        // No payment reached the stub.
        assertEquals(payments, server.data().payments.size());
    }

    @Test
    public void transferOverTheBalanceIsDeclined() throws Exception {
        BigDecimal before = server.data().account(CURRENT).balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToAccount);
        TransferFragment form = form(screen);
        form.fromAccountPicker.selectAccount(CURRENT);
        form.externalAccountEdit.setText("40817810099910004312");
        // An amount far above the account's balance.
        form.amountView.amountEditText.setText("200000");
        Fragment shown = send(screen, form, "");

        // The decline comes after confirming, so the screen stays on the confirmation.
        assertTrue("the declined transfer went on to " + shown, shown instanceof TransactionConfirmationFragment);
        // The decline is shown in the screen's message dialog, found by its tag.
        Dialog declined = message(screen);
        assertNotNull("no decline shown", declined);
        assertTrue(texts(declined.getWindow().getDecorView()).contains("Insufficient funds"));
        // The balance is unchanged.
        assertEquals(before, server.data().account(CURRENT).balance);
        // An entry of 0.00 is expected for the account; a missing entry would fail the check.
        assertEquals(new BigDecimal("0.00"), server.data().outsideRecipients.get("40817810099910004312"));
    }

    @Test
    public void toPhone() throws Exception {
        // The type is enabled on the stub before logging in. open asserts that it is offered.
        server.data().enabledTransfers.add("ToPhone");
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToPhone);
        TransferFragment form = form(screen);
        form.phoneEdit.setText("+7 916 111-22-33");
        form.amountView.amountEditText.setText("300");
        assertTrue(send(screen, form, "Hi") instanceof TransactionCompleteFragment);

        // The sum is recorded under the ten digits without prefix, spaces and dashes, while the
        // payment keeps the number as typed.
        assertEquals(new BigDecimal("300.00"), server.data().outsideRecipients.get("9161112233"));
        assertEquals("+7 916 111-22-33", last().abonentReceiver);
    }

    @Test
    public void toEmail() throws Exception {
        server.data().enabledTransfers.add("ToEmail");
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferToEmail);
        TransferFragment form = form(screen);
        form.emailEdit.setText("petrov@example.com");
        form.amountView.amountEditText.setText("400");
        assertTrue(send(screen, form, "") instanceof TransactionCompleteFragment);

        assertEquals(new BigDecimal("400.00"), server.data().outsideRecipients.get("petrov@example.com"));
    }

    @Test
    public void cashByCodeShowsTheCode() throws Exception {
        // Both settings are added to the stub before logging in.
        server.data().enabledTransfers.add("CashByCode");
        server.data().allowedOperations.add("MessageToInstitution");
        BigDecimal before = server.data().account(CURRENT).balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferCashByCode);
        TransferFragment form = form(screen);
        form.fromAccountPicker.selectAccount(CURRENT);
        form.phoneEdit.setText("9161112233");
        form.amountView.amountEditText.setText("1000");
        Fragment done = send(screen, form, "");

        assertTrue(done instanceof TransactionCompleteFragment);
        // Exactly one cash order is recorded.
        assertEquals(1, server.data().cashCodes.size());
        // The order's first field is the recipient's phone, and its fourth is the code the
        // completion screen must show.
        String[] order = server.data().cashCodes.get(0);
        assertEquals("9161112233", order[0]);
        assertEquals(before.subtract(new BigDecimal("1000.00")), server.data().account(CURRENT).balance);
        // texts gives the visible texts only, so the code must actually be shown.
        List<String> shown = texts(done.getView());
        assertTrue(shown + " lacks the code " + order[3], shown.contains(order[3]));
        assertTrue(shown.contains("9161112233"));
    }

    @Test
    public void byRequisitesLooksUpTheBankChecksTheInnAndShowsTheOrder() throws Exception {
        server.data().enabledTransfers.add("ByRequisites");
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferByRequisites);
        TransferFragment form = form(screen);
        form.fromAccountPicker.selectAccount(CURRENT);
        // Requisites are typed field by field. The bank is looked up from the BIC entered last.
        form.payerInnEdit.setText("616401234592");
        form.recipientNameEdit.setText("Petrov P.P.");
        form.recipientAccountEdit.setText("40702810700000001234");
        form.recipientInnEdit.setText("7707083894");
        form.recipientKppEdit.setText("773601001");
        form.bicEdit.setText("044525225");
        // The bank block appears once the lookup answered. Its name and correspondent account come
        // from the stub.
        assertTrue("the bank was not found", LoginSteps.await(() -> form.bankAttributes.getVisibility() == View.VISIBLE, 15000));
        assertEquals("Other Bank (Moscow branch) Moscow", form.bankNameView.getText().toString());
        assertEquals("30101810400000000225", form.bankCoorView.getText().toString());
        form.appointmentEdit.setText("Invoice 12");
        form.amountView.amountEditText.setText("5000");
        form.getView().findViewById(R.id.button_action).performClick();
        LoginSteps.idle();
        // The first recipient INN differs from the one accepted later only in its last digit. It
        // is refused with the format error, and the form stays current.
        assertEquals(form.getString(R.string.payments_fill_wrong_format), String.valueOf(form.recipientInnEdit.getError()));
        assertTrue(current(screen) == form);

        form.recipientInnEdit.setText("7707083893");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a second tap, not a double tap
        form.getView().findViewById(R.id.button_action).performClick();
        // With the corrected INN the flow reaches the confirmation.
        assertTrue("no confirmation", LoginSteps.await(() -> current(screen) instanceof TransactionConfirmationFragment, 15000));
        TransactionConfirmationFragment confirm = (TransactionConfirmationFragment) current(screen);
        // The order is shown in a web view. The test treats the hidden progress bar as the sign
        // that the page has loaded.
        assertTrue("the order was not shown", LoginSteps.await(() -> confirm.progressBar.getVisibility() == View.GONE, 15000));
        // The page may be loaded with loadDataWithBaseURL or with loadData, so the data is taken
        // from whichever one the shadow recorded.
        String page = shadowOf(confirm.binding.webviewWeb).getLastLoadDataWithBaseURL() != null
                ? shadowOf(confirm.binding.webviewWeb).getLastLoadDataWithBaseURL().data : shadowOf(confirm.binding.webviewWeb).getLastLoadData().data;
        assertTrue(page, page.contains("40702810700000001234") && page.contains("Other Bank (Moscow branch)") && page.contains("Invoice 12"));
        // confirm presses button2 for this transfer type and button1 for the others.
        Fragment done = confirm(screen, confirm);

        assertTrue(done instanceof TransactionCompleteFragment);
        assertEquals(new BigDecimal("5000.00"), server.data().outsideRecipients.get("40702810700000001234"));
        // The payment is addressed to the stub's draftVendorAcct, while outsideRecipients records
        // the sum under the recipient's account.
        assertEquals(server.data().draftVendorAcct, last().toAcct);
    }

    @Test
    public void fpsByPhoneFindsTheBankAndConfirmsTheFee() throws Exception {
        server.data().enabledTransfers.add("FPS");
        BigDecimal before = server.data().account(CURRENT).balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferFps);
        TransferFragment form = form(screen);
        form.fromAccountPicker.selectAccount(CURRENT);
        // Typing the phone starts the lookup of the recipient's bank, which fills fpsMemberView.
        form.phoneEdit.setText("79161112233");
        assertTrue("the recipient's bank was not found", LoginSteps.await(() -> form.fpsMemberView.serviceMember != null, 15000));
        // The member id the stub gives for that phone.
        assertEquals("100000000111", form.fpsMemberView.serviceMember.getId());
        form.amountView.amountEditText.setText("1000");
        Fragment done = send(screen, form, "Thanks");

        // This flow ends on its own completion fragment rather than TransactionCompleteFragment.
        assertTrue("the transfer ended on " + done, done instanceof FpsCompleteFragment);
        // Recorded under the phone without its leading 7.
        assertEquals(new BigDecimal("1000.00"), server.data().outsideRecipients.get("9161112233"));
        assertEquals(before.subtract(new BigDecimal("1000.00")), server.data().account(CURRENT).balance);
        assertEquals("Thanks", last().message);
    }

    @Test
    public void fpsPhoneOfThisBanksCustomerOffersHisAccount() throws Exception {
        server.data().enabledTransfers.add("FPS");
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferFps);
        TransferFragment form = form(screen);
        // A phone the stub links to a customer of this bank, so a recipient choice is offered
        // instead of a member.
        form.phoneEdit.setText("79162223344");
        DialogFragment[] chooser = new DialogFragment[1];
        // A one-element array lets the lambda keep the dialog it found. The wait needs both the
        // dialog fragment under its tag and its created view.
        assertTrue("no recipient choice", LoginSteps.await(() -> (chooser[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CHOOSE_TRANSFER_TYPE_DIALOG")) != null && chooser[0].getView() != null, 15000));
        RecyclerView recipients = chooser[0].getView().findViewById(R.id.recycler);
        // Measuring with 0 and 0 gives an unspecified spec. The layout that follows sets 1080 by
        // 2000 pixels so the rows get view holders.
        recipients.measure(0, 0);
        recipients.layout(0, 0, 1080, 2000);
        assertTrue(texts(recipients).contains("Sidorov S.S."));
        // The first recipient row is tapped.
        recipients.findViewHolderForAdapterPosition(0).itemView.performClick();
        LoginSteps.idle();
        // The choice starts a new TransferActivity, which screen sets up and records.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the recipient's transfer did not open", started);
        TransferActivity toAccount = screen(started);
        TransferFragment next = form(toAccount);
        assertEquals(HistoryItem.ItemType.TransferToAccount, next.transferType);
        // The new form is a transfer to an account, with the recipient's account already filled
        // in.
        assertEquals("40817810300000000777", next.externalAccountEdit.getText().toString());
        next.amountView.amountEditText.setText("250");
        assertTrue(send(toAccount, next, "") instanceof TransactionCompleteFragment);

        assertEquals(new BigDecimal("250.00"), server.data().outsideRecipients.get("40817810300000000777"));
    }

    @Test
    public void fpsQrCodePaysTheRetailerAsTheQrInfoSays() throws Exception {
        // Prepares the camera through QrScanTest before logging in.
        QrScanTest.camera();
        MainActivity main = LoginSteps.logIn(server);
        // the drawer's transfer screen scans the retailer's FPS link (the configuration allows C2B codes)
        QrScanTest.scanFrom(main, 31, "https://qr.nspk.ru/AD10006M8KH234K79TQRS3OLEEDGBE5N?type=02&bank=100000000111&sum=125000&cur=RUB&crc=AB75");
        // The scan starts a TransferActivity; awaitStarted returns its intent, or null after 15000
        // ms.
        Intent next = LoginSteps.awaitStarted(main, 15000);
        assertNotNull("no transfer screen", next);
        TransferActivity screen = screen(next);
        // The first fragment shown is the QR transfer fragment, not TransferFragment.
        TransferQrFragment qr = (TransferQrFragment) current(screen);
        // The QR info fills the amount and the account picker, so both are awaited.
        assertTrue("the QR info did not arrive", LoginSteps.await(() -> qr.amountView.getAmount() != null
                && qr.accountPicker.getItemCount() > 0, 15000));
        // The retailer's name, the order text and the member id must be among the visible texts.
        assertTrue(texts(qr.getView()).containsAll(Arrays.asList("Coffee House", "Order 4471", "100000000111")));
        qr.accountPicker.selectAccount(CURRENT);
        // The chosen account is echoed by toAccountView.
        assertEquals(CURRENT, ((Account) qr.toAccountView.getAccount()).getAcct());
        BigDecimal before = server.data().account(CURRENT).balance;
        // The action button pays directly; no confirmation step is pressed.
        qr.actionButton.performClick();
        assertTrue("the payment was not answered", LoginSteps.await(() -> current(screen) instanceof TransactionCompleteFragment, 15000));

        // The sum is recorded under the retailer's name, and the same 1250.00 leaves the current
        // account.
        assertEquals(new BigDecimal("1250.00"), server.data().outsideRecipients.get("Coffee House"));
        assertEquals(before.subtract(new BigDecimal("1250.00")), server.data().account(CURRENT).balance);
    }

    @Test
    public void templateCreatedFromTheTemplatesScreenIsListed() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // Drawer item 32 opens the templates screen.
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        // The stub's template titled Mother shows once the list has loaded.
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        // The new-template button starts a TransferActivity that opens on the type list.
        templates.getView().findViewById(R.id.fab_new_transfer_template).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no template screen", started);
        TransferActivity screen = screen(started);
        TransferSelectFragment select = (TransferSelectFragment) current(screen);
        RecyclerView types = select.getView().findViewById(R.id.recycler_list);
        assertTrue(LoginSteps.await(() -> types.getAdapter().getItemCount() > 0, 15000));
        // The adapter is cast to its item type to find the row of a transfer to another account.
        @SuppressWarnings("unchecked")
        int position = ((BindableAdapter<HistoryItem.ItemType>) types.getAdapter()).items.indexOf(HistoryItem.ItemType.TransferToAccount);
        // Measuring and laying out the list creates the view holders needed for the tap.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 4000);
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
        LoginSteps.idle();
        TransferFragment form = form(screen);
        // The action button's label shows the form is in template mode.
        assertEquals(form.getString(R.string.btn_create_template), ((TextView) form.getView().findViewById(R.id.button_action)).getText().toString());
        form.externalAccountEdit.setText("40817810099910004312");
        form.amountView.amountEditText.setText("1500");
        form.commentView.setText("Landlord");
        // The message written in the message step is saved with the template.
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "Rent");
        // In template mode, the confirmation's first button saves the template rather than sending
        // money, and the screen then finishes.
        confirm.binding.button1.performClick();
        assertTrue("the template screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        // The template is found by the comment typed in the form.
        Bank.TransferTemplate saved = template("Landlord");
        assertNotNull("the template was not saved", saved);
        assertEquals("40817810099910004312", saved.toAcct);
        assertEquals(new BigDecimal("1500.00"), saved.amount);
        assertEquals("Rent", saved.message);
        // onResume is called directly to make the fragment reload its list.
        templates.onResume();
        assertTrue("the new template is not listed", LoginSteps.await(() -> titles(templates).contains("Landlord"), 15000));
    }

    @Test
    public void aTemplateSavedWithoutAnAmountSendsTheTypedOne() throws Exception {
        // The template's amount is removed on the stub before logging in.
        template("Mother").amount = null;
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        TransferActivity screen = openTemplate(main, templates, "Mother");
        TransferFragment form = form(screen);
        form.amountView.amountEditText.setText("3500");
        Fragment done = send(screen, form, "");

        // the completion screen offers to keep the new amount in the template
        assertTrue(done instanceof TransactionCompleteFragment);
        // Since the sent amount differs from the template's, the completion screen shows the
        // update button.
        assertEquals(View.VISIBLE, ((TransactionCompleteFragment) done).templateUpdateButton.getVisibility());
    }

    @Test
    public void templateRepeatedThenUpdatedThenDeleted() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        TransferActivity screen = openTemplate(main, templates, "Mother");
        TransferFragment form = form(screen);
        // The Mother template is a card transfer whose card field ends with 5678.
        assertEquals(HistoryItem.ItemType.TransferToCard, form.transferType);
        assertTrue(form.cardEdit.getText().toString().endsWith("5678"));
        form.amountView.amountEditText.setText("3500");
        Fragment done = send(screen, form, "");

        assertTrue(done instanceof TransactionCompleteFragment);
        // The full card number is the key under which 3500.00 is recorded.
        assertEquals(new BigDecimal("3500.00"), server.data().outsideRecipients.get("4276550012345678"));
        TransactionCompleteFragment complete = (TransactionCompleteFragment) done;
        assertEquals(View.VISIBLE, complete.templateUpdateButton.getVisibility());
        complete.templateUpdateButton.performClick();
        // The update counts as done once the button is disabled; the stored amount is then
        // 3500.00.
        assertTrue("the template was not updated", LoginSteps.await(() -> !complete.templateUpdateButton.isEnabled(), 15000));
        assertEquals(new BigDecimal("3500.00"), template("Mother").amount);

        TransferActivity again = openTemplate(main, templates, "Mother");
        // form is called only to wait until the screen is ready for its menu.
        form(again);
        // The options menu comes from the shadow, and its delete item is triggered by id.
        Menu menu = shadowOf(again).getOptionsMenu();
        assertNotNull("no template menu", menu);
        menu.performIdentifierAction(R.id.item_delete_transfer, 0);
        LoginSteps.idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the question deletes the template and closes the screen.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the template screen did not close", LoginSteps.await(again::isFinishing, 15000));
        assertNull(template("Mother"));
    }

    @Test
    public void nbcBakongTemplateChoosesTheBankAndAsksTheFundInquiry() throws Exception {
        server.data().enabledTransfers.add("NBC_TO_BAKONG");
        // nbcTemplate opens the to-other-bank button, picks the kind by its view id, then picks
        // the bank by name.
        TransferActivity screen = nbcTemplate(LoginSteps.logIn(server), R.id.nbc_bakong_type, "ABA Bank");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcBakong, form.transferType);
        form.bakongAccountEdit.setText("000123456");
        form.amountView.amountEditText.setText("100");
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        // purposeCode holds the recipient name the confirmation received. In
        // nbcWalletTemplateRepeatedIsSentAfterTheFundInquiry the same value is sent as
        // cp:receiverName.
        assertEquals("Sok Dara", confirm.template.purposeCode);
        // The first button saves the template, and the screen then finishes.
        confirm.binding.button1.performClick();
        assertTrue("the template screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        // The template is found by the recipient account typed in the form.
        Bank.TransferTemplate saved = savedTemplate("000123456");
        // The bank's participant code and the transfer system are stored in the template's
        // additional attributes.
        assertEquals("ABAAKHPPXXX", saved.additional.get("cp:receiverParticipantCode"));
        assertEquals("Bakong", saved.additional.get("cp:TransferSystem"));
        assertEquals(new BigDecimal("100.00"), saved.amount);
    }

    @Test
    public void nbcRetailPaymentByAccountAsksTheRetailInquiry() throws Exception {
        server.data().enabledTransfers.add("NBC_RETAIL_PAYMENT_BY_ACCOUNT");
        TransferActivity screen = nbcTemplate(LoginSteps.logIn(server), R.id.nbc_retail_pay_to_account, "ACLEDA Bank");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcRetailPaymentByAccount, form.transferType);
        // This kind shows the account section too, where the recipient's account is typed.
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.layout_to_nbc_bakong_account_section).getVisibility());
        form.bakongAccountEdit.setText("855012345678");
        form.amountView.amountEditText.setText("40");
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        assertEquals("Chan Vuthy", confirm.template.purposeCode);
        confirm.binding.button1.performClick();
        assertTrue("the template screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        Bank.TransferTemplate saved = savedTemplate("855012345678");
        assertEquals("ACLBKHPPXXX", saved.additional.get("cp:receiverParticipantCode"));
        assertEquals("RetailPay", saved.additional.get("cp:TransferSystem"));
        assertEquals("AccountNumber", saved.additional.get("cp:AliasType"));
    }

    @Test
    public void nbcRetailTemplateRepeatedIsSentByMessageCode25() throws Exception {
        server.data().enabledTransfers.add("NBC_RETAIL_PAYMENT_BY_ACCOUNT");
        // Seeds a template on the stub before login, with the attributes given as name, value
        // pairs.
        seedNbcTemplate("Vuthy", "855012345678", "40.00",
                "cp:TransferType", "ToOtherBank",
                "cp:receiverParticipantCode", "ACLBKHPPXXX",
                "cp:AliasType", "AccountNumber",
                "cp:TransferSystem", "RetailPay");
        BigDecimal before = server.data().account(CURRENT).balance;
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Vuthy"), 15000));
        TransferActivity screen = openTemplate(main, templates, "Vuthy");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcRetailPaymentByAccount, form.transferType);
        // The form shows the expected bank name even though the seeded attributes hold only its
        // participant code.
        assertEquals("ACLEDA Bank", form.template.nbcBank.getBankName());
        // No amount is typed, so the seeded 40.00 is sent.
        Fragment done = send(screen, form, "");

        assertTrue("the transfer ended on " + done, done instanceof FpsCompleteFragment);
        assertEquals(new BigDecimal("40.00"), server.data().outsideRecipients.get("855012345678"));
        assertEquals(before.subtract(new BigDecimal("40.00")), server.data().account(CURRENT).balance);
    }

    @Test
    public void myTransfersShowAfterAFailedLoadIsRefreshedAndOfferSearch() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // the scheduled transfers are refused (no card to pay with), and none is kept from before
        server.data().requireCardChoice.add("GetScheduleRq");
        app.banking.ops.PaymentRepository.getInstance().invalidateTransfers();
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        // The failed load shows the empty text and leaves the pager INVISIBLE.
        assertTrue("no error shown", LoginSteps.await(() -> templates.emptyText.getVisibility() == View.VISIBLE
                && templates.pager.getVisibility() == View.INVISIBLE, 15000));
        // The refusal is lifted before the refresh.
        server.data().requireCardChoice.clear();
        templates.onRefresh();
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        // After the refresh the templates layout is shown again.
        assertEquals(View.VISIBLE, templates.templatesLayout.getVisibility());
        // the toolbar's search action opens the search results over the lists
        assertTrue("no search action", LoginSteps.await(() -> main.toolbar.getMenu().findItem(R.id.action_search) != null, 5000));
        // Expanding the action view opens the search results in place of the content.
        main.toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        assertEquals(View.VISIBLE, templates.searchResultsView.getVisibility());
        assertEquals(View.GONE, templates.contentLayout.getVisibility());
    }

    @Test
    public void aBankListThatCannotLoadSaysSo() throws Exception {
        server.data().enabledTransfers.add("NBC_TO_WALLET");
        MainActivity main = LoginSteps.logIn(server);
        TransferActivity screen = templateButton(main, R.id.fab_to_wallet);
        NbcBankListFragment banks = (NbcBankListFragment) current(screen);
        // The stub gives two banks.
        assertTrue("the banks did not show", LoginSteps.await(() -> banks.bankAdapter.getItemCount() == 2, 15000));
        // Stopping the stub makes the reload fail.
        server.stop();
        banks.onRefresh();
        // The failure is reported by the error_server text in the empty view.
        assertTrue("no message", LoginSteps.await(() -> banks.emptyText.getVisibility() == View.VISIBLE
                && main.getString(R.string.error_server).equals(banks.emptyText.getText().toString()), 15000));
    }

    @Test
    public void nbcWalletTemplateTakesTheWalletNumber() throws Exception {
        server.data().enabledTransfers.add("NBC_TO_WALLET");
        TransferActivity screen = templateButton(LoginSteps.logIn(server), R.id.fab_to_wallet);
        pickBank(screen, "ABA Bank");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcToWallet, form.transferType);
        form.walletEdit.setText("855099887766");
        form.amountView.amountEditText.setText("25");
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        // The confirmation carries the recipient's name in purposeCode here as well.
        assertEquals("Keo Sophea", confirm.template.purposeCode);
        confirm.binding.button1.performClick();
        assertTrue("the template screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        Bank.TransferTemplate saved = savedTemplate("855099887766");
        // A wallet template stores its transfer type and alias type in the additional attributes.
        assertEquals("ToWallet", saved.additional.get("cp:TransferType"));
        assertEquals("WalletAccountNumber", saved.additional.get("cp:AliasType"));
    }

    @Test
    public void nbcRetailPaymentByPhoneTakesThePhone() throws Exception {
        server.data().enabledTransfers.add("NBC_RETAIL_PAYMENT_BY_PHONE");
        TransferActivity screen = nbcTemplate(LoginSteps.logIn(server), R.id.nbc_retail_pay_to_phone, "ACLEDA Bank");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcRetailPaymentByPhone, form.transferType);
        form.phoneEdit.setText("85512777888");
        form.amountView.amountEditText.setText("15");
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        assertEquals("Lim Srey", confirm.template.purposeCode);
        confirm.binding.button1.performClick();
        assertTrue("the template screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        // Found by the phone, which here stands as the template's recipient account.
        Bank.TransferTemplate saved = savedTemplate("85512777888");
        assertEquals("PhoneNumber", saved.additional.get("cp:AliasType"));
        assertEquals("RetailPay", saved.additional.get("cp:TransferSystem"));
    }

    @Test
    public void nbcWalletTemplateRepeatedIsSentAfterTheFundInquiry() throws Exception {
        server.data().enabledTransfers.add("NBC_TO_WALLET");
        // This seed names the bank in cp:receiverBankName.
        seedNbcTemplate("Sophea", "855099887766", "25.00",
                "cp:TransferType", "ToWallet",
                "cp:receiverParticipantCode", "ABAAKHPPXXX",
                "cp:AliasType", "WalletAccountNumber",
                "cp:receiverBankName", "ABA Bank");
        BigDecimal before = server.data().account(CURRENT).balance;
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Sophea"), 15000));
        TransferActivity screen = openTemplate(main, templates, "Sophea");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcToWallet, form.transferType);
        // The typed amount replaces the seeded 25.00, so 30.00 is what leaves the account.
        form.amountView.amountEditText.setText("30");
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        assertEquals("Keo Sophea", confirm.template.purposeCode);
        // confirm presses the confirmation's first button and waits for the answer.
        Fragment done = confirm(screen, confirm);

        assertTrue("the transfer ended on " + done, done instanceof FpsCompleteFragment);
        assertEquals(new BigDecimal("30.00"), server.data().outsideRecipients.get("855099887766"));
        assertEquals(before.subtract(new BigDecimal("30.00")), server.data().account(CURRENT).balance);
        Bank.Payment sent = last();
        // The wallet number is the payment's target account, and the attributes carry the
        // participant code and the name from the confirmation.
        assertEquals("855099887766", sent.toAcct);
        assertEquals("ABAAKHPPXXX", sent.additional.get("cp:receiverParticipantCode"));
        assertEquals("Keo Sophea", sent.additional.get("cp:receiverName"));
    }

    @Test
    public void standingOrderCreatedWithDateAndPeriodIsListedAndEdited() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        // The standing-order button starts a TransferActivity that opens on the type list.
        templates.getView().findViewById(R.id.fab_new_schedule_template).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no standing order screen", started);
        TransferActivity screen = screen(started);
        // The type is picked on the screen's own list, not through open.
        selectType(screen, HistoryItem.ItemType.TransferToAccount);
        TransferFragment form = form(screen);
        // The action button's label shows the form is in standing-order mode.
        assertEquals(form.getString(R.string.btn_create_schedule_template), ((TextView) form.getView().findViewById(R.id.button_action)).getText().toString());
        form.externalAccountEdit.setText("40817810099910004312");
        form.amountView.amountEditText.setText("1200");
        form.commentView.setText("Monthly rent");
        // The 15th of next month. Every month has a 15th, so setting the day never rolls over.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // pickScheduleDay opens the picker, selects the day and presses its OK button.
        pickScheduleDay(screen, form, day);
        // The period is chosen by code through findPositionByCode. Idling lets the selection
        // callback run.
        form.periodSpinner.setSelection(form.periodAdapter.findPositionByCode(3));
        LoginSteps.idle();
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        // The first button saves the standing order and closes the screen.
        confirm.binding.button1.performClick();
        assertTrue("the standing order screen did not close", LoginSteps.await(screen::isFinishing, 15000));

        Bank.Schedule saved = null;
        for (Bank.Schedule s : server.data().schedules) if ("Monthly rent".equals(s.comment)) saved = s;
        assertNotNull("the standing order was not saved", saved);
        assertEquals("40817810099910004312", saved.toAcct);
        // setScale(2) makes the comparison hold whatever scale the stub keeps. Without a rounding
        // mode it throws if more than two decimals would be cut.
        assertEquals(new BigDecimal("1200.00"), saved.amount.setScale(2));
        assertEquals(3, saved.period);
        Calendar on = Calendar.getInstance();
        on.setTime(saved.date);
        // Only the day of the year is compared.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), on.get(Calendar.DAY_OF_YEAR));
        // Recorded before the edit to show that neither saving nor editing moves money.
        BigDecimal before = server.data().account(CURRENT).balance;
        // onResume is called directly to make the fragment reload its list.
        templates.onResume();
        assertTrue("the standing order is not listed", LoginSteps.await(() -> titles(templates).contains("Monthly rent"), 15000));

        TransferActivity edit = openTemplate(main, templates, "Monthly rent");
        TransferFragment again = form(edit);
        // The period adapter arrives after the form is ready, so it is awaited.
        assertTrue(LoginSteps.await(() -> again.periodAdapter != null, 15000));
        // The edit form restores the saved period code 3.
        assertEquals(3, again.periodAdapter.getItem(again.periodSpinner.getSelectedItemPosition()).getCode());
        again.amountView.amountEditText.setText("1300");
        again.periodSpinner.setSelection(again.periodAdapter.findPositionByCode(2));
        LoginSteps.idle();
        // The update button asks a question first. Its positive button, pressed next, saves the
        // change and closes the screen.
        again.getView().findViewById(R.id.button_update_template).performClick();
        LoginSteps.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the standing order screen did not close", LoginSteps.await(edit::isFinishing, 15000));

        // The same saved object found above is read again, so the stub is expected to change it in
        // place.
        assertEquals(new BigDecimal("1300.00"), saved.amount.setScale(2));
        assertEquals(2, saved.period);
        assertEquals(before, server.data().account(CURRENT).balance);
    }

    @Test
    public void nbcRetailByPhoneTemplateRepeatedCreatesThePassCode() throws Exception {
        server.data().enabledTransfers.add("NBC_RETAIL_PAYMENT_BY_PHONE");
        seedNbcTemplate("Srey", "85512777888", "15.00",
                "cp:TransferType", "ToOtherBank",
                "cp:AliasType", "PhoneNumber",
                "cp:TransferSystem", "RetailPay");
        BigDecimal before = server.data().account(CURRENT).balance;
        MainActivity main = LoginSteps.logIn(server);
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Srey"), 15000));
        TransferActivity screen = openTemplate(main, templates, "Srey");
        TransferFragment form = form(screen);
        assertEquals(HistoryItem.ItemType.TransferNbcRetailPaymentByPhone, form.transferType);
        // No amount is typed, so the seeded 15.00 goes through.
        TransactionConfirmationFragment confirm = toConfirmation(screen, form, "");
        assertEquals("Lim Srey", confirm.template.purposeCode);
        Fragment done = confirm(screen, confirm);

        assertTrue("the transfer ended on " + done, done instanceof FpsCompleteFragment);
        assertEquals(new BigDecimal("15.00"), server.data().outsideRecipients.get("85512777888"));
        assertEquals(before.subtract(new BigDecimal("15.00")), server.data().account(CURRENT).balance);
        // The payment's comment names the operation the stub recorded for this kind.
        assertEquals("RetailPayFromAcct2Phone::CreatePassCode", last().comment);
    }

    // ---- steps --------------------------------------------------------------------------------

    private static final List<ActivityController<TransferActivity>> SCREENS = new ArrayList<>();

    /** Opens the TransferActivity the intent starts (and stops it after the test). */
    static TransferActivity screen(Intent started) {
        // setup runs create, start, resume and visible. The controller is recorded so stopServer
        // can tear the screen down.
        ActivityController<TransferActivity> controller = Robolectric.buildActivity(TransferActivity.class, started).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /** Opens "make transfer" (drawer 31), taps the row of the type and opens the TransferActivity it starts. */
    static TransferActivity open(MainActivity main, HistoryItem.ItemType type) throws Exception {
        // Drawer item 31 opens the list of transfer types.
        TransferSelectFragment select = (TransferSelectFragment) LoginSteps.pick(main, 31);
        RecyclerView list = select.getView().findViewById(R.id.recycler_list);
        assertTrue("the transfer types did not show", LoginSteps.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 15000));
        @SuppressWarnings("unchecked")
        List<HistoryItem.ItemType> types = ((BindableAdapter<HistoryItem.ItemType>) list.getAdapter()).items;
        // indexOf gives -1 when the type is not offered, and the assertion then lists the types
        // that are.
        int position = types.indexOf(type);
        assertTrue(type + " is not offered: " + types, position >= 0);
        // Measuring and laying out the list creates view holders for its rows; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's startActivity is only recorded by the shadow, and screen builds the activity
        // from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no transfer screen", started);
        return screen(started);
    }

    /** The transfer form, once its accounts arrived. */
    static TransferFragment form(TransferActivity screen) throws Exception {
        // Idling first lets the fragment transaction finish so current finds the form.
        LoginSteps.idle();
        TransferFragment form = (TransferFragment) current(screen);
        // The form counts as ready once the source picker has items and the scroll view shows.
        assertTrue("the accounts did not arrive", LoginSteps.await(() -> form.fromAccountPicker.getItemCount() > 0
                && form.scrollView.getVisibility() == View.VISIBLE, 15000));
        return form;
    }

    static Fragment current(TransferActivity screen) {
        // Each step of the flow is looked up under this one tag. Returns null when no fragment
        // with the tag is attached.
        return screen.getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
    }

    /**
     * Presses the form's button, writes the message to the recipient when that step comes, presses
     * the confirmation's button and returns the screen that follows once the server answered.
     */
    static Fragment send(TransferActivity screen, TransferFragment form, String message) throws Exception {
        // Chains toConfirmation and confirm, so the message is written only if the message step
        // comes.
        return confirm(screen, toConfirmation(screen, form, message));
    }

    /** Presses the form's button and writes the message when that step comes; returns the confirmation. */
    static TransactionConfirmationFragment toConfirmation(TransferActivity screen, TransferFragment form, String message) throws Exception {
        form.getView().findViewById(R.id.button_action).performClick();
        // After the tap, the flow shows either the confirmation or the message step first.
        assertTrue("no confirmation", LoginSteps.await(() -> current(screen) instanceof TransactionConfirmationFragment
                || current(screen) instanceof TransferMessageFragment, 15000));
        // When the message step comes, the message is typed and that step's button pressed.
        // Otherwise the message argument is not used.
        if (current(screen) instanceof TransferMessageFragment) {
            View view = current(screen).getView();
            ((TextView) view.findViewById(R.id.message)).setText(message);
            view.findViewById(R.id.button_action).performClick();
            assertTrue("no confirmation", LoginSteps.await(() -> current(screen) instanceof TransactionConfirmationFragment, 15000));
        }
        return (TransactionConfirmationFragment) current(screen);
    }

    /** Presses the confirmation's button and returns the screen shown once the server answered. */
    static Fragment confirm(TransferActivity screen, TransactionConfirmationFragment confirm) throws Exception {
        // Idling lets the confirmation finish loading before its button is pressed.
        LoginSteps.idle();
        (confirm.transfer.type == HistoryItem.ItemType.TransferByRequisites ? confirm.binding.button2 : confirm.binding.button1).performClick();
        // Waits until another fragment replaces the confirmation or a message dialog appears. The
        // result is ignored, since the assertion below decides.
        LoginSteps.await(() -> current(screen) != confirm || message(screen) != null, 15000);
        LoginSteps.idle();
        // Fails when no fragment with a view is shown, reporting the latest toast text.
        assertTrue("the transfer was not answered; toast " + ShadowToast.getTextOfLatestToast(),
                current(screen) != null && current(screen).getView() != null);
        return current(screen);
    }

    /** The message dialog the screen shows (BaseActivity.showMessageDialog), or null. */
    static Dialog message(TransferActivity screen) {
        // getDialog is read only when the tagged fragment is a DialogFragment. It may still be
        // null before the dialog is created.
        Fragment shown = screen.getSupportFragmentManager().findFragmentByTag("message_dialog");
        return shown instanceof DialogFragment ? ((DialogFragment) shown).getDialog() : null;
    }

    /**
     * Opens the templates screen (drawer 32), its "to another bank" button, the NBC kind with the
     * id and the bank with the name in the list the server gives; returns the screen then shown.
     */
    static TransferActivity nbcTemplate(MainActivity main, int kindId, String bankName) throws Exception {
        // The to-other-bank button starts the screen on the NBC kind choice.
        TransferActivity screen = templateButton(main, R.id.fab_to_other_bank);
        NbcTransferTypeFragment kinds = (NbcTransferTypeFragment) current(screen);
        kinds.getView().findViewById(kindId).performClick();
        LoginSteps.idle();
        pickBank(screen, bankName);
        return screen;
    }

    /** Opens the templates screen (drawer 32) and the button with the id; returns the screen then shown. */
    static TransferActivity templateButton(MainActivity main, int buttonId) throws Exception {
        // The template titled Mother is awaited as the sign that the list has loaded.
        TransferTemplatesFragment templates = (TransferTemplatesFragment) LoginSteps.pick(main, 32);
        assertTrue("the templates did not show", LoginSteps.await(() -> titles(templates).contains("Mother"), 15000));
        templates.getView().findViewById(buttonId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no template screen", started);
        return screen(started);
    }

    /** Taps the bank with the name in the NBC bank list the screen shows (as the server gives it). */
    static void pickBank(TransferActivity screen, String bankName) throws Exception {
        NbcBankListFragment banks = (NbcBankListFragment) current(screen);
        // Exactly two banks are expected before the search.
        assertTrue("the banks did not show", LoginSteps.await(() -> banks.bankAdapter.getItemCount() == 2, 15000));
        int position = -1;
        // If several banks share the name, the last one is taken.
        for (int i = 0; i < banks.bankAdapter.items.size(); i++) if (bankName.equals(banks.bankAdapter.items.get(i).getBankName())) position = i;
        assertTrue("no bank " + bankName, position >= 0);
        RecyclerView list = banks.binding.container;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        LoginSteps.idle();
    }

    /** Taps the row of the type on the screen's transfer type list (TransferSelectFragment). */
    static void selectType(TransferActivity screen, HistoryItem.ItemType type) throws Exception {
        TransferSelectFragment select = (TransferSelectFragment) current(screen);
        RecyclerView types = select.getView().findViewById(R.id.recycler_list);
        assertTrue(LoginSteps.await(() -> types.getAdapter().getItemCount() > 0, 15000));
        @SuppressWarnings("unchecked")
        int position = ((BindableAdapter<HistoryItem.ItemType>) types.getAdapter()).items.indexOf(type);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 4000);
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
        LoginSteps.idle();
    }

    /** Opens the form's schedule date picker, chooses the day and presses its OK button. */
    static void pickScheduleDay(TransferActivity screen, TransferFragment form, Calendar day) {
        // Tapping the date layout opens the date picker.
        form.getView().findViewById(R.id.layout_schedule_date).performClick();
        LoginSteps.idle();
        // The picker is a platform fragment, so it is found through getFragmentManager rather than
        // the support manager, after its pending transaction has run.
        screen.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) screen.getFragmentManager().findFragmentByTag("datepicker");
        assertNotNull("the calendar did not open", picker);
        // The day is set on the picker directly, then its OK button is pressed.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        LoginSteps.idle();
    }

    private Bank.TransferTemplate template(String comment) {
        // Returns the first template whose comment equals the text, or null when none does.
        for (Bank.TransferTemplate t : server.data().transferTemplates) if (comment.equals(t.comment)) return t;
        return null;
    }

    /** The titles the "all" list of the templates screen shows. */
    /** The transfer template the server keeps for the recipient (the last one, as saved). */
    private Bank.TransferTemplate savedTemplate(String toAcct) {
        Bank.TransferTemplate saved = null;
        // The last matching template is taken, and the assertion fails when none matches.
        for (Bank.TransferTemplate t : server.data().transferTemplates) if (toAcct.equals(t.toAcct)) saved = t;
        assertNotNull("the template was not saved", saved);
        return saved;
    }

    /** Gives the server an NBC transfer template from the current account in roubles, with the attributes as name, value pairs. */
    private void seedNbcTemplate(String title, String toAcct, String amount, String... attributes) {
        Bank.TransferTemplate template = new Bank.TransferTemplate();
        // The id comes from the stub's counter, narrowed to int.
        template.seqNo = (int) server.data().nextId();
        template.fromAcct = CURRENT;
        template.toAcct = toAcct;
        template.amount = new BigDecimal(amount);
        template.currency = Bank.RUB;
        template.comment = title;
        // cp:NBC is always put first, so an attribute pair with the same name overwrites it.
        template.additional.put("cp:NBC", "1");
        // Attributes are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < attributes.length; i += 2) template.additional.put(attributes[i], attributes[i + 1]);
        // Added to the stub's list, which the templates screen loads after login.
        server.data().transferTemplates.add(template);
    }

    static List<String> titles(TransferTemplatesFragment templates) {
        List<String> titles = new ArrayList<>();
        // Only Transfer items are counted, so other rows in the list are skipped.
        for (Object item : templates.allTemplatesAdapter.items)
            if (item instanceof Transfer) titles.add(((Transfer) item).template.title);
        return titles;
    }

    /** Taps the template's row in the "all" list and opens the TransferActivity it starts. */
    static TransferActivity openTemplate(MainActivity main, TransferTemplatesFragment templates, String title) throws Exception {
        // The list is found among the pager's descendants by its adapter, since the pager can hold
        // several lists.
        RecyclerView list = recycler(templates.pager, templates.allTemplatesAdapter);
        assertNotNull("no list of templates", list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // If several templates share the title, the last one is taken.
        int position = -1;
        for (int i = 0; i < templates.allTemplatesAdapter.items.size(); i++) {
            Object item = templates.allTemplatesAdapter.items.get(i);
            if (item instanceof Transfer && title.equals(((Transfer) item).template.title)) position = i;
        }
        assertTrue("no template " + title, position >= 0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the template did not open", started);
        return screen(started);
    }

    private static RecyclerView recycler(View v, RecyclerView.Adapter<?> adapter) {
        // Depth-first search that returns the first RecyclerView using exactly this adapter, or
        // null if none does.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() == adapter) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) return found;
            }
        return null;
    }

    private Bank.Payment last() {
        // The last payment recorded by the stub. The call throws IndexOutOfBoundsException when no
        // payment exists.
        return server.data().payments.get(server.data().payments.size() - 1);
    }

    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Only a view's own visibility is checked, so a visible TextView inside a hidden parent
        // still counts.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
