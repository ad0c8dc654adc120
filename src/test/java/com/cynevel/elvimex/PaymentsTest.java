/*
 * Tests the payment flows against the stub bank. Each test logs on with no secret-word step, opens
 * payments through drawer item 21 and reaches a PaymentTemplateFragment in one of four ways: a
 * group list, a search, a scanned payment code or a flow prepared by hand. It then fills the form,
 * confirms and checks both the screens and what the stub recorded. The helpers chain together:
 * openGroup and searchMts build a PaymentActivity from the intent the main screen started,
 * openVendor and loadedForm wait for the form, fill and submit lead to the confirmation, and
 * current reads whichever fragment sits in the container. Screen data is polled with
 * LoginSteps.await, and LoginSteps.idle runs pending main-thread work after clicks. The stub's
 * Bank data is read directly, for example its payments list and account balances.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.history.categories.HistoryDetailsFragment;
import app.history.categories.HistoryParamsFragment;
import app.payment.model.FlowStep;
import app.payment.model.PaymentFlow;
import app.payment.ui.flow.MultipleVendorSelFragment;
import app.payment.ui.flow.PaymentSelectFragment;
import app.payment.ui.flow.PaymentTemplateFragment;
import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.payment.ui.flow.VendorGroupsFragment;
import app.payment.ui.flow.VendorListFragment;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.history.HistoryActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.payments.activity.VendorDetailsActivity;
import com.cynevel.elvimex.ui.widgets.TitleValueText;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Payments: pay a vendor, buy prepaid, pick one of several vendors or sub-payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // No secret-word positions, so LoginSteps.logIn goes straight to the main screen.
        server.data().customer.secretWordPositions = new int[0];
        // a spinner tells its listener of a selection as Android does (none for no item)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so later test classes run without real
        // spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    @Test
    public void payAVendorFromTheGroupList() throws Exception {
        Bank bank = server.data();
        Bank.Account from = bank.account("40817810500000000001");
        // The balance is saved before paying. The amount 150 typed into the form is recorded as
        // 150.00, so the balance must be exactly 150.00 lower afterwards.
        BigDecimal before = from.balance;
        PaymentActivity pay = openGroup(LoginSteps.logIn(server), "Mobile phone");
        PaymentTemplateFragment form = openVendor(pay, "MTS mobile");
        fill(form, "9005556677", "150");
        TransactionConfirmationFragment confirm = submit(pay, form);
        assertEquals("MTS mobile", confirm.binding.codeText.getText().toString());
        // button1 on the confirmation sends the payment, and the result fragment replaces the
        // confirmation once the bank answers.
        confirm.binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(pay) instanceof TransactionCompleteFragment, 15000));
        TransactionCompleteFragment done = (TransactionCompleteFragment) current(pay);
        // the result row comes from HistoryRq by the payment's TranId
        assertTrue("no details of the payment", LoginSteps.await(() -> done.detailsButton.getVisibility() == View.VISIBLE, 15000));
        // The last recorded payment is the one just made, and its tranId must match the one in the
        // response the result screen holds.
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        assertEquals(paid.tranId, done.response.getTranId());
        assertEquals("30232810000000000101", paid.toAcct);
        assertEquals(new BigDecimal("150.00"), paid.amount);
        assertEquals(Bank.RUB, paid.currency);
        // values holds one String[] per submitted field. Index 2 carries the typed value, and
        // index 1 a field code, checked as PHONE and ACCOUNT in other tests.
        assertEquals("9005556677", paid.values.get(0)[2]);
        assertEquals(before.subtract(new BigDecimal("150.00")), from.balance);
        // The details button opens the history details inside the same payment activity.
        done.detailsButton.performClick();
        LoginSteps.idle();
        assertTrue(current(pay) instanceof HistoryDetailsFragment);
    }

    @Test
    public void theNextVendorsFormShowsItsOwnFields() throws Exception {
        Bank bank = server.data();
        MainActivity main = LoginSteps.logIn(server);
        PaymentActivity water = openGroup(main, "Utilities");
        PaymentTemplateFragment form = openVendor(water, "Energosbyt");
        fill(form, "1234567890", "100");
        submit(water, form).binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(water) instanceof TransactionCompleteFragment, 15000));
        // Back on the result screen ends that payment, and a second PaymentActivity is then opened
        // from the same main screen.
        water.onBackPressed();
        PaymentActivity phone = openGroup(main, "Mobile phone");
        PaymentTemplateFragment mts = openVendor(phone, "MTS mobile");
        fill(mts, "9005556677", "150");
        submit(phone, mts).binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(phone) instanceof TransactionCompleteFragment, 15000));
        // A field code of PHONE, not the utility vendor's ACCOUNT, shows that the second form sent
        // the phone vendor's own field.
        assertEquals("PHONE", bank.payments.get(bank.payments.size() - 1).values.get(0)[1]);
    }

    @Test
    public void aDeclinedPaymentShowsTheBanksReason() throws Exception {
        Bank bank = server.data();
        // The payment count and balance are saved before the attempt, so the test can show that
        // nothing was stored or debited.
        int payments = bank.payments.size();
        BigDecimal before = bank.account("40817810500000000001").balance;
        PaymentActivity pay = searchMts(LoginSteps.logIn(server));
        PaymentTemplateFragment form = loadedForm(pay, "MTS mobile");
        // The stub refuses this amount, and its reason "Insufficient funds" must appear in a
        // showing dialog.
        fill(form, "9005556677", "900000");
        TransactionConfirmationFragment confirm = submit(pay, form);
        confirm.binding.button1.performClick();
        assertTrue("no refusal shown", LoginSteps.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && CardsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Insufficient funds"), 15000));
        // assertSame shows that the refusal leaves the same confirmation fragment in place and
        // does not move on to a result screen.
        assertSame(confirm, current(pay));
        assertEquals(payments, bank.payments.size());
        assertEquals(before, bank.account("40817810500000000001").balance);
    }

    @Test
    public void aVendorPickedAfterBackShowsOnlyItsOwnFields() throws Exception {
        Bank bank = server.data();
        MainActivity main = LoginSteps.logIn(server);
        // a form left with back closes its screen and ends its flow
        PaymentActivity phone = searchMts(main);
        loadedForm(phone, "MTS mobile");
        phone.onBackPressed();
        // Back on the form finishes the whole activity rather than returning to a list.
        assertTrue(phone.isFinishing());
        // the next vendor shows its own two fields; back to the list, a third vendor shows its one
        PaymentActivity pay = openGroup(main, "Utilities");
        // This vendor's form has two attribute views, so fill, which expects exactly one, could
        // not be used on it.
        assertEquals(2, openVendor(pay, "Rostov Vodokanal").attributeViews.size());
        // Back here returns to the vendor list inside the same activity, because this form was
        // opened from that list.
        pay.onBackPressed();
        LoginSteps.idle();
        PaymentTemplateFragment form = openVendor(pay, "Energosbyt");
        fill(form, "1234567890", "100");
        submit(pay, form).binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(pay) instanceof TransactionCompleteFragment, 15000));
        List<String[]> values = bank.payments.get(bank.payments.size() - 1).values;
        // A single value with code ACCOUNT shows that nothing from the earlier two-field form was
        // sent with the third vendor's payment.
        assertEquals(1, values.size());
        assertEquals("ACCOUNT", values.get(0)[1]);
    }

    @Test
    public void theSecondOpenReadsTheVendorsFromTheRoomCache() throws Exception {
        Bank bank = server.data();
        MainActivity main = LoginSteps.logIn(server);
        openGroup(main, "Mobile phone");
        // The first open fetches the vendors with AllVendorsRq, and the stub records each request
        // name in asked.
        assertTrue(bank.asked.contains("AllVendorsRq"));
        main.logout(false);
        // Clearing asked after logout leaves only the request names of the second session.
        bank.asked.clear();
        PaymentActivity pay = openGroup(LoginSteps.logIn(server), "Utilities");
        VendorListFragment list = (VendorListFragment) current(pay);
        // Two vendors must show in the utilities list even though this session does not request
        // them.
        assertTrue("no vendors", LoginSteps.await(() -> list.vendorsAdapter.getItemCount() == 2, 15000));
        assertEquals("Rostov Vodokanal", list.vendorsAdapter.vendors.get(0).getTitle());
        // The second session asks only for the cache date, so the list is read from the local
        // cache.
        assertTrue(bank.asked.contains("GetLastClearVendorsCacheDate"));
        assertFalse("the vendors were asked again: " + bank.asked, bank.asked.contains("AllVendorsRq"));
    }

    @Test
    public void buyPrepaidShowsTheCodesAndKeepsThemForTheHistory() throws Exception {
        Bank bank = server.data();
        BigDecimal before = bank.account("40817810500000000001").balance;
        MainActivity main = LoginSteps.logIn(server);
        // The prepaid group's title comes from the app's string resource, not from the stub's
        // data.
        PaymentActivity pay = openGroup(main, main.getString(R.string.prepaid_vendors));
        PaymentTemplateFragment form = openVendor(pay, "Game voucher");
        assertEquals(View.VISIBLE, form.prepaidSection.getVisibility());
        assertEquals(2, form.prepaidSpinner.getCount());
        // No amount is typed, so the 1000.00 the stub records follows from the chosen item. The
        // idle call lets the selection listener run before the form is submitted.
        form.prepaidSpinner.setSelection(1);
        LoginSteps.idle();
        TransactionConfirmationFragment confirm = submit(pay, form);
        confirm.binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(pay) instanceof TransactionCompleteFragment, 15000));
        TransactionCompleteFragment done = (TransactionCompleteFragment) current(pay);
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        assertEquals("30232810000000000106", paid.toAcct);
        assertEquals(new BigDecimal("1000.00"), paid.amount);
        assertEquals(before.subtract(new BigDecimal("1000.00")), bank.account("40817810500000000001").balance);
        String code = done.response.getPrepaidLogin();
        // The login code must be 12 characters long, and both codes must show in their views on
        // the result screen.
        assertEquals(12, code.length());
        assertEquals(code, ((TextView) done.getView().findViewById(R.id.prepaid_login)).getText().toString());
        assertEquals(done.response.getPrepaidPassword(), ((TextView) done.getView().findViewById(R.id.prepaid_password)).getText().toString());
        assertTrue("no details of the purchase", LoginSteps.await(() -> done.detailsButton.getVisibility() == View.VISIBLE, 15000));
        // the codes are kept in the Room PrepaidDatabase: the payment history shows them after a new logon
        main.logout(false);
        HistoryActivity history = paymentHistory(LoginSteps.logIn(server));
        assertTrue("no history", LoginSteps.await(() -> !history.items.isEmpty(), 15000));
        HistoryItem row = null;
        // The loop keeps the last row whose prepaid data carries this payment's tranId. A null row
        // means the codes were not kept across the logon.
        for (HistoryItem item : history.items) if (item.prepaidData != null && paid.tranId.equals(item.prepaidData.tranId)) row = item;
        assertNotNull("the purchase is not in the history with its codes", row);
        assertEquals(code, row.prepaidData.code1);
    }

    @Test
    public void aCodeForSeveralVendorsLetsTheUserPickOne() throws Exception {
        Bank bank = server.data();
        // A second vendor is added with the same INN, so the scanned code's payee INN matches two
        // vendors.
        Bank.Vendor sewage = new Bank.Vendor("40702810000000000108", "VODOKANAL-S", "Rostov Vodokanal sewage", 2);
        sewage.inn = "6167081833";
        sewage.fields.add(new Bank.Field(1, "ACCOUNT", "Payer account number", null));
        bank.vendors.add(sewage);
        MainActivity main = LoginSteps.logIn(server);
        LoginSteps.pick(main, 21);
        // The scan menu item starts the scanner for a result.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_QR_start_scanning));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no scanner started", scan);
        // getNextStartedActivity also takes the scanner intent off Robolectric's queue, so the
        // later awaitStarted sees only the payment screen's intent.
        assertEquals(scan.intent, shadowOf(main).getNextStartedActivity());
        // the scanner reads a payment code whose payee INN both Vodokanal vendors have
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("getResult",
                "ST00012|Name=Vodokanal|PersonalAcc=40702810000000000103|BankName=Bank|BIC=046015762|PayeeINN=6167081833|Sum=150050"));
        // The scan result goes to the main screen, which then starts the payment screen.
        Intent next = LoginSteps.awaitStarted(main, 15000);
        assertNotNull("no payment screen", next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // Because two vendors match, the payment screen opens on the vendor choice rather than on
        // a form.
        MultipleVendorSelFragment choice = (MultipleVendorSelFragment) current(pay);
        assertEquals(2, choice.vendorsAdapter.getItemCount());
        // Typing sewage filters the list to the added vendor, which is then at position 0.
        choice.searchEdit.setText("sewage");
        assertEquals(1, choice.vendorsAdapter.getItemCount());
        click(choice.recycler, choice.vendorsAdapter, 0);
        PaymentTemplateFragment form = loadedForm(pay, "Rostov Vodokanal sewage");
        // Sum=150050 in the code shows as 1500.50 on the form. compareTo ignores scale, so 1500.5
        // would also pass.
        assertEquals(0, new BigDecimal("1500.50").compareTo(form.amountView.getAmount()));
        // the form's menu shows the vendor's details
        assertTrue(pay.toolbar.getMenu().findItem(R.id.item_vendor_extra_info).isVisible());
        // performIdentifierAction runs the menu item's action, which must start the vendor details
        // screen.
        assertTrue(pay.toolbar.getMenu().performIdentifierAction(R.id.item_vendor_extra_info, 0));
        Intent details = LoginSteps.awaitStarted(pay, 5000);
        assertEquals(VendorDetailsActivity.class.getName(), details.getComponent().getClassName());
        VendorDetailsActivity vendor = Robolectric.buildActivity(VendorDetailsActivity.class, details).setup().get();
        assertEquals("Rostov Vodokanal sewage", vendor.getTitle().toString());
        assertEquals("6167081833", ((TitleValueText) vendor.findViewById(R.id.vendor_inn)).valueView.getText().toString());
        // The field is set directly rather than through fill, because fill would also overwrite
        // the amount taken from the code.
        form.attributeViews.get(0).first.mEditText.setText("1234567890");
        TransactionConfirmationFragment confirm = submit(pay, form);
        confirm.binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> current(pay) instanceof TransactionCompleteFragment, 15000));
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        // The payment goes to the chosen vendor's account, which differs from the PersonalAcc in
        // the scanned code.
        assertEquals(sewage.account, paid.toAcct);
        assertEquals(new BigDecimal("1500.50"), paid.amount);
    }

    @Test
    public void aTapOnOneOfSeveralSubPaymentsOpensTheForm() throws Exception {
        PaymentActivity pay = openGroup(LoginSteps.logIn(server), "Internet and TV");
        VendorListFragment list = (VendorListFragment) current(pay);
        assertTrue("no vendors", LoginSteps.await(() -> list.vendorsAdapter.getItemCount() > 0, 15000));
        // the flow holds a vendor with two sub-payments to choose from
        PaymentFlow flow = PaymentFlow.getInstance();
        for (Vendor v : list.vendorsAdapter.vendors) if ("Rostelecom home internet".equals(v.getTitle())) flow.vendor = v;
        flow.steps.add(new FlowStep());
        flow.steps.add(new FlowStep());
        flow.state = PaymentFlow.FlowState.CHOOSING_PAYMENT_FROM_SUBPAYMENTS;
        pay.showInitialFragment();
        LoginSteps.idle();
        PaymentSelectFragment select = (PaymentSelectFragment) current(pay);
        RecyclerView recycler = select.getView().findViewById(R.id.recycler);
        // Two rows are expected, one for each added step.
        assertEquals(2, recycler.getAdapter().getItemCount());
        click(recycler, recycler.getAdapter(), 1);
        // Tapping a sub-payment moves the flow to PAYMENT and opens that vendor's form.
        assertEquals(PaymentFlow.FlowState.PAYMENT, flow.state);
        loadedForm(pay, "Rostelecom home internet");
    }

    /** Opens payments in the drawer, taps the group with the title and returns the payment screen it starts. */
    private static PaymentActivity openGroup(MainActivity main, String title) throws Exception {
        LoginSteps.pick(main, 21);
        VendorGroupsFragment groups = (VendorGroupsFragment) main.getCurrentFragment();
        assertTrue("no vendor groups", LoginSteps.await(() -> groups.groupsAdapter.getItemCount() > 0, 15000));
        // The position stays -1 when no title matches. When titles repeat, the last match wins.
        int position = -1;
        for (int i = 0; i < groups.groupsAdapter.groups.size(); i++) {
            if (title.equals(groups.groupsAdapter.groups.get(i).getTitle())) position = i;
        }
        assertTrue("no group " + title, position >= 0);
        click(groups.groupsRecycler, groups.groupsAdapter, position);
        // Only 5 seconds are allowed here, because the group tap starts the activity without
        // waiting on the server.
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertNotNull(next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
    }

    /** Searches "mts" on the drawer's payments screen (AllVendorsRq Query), taps the one vendor found and returns the payment screen it starts. */
    private static PaymentActivity searchMts(MainActivity main) throws Exception {
        LoginSteps.pick(main, 21);
        VendorGroupsFragment groups = (VendorGroupsFragment) main.getCurrentFragment();
        // The search field is polled for because it becomes visible only once the groups screen
        // has loaded.
        assertTrue("no search", LoginSteps.await(() -> groups.searchVendor.getVisibility() == View.VISIBLE, 15000));
        groups.searchVendor.setText("mts");
        // A search swaps the recycler's adapter to vendorsAdapter. The wait needs both that swap
        // and exactly one result, so the tapped row is the only match.
        assertTrue("nothing found", LoginSteps.await(() -> groups.groupsRecycler.getAdapter() == groups.vendorsAdapter
                && groups.vendorsAdapter.getItemCount() == 1, 15000));
        click(groups.groupsRecycler, groups.vendorsAdapter, 0);
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
    }

    /** Taps the vendor with the title in the list on the payment screen and returns the payment form, loaded. */
    private static PaymentTemplateFragment openVendor(PaymentActivity pay, String title) throws Exception {
        VendorListFragment list = (VendorListFragment) current(pay);
        assertTrue("no vendors", LoginSteps.await(() -> list.vendorsAdapter.getItemCount() > 0, 15000));
        int position = -1;
        for (int i = 0; i < list.vendorsAdapter.vendors.size(); i++) {
            if (title.equals(list.vendorsAdapter.vendors.get(i).getTitle())) position = i;
        }
        assertTrue("no vendor " + title, position >= 0);
        click(list.recycler, list.vendorsAdapter, position);
        return loadedForm(pay, title);
    }

    /**
     * Waits for the form to load and checks the vendor title it shows. The null check covers the
     * time before contentScroll is set.
     */
    private static PaymentTemplateFragment loadedForm(PaymentActivity pay, String title) throws Exception {
        PaymentTemplateFragment form = (PaymentTemplateFragment) current(pay);
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentScroll != null && form.contentScroll.getVisibility() == View.VISIBLE, 15000));
        assertEquals(title, form.vendorTitle.getText().toString());
        return form;
    }

    /** Fills the form's one field and types the amount (in roubles, the one currency vendors take). */
    private static void fill(PaymentTemplateFragment form, String field, String amount) {
        // Exactly one attribute view is required, so forms with more fields fail here rather than
        // being filled in part.
        assertEquals(1, form.attributeViews.size());
        form.attributeViews.get(0).first.mEditText.setText(field);
        form.amountView.amountEditText.setText(amount);
    }

    /** Presses the form's pay button and returns the confirmation it shows. */
    private static TransactionConfirmationFragment submit(PaymentActivity pay, PaymentTemplateFragment form) {
        // The pay button's result is checked only after the looper idles, and the failure message
        // names the fragment shown instead.
        form.actionButton.performClick();
        LoginSteps.idle();
        assertTrue("no confirmation but " + current(pay), current(pay) instanceof TransactionConfirmationFragment);
        return (TransactionConfirmationFragment) current(pay);
    }

    /** Payment history (drawer 23): the parameters screen's show button opens the list. */
    private static HistoryActivity paymentHistory(MainActivity main) throws Exception {
        LoginSteps.pick(main, 23);
        HistoryParamsFragment params = (HistoryParamsFragment) main.getCurrentFragment();
        // The parameters are polled until an account is chosen, because the show button is pressed
        // only after that.
        assertTrue("no history parameters", LoginSteps.await(() -> params.accountView.getAccount() != null, 15000));
        // the period the configuration lists first asks for a number of payments
        params.periodView.countEdit.setText("10");
        params.getView().findViewById(R.id.history_params_show_hist_btn).performClick();
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertNotNull(next);
        return Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void click(RecyclerView recycler, RecyclerView.Adapter adapter, int position) {
        // A fresh holder is created and bound at the position, so the click acts on that item
        // without needing the recycler to lay out its rows.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        row.itemView.performClick();
        LoginSteps.idle();
    }

    private static Fragment current(PaymentActivity pay) {
        // Returns null when no fragment is in the container yet, which makes the instanceof checks
        // in the waits fail rather than throw.
        return pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
