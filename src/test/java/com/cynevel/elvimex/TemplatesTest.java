/*
 * Tests the payment-templates screen that drawer key 22 opens in the main activity, and the
 * payment screen that its rows and create buttons start. Before each test the server's data set
 * gets a scheduled payment, a card template and an autopayment. Each test logs in, opens the list
 * with openTemplates, fills the form fragments by setting their views, clicks, and answers
 * questions with answer. It then checks the Bank records the server changed, the request names in
 * bank.asked, and the list after backTo reloads it. Robolectric does not launch a started
 * activity, so openRow, tapCreateButton and logIn read the intent and build the next activity
 * themselves.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.model.PaymentData;
import app.payment.ui.flow.PaymentTemplateFragment;
import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.payment.ui.flow.VendorGroupsFragment;
import app.payment.ui.flow.VendorListFragment;
import app.payments.templates.PaymentTemplatesFragment;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Payment templates and autopayments: my payments (drawer 22) and the forms it opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * One card number is shared by the card template and the autopayment. The tests compare it
     * with the PAN shown on the form after stripping non-digits.
     */
    private static final String VISA = "4276123456789014";
    /**
     * The server for the current test. The before method replaces it and the after method stops
     * it.
     */
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        // The data edits below must happen before logIn, because the app reads the templates from
        // this data only when the list loads.
        server = LoginSteps.startServer();
        Bank bank = server.data();
        bank.customer.secretWordPositions = new int[0];
        // a spinner tells its listener of a selection as Android does (none for no item)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // These operations are added to the customer's allowed list so that the app requests card
        // vendors and subscriptions. bank.asked later records each request under its name with an
        // Rq suffix.
        bank.allowedOperations.addAll(Arrays.asList("CardVendors", "CardPaymentByTemplate", "GetSubscriptionList",
                "CreateSubscription", "EditSubscription", "DeleteSubscription"));
        // besides the phone template of the data set: a monthly water payment, a card template and an autopayment
        Bank.Schedule water = new Bank.Schedule();
        // nextId supplies the ids here and for the card template and the autopayment below, so the
        // three records do not collide with ids in the data set.
        water.id = bank.nextId();
        water.fromAcct = "40817810500000000001";
        water.toAcct = "40702810000000000103";
        water.amount = new BigDecimal("1200.00");
        water.currency = Bank.RUB;
        // The date is ten days ahead: 86400000 ms is one day, times 10.
        water.date = new java.util.Date(System.currentTimeMillis() + 86400000L * 10);
        water.period = 3;
        water.comment = "Water";
        water.vendor = true;
        // Each value is a three-string array. The tests read its third element as the value the
        // user sees and edits.
        water.values.add(new String[]{"1", "ACCOUNT", "1234567890"});
        water.values.add(new String[]{"2", "PERIOD", "01.2027"});
        // With the phone template from the data set, the bank now holds one record of each of the
        // four kinds, which is why the drawer counter starts at 4.
        bank.schedules.add(water);
        Bank.CardTemplate internet = new Bank.CardTemplate();
        // Card templates are keyed by seqNo rather than id.
        internet.seqNo = bank.nextId();
        internet.vendorAcct = "40702810000000000105";
        internet.pan = VISA;
        internet.name = "Home internet";
        internet.comment = "Home internet";
        internet.values.add(new String[]{"1", "CONTRACT", "77-001"});
        bank.cardTemplates.add(internet);
        Bank.Subscription beeline = new Bank.Subscription();
        // The cast narrows nextId's result to the int id field. extId then joins "AP" and that
        // number, so id 7 gives "AP7".
        beeline.id = (int) bank.nextId();
        beeline.extId = "AP" + beeline.id;
        beeline.vendorAcct = "30232810000000000102";
        beeline.pan = VISA;
        beeline.description = "Beeline autopay";
        beeline.values.add(new String[]{"1", "PHONE", "9007654321"});
        bank.subscriptions.add(beeline);
    }

    @After
    public void stopServer() {
        // The property is cleared so the real spinner selection set before each test does not
        // carry over into other test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    @Test
    public void myPaymentsListsEachKindInItsTabAndCountsThemInTheDrawer() throws Exception {
        Bank bank = server.data();
        MainActivity main = LoginSteps.logIn(server);
        PaymentTemplatesFragment list = openTemplates(main);
        // Loading the list must send one request per kind: vendor templates, schedules, card
        // templates and subscriptions. The message prints everything asked if one is missing.
        assertTrue("not asked: " + bank.asked, bank.asked.containsAll(Arrays.asList("VendorsRq", "GetScheduleRq", "CardVendorsRq", "GetSubscriptionListRq")));
        List<String> titles = new ArrayList<>();
        for (PaymentTemplatesFragment.PageTab tab : list.tabs) titles.add(tab.title);
        // Tabs in order all, payments, schedules, card, subscriptions. The other tests rely on
        // this when they use indexes 1 to 4 for a single kind.
        assertEquals(Arrays.asList(main.getString(R.string.payments_templates_tab_all), main.getString(R.string.payments_templates_tab_payments),
                main.getString(R.string.payments_templates_tab_schedules), main.getString(R.string.payments_templates_tab_card),
                main.getString(R.string.payments_templates_tab_subscriptions)), titles);
        assertEquals(5, list.pager.getAdapter().getCount());
        // The all tab is compared as a set because this test does not fix the order in which the
        // four kinds are merged.
        assertEquals(new java.util.HashSet<>(Arrays.asList("My phone", "Home internet", "Water", "Beeline autopay")),
                new java.util.HashSet<>(rowTitles(list.tabs.get(0))));
        assertEquals(Arrays.asList("My phone"), rowTitles(list.tabs.get(1)));
        assertEquals(Arrays.asList("Water"), rowTitles(list.tabs.get(2)));
        assertEquals(Arrays.asList("Home internet"), rowTitles(list.tabs.get(3)));
        assertEquals(Arrays.asList("Beeline autopay"), rowTitles(list.tabs.get(4)));
        // the drawer's counter follows the list
        assertEquals(4, main.drawerAdapter.items.get(22).count);
        main.drawerLayout.openDrawer(android.view.Gravity.START, false);
        LoginSteps.idle();
        ListView drawer = main.leftDrawerList;
        // The ListView row sits one position after the key's index in drawerAdapter.items, so 1 is
        // added before asking the adapter for that row.
        int position = main.drawerAdapter.items.indexOfKey(22) + 1;
        // The row is built through the adapter rather than read from the laid-out list, so the
        // counter text can be checked without scrolling or measuring.
        View row = drawer.getAdapter().getView(position, null, drawer);
        assertEquals("4", ((TextView) row.findViewById(R.id.drawer_item_count)).getText().toString());
        main.drawerLayout.closeDrawers();
        LoginSteps.idle();
        // the search in the toolbar swaps the tabs for the results and back
        android.view.MenuItem search = main.toolbar.getMenu().findItem(R.id.action_search);
        assertNotNull("no search", search);
        // expandActionView returns true only when the item actually expands. Idling afterwards
        // lets the fragment react before its views are checked.
        assertTrue(search.expandActionView());
        LoginSteps.idle();
        assertEquals(View.VISIBLE, list.searchResultsView.getVisibility());
        assertEquals(View.GONE, list.contentLayout.getVisibility());
        assertTrue(search.collapseActionView());
        LoginSteps.idle();
        assertEquals(View.GONE, list.searchResultsView.getVisibility());
        assertEquals(View.VISIBLE, list.contentLayout.getVisibility());
    }


    @Test
    public void anEditedTemplateIsSavedAndTheListShowsIt() throws Exception {
        Bank bank = server.data();
        // The local logIn keeps the controller, which backTo needs in order to pause and resume
        // the main screen.
        ActivityController<MainActivity> controller = logIn();
        MainActivity main = controller.get();
        PaymentTemplatesFragment list = openTemplates(main);
        PaymentTemplateFragment form = openRow(main, list.tabs.get(1), "My phone");
        assertEquals("My phone", form.titleText.getText().toString());
        assertEquals(View.VISIBLE, form.updateButton.getVisibility());
        form.titleText.setText("Son's phone");
        form.amountView.amountEditText.setText("350");
        // The first attribute view holds the phone number value of the template.
        form.attributeViews.get(0).first.mEditText.setText("9112223344");
        form.updateButton.performClick();
        // Saving asks a question first. Without the yes answer no UpdateVendorRq is sent and the
        // form never finishes.
        answer(true);
        assertTrue("the form did not close", LoginSteps.await(() -> form.activity.isFinishing(), 15000));
        assertTrue(bank.asked.contains("UpdateVendorRq"));
        Bank.PaymentTemplate saved = bank.paymentTemplates.get(0);
        assertEquals("Son's phone", saved.comment);
        // compareTo ignores scale, so 350 and 350.00 count as equal, whereas BigDecimal.equals
        // would fail on 350 against 350.00.
        assertEquals(0, new BigDecimal("350").compareTo(saved.amount));
        assertEquals("9112223344", saved.values.get(0)[2]);
        // back on my payments, the list shows the template as saved
        backTo(controller, list);
        assertEquals(Arrays.asList("Son's phone"), rowTitles(list.tabs.get(1)));
        // The saved amount is checked on the row's data, not only on the server, to show that the
        // reloaded list carries the new value.
        PaymentData row = (PaymentData) list.tabs.get(1).templateList.items.get(0);
        assertEquals(0, new BigDecimal("350").compareTo(row.source.getAmount()));
    }

    @Test
    public void aDeletedScheduledPaymentLeavesTheList() throws Exception {
        Bank bank = server.data();
        ActivityController<MainActivity> controller = logIn();
        MainActivity main = controller.get();
        PaymentTemplatesFragment list = openTemplates(main);
        PaymentTemplateFragment form = openRow(main, list.tabs.get(2), "Water");
        // The delete item must be visible for a scheduled payment before it is triggered through
        // the toolbar menu.
        assertTrue(form.activity.toolbar.getMenu().findItem(R.id.item_delete_payment).isVisible());
        assertTrue(form.activity.toolbar.getMenu().performIdentifierAction(R.id.item_delete_payment, 0));
        answer(true);
        assertTrue("the form did not close", LoginSteps.await(() -> form.activity.isFinishing(), 15000));
        assertTrue(bank.asked.contains("CancelScheduleRq"));
        // Every schedule left on the server is checked, because the deleted one is found by its
        // comment.
        for (Bank.Schedule s : bank.schedules) assertTrue("the water payment is still kept", !"Water".equals(s.comment));
        backTo(controller, list);
        assertTrue(rowTitles(list.tabs.get(2)).isEmpty());
        // An emptied tab switches its empty-state visibility on instead of just showing no rows.
        assertEquals(View.VISIBLE, list.tabs.get(2).emptyVisibility);
        // Four records minus the deleted schedule leaves 3.
        assertEquals(3, main.drawerAdapter.items.get(22).count);
    }

    @Test
    public void aTemplateWithNoAmountLeavesTheFieldEmptyAndIsPaid() throws Exception {
        Bank bank = server.data();
        Bank.PaymentTemplate phone = bank.paymentTemplates.get(0);
        // A zero amount on the template is what should leave the amount field blank on the form.
        phone.amount = new BigDecimal("0.00");
        // The balance is read before logging in, so the comparison at the end isolates the 200.00
        // this payment takes.
        BigDecimal before = bank.account("40817810500000000001").balance;
        MainActivity main = LoginSteps.logIn(server);
        PaymentTemplatesFragment list = openTemplates(main);
        PaymentTemplateFragment form = openRow(main, list.tabs.get(1), "My phone");
        // the user types the amount: the field is not filled with 0; the phone number is the template's
        assertEquals("", form.amountView.amountEditText.getText().toString());
        // The form shows the number with a leading 7: after stripping non-digits it reads
        // 79001234567. The payment sent is expected to carry the ten digits 9001234567.
        assertEquals("79001234567", form.attributeViews.get(0).first.mEditText.getText().toString().replaceAll("\\D", ""));
        form.amountView.amountEditText.setText("200");
        form.actionButton.performClick();
        // Idling runs the fragment transaction started by the click, so the container holds the
        // confirmation when it is read.
        LoginSteps.idle();
        Fragment shown = form.activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("no confirmation but " + shown, shown instanceof TransactionConfirmationFragment);
        ((TransactionConfirmationFragment) shown).binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> form.activity.getSupportFragmentManager()
                .findFragmentById(R.id.container_fragment) instanceof TransactionCompleteFragment, 15000));
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        assertEquals(phone.vendorAcct, paid.toAcct);
        // Here equals is used, so scale matters: typing 200 must reach the server as 200.00.
        assertEquals(new BigDecimal("200.00"), paid.amount);
        assertEquals("9001234567", paid.values.get(0)[2]);
        // The account loses exactly the amount paid, which shows no fee or second payment was
        // booked.
        assertEquals(before.subtract(new BigDecimal("200.00")), bank.account("40817810500000000001").balance);
    }

    @Test
    public void aCardTemplateIsPaidFromItsCard() throws Exception {
        Bank bank = server.data();
        Bank.Account current = bank.account("40817810500000000001");
        BigDecimal before = current.balance;
        MainActivity main = LoginSteps.logIn(server);
        PaymentTemplatesFragment list = openTemplates(main);
        PaymentTemplateFragment form = openRow(main, list.tabs.get(3), "Home internet");
        // The form must preselect the card the template was saved with.
        assertEquals(VISA, form.cardView.getCard().getPan().replaceAll("\\D", ""));
        form.amountView.amountEditText.setText("650");
        form.actionButton.performClick();
        LoginSteps.idle();
        Fragment shown = form.activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("no confirmation but " + shown, shown instanceof TransactionConfirmationFragment);
        ((TransactionConfirmationFragment) shown).binding.button1.performClick();
        assertTrue("no result screen", LoginSteps.await(() -> form.activity.getSupportFragmentManager()
                .findFragmentById(R.id.container_fragment) instanceof TransactionCompleteFragment, 15000));
        assertTrue(bank.asked.contains("CardPaymentByTemplateRq"));
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        // The payment goes to the card template's vendor account with its contract value, even
        // though the user only typed the amount.
        assertEquals("40702810000000000105", paid.toAcct);
        assertEquals(new BigDecimal("650.00"), paid.amount);
        assertEquals("77-001", paid.values.get(0)[2]);
        assertEquals(before.subtract(new BigDecimal("650.00")), current.balance);
    }

    @Test
    public void theNewTemplateButtonSavesATemplateThatTheListShows() throws Exception {
        Bank bank = server.data();
        ActivityController<MainActivity> controller = logIn();
        MainActivity main = controller.get();
        PaymentTemplatesFragment list = openTemplates(main);
        assertEquals(View.VISIBLE, list.fabMenu.getVisibility());
        // The new-template button starts the payment screen at the vendor groups, not at a form.
        PaymentActivity pay = tapCreateButton(main, list, R.id.fab_new_template);
        Fragment shown = pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("not the groups but " + shown, shown instanceof VendorGroupsFragment);
        VendorGroupsFragment groups = (VendorGroupsFragment) shown;
        // Groups arrive after a request, so the test waits for the adapter to fill before
        // searching it.
        assertTrue("no vendor groups", LoginSteps.await(() -> groups.groupsAdapter.getItemCount() > 0, 15000));
        int position = -1;
        // The last group titled Utilities wins. If none matches, position stays -1 and click's
        // assertion fails.
        for (int i = 0; i < groups.groupsAdapter.groups.size(); i++) if ("Utilities".equals(groups.groupsAdapter.groups.get(i).getTitle())) position = i;
        click(groups.groupsRecycler, groups.groupsAdapter, position);
        shown = pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("not the vendors but " + shown, shown instanceof VendorListFragment);
        VendorListFragment vendors = (VendorListFragment) shown;
        assertTrue("no vendors", LoginSteps.await(() -> vendors.vendorsAdapter.getItemCount() > 0, 15000));
        position = -1;
        for (int i = 0; i < vendors.vendorsAdapter.vendors.size(); i++) if ("Energosbyt".equals(vendors.vendorsAdapter.vendors.get(i).getTitle())) position = i;
        click(vendors.recycler, vendors.vendorsAdapter, position);
        // Choosing a vendor replaces the vendor list with the template form in the same container.
        PaymentTemplateFragment form = (PaymentTemplateFragment) pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentScroll != null && form.contentScroll.getVisibility() == View.VISIBLE, 15000));
        // On a new template the action button shows the create label, not the pay label.
        assertEquals(main.getString(R.string.btn_create_template), form.actionButton.getText().toString());
        form.titleText.setText("Electricity");
        form.attributeViews.get(0).first.mEditText.setText("5550001112");
        form.amountView.amountEditText.setText("1800");
        form.actionButton.performClick();
        LoginSteps.idle();
        shown = pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("no confirmation but " + shown, shown instanceof TransactionConfirmationFragment);
        ((TransactionConfirmationFragment) shown).binding.button1.performClick();
        // Creating a template closes the whole payment screen, unlike paying, which shows a result
        // fragment.
        assertTrue("the payment screen did not close", LoginSteps.await(pay::isFinishing, 15000));
        assertTrue(bank.asked.contains("AddVendorRq"));
        Bank.PaymentTemplate saved = bank.paymentTemplates.get(bank.paymentTemplates.size() - 1);
        // The expected account belongs to the vendor picked above, so the template is saved
        // against the chosen vendor.
        assertEquals("40702810000000000104", saved.vendorAcct);
        assertEquals("Electricity", saved.comment);
        assertEquals(0, new BigDecimal("1800").compareTo(saved.amount));
        assertEquals("5550001112", saved.values.get(0)[2]);
        backTo(controller, list);
        assertEquals(new java.util.HashSet<>(Arrays.asList("My phone", "Electricity")), new java.util.HashSet<>(rowTitles(list.tabs.get(1))));
        // The four seeded records plus the new template gives 5.
        assertEquals(5, main.drawerAdapter.items.get(22).count);
    }

    @Test
    public void anAutopaymentIsCreatedForACardAndListed() throws Exception {
        Bank bank = server.data();
        ActivityController<MainActivity> controller = logIn();
        MainActivity main = controller.get();
        PaymentTemplatesFragment list = openTemplates(main);
        // The autopayment button goes straight to a vendor list, with no group step in between.
        PaymentActivity pay = tapCreateButton(main, list, R.id.fab_new_subscription);
        Fragment shown = pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("not the vendors but " + shown, shown instanceof VendorListFragment);
        VendorListFragment vendors = (VendorListFragment) shown;
        // the vendors the bank offers for autopayments (AllVendorsRq What=7)
        assertTrue("no vendors", LoginSteps.await(() -> vendors.vendorsAdapter.getItemCount() > 0, 15000));
        List<String> offered = new ArrayList<>();
        for (com.cynevel.elvimex.api.model.Vendor v : vendors.vendorsAdapter.vendors) offered.add(v.getTitle());
        // Only these two vendors are offered here, although the data set holds more vendors.
        assertEquals(new java.util.HashSet<>(Arrays.asList("MTS mobile", "Beeline mobile")), new java.util.HashSet<>(offered));
        click(vendors.recycler, vendors.vendorsAdapter, offered.indexOf("MTS mobile"));
        PaymentTemplateFragment form = (PaymentTemplateFragment) pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentScroll != null && form.contentScroll.getVisibility() == View.VISIBLE, 15000));
        assertEquals(main.getString(R.string.payments_create_autopayment), form.actionButton.getText().toString());
        // The form preselects a card. Its PAN is kept so the test can check that the new
        // subscription uses that same card.
        assertNotNull(form.cardView.getCard());
        String pan = form.cardView.getCard().getPan().replaceAll("\\D", "");
        form.attributeViews.get(0).first.mEditText.setText("9005550101");
        form.actionButton.performClick();
        answer(true);
        assertTrue("the payment screen did not close", LoginSteps.await(pay::isFinishing, 15000));
        assertTrue(bank.asked.contains("CreateSubscriptionRq"));
        // The seeded autopayment plus the new one gives 2, and the new one is appended at index 1.
        assertEquals(2, bank.subscriptions.size());
        Bank.Subscription made = bank.subscriptions.get(1);
        assertEquals("30232810000000000101", made.vendorAcct);
        assertEquals(pan, made.pan);
        assertEquals("9005550101", made.values.get(0)[2]);
        backTo(controller, list);
        // The reloaded autopayments tab has two items.
        assertEquals(2, list.tabs.get(4).templateList.getItemCount());
        // The four seeded records plus the new autopayment gives 5.
        assertEquals(5, main.drawerAdapter.items.get(22).count);
    }

    @Test
    public void anAutopaymentIsEditedAndThenDeleted() throws Exception {
        Bank bank = server.data();
        // The reference is kept because the later assertion expects the server to update this same
        // object's values when the edit is saved.
        Bank.Subscription beeline = bank.subscriptions.get(0);
        ActivityController<MainActivity> controller = logIn();
        MainActivity main = controller.get();
        PaymentTemplatesFragment list = openTemplates(main);
        PaymentTemplateFragment form = openRow(main, list.tabs.get(4), "Beeline autopay");
        assertEquals(main.getString(R.string.payments_edit_autopayment), form.actionButton.getText().toString());
        // The saved 9007654321 is shown with a leading 7, as on the template form.
        assertEquals("79007654321", form.attributeViews.get(0).first.mEditText.getText().toString().replaceAll("\\D", ""));
        form.attributeViews.get(0).first.mEditText.setText("9001112233");
        form.actionButton.performClick();
        answer(true);
        assertTrue("the form did not close", LoginSteps.await(() -> form.activity.isFinishing(), 15000));
        assertTrue(bank.asked.contains("EditSubscriptionRq"));
        assertEquals("9001112233", beeline.values.get(0)[2]);
        backTo(controller, list);
        // the autopayment, opened again, is deleted from the form's menu
        PaymentTemplateFragment again = openRow(main, list.tabs.get(4), "Beeline autopay");
        // Reopening the row after backTo shows the edited number, so the reloaded list carries the
        // server's new value.
        assertEquals("79001112233", again.attributeViews.get(0).first.mEditText.getText().toString().replaceAll("\\D", ""));
        assertTrue(again.activity.toolbar.getMenu().findItem(R.id.item_delete_payment).isVisible());
        assertTrue(again.activity.toolbar.getMenu().performIdentifierAction(R.id.item_delete_payment, 0));
        answer(true);
        assertTrue("the form did not close", LoginSteps.await(() -> again.activity.isFinishing(), 15000));
        assertTrue(bank.asked.contains("DeleteSubscriptionRq"));
        // The only subscription is gone after deletion.
        assertTrue(bank.subscriptions.isEmpty());
        backTo(controller, list);
        assertEquals(0, list.tabs.get(4).templateList.getItemCount());
        // The four seeded records minus the deleted autopayment leaves 3.
        assertEquals(3, main.drawerAdapter.items.get(22).count);
    }

    // ---- helpers ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void click(RecyclerView recycler, RecyclerView.Adapter adapter, int position) {
        // The caller passes -1 when no row matched.
        assertTrue("no such row", position >= 0);
        // A fresh holder is created and bound outside the RecyclerView's layout, so this relies on
        // the adapter wiring its click handling in these two calls.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        row.itemView.performClick();
        // Idling lets the fragment change that the click starts take effect before the caller
        // reads the container.
        LoginSteps.idle();
    }

    /** Logs in as the customer (LoginSteps.logIn) and returns the main screen's controller, to step its life cycle. */
    private ActivityController<MainActivity> logIn() throws Exception {
        app.login.LoginActivity2 screen = LoginSteps.loginScreen(server);
        // The customer's own login and password from the server data are submitted.
        LoginSteps.submit(screen, server.data().customer.login, server.data().customer.password);
        // The intent the login screen started must name MainActivity. It is then built with setup,
        // which runs the full start of the activity life cycle.
        Intent next = LoginSteps.awaitStarted(screen, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The payment screen has closed: the main screen comes back (pause, resume) and my payments loads again. */
    static void backTo(ActivityController<MainActivity> controller, PaymentTemplatesFragment list) throws Exception {
        // Pausing and resuming stands for returning from the payment screen, which was built
        // separately and never covered this activity. The list then has to reload.
        controller.pause().resume();
        assertTrue("the templates did not load again", LoginSteps.await(() -> list.loaded
                && list.templatesContainer.getVisibility() == View.VISIBLE, 15000));
    }

    /** Taps the row with the title in the tab and returns the form of the payment screen it starts, loaded. */
    static PaymentTemplateFragment openRow(MainActivity main, PaymentTemplatesFragment.PageTab tab, String title) throws Exception {
        int position = -1;
        // Only PaymentData items are matched, so section headers are skipped. If several rows
        // share the title, the last one wins.
        for (int i = 0; i < tab.templateList.items.size(); i++) {
            Object item = tab.templateList.items.get(i);
            if (item instanceof PaymentData && title.equals(((PaymentData) item).source.title)) position = i;
        }
        assertTrue("no row " + title, position >= 0);
        // A throwaway FrameLayout serves as the parent so the row can be inflated without the
        // tab's RecyclerView.
        RecyclerView.ViewHolder row = tab.templateList.onCreateViewHolder(new android.widget.FrameLayout(main), tab.templateList.getItemViewType(position));
        tab.templateList.onBindViewHolder(row, position);
        row.itemView.performClick();
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertNotNull("no payment screen", next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a PaymentActivity, since Robolectric does not launch
        // it.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        Fragment current = pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue("not the form but " + current, current instanceof PaymentTemplateFragment);
        PaymentTemplateFragment form = (PaymentTemplateFragment) current;
        // contentScroll is null until the fragment's view exists, so it is checked before its
        // visibility.
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentScroll != null && form.contentScroll.getVisibility() == View.VISIBLE, 15000));
        return form;
    }

    /** Answers the question the screen shows (yes or no). */
    static void answer(boolean yes) {
        // Idling first lets the dialog that the preceding click posts actually show.
        LoginSteps.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The question must be an AppCompat AlertDialog that is still showing. Otherwise getButton
        // could not be used to answer it.
        assertTrue("no question shown", dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(yes ? android.content.DialogInterface.BUTTON_POSITIVE
                : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling afterwards runs the work the answer starts on the main looper.
        LoginSteps.idle();
    }

    /** Opens my payments in the drawer and waits for the list. */
    static PaymentTemplatesFragment openTemplates(MainActivity main) throws Exception {
        LoginSteps.pick(main, 22);
        // The fragment is cast directly. The cast fails if key 22 opens anything other than the
        // templates list.
        PaymentTemplatesFragment list = (PaymentTemplatesFragment) main.getCurrentFragment();
        // The loaded flag and the visible container together mark the end of the loading.
        assertTrue("the templates did not load", LoginSteps.await(() -> list.loaded
                && list.templatesContainer.getVisibility() == View.VISIBLE, 15000));
        return list;
    }

    /** The titles of a tab's rows (its section headers left out). */
    static List<String> rowTitles(PaymentTemplatesFragment.PageTab tab) {
        List<String> titles = new ArrayList<>();
        // Section headers are not PaymentData, so only the titles of real rows are returned.
        for (Object item : tab.templateList.items) if (item instanceof PaymentData) titles.add(((PaymentData) item).source.title);
        return titles;
    }

    /** Opens the list's floating create menu, taps its button and brings up the payment screen the tap starts. */
    static PaymentActivity tapCreateButton(MainActivity main, PaymentTemplatesFragment list, int buttonId) throws Exception {
        list.fabMenu.open(false);
        // One second of main-looper time is run after opening the menu, so its delayed work has
        // happened before the button's visibility is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View button = list.getView().findViewById(buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The intent the tap started on the main screen is built into the payment screen, as in
        // openRow.
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertNotNull("no payment screen", next);
        return Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
    }
}
