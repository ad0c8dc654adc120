/*
 * Drives the operation-history screens against a stub bank server that is started before each
 * test. Each test logs in and reaches the history parameter form, either through a drawer item
 * (19, 23 or 33) or through a card's chart button. It chooses an account and a period, presses
 * show, and builds the recorded Intent into HistoryCategoryActivity or HistoryActivity. Expected
 * rows, counts and sums are computed from the same server data the app loads, so the screens are
 * checked against the server. The static helpers force layouts so RecyclerView holders exist, and
 * daysAgo measures periods from the current clock.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import app.history.categories.HistoryCategoriesFragment;
import app.history.categories.HistoryDetailsFragment;
import app.history.categories.HistoryOperationFragment;
import app.history.categories.HistoryParamsFragment;
import app.history.model.HistoryGroup;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.base.BaseHistoryActivity;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.history.HistoryActivity;
import com.cynevel.elvimex.ui.history.HistorySingleCategoryActivity;
import com.cynevel.elvimex.ui.history.TransactionDetailsActivity;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.history.HistoryCategoryActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.widgets.AccountView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Operation history: by period, account and card with the category charts, one category, operation details. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The account whose history most tests open. It is also the account the card's history form
     * preselects.
     */
    private static final String CURRENT = "40817810500000000001";
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void operationHistoryOfACardShowsTheListAndTheCategoryCharts() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // the card's history tab: its chart button opens the history form with the card chosen
        CardActivity card = CardsTest.openCard(main, CardsTest.openCardList(main), server.data().customer.cardPan);
        HistoryOperationFragment statement = (HistoryOperationFragment) card.getTab(BaseHistoryActivity.CardTab.HISTORY);
        MenuBuilder menu = new MenuBuilder(card);
        statement.onCreateOptionsMenu(menu, card.getMenuInflater());
        // The chart item starts MainActivity again. Passing that Intent to onNewIntent is what
        // shows the parameter form with the card set.
        statement.onOptionsItemSelected(menu.findItem(R.id.menu_history_pie_chart));
        Intent back = shadowOf(card).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.onNewIntent(back);
        LoginSteps.idle();
        HistoryParamsFragment params = (HistoryParamsFragment) main.getCurrentFragment();
        assertTrue("the form did not load", LoginSteps.await(() -> params.cardView.getCard() != null
                && params.accountView.getAccount() != null, 15000));
        assertEquals(server.data().customer.cardPan, params.cardView.getCard().getPan());
        assertEquals(CURRENT, ((Account) params.accountView.getAccount()).getAcct());
        params.periodView.periodSpinner.setSelection(1); // a month back (the configuration's "Month", 30 days)

        HistoryCategoryActivity history = (HistoryCategoryActivity) show(main, params, HistoryCategoryActivity.class);
        // The history request carries the card number as PAN, so the operations come filtered to
        // the card.
        assertEquals(server.data().customer.cardPan, history.request.get("PAN"));
        List<Bank.Operation> rows = new ArrayList<>();
        // Expected rows are CURRENT's operations of the last 30 days whose pan is the card's.
        for (Bank.Operation op : operations(CURRENT, daysAgo(30)))
            if (server.data().customer.cardPan.equals(op.pan)) rows.add(op);
        assertTrue("the history did not load", LoginSteps.await(() -> history.historyItems.size() == rows.size(), 15000));
        HistoryOperationFragment list = (HistoryOperationFragment) history.getTab(BaseHistoryActivity.CardTab.HISTORY);
        assertTrue(LoginSteps.await(() -> list.historyList.getVisibility() == View.VISIBLE, 15000));
        BigDecimal spent = BigDecimal.ZERO;
        for (Bank.Operation op : rows) spent = spent.add(op.amount);
        // assertEquals on BigDecimal uses equals, which also compares scale, so the app's total
        // must keep the same number of decimals as the summed server amounts.
        assertEquals(spent, list.adapter.expenseTotal);

        // the categories tab: one row per category code, the pie and the bars drawn from their sums
        HistoryCategoriesFragment categories = (HistoryCategoriesFragment) history.getTab(BaseHistoryActivity.CardTab.CATEGORIES);
        // Page 1 of the pager is the categories tab. Laying out its recycler binds the chart
        // holder read below.
        history.viewPager.setCurrentItem(1);
        LoginSteps.idle();
        layout(categories.recyclerView);
        List<HistoryGroup> groups = categories.presenter.visibleItems;
        // Groups are per category code, so this holds only when each card row has its own code.
        assertEquals(rows.size(), groups.size());
        assertNotNull("no chart row", categories.presenter.chartHolder);
        assertEquals(View.VISIBLE, categories.presenter.chartHolder.pieChart.getVisibility());
        assertEquals(groups.size(), categories.presenter.chartHolder.pieChart.getData().dataSet.entries.size());
        // Each pie slice is the absolute total of the group at the same index, compared within
        // 0.001 because the chart holds floats.
        for (int i = 0; i < groups.size(); i++)
            assertEquals(groups.get(i).total.abs().floatValue(),
                    categories.presenter.chartHolder.pieChart.getData().dataSet.entries.get(i).getY(), 0.001f);
        // the menu switches to the bars
        MenuBuilder chartMenu = new MenuBuilder(history);
        // The fragment's menu is filled on a fresh MenuBuilder, and selecting item_show_bar on it
        // must hide the pie and show the bars.
        categories.onCreateOptionsMenu(chartMenu, history.getMenuInflater());
        categories.onOptionsItemSelected(chartMenu.findItem(R.id.item_show_bar));
        LoginSteps.idle();
        layout(categories.recyclerView);
        assertEquals(View.VISIBLE, categories.presenter.chartHolder.barChart.getVisibility());
        assertEquals(View.GONE, categories.presenter.chartHolder.pieChart.getVisibility());
        assertEquals(groups.size(), categories.presenter.chartHolder.barChart.getData().dataSet.entries.size());
    }

    @Test
    public void paymentAndTransferHistoriesListTheirOwnOperations() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // The two drawer items open the same HistoryActivity. The checks below tell their requests
        // and rows apart.
        for (int item : new int[]{23, 33}) {
            HistoryParamsFragment params = openParams(main, item);
            assertEquals(View.GONE, params.cardView.getVisibility());
            params.periodView.periodSpinner.setSelection(1);
            HistoryActivity history = (HistoryActivity) show(main, params, HistoryActivity.class);
            // The request sends IsCustAcct as 1 for item 23 and as 0 for item 33.
            assertEquals(item == 23 ? "1" : "0", history.request.get("IsCustAcct"));
            int expected = 0;
            // Expected count: payments whose vendorPayment flag matches the item (true for 23) and
            // whose date is no earlier than 30 days ago.
            for (Bank.Payment p : server.data().payments)
                if (p.vendorPayment == (item == 23) && !p.date.before(daysAgo(30))) expected++;
            // A copy of expected, because the lambda below needs an effectively final value.
            int count = expected;
            assertTrue("item " + item, count > 0);
            assertTrue("item " + item + " did not load", LoginSteps.await(() -> history.items.size() == count, 15000));
            for (HistoryItem row : history.items)
                assertEquals(item == 23, row.type == HistoryItem.ItemType.Payment);
            HistoryOperationFragment list = (HistoryOperationFragment) history.getCurrentFragment();
            assertEquals(View.VISIBLE, list.historyList.getVisibility());
            assertEquals(View.GONE, list.emptyText.getVisibility());
        }
    }

    @Test
    public void anEmptyPeriodShowsNoOperations() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        HistoryParamsFragment params = openParams(main, 19);
        chooseAccount(params, CURRENT);
        params.periodView.periodSpinner.setSelection(3); // the custom period
        LoginSteps.idle();
        assertEquals(View.VISIBLE, params.periodView.customPeriodSection.getVisibility());
        // A period from 60 to 45 days back, in which the test expects the server to hold no
        // operations on CURRENT.
        pickDate(params.periodView.startDateButton, daysAgo(60));
        pickDate(params.periodView.endDateButton, daysAgo(45));
        HistoryCategoryActivity history = (HistoryCategoryActivity) show(main, params, HistoryCategoryActivity.class);
        HistoryOperationFragment list = (HistoryOperationFragment) history.getTab(BaseHistoryActivity.CardTab.HISTORY);
        HistoryCategoriesFragment categories = (HistoryCategoriesFragment) history.getTab(BaseHistoryActivity.CardTab.CATEGORIES);
        assertTrue("no empty text", LoginSteps.await(() -> list.emptyText.getVisibility() == View.VISIBLE
                && categories.emptyText.getVisibility() == View.VISIBLE, 15000));
        // Only the first ten characters of ToDate are compared, so a time part does not matter.
        // The date must be the picked end date.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(daysAgo(45)), history.request.get("ToDate").substring(0, 10));
        assertEquals(history.getString(R.string.history_no_items), list.emptyText.getText().toString());
        assertEquals(0, list.adapter.getItemCount());
        // With no data the categories list has no rows at all, not even the chart and chip rows
        // that are present when data exists.
        assertEquals(0, categories.presenter.getItemCount());
        assertTrue(history.historyItems.isEmpty());
    }

    @Test
    public void categoryTotalsOfAKnownSetOfRows() throws Exception {
        Bank bank = server.data();
        // Clears CURRENT's seeded operations before login, so the app loads exactly the eight rows
        // added below.
        bank.operations.removeIf(op -> op.account.equals(CURRENT));
        // Rows 1 to 5 are expenses and rows 6 to 8 are income. Code 6011 has both signs, so it
        // lands in both lists: -900.00 as an expense and 300.00 as income.
        row(CURRENT, 1, "-100.00", 5411);
        row(CURRENT, 2, "-40.00", 5814);
        row(CURRENT, 3, "-250.50", 5411);
        row(CURRENT, 4, "-900.00", 6011);
        row(CURRENT, 5, "-60.00", 5814);
        row(CURRENT, 6, "1000.00", 0);
        row(CURRENT, 7, "300.00", 6011);
        row(CURRENT, 8, "2500.00", 0);
        MainActivity main = LoginSteps.logIn(server);
        HistoryParamsFragment params = openParams(main, 19);
        chooseAccount(params, CURRENT);
        params.periodView.periodSpinner.setSelection(1);
        HistoryCategoryActivity history = (HistoryCategoryActivity) show(main, params, HistoryCategoryActivity.class);
        assertTrue(LoginSteps.await(() -> history.historyItems.size() == 8, 15000));
        HistoryCategoriesFragment categories = (HistoryCategoriesFragment) history.getTab(BaseHistoryActivity.CardTab.CATEGORIES);
        history.viewPager.setCurrentItem(1);
        LoginSteps.idle();
        layout(categories.recyclerView);
        // expenses by category, the largest first; income by category, the smallest first
        assertEquals("[6011=-900.00, 5411=-350.50, 5814=-100.00]", totals(categories.presenter.expenseItems));
        // Code 0 is 1000.00 + 2500.00 = 3500.00, listed after 6011's 300.00 because income is
        // ordered smallest first.
        assertEquals("[6011=300.00, 0=3500.00]", totals(categories.presenter.incomeItems));
        assertEquals(categories.presenter.expenseItems, categories.presenter.visibleItems);
        // the rows show the sums: row 0 the chart, row 1 the income / expense chips
        assertEquals(5, categories.presenter.getItemCount());
        // Position 3 is the second group, 5411. Dropping every non-digit from its formatted amount
        // leaves 35050 at the start, whatever sign, separators or currency the formatting adds.
        assertTrue(amountOfRow(categories, 3).replaceAll("[^0-9]", "").startsWith("35050"));
        // the income chip shows the income categories
        app.history.category.CategoryAdapter.FilterViewHolder chips =
                (app.history.category.CategoryAdapter.FilterViewHolder) categories.recyclerView.findViewHolderForAdapterPosition(1);
        chips.incomeChip.performClick();
        LoginSteps.idle();
        layout(categories.recyclerView);
        assertEquals(categories.presenter.incomeItems, categories.presenter.visibleItems);
        // Two income groups plus the two fixed rows make four.
        assertEquals(4, categories.presenter.getItemCount());
        // Position 3 is now code 0, shown with a plus sign as income.
        assertTrue(amountOfRow(categories, 3).startsWith("+"));
        assertEquals(2, categories.presenter.chartHolder.pieChart.getData().dataSet.entries.size());
        // Slice 1 is code 0, 1000 + 2500 = 3500.
        assertEquals(3500f, categories.presenter.chartHolder.pieChart.getData().dataSet.entries.get(1).getY(), 0.001f);
    }

    @Test
    public void aTappedCategoryOpensItsOperations() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        HistoryCategoryActivity history = openAccountHistory(main);
        HistoryCategoriesFragment categories = categoriesTab(history);
        // the largest expense category: the payment and the transfer made in the mobile bank (no category code)
        HistoryGroup first = categories.presenter.visibleItems.get(0);
        // The group with code 0 comes first among the expenses, and it holds two operations.
        assertEquals(Integer.valueOf(0), first.sic);
        assertEquals(2, first.items.size());
        // Position 2 is the first group, after the chart and chip rows, so this taps the code 0
        // group.
        categories.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(HistorySingleCategoryActivity.class.getName(), started.getComponent().getClassName());
        HistorySingleCategoryActivity single = Robolectric.buildActivity(HistorySingleCategoryActivity.class, started).setup().get();
        // Code 0 is titled with the mcc_0 string.
        assertEquals(history.getString(R.string.mcc_0), single.getTitle().toString());
        // the expenses of that category only: the salary (no category code either) is income
        assertTrue("the category did not load", LoginSteps.await(() -> single.adapter.getItemCount() > 0, 15000));
        assertEquals(2, single.historyItems.size());
        // Every listed item has code 0 and a negative amount, so income with the same code is left
        // out.
        for (HistoryItem item : single.historyItems) {
            assertEquals(0, item.operHistoryRow.getTermSIC().intValue());
            assertTrue(item.operHistoryRow.getAmount().signum() < 0);
        }
    }

    @Test
    public void aCategoryWithNoNameOfItsCodeIsTitledAsTheListShowsIt() throws Exception {
        // A -700.00 expense under 5812, added before login so the app loads it into the visible
        // expense groups.
        row(CURRENT, 1, "-700.00", 5812);
        HistoryCategoryActivity history = openAccountHistory(LoginSteps.logIn(server));
        HistoryCategoriesFragment categories = categoriesTab(history);
        // the app has no name for the code 5812: the list shows it as mcc_0
        int row = 2;
        while (!Integer.valueOf(5812).equals(categories.presenter.visibleItems.get(row - 2).sic)) row++;
        // Starting at position 2, row advances until visibleItems at row - 2 is the 5812 group.
        // The offset of 2 maps a group index to its adapter position past the chart and chip rows.
        categories.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent started = shadowOf(history).getNextStartedActivity();
        HistorySingleCategoryActivity single = Robolectric.buildActivity(HistorySingleCategoryActivity.class, started).setup().get();
        assertEquals(history.getString(R.string.mcc_0), single.getTitle().toString());
    }

    /** The categories tab of the history, shown and laid out. */
    private static HistoryCategoriesFragment categoriesTab(HistoryCategoryActivity history) {
        // Switches to page 1 and lays out the recycler, so the group rows and the chart holder are
        // bound before the caller reads them.
        HistoryCategoriesFragment categories = (HistoryCategoriesFragment) history.getTab(BaseHistoryActivity.CardTab.CATEGORIES);
        history.viewPager.setCurrentItem(1);
        LoginSteps.idle();
        layout(categories.recyclerView);
        return categories;
    }

    /**
     * Native graphics make Bitmap drawing real, so the receipt saved below is a PNG that decodes
     * to a nonzero size.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void operationDetailsRepeatMakeATemplateAndShareAReceipt() throws Exception {
        // the device's shared storage: Robolectric keeps its root apart from its Pictures folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        MainActivity main = LoginSteps.logIn(server);
        HistoryCategoryActivity history = openAccountHistory(main);
        HistoryOperationFragment list = (HistoryOperationFragment) history.getTab(BaseHistoryActivity.CardTab.HISTORY);

        // the phone payment: repeat opens the payment screen with the vendor, the amount and the phone
        TransactionDetailsActivity details = openDetails(history, list, "MTS mobile");
        HistoryDetailsFragment fragment = (HistoryDetailsFragment) details.getCurrentFragment();
        assertEquals(HistoryItem.ItemType.Payment, fragment.itemType);
        assertEquals(View.VISIBLE, fragment.views.menuButton.getVisibility());
        fragment.views.menuButton.performClick();
        Intent repeat = shadowOf(details).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), repeat.getComponent().getClassName());
        // Repeating a payment fills the shared PaymentFlow instance and not the Intent, so vendor,
        // amount, account and first field value are read from it.
        PaymentFlow flow = PaymentFlow.getInstance();
        assertEquals(PaymentData.PaymentMode.MAKE_PAYMENT, flow.payment.mode);
        assertEquals("MTS", flow.vendor.getName());
        // compareTo ignores scale, unlike equals, so 500.0 and 500.00 both pass.
        assertEquals(0, new BigDecimal("500.00").compareTo(flow.source.amount));
        assertEquals(CURRENT, flow.source.fromAccount);
        assertEquals("9001234567", flow.source.values.get(0).getValue());
        // create a template from it: the payment screen in template mode
        assertEquals(View.VISIBLE, fragment.views.details.getVisibility());
        // The details button opens the payment screen again, and the flow read fresh from
        // getInstance must now be in CREATE_TEMPLATE mode.
        fragment.views.details.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PaymentData.PaymentMode.CREATE_TEMPLATE, PaymentFlow.getInstance().payment.mode);

        // the receipt: asks for the storage permissions, then saves a PNG and offers to share it
        assertEquals(View.VISIBLE, fragment.views.statusBar.getVisibility());
        fragment.views.statusBar.performClick();
        LoginSteps.idle();
        // Robolectric records the permission request. The test grants those permissions and then
        // calls onRequestPermissionsResult itself with two GRANTED results.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        shadowOf(details.getApplication()).grantPermissions(asked.requestedPermissions);
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        LoginSteps.idle();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        if (chooser != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(chooser.getAction()))
            chooser = shadowOf(details).getNextStartedActivity(); // the system's permission screen, answered above
        assertNotNull("nothing shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND Intent, which carries the PNG's content URI in
        // EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.centrinvest.mobilebanking", uri.getAuthority());
        // The saved file is looked up by the URI's last segment in a subfolder of the public
        // Pictures directory, so the URI must end with the file name.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES) + "/ElviMex", uri.getLastPathSegment());
        assertTrue(file.getName(), file.getName().matches("Receipt-\\d{4}-\\d{2}-\\d{2}-\\d{6}\\.png"));
        // the 24-hour clock in the name, so receipts twelve hours apart keep their own files
        String stamp = file.getName().substring("Receipt-".length(), file.getName().length() - 4);
        long saved = new java.text.SimpleDateFormat("yyyy-MM-dd-HHmmss", java.util.Locale.ENGLISH).parse(stamp).getTime();
        // Parsed with HH, the stamp must lie within 60000 ms of now. A name written on a 12-hour
        // clock in the afternoon would be twelve hours off and fail.
        assertTrue(stamp, Math.abs(System.currentTimeMillis() - saved) < 60000);
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the first four bytes are compared as
        // they are.
        assertEquals("\u0089PNG", new String(bytes, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("not a PNG", png);
        assertTrue(png.getWidth() > 0 && png.getHeight() > 0);

        // a card purchase at 12:05: its time of day is shown with the date (a 12-hour clock read 0 hours there)
        TransactionDetailsActivity purchase = openDetails(history, list, "PYATEROCHKA 1123");
        assertTrue(((HistoryDetailsFragment) purchase.getCurrentFragment()).views.historyView.views.operationHistoryDetailsTranTime
                .getValue().toString().endsWith(" 12:05"));

        // the transfer to savings: repeat opens the transfer screen with the accounts and the amount
        TransactionDetailsActivity transferDetails = openDetails(history, list, "To savings");
        HistoryDetailsFragment transferFragment = (HistoryDetailsFragment) transferDetails.getCurrentFragment();
        assertEquals(HistoryItem.ItemType.TransferBetweenAccounts, transferFragment.itemType);
        // Unlike the payment's button, the transfer's repeat button is awaited, so it may appear
        // only after loading.
        assertTrue(LoginSteps.await(() -> transferFragment.views.menuButton.getVisibility() == View.VISIBLE, 15000));
        transferFragment.views.menuButton.performClick();
        Intent again = shadowOf(transferDetails).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), again.getComponent().getClassName());
        // The transfer travels as a Parcelable extra keyed by the Transfer class name, and not
        // through a shared singleton.
        Transfer transfer = again.getParcelableExtra(Transfer.class.getName());
        assertEquals(Transfer.Mode.MAKE_TRANSFER, transfer.mode);
        assertEquals(HistoryItem.ItemType.TransferBetweenAccounts, transfer.type);
        assertEquals(CURRENT, transfer.template.fromAccount);
        assertEquals("42301810200000000004", transfer.template.toAcct);
        assertEquals(0, new BigDecimal("10000.00").compareTo(transfer.template.amount));
    }

    // ---- steps ---------------------------------------------------------------------------------

    /** Opens the operation history of the current account for the last month (drawer item 19). */
    static HistoryCategoryActivity openAccountHistory(MainActivity main) throws Exception {
        HistoryParamsFragment params = openParams(main, 19);
        chooseAccount(params, CURRENT);
        params.periodView.periodSpinner.setSelection(1);
        HistoryCategoryActivity history = (HistoryCategoryActivity) show(main, params, HistoryCategoryActivity.class);
        // Returns only after at least one history item has loaded, so callers can read
        // historyItems at once.
        assertTrue("the history did not load", LoginSteps.await(() -> !history.historyItems.isEmpty(), 15000));
        return history;
    }

    /** Taps the history row whose operation has the description, and opens the details screen it starts. */
    static TransactionDetailsActivity openDetails(HistoryCategoryActivity history, HistoryOperationFragment list, String description) {
        // Page 0 is the operations list. It is shown and laid out before its items are searched.
        history.viewPager.setCurrentItem(0);
        LoginSteps.idle();
        layout(list.historyList);
        // Entries of items that are not HistoryItems are skipped, and the first row whose
        // description matches is opened.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            Object item = list.adapter.items.get(i);
            if (item instanceof HistoryItem && description.equals(((HistoryItem) item).operHistoryRow.getDescription())) {
                // Scrolling and laying out again makes the holder at i exist even if the row lay
                // beyond the first 4000 pixels.
                list.historyList.scrollToPosition(i);
                layout(list.historyList);
                list.historyList.findViewHolderForAdapterPosition(i).itemView.performClick();
                Intent started = shadowOf(history).getNextStartedActivity();
                assertEquals(TransactionDetailsActivity.class.getName(), started.getComponent().getClassName());
                TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, started).setup().get();
                LoginSteps.idle();
                return details;
            }
        }
        throw new AssertionError("no row " + description);
    }

    /** Adds an operation-history row on the account, days ago, with the amount and category code. */
    void row(String acct, int days, String amount, int sic) {
        Bank.Operation op = new Bank.Operation();
        // seqNo grows by one with each row added, and the approval code reuses it, so the rows a
        // test adds get distinct numbers.
        op.seqNo = 9000 + server.data().operations.size();
        op.date = daysAgo(days);
        op.account = acct;
        op.amount = new BigDecimal(amount);
        op.currency = 810;
        op.origAmount = op.amount.abs();
        op.origCurrency = 810;
        // Negative amounts get type 1, and every other amount, zero included, gets type 2.
        op.type = op.amount.signum() < 0 ? 1 : 2;
        op.operCode = 101;
        op.termClass = 2;
        // The terminal name carries the code, for example SHOP 5411.
        op.termName = "SHOP " + sic;
        op.termSic = sic;
        op.approvalCode = "A" + op.seqNo;
        server.data().operations.add(op);
    }

    static String totals(List<HistoryGroup> groups) {
        List<String> out = new ArrayList<>();
        // Writes the groups in list order as code=total, for example [6011=-900.00, 5411=-350.50].
        // toPlainString keeps the scale and never uses exponent notation.
        for (HistoryGroup g : groups) out.add(g.sic + "=" + g.total.toPlainString());
        return out.toString();
    }

    static String amountOfRow(HistoryCategoriesFragment categories, int position) {
        // The holder at this position must be a bound category row. The chart and chip rows at
        // positions 0 and 1 would fail the cast.
        return ((app.history.category.CategoryAdapter.CategoryViewHolder) categories.recyclerView
                .findViewHolderForAdapterPosition(position)).amount.getText().toString();
    }

    /** Taps the date field, sets the date in the picker it opens and presses OK. */
    static void pickDate(View field, Date date) {
        field.performClick();
        LoginSteps.idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH and updateDate both count months from zero, so the month passes straight
        // through.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
    }

    // ---- steps ---------------------------------------------------------------------------------

    static HistoryParamsFragment openParams(MainActivity main, int item) throws Exception {
        HistoryParamsFragment params = (HistoryParamsFragment) LoginSteps.pick(main, item);
        // The form counts as ready once an account is preselected and the parameter container is
        // visible.
        assertTrue("the accounts did not load", LoginSteps.await(() -> params.accountView.getAccount() != null
                && params.getView().findViewById(R.id.history_params_container).getVisibility() == View.VISIBLE, 15000));
        return params;
    }

    /** Taps the account view and then the account's row in the bottom sheet it opens. */
    static void chooseAccount(HistoryParamsFragment params, String acct) {
        params.accountView.performClick();
        LoginSteps.idle();
        RecyclerView recycler = params.accountDialog.findViewById(R.id.recycler_view);
        layout(recycler);
        // Searches the holders bound by the forced layout, matching each AccountView row by
        // account number, and taps the first match.
        for (int i = 0; i < params.accountPicker.getItemCount(); i++) {
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
            if (acct.equals(((Account) ((AccountView) row.itemView).getAccount()).getAcct())) {
                row.itemView.performClick();
                LoginSteps.idle();
                assertEquals(acct, ((Account) params.accountView.getAccount()).getAcct());
                return;
            }
        }
        throw new AssertionError("no row for " + acct);
    }

    /** Presses "show" and opens the screen it starts. */
    static android.app.Activity show(MainActivity main, HistoryParamsFragment params, Class<? extends android.app.Activity> screen) {
        params.getView().findViewById(R.id.history_params_show_hist_btn).performClick();
        // Robolectric records the Intent that show starts, and the screen class is checked before
        // it is built.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        android.app.Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        LoginSteps.idle();
        return shown;
    }

    List<Bank.Operation> operations(String acct, Date from) {
        List<Bank.Operation> rows = new ArrayList<>();
        // The from date is inclusive, because an operation dated exactly at from is not before it.
        for (Bank.Operation op : server.data().operations)
            if (op.account.equals(acct) && !op.date.before(from)) rows.add(op);
        return rows;
    }

    static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year ends and keeps the current time of day, so
        // daysAgo(30) is this moment 30 calendar days earlier.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    static void layout(View view) {
        // The same 1080 by 4000 pixel measure and layout as the alias tests use, so a RecyclerView
        // binds every row that fits in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
