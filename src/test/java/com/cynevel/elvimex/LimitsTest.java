/*
 * Drives the app's limit screens end to end under Robolectric against a BankServer started fresh
 * for each test, then checks both the server's stored data and the texts the lists show. Each test
 * logs in, opens an account or card screen through the drawer, finds a row by its visible text,
 * taps it and builds the activity it started from the captured Intent. It then fills the editor
 * through its dialogs and hands the editor's result back to the host by hand, because Robolectric
 * does not deliver it. The static steps at the bottom do the row finding, dialog choosing and text
 * collection; lists are read by forcing a layout and walking the views, not through adapters.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.limits.LimitActivity;
import com.cynevel.elvimex.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.card.info.RegionLimitsFragment;
import app.limits.CardLimitsFragment;
import app.limits.LimitsFragment;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;
import com.cynevel.elvimex.ui.cards.RegionLimitsActivity;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.widgets.CardView;
import app.ui.base.BaseHistoryActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Account and card limits, region (travel) limits. */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {
    /**
     * Account number of the current account whose limits the account tests edit; it is also the
     * key passed to limitsOf on the server.
     */
    private static final String CURRENT = "40817810500000000001";
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so edits made by one test (such as a deleted limit) never leak
        // into the next.
        server = LoginSteps.startServer();
        // Empties the customer's secret word positions on the server's data before any test logs
        // in.
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void accountLimitSetShowsInList() throws Exception {
        AccountActivity account = openAccount(LoginSteps.logIn(server), CURRENT);
        LimitsFragment limits = (LimitsFragment) account.getTab(BaseHistoryActivity.CardTab.LIMITS);
        RecyclerView list = limits.recycler;
        // Waits up to 15 s for the rows to load; rowTexts lays the list out again on every poll,
        // so rows bound late are seen.
        assertTrue("the limits did not show", LoginSteps.await(() -> rowTexts(list).contains("Debit per day"), 15000));

        LimitActivity editor = openEditor(account, list, "Debit per day");
        // The value row opens an AlertDialog whose input is the editor's valueInput field; the
        // text is set on the field and the dialog confirmed, then Save raises a second
        // confirmation, which is accepted on the next line.
        editor.valueRow.performClick();
        LoginSteps.idle();
        AlertDialog value = (AlertDialog) ShadowDialog.getLatestDialog();
        editor.valueInput.setText("40000");
        value.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
        editor.saveButton.performClick();
        LoginSteps.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the editor to finish and passes its result to the account screen, which then
        // reloads the list checked below.
        returnResult(account, editor);

        // Limit id 1 is the daily debit limit on the server; its max is compared with scale 2
        // because BigDecimal.equals also compares scale, so 40000 and 40000.00 would differ.
        assertEquals(new BigDecimal("40000.00"), limit(CURRENT, 1).max);
        // The expected remainder is built with the app's own AmountFormatter, so the match does
        // not depend on grouping separators or the currency sign.
        String remaining = AmountFormatter.formatAmountWithCurrency(account, new BigDecimal("38754.10"), 810).toString();
        assertTrue("the list does not show the new remainder " + remaining,
                LoginSteps.await(() -> after(rowTexts(list), "Debit per day").contains(remaining), 15000));
    }

    @Test
    public void temporaryAccountLimitShowsUnderTemporary() throws Exception {
        AccountActivity account = openAccount(LoginSteps.logIn(server), CURRENT);
        LimitsFragment limits = (LimitsFragment) account.getTab(BaseHistoryActivity.CardTab.LIMITS);
        RecyclerView list = limits.recycler;
        assertTrue("the limits did not show", LoginSteps.await(() -> rowTexts(list).contains("Debit per day"), 15000));
        // Brings the limits page to the front before its floating button for temporary limits is
        // pressed.
        account.viewPager.setCurrentItem(account.getTabPosition(BaseHistoryActivity.CardTab.LIMITS));
        LoginSteps.idle();

        limits.temporaryFab.performClick();
        LoginSteps.idle();
        // choose picks the limit kind in the single-choice dialog the button opens and confirms
        // it; the screen then starts the editor, taken from the next started Intent.
        choose((AlertDialog) ShadowDialog.getLatestDialog(), "Debit per day");
        Intent started = shadowOf(account).getNextStartedActivity();
        assertNotNull("no editor", started);
        LimitActivity editor = Robolectric.buildActivity(LimitActivity.class, started).setup().get();
        editor.tmpValueRow.performClick();
        LoginSteps.idle();
        AlertDialog value = (AlertDialog) ShadowDialog.getLatestDialog();
        editor.valueInput.setText("70000");
        value.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
        editor.tmpPeriodTypeRow.performClick();
        LoginSteps.idle();
        // The temporary period type is chosen by its displayed string, limit_tmp_period_1, which
        // the assert below expects to be stored as tmpMaxPeriodType 1.
        choose((AlertDialog) ShadowDialog.getLatestDialog(), editor.getString(R.string.limit_tmp_period_1));
        editor.saveButton.performClick();
        LoginSteps.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(account, editor);

        Bank.Limit daily = limit(CURRENT, 1);
        assertEquals(new BigDecimal("70000.00"), daily.tmpMax);
        assertEquals(1, daily.tmpMaxPeriodType);
        // The permanent max stays at its earlier value: setting a temporary limit must not
        // overwrite it.
        assertEquals(new BigDecimal("50000.00"), daily.max);
        String temporary = account.getString(R.string.limit_type_temporary);
        assertTrue("the limit is not under the temporary header", LoginSteps.await(() -> {
            List<String> texts = rowTexts(list);
            // The temporary header must be the text directly before the limit's title, and the
            // texts after the title must contain the single-reset note.
            return texts.indexOf(temporary) >= 0 && texts.indexOf(temporary) + 1 == texts.indexOf("Debit per day")
                    && after(texts, "Debit per day").contains(account.getString(R.string.limit_tmp_reset_single));
        }, 15000));
    }

    @Test
    public void deletingLimitKeepsTheOthers() throws Exception {
        AccountActivity account = openAccount(LoginSteps.logIn(server), CURRENT);
        RecyclerView list = ((LimitsFragment) account.getTab(BaseHistoryActivity.CardTab.LIMITS)).recycler;
        assertTrue("the limits did not show", LoginSteps.await(() -> rowTexts(list).contains("Debit per month"), 15000));

        LimitActivity editor = openEditor(account, list, "Debit per month");
        // Discards the limit through the editor's menu item; the confirmation dialog read next is
        // the one this click opens.
        shadowOf(editor).clickMenuItem(R.id.menu_limit_discard);
        LoginSteps.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(account, editor);

        // Limit id 2 is the monthly one that was deleted; limit returns null once no entry with
        // that id is left.
        assertNull(limit(CURRENT, 2));
        Bank.Limit daily = limit(CURRENT, 1);
        assertEquals(new BigDecimal("50000.00"), daily.max);
        // The daily limit's max and period are checked unchanged, so the delete removed only the
        // chosen entry.
        assertEquals(1440, daily.period);
        assertTrue("the deleted limit is still listed", LoginSteps.await(() -> {
            List<String> texts = rowTexts(list);
            return !texts.contains("Debit per month") && texts.contains("Debit per day");
        }, 15000));
    }

    @Test
    public void cardLimitSetShowsInList() throws Exception {
        CardActivity card = openCard(LoginSteps.logIn(server), "4276123456789014");
        CardLimitsFragment limits = (CardLimitsFragment) card.getTab(BaseHistoryActivity.CardTab.LIMITS);
        RecyclerView list = limits.recyclerView;
        assertTrue("the card limits did not show", LoginSteps.await(() -> rowTexts(list).contains("Purchases"), 15000));

        LimitActivity editor = openEditor(card, list, "Purchases");
        editor.valueRow.performClick();
        LoginSteps.idle();
        AlertDialog value = (AlertDialog) ShadowDialog.getLatestDialog();
        editor.valueInput.setText("20000");
        value.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
        editor.saveButton.performClick();
        LoginSteps.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(card, editor);

        // Card limits are stored on the server under the key Bank.limitsKey builds from the card
        // number and 0; id 11 is the purchases limit edited above.
        String key = Bank.limitsKey("4276123456789014", 0);
        for (Bank.Limit l : server.data().limitsOf(key)) if (l.id == 11) assertEquals(new BigDecimal("20000.00"), l.max);
        String remaining = AmountFormatter.formatAmountWithCurrency(card, new BigDecimal("18754.10"), 810).toString();
        String permanent = card.getString(R.string.limit_type_permanent);
        assertTrue("the card list does not show the new remainder " + remaining, LoginSteps.await(() -> {
            List<String> texts = rowTexts(list);
            // Besides the new remainder, the permanent header must be the first text of the list.
            return after(texts, "Purchases").contains(remaining) && texts.indexOf(permanent) == 0;
        }, 15000));
    }

    @Test
    public void regionPeriodAndCountriesReadBackAsSaved() throws Exception {
        CardActivity card = openCard(LoginSteps.logIn(server), "4276123456789014");
        RegionLimitsFragment region = (RegionLimitsFragment) card.getTab(BaseHistoryActivity.CardTab.REGION_LIMITS);
        assertNotNull("no region limits tab", region);
        card.viewPager.setCurrentItem(card.getTabPosition(BaseHistoryActivity.CardTab.REGION_LIMITS));
        RecyclerView list = region.recyclerView;
        // Waits both for the rows and for the adapter's navigator to be set before the first row
        // is tapped.
        assertTrue("the region limits did not show", LoginSteps.await(() -> rowTexts(list).contains("Purchases") && region.adapter.navigator != null, 15000));

        // the region row opens the editor: two countries, a period from the 3rd to the 20th of this month
        list.getChildAt(0).performClick();
        // The region editor is built from the Intent the card screen started, and the same Intent
        // is passed to receiveResult later.
        Intent started = shadowOf(card).getNextStartedActivity();
        assertNotNull("no region editor", started);
        RegionLimitsActivity editor = Robolectric.buildActivity(RegionLimitsActivity.class, started).setup().get();
        editor.countriesLayout.performClick();
        LoginSteps.idle();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // The countries dialog is multi-choice: each wanted country is found by its text and
        // clicked, so both stay checked when the positive button is pressed.
        for (String country : new String[]{"Germany", "Kazakhstan"}) {
            ListView items = countries.getListView();
            for (int i = 0; i < items.getAdapter().getCount(); i++)
                if (country.equals(String.valueOf(items.getAdapter().getItem(i)))) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        }
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
        // Both dates are taken in the current month and year; only the day of month is set, to 3
        // and 20.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.DAY_OF_MONTH, 3);
        Calendar to = Calendar.getInstance();
        to.set(Calendar.DAY_OF_MONTH, 20);
        editor.dateFromLayout.performClick();
        // pickDay, shared with RatesGeoTest, sets the day in the date picker the layout's click
        // just opened.
        RatesGeoTest.pickDay(editor, from);
        editor.dateToLayout.performClick();
        RatesGeoTest.pickDay(editor, to);
        editor.saveButton.performClick();
        // Saving the region has no confirmation dialog, unlike the limit editor; the test only
        // waits for the editor to finish.
        assertTrue("the editor did not close", LoginSteps.await(editor::isFinishing, 15000));
        shadowOf(card).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        LoginSteps.idle();

        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        // The server keeps the region as one REGION_LIMIT user field: both dates in dd.MM.yyyy,
        // then the numeric codes of the two chosen countries, joined by semicolons.
        assertEquals("D1=" + day.format(from.getTime()) + ";D2=" + day.format(to.getTime()) + ";COUNTRY_LIST=276,398",
                server.data().userFieldsOf("2:4276123456789014-0").get("REGION_LIMIT"));
        // Expected second row text: the period section label, the "from" label, the start date,
        // the "to" label and the end date, joined by single spaces as DateUtils2 formats the
        // dates.
        String period = card.getString(R.string.region_limits_perios_section) + " " + card.getString(R.string.region_limits_list_date_from)
                + " " + DateUtils2.formatDate(from.getTime()) + " " + card.getString(R.string.region_limits_list_date_to) + " " + DateUtils2.formatDate(to.getTime());
        assertTrue("the tab does not show the saved region " + period, LoginSteps.await(() -> {
            List<String> texts = rowTexts(list);
            return texts.size() > 1 && texts.get(0).equals("Germany, Kazakhstan") && texts.get(1).equals(period);
        }, 15000));
        // no section's sticky header is drawn over the region row at the top
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Drawing the list into a bitmap of its own size runs the item decoration's drawing; after
        // that no sticky header view may be set.
        assertNull(region.itemDecoration.headerView);
    }

    // ---- steps --------------------------------------------------------------------------------

    private Bank.Limit limit(String key, long id) {
        // Linear search by id in the server's current limits for the key; returns null when no
        // entry has that id.
        for (Bank.Limit l : server.data().limitsOf(key)) if (l.id == id) return l;
        return null;
    }

    /** Opens the accounts screen (drawer 12), taps the account's row and opens the AccountActivity it starts. */
    static AccountActivity openAccount(MainActivity main, String number) throws Exception {
        // The array lets the polling lambda store the found row, since a lambda can assign only to
        // an array slot, not to a local variable.
        LoginSteps.pick(main, 12);
        View[] row = new View[1];
        // The current fragment's view is searched again on every poll, because the account rows
        // may appear only after loading.
        assertTrue("no row for " + number, LoginSteps.await(() -> (row[0] = accountRow(main.getCurrentFragment().getView(), number)) != null, 15000));
        row[0].performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(AccountActivity.class, started).setup().get();
    }

    /** Opens the cards screen (drawer 18), taps the card's row and opens the CardActivity it starts. */
    static CardActivity openCard(MainActivity main, String pan) throws Exception {
        LoginSteps.pick(main, 18);
        View[] row = new View[1];
        // Same polling as openAccount, but the search matches a CardView by its card number.
        assertTrue("no row for " + pan, LoginSteps.await(() -> (row[0] = cardRow(main.getCurrentFragment().getView(), pan)) != null, 15000));
        row[0].performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(CardActivity.class, started).setup().get();
    }

    /** Checks the item with the text in a single-choice dialog and presses its positive button. */
    static void choose(AlertDialog dialog, String text) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their String.valueOf text, so this works only for adapters
            // whose items print as their label.
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                LoginSteps.idle();
                // Pressed right after the item click and idle; returns at the first match, so with
                // duplicate labels only the first is chosen.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                LoginSteps.idle();
                return;
            }
        }
        // Fails the test when no item has the text, instead of silently going on without a choice.
        throw new AssertionError("no choice " + text);
    }

    /** The text that follows the first one equal to text (the next line of its row). */
    static String after(List<String> texts, String text) {
        // Joins up to two texts after the match with "|": for [header, "Debit per day", a, b, c]
        // it gives "a|b"; when the match is last or missing it gives "".
        int i = texts.indexOf(text);
        return i < 0 ? "" : String.join("|", texts.subList(i + 1, Math.min(texts.size(), i + 3)));
    }

    /** Taps the limit row with the title and opens the LimitActivity its screen starts. */
    static LimitActivity openEditor(Activity host, RecyclerView list, String title) {
        // rowWith returns the list's direct child whose texts include the title, which is what
        // performClick needs.
        View row = rowWith(list, title);
        assertNotNull("no row " + title, row);
        row.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(LimitActivity.class, started).setup().get();
    }

    /** Waits until the editor finished (its request answered) and hands its result to the host. */
    static void returnResult(Activity host, LimitActivity editor) throws Exception {
        assertTrue("the editor did not close", LoginSteps.await(editor::isFinishing, 15000));
        // The editor's own Intent is the request that started it, so the host receives the result
        // for the request it sent.
        shadowOf(host).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        LoginSteps.idle();
    }

    /**
     * Collects the text of every TextView in the list's laid-out rows, depth-first, in on-screen
     * order.
     */
    static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Forces a measure and a layout at 1080 by 4000 pixels so the RecyclerView binds rows even
        // when nothing has laid it out; only rows that fit in this height are collected.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    private static View rowWith(RecyclerView list, String text) {
        // Called only for its layout, so getChildAt below sees rows that are bound.
        rowTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        // A TextView is added before its children are visited, so the texts keep pre-order.
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    private static View accountRow(View v, String number) {
        // Matches an AccountView whose account is the API model type with this account number; the
        // returned row is its direct parent view, the one that takes the click.
        if (v instanceof AccountView && ((AccountView) v).getAccount() != null
                && ((AccountView) v).getAccount() instanceof com.cynevel.elvimex.api.model.Account && number.equals(((com.cynevel.elvimex.api.model.Account) ((AccountView) v).getAccount()).getAcct())) return (View) v.getParent();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search; the first matching row in view order wins.
                View found = accountRow(((ViewGroup) v).getChildAt(i), number);
                if (found != null) return found;
            }
        return null;
    }

    private static View cardRow(View v, String pan) {
        if (v instanceof CardView && ((CardView) v).getCard() != null && pan.equals(((CardView) v).getCard().getPan())) {
            View row = v;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Searches child views in order and stops at the first card view with this number.
                View found = cardRow(((ViewGroup) v).getChildAt(i), pan);
                if (found != null) return found;
            }
        return null;
    }

}
