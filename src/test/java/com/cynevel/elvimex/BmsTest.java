/*
 * Robolectric tests of the bank-message screens, reached through drawer item 41. They read the
 * inbox, fill in a form with a text field, a choice and a file, send it, and check what the stub
 * server stored. @Before allows the four BMS operations and grants the storage permission before
 * any login. The helpers lay out the pager and the field list by hand, because RecyclerView only
 * creates holders that tests can look up after measure and layout. open() builds a BMSActivity
 * from the intent the main screen started. Row texts and dialog choices go through the LimitsTest
 * helpers.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.banking.ops.PaymentRepository;
import app.bms.pager.BmsFragment;
import app.bms.pager.BmsPagerFragment;
import app.bms.pager.attachment.BmsFieldAdapter;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Bank messages: list and read, compose a form with an attachment and send. */
@RunWith(RobolectricTestRunner.class)
public class BmsTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
        // These four operations are added to the server's allowed list before each login.
        server.data().allowedOperations.addAll(Arrays.asList("BMSGetMessageFields", "BMSGetForms", "BMSGetFormFields", "BMSReadMessages"));
        // Granted before any activity starts, so the attachment steps always find the storage
        // permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void inboxListsMessagesAndReadingOneLowersTheUnreadCount() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        BmsPagerFragment pager = (BmsPagerFragment) LoginSteps.pick(main, 41);
        // Both inbox messages start unread, so the drawer counter is 2.
        assertEquals(2, main.drawerAdapter.items.get(41).count);
        RecyclerView inbox = page(pager, 0);
        // Waits until both subjects are among the inbox rows.
        assertTrue("the inbox did not list the messages", LoginSteps.await(() -> LimitsTest.rowTexts(inbox)
                .containsAll(Arrays.asList("Your new card is ready", "Change of tariffs from next month")), 15000));
        // The sent page starts empty.
        assertTrue(LimitsTest.rowTexts(page(pager, 1)).isEmpty());

        BMSActivity reader = open(main, rowWith(inbox, "Your new card is ready"));
        BmsFragment message = reader.fragment;
        assertTrue("the message's text did not show", LoginSteps.await(() -> message.fieldList.getVisibility() == View.VISIBLE
                && LimitsTest.rowTexts(message.fieldList).contains("Collect it at Branch \"Severny\" with your passport."), 15000));
        assertEquals("Your new card is ready", message.titleEdit.getText().toString());
        // Both sides must agree: the server records READ, and the app's message reaches status 5.
        assertTrue("the message was not marked read", LoginSteps.await(() -> server.data().message(1).status == Bank.BankMessage.READ
                && message.message.getStatus() == 5, 15000));
        // Only the opened message is marked read. The other one stays unread.
        assertEquals(Bank.BankMessage.UNREAD, server.data().message(2).status);

        // The counter is read after opening the drawer and idling, when it must show the lowered
        // count, 2 → 1.
        main.drawerLayout.openDrawer(Gravity.START, false);
        LoginSteps.idle();
        assertEquals(1, main.drawerAdapter.items.get(41).count);
    }

    @Test
    public void formWithAttachmentIsSentAndListedUnderSent() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        BmsPagerFragment pager = (BmsPagerFragment) LoginSteps.pick(main, 41);
        BMSActivity compose = compose(pager, "Cards", "Card reissue");
        BmsFragment form = compose.fragment;
        form.titleEdit.setText("Reissue my Visa");
        BmsFieldAdapter.SpinnerFieldHolder reason = (BmsFieldAdapter.SpinnerFieldHolder) row(form, 0);
        // The choices are listed in the server's order.
        assertEquals(Arrays.asList("Lost", "Damaged", "Expired"), reason.itemIds);
        assertTrue("the choice did not open", reason.spinner.performClick());
        LoginSteps.idle();
        // Position 1 is the second choice. The REASON value checked after sending is "2".
        reason.spinner.setSelection(1);
        LoginSteps.idle();
        ((BmsFieldAdapter.TextFieldHolder) row(form, 1)).editText.setText("The chip is cracked");

        // The file is written under getFilesDir(). The view intent below expects a content link,
        // and FileProvider only builds one for files under its configured folders.
        File scan = new File(compose.getFilesDir(), "card-scan.txt");
        Files.write(scan.toPath(), "front and back of the card".getBytes(StandardCharsets.UTF_8));
        ((BmsFieldAdapter.FileFieldHolder) row(form, 2)).fileLayout.performClick();
        // Tapping the file row starts ACTION_GET_CONTENT for a result, which is fed back by hand
        // below.
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns a file link as the picked document.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        LoginSteps.idle();
        // The row shows the picked file's name.
        assertEquals("card-scan.txt", ((BmsFieldAdapter.FileFieldHolder) row(form, 2)).fileNameView.getText().toString());
        // the arrow shows the picked file through a content link
        ((BmsFieldAdapter.FileFieldHolder) row(form, 2)).arrowIcon.performClick();
        Intent view = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The attachment is shown through a content link, not a file link.
        assertEquals("content", view.getData().getScheme());

        // The message count is taken before sending, so the test can prove exactly one message was
        // added.
        int before = server.data().messages.size();
        form.sendButton.performClick();
        assertTrue("the form screen did not close", LoginSteps.await(compose::isFinishing, 15000));
        assertEquals(before + 1, server.data().messages.size());
        Bank.BankMessage sent = server.data().messages.get(before);
        assertEquals(Bank.BankMessage.SENT, sent.direction);
        // 10 is the stub's id for the Card reissue form.
        assertEquals(10, sent.formId);
        assertEquals("Reissue my Visa", sent.title);
        assertEquals("2", sent.value("REASON").value);
        assertEquals("The chip is cracked", sent.value("COMMENT").value);
        assertEquals("txt", sent.value("SCAN").fileExtension);
        // The attachment travels as Base64. The MIME decoder also accepts a value broken into
        // lines.
        assertEquals("front and back of the card", new String(Base64.getMimeDecoder().decode(sent.value("SCAN").fileVal), StandardCharsets.UTF_8));

        // Hands the compose screen's result back to the main screen by hand.
        shadowOf(main).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        LoginSteps.idle();
        BmsPagerFragment shown = (BmsPagerFragment) main.getCurrentFragment();
        // After the result, the pager has switched to page 1, the sent page.
        assertEquals(1, shown.viewPager.getCurrentItem());
        RecyclerView sentPage = page(shown, 1);
        assertTrue("the sent message is not listed", LoginSteps.await(() -> LimitsTest.rowTexts(sentPage).contains("Reissue my Visa"), 15000));
        // The sent row shows both the message title and the form's name.
        assertTrue(LimitsTest.rowTexts(sentPage).contains("Card reissue"));
    }

    @Test
    public void requiredFieldLeftEmptyIsMarkedAndNothingIsSent() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        BMSActivity compose = compose((BmsPagerFragment) LoginSteps.pick(main, 41), "Accounts", "Account statement");
        BmsFragment form = compose.fragment;
        form.titleEdit.setText("Statement for May");
        BmsFieldAdapter.TextFieldHolder account = (BmsFieldAdapter.TextFieldHolder) row(form, 0);
        int before = server.data().messages.size();

        // Sending with the required account field empty must be refused locally.
        form.sendButton.performClick();
        LoginSteps.idle();
        // The empty required field's description turns the error colour.
        assertEquals(compose.getColor(R.color.text_color_error), account.descriptionView.getCurrentTextColor());
        assertFalse(compose.isFinishing());
        // The latest recorded dialog is one of the compose choice dialogs, and no dialog is
        // showing.
        assertFalse("a dialog showed", ShadowDialog.getLatestDialog().isShowing());

        account.editText.setText("40817810500000000001");
        // Typing restores the primary colour straight away, before any send.
        assertEquals(compose.getColor(R.color.text_color_primary), account.descriptionView.getCurrentTextColor());
        form.sendButton.performClick();
        assertTrue("the form screen did not close", LoginSteps.await(compose::isFinishing, 15000));
        assertEquals(before + 1, server.data().messages.size());
        assertEquals("40817810500000000001", server.data().messages.get(before).value("ACCOUNT").value);
        // bmsDeclinedFields stays empty, so the server never received the empty form.
        assertTrue("the empty form reached the server", server.data().bmsDeclinedFields.isEmpty());
    }

    // ---- steps --------------------------------------------------------------------------------

    /** The list of a page of the messages screen (0 inbox, 1 sent), laid out. */
    private static RecyclerView page(BmsPagerFragment pager, int index) {
        // The pager only builds its page views once it is measured and laid out.
        pager.viewPager.measure(0, 0);
        pager.viewPager.layout(0, 0, 1080, 1920);
        assertNotNull("page " + index + " was not built", pager.pages.get(index).view);
        // Each page's list has the id recycler_view_items.
        return pager.pages.get(index).view.findViewById(R.id.recycler_view_items);
    }

    /**
     * Taps the new-message button of the messages screen, opens the form screen it starts, picks the
     * group and the form in their dialogs and waits for the form's fields.
     */
    private static BMSActivity compose(BmsPagerFragment pager, String group, String formTitle) throws Exception {
        // Scans all children of fabMenu. The last FloatingActionButton found wins. If none is
        // found, button stays null and open() fails its assertNotNull.
        View button = null;
        for (int i = 0; i < pager.fabMenu.getChildCount(); i++)
            if (pager.fabMenu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) button = pager.fabMenu.getChildAt(i);
        BMSActivity compose = open((MainActivity) pager.getActivity(), button);
        BmsFragment form = compose.fragment;
        // The groups load asynchronously after the form screen starts.
        assertTrue("the groups did not load", LoginSteps.await(() -> form.groupLayout.getVisibility() == View.VISIBLE, 15000));
        form.groupLayout.performClick();
        LoginSteps.idle();
        LimitsTest.choose((AlertDialog) ShadowDialog.getLatestDialog(), group);
        assertEquals(group, form.groupText.getText().toString());
        form.formLayout.performClick();
        LoginSteps.idle();
        LimitsTest.choose((AlertDialog) ShadowDialog.getLatestDialog(), formTitle);
        // Both the send button and at least one field must be present before the form is filled
        // in.
        assertTrue("the form's fields did not show", LoginSteps.await(() -> form.sendButton.getVisibility() == View.VISIBLE
                && form.fieldAdapter.getItemCount() > 0, 15000));
        return compose;
    }

    /** The holder of the form's field at the position, its list laid out. */
    private static RecyclerView.ViewHolder row(BmsFragment form, int position) {
        // Width is exactly 1080. The height spec 0 is UNSPECIFIED, so the list measures its full
        // height and lays out every field row.
        form.fieldList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        form.fieldList.layout(0, 0, 1080, form.fieldList.getMeasuredHeight());
        LoginSteps.idle();
        // Returns null for a position that was not laid out, which the assertion then reports.
        RecyclerView.ViewHolder holder = form.fieldList.findViewHolderForAdapterPosition(position);
        assertNotNull("no field " + position, holder);
        return holder;
    }

    /** Taps the row and opens the BMSActivity the main screen starts for it. */
    private static BMSActivity open(MainActivity main, View row) {
        assertNotNull(row);
        row.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // can be read only once.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no message screen", started);
        return Robolectric.buildActivity(BMSActivity.class, started).setup().get();
    }

    private static View rowWith(RecyclerView list, String text) {
        // rowTexts is called first and its result ignored. The loop then reads the list's current
        // children.
        LimitsTest.rowTexts(list);
        // Returns the first child whose subtree holds a TextView with exactly this text, or null
        // if there is none.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first walk that adds the text of each TextView, parents before their children.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
