/*
 * Robolectric tests that log in to a stub bank server and check the dashboard, the accounts pager,
 * the account and deposit screens and the requisites screen against the server's Bank data. Each
 * test gets a fresh server from LoginSteps.startServer in @Before, and @After stops it. Most tests
 * change server.data() before logIn to shape what the app loads. One test changes it afterwards so
 * that a refresh picks up the new values. Screens that load asynchronously are polled with
 * LoginSteps.await and a timeout. A started activity is caught with awaitStarted or
 * getNextStartedActivity and then built with Robolectric.buildActivity, so a test can follow a
 * chain of screens.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.accountinfo.AccountCardsFragment;
import app.ui.base.BaseHistoryActivity;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.accountinfo.AccountInfoFragment;
import app.accountinfo.AccountsPagerFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.templates.TemplateAdapter;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.accounts.AccountDetailsActivity;
import com.cynevel.elvimex.ui.accounts.DepositAccountActivity;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;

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
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Dashboard and accounts: the dashboard, accounts by type, account and deposit details, requisites. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // Set before any login, so every test logs in with an empty secretWordPositions array.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        // Stops this test's server, so the next @Before starts from a new one.
        server.stop();
    }

    @Test
    public void dashboardShowsAccountsCardsHistoryTemplatesAndCounters() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        DashboardFragment dash = (DashboardFragment) main.getCurrentFragment();
        Bank bank = server.data();
        // Polls for up to 15 s until both conditions hold. The counts below are read only once the
        // history list is visible.
        assertTrue("the dashboard did not load", LoginSteps.await(() -> dash.dashboardData != null
                && dash.historyLayout.getVisibility() == View.VISIBLE, 15000));
        // The carousel has one page per server account, in the order of bank.accounts.
        assertEquals(bank.accounts.size(), dash.accountPager.getAdapter().getCount());
        Bank.Account first = bank.accounts.get(0);
        assertEquals(first.number, dash.selectedAccount.getAcct());
        // cardsOf counts only the account's cards with status 1. The dashboard must leave out the
        // others.
        assertEquals(cardsOf(first.number), dash.cardsAdapter.items.size());
        // operationsOf caps the count at 20. For example, 25 operations on the account give 20
        // rows here.
        assertEquals(operationsOf(first.number), dash.historyItems.size());
        // the drawer's counters: one item per account type
        assertEquals(3, main.drawerAdapter.items.get(12).count);
        // Items 13 and 14 each count one account. The tab test below opens item 14 and finds the
        // credit tab with its single account.
        assertEquals(1, main.drawerAdapter.items.get(13).count);
        assertEquals(1, main.drawerAdapter.items.get(14).count);
        // the templates row: the transfer templates, then the add button
        List<Object> row = dash.templateAdapter.items;
        // The add button is always the last item of the templates row.
        assertEquals(TemplateAdapter.ButtonType.AddButton, row.get(row.size() - 1));
        // Only a lower bound is checked: one entry per transfer template plus the button.
        assertTrue(row.size() >= bank.transferTemplates.size() + 1);

        // the next page of the carousel shows that account's cards and history
        dash.accountPager.setCurrentItem(1, false);
        Bank.Account second = bank.accounts.get(1);
        // Waits until the selection has moved to the second account and its history is shown
        // again. Only then are its cards and operations compared.
        assertTrue(LoginSteps.await(() -> second.number.equals(dash.selectedAccount.getAcct())
                && dash.historyLayout.getVisibility() == View.VISIBLE, 15000));
        assertEquals(cardsOf(second.number), dash.cardsAdapter.items.size());
        assertEquals(operationsOf(second.number), dash.historyItems.size());

        // add template -> payment
        RecyclerView templates = main.findViewById(R.id.recycler_view_templates);
        // A RecyclerView only creates view holders after measure and layout. Without these two
        // calls, findViewHolderForAdapterPosition would return null.
        templates.measure(0, 0);
        templates.layout(0, 0, 2000, 300);
        // The last adapter position is the add button asserted above.
        View add = templates.findViewHolderForAdapterPosition(row.size() - 1).itemView;
        add.performClick();
        // Runs pending main-thread work so the add-template dialog is actually showing.
        LoginSteps.idle();
        assertTrue(dash.addTemplateDialog.isShowing());
        dash.addTemplateDialog.findViewById(R.id.text_add_payment).performClick();
        // Waits up to 5 s for the activity that the dialog's payment entry starts.
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountsByTypeShowTabsAndDrawerItemsSelectTheirTab() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // Item 14 becomes non-null once the accounts have loaded. With no accounts, items 12 to 15
        // stay null, as a later test shows.
        assertTrue(LoginSteps.await(() -> main.drawerAdapter.items.get(14) != null, 15000));
        LoginSteps.pick(main, 14);
        AccountsPagerFragment accounts = (AccountsPagerFragment) main.getCurrentFragment();
        // The tabs are built asynchronously. Both a visible pager and a non-empty tab list are
        // required before reading them.
        assertTrue(LoginSteps.await(() -> accounts.viewPager.getVisibility() == View.VISIBLE && !accounts.tabs.isEmpty(), 15000));
        List<String> titles = new ArrayList<>();
        for (AccountsPagerFragment.AccountTab tab : accounts.tabs) titles.add(tab.title);
        // Exactly five tabs, in this fixed order. Their titles come from string resources.
        assertEquals(Arrays.asList(main.getString(R.string.accounts_tab_title_all), main.getString(R.string.accounts_tab_title_checking),
                main.getString(R.string.accounts_tab_title_savings), main.getString(R.string.accounts_tab_title_credit),
                main.getString(R.string.accounts_tab_title_deposits)), titles);
        // item 14 (credit) shows the credit tab and its one account
        AccountsPagerFragment.AccountTab credit = accounts.tabs.get(accounts.viewPager.getCurrentItem());
        // The pager opens on the tab of the picked drawer item: item 14 gives CREDIT and item 12
        // gives CHECKING.
        assertEquals(AccountsPagerFragment.AccountType.CREDIT, credit.type);
        assertEquals(1, credit.adapter.getItemCount());
        LoginSteps.pick(main, 12);
        AccountsPagerFragment again = (AccountsPagerFragment) main.getCurrentFragment();
        assertTrue(LoginSteps.await(() -> again.viewPager.getVisibility() == View.VISIBLE && !again.tabs.isEmpty(), 15000));
        assertEquals(AccountsPagerFragment.AccountType.CHECKING, again.tabs.get(again.viewPager.getCurrentItem()).type);
        // the All tab groups every account under type headers
        AccountsPagerFragment.AccountTab all = again.tabs.get(0);
        // The All tab has one row per account plus four type headers. In the back-office fault
        // test, dropping the deposit also drops its header, which leaves three.
        assertEquals(server.data().accounts.size() + 4, all.adapter.getItemCount());
    }

    @Test
    public void accountScreenShowsInfoRenamesAndShowsHistoryAndCards() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        AccountActivity screen = openFirstAccount(main);
        Bank.Account first = server.data().accounts.get(0);
        AccountInfoFragment info = (AccountInfoFragment) screen.getTab(BaseHistoryActivity.CardTab.INFO);
        // Before any rename, the alias field shows the account number.
        assertEquals(first.number, info.binding.aliasValue.getText().toString());
        assertEquals(main.getString(R.string.account_status_open_main), info.binding.statusValue.getText().toString());
        // Only digits are compared, so separators and currency marks do not matter. For example, a
        // balance of 12345.67 becomes 1234567, and the shown text must start with those digits.
        // The shown text is also the failure message.
        assertTrue(info.binding.balanceValue.getText().toString(), info.binding.balanceValue.getText().toString().replaceAll("\\D", "").startsWith(first.balance.toPlainString().replaceAll("\\D", "")));
        // rename: the pencil opens the input dialog; OK sends ChangeAcctAliasRq
        info.binding.accountView.viewHolder.statusImage.performClick();
        LoginSteps.idle();
        // The rename dialog is the latest dialog Robolectric recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input is found by a depth-first walk of the dialog's view tree.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("Household");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both checks prove the full round trip: the server stored the alias, and the screen title
        // shows it.
        assertTrue("the alias did not reach the server", LoginSteps.await(() -> "Household".equals(first.title)
                && "Household".contentEquals(screen.getTitle()), 15000));
        // history tab (OperHistRq, 10 rows at most) and cards tab (CardsRq, grouped under one header)
        assertTrue(LoginSteps.await(() -> screen.historyItems.size() == Math.min(operationsOf(first.number), 10), 15000));
        // the history's balance is taken again on a reload: the newest operation's remain
        app.history.categories.HistoryOperationFragment history = (app.history.categories.HistoryOperationFragment) screen.getTab(BaseHistoryActivity.CardTab.HISTORY);
        // Waits for the first balance, so the refresh below is checked against a balance that was
        // already set.
        assertTrue(LoginSteps.await(() -> history.adapter.balanceSet, 15000));
        BigDecimal remain = new BigDecimal("4321.00");
        // Every operation of the account gets the same remain, so whichever one is newest carries
        // 4321.00.
        for (Bank.Operation op : server.data().operations) if (first.number.equals(op.account)) op.remain = remain;
        history.onRefresh();
        // compareTo ignores scale, so 4321.0 and 4321.00 count as equal, unlike equals.
        assertTrue("the balance stayed " + history.adapter.startingBalance, LoginSteps.await(() -> remain.compareTo(history.adapter.startingBalance) == 0, 15000));
        AccountCardsFragment cards = (AccountCardsFragment) screen.getTab(BaseHistoryActivity.CardTab.CARDS);
        assertTrue(LoginSteps.await(() -> cards.adapter.getItemCount() == cardsOf(first.number) + 1, 15000));
    }

    @Test
    public void creditAccountsPayButtonOpensThePaymentScreen() throws Exception {
        Bank bank = server.data();
        // Looks up the stub's credit account by its number.
        Bank.Account credit = bank.account("45507810900000000005");
        Bank.Vendor repay = new Bank.Vendor("30232810000000000107", "CREDITPAY", "Credit repayment", 2);
        repay.fields.add(new Bank.Field(1, "ACCOUNT", "Credit account", null));
        bank.vendors.add(repay);
        // The account points at the new vendor through the vendor's account. All of this is set
        // before logIn, so the app loads it together with the accounts.
        credit.vendorId = repay.account;
        MainActivity main = LoginSteps.logIn(server);
        assertTrue(LoginSteps.await(() -> main.drawerAdapter.items.get(14) != null, 15000));
        LoginSteps.pick(main, 14);
        AccountsPagerFragment accounts = (AccountsPagerFragment) main.getCurrentFragment();
        assertTrue(LoginSteps.await(() -> accounts.viewPager.getVisibility() == View.VISIBLE && !accounts.tabs.isEmpty(), 15000));
        AccountsPagerFragment.AccountTab tab = accounts.tabs.get(accounts.viewPager.getCurrentItem());
        // The holder for row 0 is created and bound by hand instead of laying out the tab's list.
        RecyclerView.ViewHolder row = tab.adapter.onCreateViewHolder(tab.recyclerView, tab.adapter.getItemViewType(0));
        tab.adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Builds the account screen from the exact intent the list started, so its extras reach
        // the new screen.
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        AccountInfoFragment info = (AccountInfoFragment) screen.getTab(BaseHistoryActivity.CardTab.INFO);
        // The pay button appears only after the info tab's data has loaded.
        assertTrue("no pay button", LoginSteps.await(() -> info.payButton.getVisibility() == View.VISIBLE, 15000));
        assertEquals(main.getString(R.string.account_payment_credit), info.payButton.getText().toString());
        info.payButton.performClick();
        Intent payment = LoginSteps.awaitStarted(screen, 5000);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
    }

    @Test
    public void depositInTheAccountListOpensItsDetails() throws Exception {
        // Back-office deposits are on, and GetBackOfficeInfo is allowed, before the login that
        // loads them.
        server.data().backOfficeDeposits = true;
        server.data().allowedOperations.add("GetBackOfficeInfo");
        MainActivity main = LoginSteps.logIn(server);
        AccountsPagerFragment.AccountTab deposits = depositsTab(main);
        // The deposits tab lists exactly the one deposit account.
        assertEquals(1, deposits.adapter.getItemCount());
        RecyclerView.ViewHolder row = deposits.adapter.onCreateViewHolder(deposits.recyclerView, deposits.adapter.getItemViewType(0));
        deposits.adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertEquals(DepositAccountActivity.class.getName(), next.getComponent().getClassName());
        DepositAccountActivity screen = Robolectric.buildActivity(DepositAccountActivity.class, next).setup().get();
        // loaded is polled, because the deposit details arrive after the screen starts.
        assertTrue("the deposit details did not load", LoginSteps.await(() -> screen.loaded, 15000));
        Bank.Account deposit = server.data().account("42306810300000000006");
        AccountInfoFragment info = (AccountInfoFragment) screen.getCurrentFragment();
        assertEquals(deposit.number, screen.getTitle().toString());
        // Both dates are formatted with DateUtils2.dateFormat, the same way as on screen.
        assertEquals(DateUtils2.formatDateWithFormat(deposit.opened, DateUtils2.dateFormat), info.binding.openDateText.getText().toString());
        assertEquals(DateUtils2.formatDateWithFormat(deposit.maturity, DateUtils2.dateFormat), info.binding.maturityDateText.getText().toString());
        assertEquals("24", info.binding.termText.getText().toString());
        // The interest below works out as 500000 × 0.0925 × 731 / 365 = 92626.71.
        assertEquals("9.25%", info.binding.interestRateText.getText().toString());
        // 500 000 at 9.25 % for the 731 days from opening to maturity
        assertEquals(AmountFormatter.formatAmountByCurrency(new BigDecimal("92626.71"), "RUB") + " RUB", info.binding.interestAmountText.getText().toString());
        // the requisites QR: the deposit's currency and owner as an account's
        info.binding.transferLayout.performClick();
        // The whole QR text is compared as one string, so the parameter order acct, bankId, curr,
        // acctOwner is part of what is tested.
        assertEquals("twmb:transferToAcct?acct=" + deposit.number + "&bankId=ELVIMEX&curr=" + deposit.currency + "&acctOwner="
                + server.data().customer.name, shadowOf(screen).getNextStartedActivity().getStringExtra("text"));
    }

    @Test
    public void backOfficeFaultLeavesTheAccountsWithoutDeposits() throws Exception {
        server.data().backOfficeDeposits = true;
        server.data().allowedOperations.add("GetBackOfficeInfo");
        // With this fault set, the back-office request fails, while the other account data still
        // loads.
        server.data().backOfficeFault = "Back office unavailable";
        MainActivity main = LoginSteps.logIn(server);
        AccountsPagerFragment.AccountTab deposits = depositsTab(main);
        // The deposits tab is empty, and its empty-state view is marked visible.
        assertEquals(0, deposits.adapter.getItemCount());
        assertEquals(View.VISIBLE, deposits.emptyVisibility);
        AccountsPagerFragment accounts = (AccountsPagerFragment) main.getCurrentFragment();
        // the other accounts (all but the deposit), under their three type headers
        assertEquals(server.data().accounts.size() - 1 + 3, accounts.tabs.get(0).adapter.getItemCount());
    }

    @Test
    public void emptyAccountListShowsAnEmptyDashboard() throws Exception {
        // No accounts at all are returned to the login.
        server.data().accounts.clear();
        MainActivity main = LoginSteps.logIn(server);
        DashboardFragment dash = (DashboardFragment) main.getCurrentFragment();
        // Waits on mainLayout instead of historyLayout.
        assertTrue("the dashboard did not load", LoginSteps.await(() -> dash.dashboardData != null
                && dash.mainLayout.getVisibility() == View.VISIBLE, 15000));
        assertEquals(0, dash.accountPager.getAdapter().getCount());
        // With no accounts, drawer items 12 to 15 are null.
        for (int id = 12; id <= 15; id++) assertEquals(null, main.drawerAdapter.items.get(id));
        // The add-template button stays the last item even with no accounts.
        assertEquals(TemplateAdapter.ButtonType.AddButton, dash.templateAdapter.items.get(dash.templateAdapter.items.size() - 1));
    }

    @Test
    public void requisitesShowTheTransferQrAndShareTheAccount() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        AccountActivity screen = openFirstAccount(main);
        Bank.Account first = server.data().accounts.get(0);
        AccountInfoFragment info = (AccountInfoFragment) screen.getTab(BaseHistoryActivity.CardTab.INFO);
        // Tapping the requisites row starts AccountDetailsActivity, which is awaited below.
        info.binding.transferLayout.performClick();
        Intent next = LoginSteps.awaitStarted(screen, 5000);
        assertEquals(AccountDetailsActivity.class.getName(), next.getComponent().getClassName());
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class, next).setup().get();
        ImageView qr = details.qrCodeView.qrBinding.iconImage;
        // The QR bitmap is drawn asynchronously. The wait ends once the image holds a
        // BitmapDrawable.
        assertTrue("no QR drawn", LoginSteps.await(() -> qr.getDrawable() instanceof BitmapDrawable, 15000));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, with a stride equal to the width. RGBLuminanceSource
        // takes them in this layout.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws if it finds no readable code, which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("twmb:transferToAcct?acct=" + first.number + "&bankId=ELVIMEX&curr=" + first.currency
                + "&acctOwner=" + server.data().customer.name, read);
        // The caption is the string resource followed by the account number.
        String shown = main.getString(R.string.account_info_qrcode_acct) + first.number;
        assertEquals(shown, details.qrTextView.getText().toString());
        details.shareButton.performClick();
        // Sharing starts a chooser. Its EXTRA_INTENT is an ACTION_SEND that carries the same
        // caption.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Waits for the dashboard and taps the carousel's first account; returns the account screen it opens. */
    private AccountActivity openFirstAccount(MainActivity main) throws Exception {
        DashboardFragment dash = (DashboardFragment) main.getCurrentFragment();
        // The pager must have child views before a page can be found and tapped.
        assertTrue("the dashboard did not load", LoginSteps.await(() -> dash.dashboardData != null && dash.accountPager.getChildCount() > 0, 15000));
        AccountView page = null;
        // The children are searched, and the account the adapter's b(0) returns is matched by
        // identity (==). If nothing matches, page stays null and performClick throws
        // NullPointerException.
        for (int i = 0; i < dash.accountPager.getChildCount(); i++) {
            AccountView view = (AccountView) dash.accountPager.getChildAt(i);
            if (view.getAccount() == dash.accountPagerAdapter.b(0)) page = view;
        }
        page.performClick();
        Intent next = LoginSteps.awaitStarted(main, 5000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountActivity.class, next).setup().get();
    }

    /** Opens the accounts screen by drawer item 12 and returns its deposits tab, built by the pager. */
    private AccountsPagerFragment.AccountTab depositsTab(MainActivity main) throws Exception {
        assertTrue(LoginSteps.await(() -> main.drawerAdapter.items.get(12) != null, 15000));
        LoginSteps.pick(main, 12);
        AccountsPagerFragment accounts = (AccountsPagerFragment) main.getCurrentFragment();
        assertTrue(LoginSteps.await(() -> accounts.viewPager.getVisibility() == View.VISIBLE && !accounts.tabs.isEmpty(), 15000));
        // The deposits tab is always the last of the five tabs.
        AccountsPagerFragment.AccountTab deposits = accounts.tabs.get(accounts.tabs.size() - 1);
        assertEquals(AccountsPagerFragment.AccountType.DEPOSITS, deposits.type);
        // Item 12 opens the checking tab. Switching to the last tab makes the pager build the
        // deposits list, which the assertNotNull below requires.
        accounts.viewPager.setCurrentItem(accounts.tabs.size() - 1, false);
        LoginSteps.idle();
        assertNotNull(deposits.recyclerView);
        return deposits;
    }

    /**
     * Depth-first search that returns the first EditText in tree order, or null if there is none.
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

    /**
     * Counts the server's cards for the account that have status 1. The cards tab shows this count
     * plus one header.
     */
    private int cardsOf(String account) {
        int n = 0;
        // the dashboard hides cards that are not valid (the lost one)
        for (Bank.Card card : server.data().cards) if (account.equals(card.account) && card.status == 1) n++;
        return n;
    }

    /**
     * Counts the server's operations on the account, capped at 20. For example, 3 gives 3 and 25
     * gives 20.
     */
    private int operationsOf(String account) {
        int n = 0;
        for (Bank.Operation op : server.data().operations) if (account.equals(op.account)) n++;
        return Math.min(n, 20);
    }

}
