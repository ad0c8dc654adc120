/*
 * Drives the FPS alias screens against a stub bank server that is started before each test and
 * stopped after it. Each test first seeds the server data, for example aliases through bind or the
 * pending flag. It then logs in, opens FpsSetupActivity from the profile entry, waits for the
 * alias list, and opens the new-alias or edit form. Results are checked on both sides: dialog
 * fragments are found by tag on the form's parent FragmentManager, and the server's alias records
 * are read back. The helpers force RecyclerView layout so that view holders exist before rows are
 * tapped.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.client.info.ClientInfoFragment;
import app.fps.alias.AddAliasFragment;
import app.fps.alias.AliasListFragment;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.fps.FpsSetupActivity;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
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

/** FPS aliases from the client profile's FPS entry: list, add with the SMS code, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class FpsAliasTest {
    /**
     * The phone in the form the server stores. The list row shows it as 79001234567, and the
     * new-alias form offers this same value.
     */
    private static final String PHONE = "0079001234567";
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
    }

    @After
    public void stopServer() {
        // Each test gets its own server, so aliases and flags seeded in one test do not reach the
        // next.
        server.stop();
    }

    @Test
    public void listShowsTheActiveAliasesWithTheirAccounts() throws Exception {
        Bank.Account current = server.data().accounts.get(0);
        // Status 1 and status 2 aliases on the same account. Only the status 1 alias is listed;
        // status 2 is also what a pending answer leaves in pendingAnswerIsShownAsPending.
        bind(PHONE, current.number).status = 1;
        bind("0079005550000", current.number).status = 2;
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AliasListFragment list = awaitList(fps);
        assertEquals(View.VISIBLE, list.aliasRecycler.getVisibility());
        assertEquals(1, list.aliasAdapter.aliases.size());
        // Position 2 holds the first alias row, as openAlias also assumes, so the adapter places
        // two other rows above it.
        View row = row(list.aliasRecycler, 2);
        assertEquals("79001234567", ((TextView) row.findViewById(R.id.phone_number)).getText().toString());
        assertEquals(fps.getString(R.string.fps_account, current.title), ((TextView) row.findViewById(R.id.linked_account)).getText().toString());
        assertEquals(View.VISIBLE, list.fabMenu.getVisibility());
    }

    @Test
    public void addBindsTheChosenPhoneToTheAccount() throws Exception {
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AddAliasFragment add = openNewAlias(fps, awaitList(fps));
        assertEquals(PHONE, add.getAliasValue());
        // Confirming before the offer switch is on must leave the server with no alias.
        add.confirmButton.performClick();
        assertEquals("no alias without the offer", 0, server.data().aliases.size());
        add.offerSwitch.setChecked(true);
        add.confirmButton.performClick();

        // The completion dialog is awaited by its tag, and its view carries both the text and the
        // complete button.
        View complete = awaitDialog(add, "FPS_COMPLETE_DIALOG").getView();
        assertEquals(View.VISIBLE, complete.findViewById(R.id.fps_operation_complete).getVisibility());
        assertEquals(fps.getString(R.string.fps_alias_created, "ElviMex Bank"),
                ((TextView) complete.findViewById(R.id.fps_operation_complete_text)).getText().toString());
        Bank.Alias alias = server.data().alias(PHONE);
        assertNotNull("no alias on the server", alias);
        // With no account chosen, the alias lands on the account the form showed, and the
        // default-bank switch stays off.
        assertEquals(((Account) add.accountView.getAccount()).getAcct(), alias.account);
        assertFalse(alias.defaultBank);

        complete.findViewById(R.id.complete_button).performClick();
        AliasListFragment list = awaitList(fps);
        assertTrue("the new alias is not listed", LoginSteps.await(() -> list.aliasAdapter.aliases.size() == 1, 15000));
    }

    @Test
    public void defaultBankAsksForTheSmsCodeAndSendsItAgain() throws Exception {
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AddAliasFragment add = openNewAlias(fps, awaitList(fps));
        add.defaultBankSwitch.setChecked(true);
        add.offerSwitch.setChecked(true);
        add.confirmButton.performClick();

        // a wrong code first: the app says so and asks again
        enterCode(awaitDialog(add, "FPS_OTP_DIALOG"), "000000".equals(server.data().lastDynamicPassword) ? "111111" : "000000");
        // The code entered above is whichever of 000000 and 111111 differs from the code the
        // server last issued, so it is wrong even if the server happened to issue 000000. The
        // error then has to appear as a showing AlertDialog.
        assertTrue("no wrong-code message", LoginSteps.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is searched for among the texts of all TextViews in the dialog's decor view,
        // because the AlertDialog API gives no direct getter for it.
        assertTrue(texts(wrong.getWindow().getDecorView()).contains(fps.getString(R.string.fps_invalid_otp)));
        assertNull(server.data().alias(PHONE));
        // Closing the error brings the SMS code dialog back, which is awaited again below.
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();

        // The right code is the last one the server issued.
        enterCode(awaitDialog(add, "FPS_OTP_DIALOG"), server.data().lastDynamicPassword);
        View complete = awaitDialog(add, "FPS_COMPLETE_DIALOG").getView();
        assertEquals(fps.getString(R.string.fps_alias_created_with_default_bank, "ElviMex Bank"),
                ((TextView) complete.findViewById(R.id.fps_operation_complete_text)).getText().toString());
        assertTrue(server.data().alias(PHONE).defaultBank);
        // The newest sent-password record starts with SMS: and the phone, so the code went by SMS
        // to that number.
        assertTrue(server.data().sentPasswords.get(server.data().sentPasswords.size() - 1).startsWith("SMS:" + PHONE));
    }

    @Test
    public void pendingAnswerIsShownAsPending() throws Exception {
        // Makes the server give a pending answer to the alias request.
        server.data().fpsPending = true;
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AddAliasFragment add = openNewAlias(fps, awaitList(fps));
        add.offerSwitch.setChecked(true);
        add.confirmButton.performClick();
        View complete = awaitDialog(add, "FPS_COMPLETE_DIALOG").getView();
        assertEquals(View.VISIBLE, complete.findViewById(R.id.fps_operation_error).getVisibility());
        // The text is compared as a literal and not as a string resource, so it must match exactly
        // what the app shows for a pending answer.
        assertEquals("The request is being processed by the FPS",
                ((TextView) complete.findViewById(R.id.fps_operation_complete_text)).getText().toString());
        assertEquals(2, server.data().alias(PHONE).status);
    }

    @Test
    public void editMovesTheAliasToAnotherAccount() throws Exception {
        Bank.Alias alias = bind(PHONE, server.data().accounts.get(0).number);
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AddAliasFragment edit = openAlias(fps, awaitList(fps));
        assertEquals(fps.getString(R.string.fps_save), edit.confirmButton.getText().toString());
        // The edit form keeps confirm disabled until something differs from the loaded alias.
        assertFalse("nothing changed yet", edit.confirmButton.isEnabled());

        edit.accountView.performClick();
        LoginSteps.idle();
        RecyclerView accounts = edit.accountChooserDialog.findViewById(R.id.recycler_view);
        String other = null;
        // Taps the first account in the chooser whose number differs from the alias's account. The
        // loop ends as soon as other is set, so only one row is tapped.
        for (int i = 0; i < accounts.getAdapter().getItemCount() && other == null; i++) {
            String acct = edit.accountAdapter.accounts.get(i).getAcct();
            if (!acct.equals(alias.account)) {
                row(accounts, i).performClick();
                other = acct;
            }
        }
        assertTrue(edit.confirmButton.isEnabled());
        edit.offerSwitch.setChecked(true);
        edit.confirmButton.performClick();
        awaitDialog(edit, "FPS_COMPLETE_DIALOG");
        assertEquals(other, server.data().alias(PHONE).account);
        // Still one alias, so editing moved the existing alias and did not add a second one.
        assertEquals(1, server.data().aliases.size());
    }

    @Test
    public void deleteRemovesTheAlias() throws Exception {
        bind(PHONE, server.data().accounts.get(0).number);
        FpsSetupActivity fps = openFps(LoginSteps.logIn(server));
        AliasListFragment list = awaitList(fps);
        AddAliasFragment edit = openAlias(fps, list);
        // The fragment's own menu callbacks fill a fresh MenuBuilder. performItemAction then
        // invokes the delete item on that menu, and the confirmation dialog it opens is pressed on
        // the next lines.
        MenuBuilder menu = new MenuBuilder(fps);
        edit.onCreateOptionsMenu(menu, fps.getMenuInflater());
        edit.onPrepareOptionsMenu(menu);
        menu.performItemAction(menu.findItem(R.id.item_delete_alias), 0);
        LoginSteps.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must both empty the server's aliases and show the fps_alias_deleted toast.
        assertTrue("the alias was not deleted", LoginSteps.await(() -> server.data().aliases.isEmpty()
                && fps.getString(R.string.fps_alias_deleted).equals(ShadowToast.getTextOfLatestToast()), 15000));
        // Back on the list, which must be visible again, empty, and showing its empty text.
        assertTrue("the list still shows it", LoginSteps.await(() -> list.isVisible() && list.aliasAdapter.aliases.isEmpty()
                && list.emptyText.getVisibility() == View.VISIBLE, 15000));
    }

    // ---- steps ---------------------------------------------------------------------------------

    private Bank.Alias bind(String phone, String account) {
        // Seeds a server alias for the phone on the account. The alias is returned so the caller
        // can set its status before the app loads it.
        Bank.Alias alias = new Bank.Alias();
        alias.alias = phone;
        alias.account = account;
        server.data().aliases.add(alias);
        return alias;
    }

    /** Taps the profile's FPS entry and opens the FpsSetupActivity it starts. */
    static FpsSetupActivity openFps(MainActivity main) throws Exception {
        ClientInfoFragment info = ClientTest.openProfile(main);
        View entry = info.getView().findViewById(R.id.client_info_sbp);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // Robolectric records started activities and does not launch them, so the FPS screen is
        // built from the same Intent the profile entry started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FpsSetupActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FpsSetupActivity.class, started).setup().get();
    }

    /**
     * Settles the main looper, then waits until the fragment tagged AliasesListFragment is
     * visible, holds an accounts response and has hidden its progress bar.
     */
    private static AliasListFragment awaitList(FpsSetupActivity fps) throws Exception {
        LoginSteps.idle();
        AliasListFragment list = (AliasListFragment) fps.getSupportFragmentManager().findFragmentByTag("AliasesListFragment");
        assertTrue("the aliases did not load", LoginSteps.await(() -> list.isVisible() && list.aliasAdapter.accountsResponse != null
                && list.progressBar.getVisibility() == View.GONE, 15000));
        return list;
    }

    /** The list's "+" menu: its "new alias" button. */
    private static AddAliasFragment openNewAlias(FpsSetupActivity fps, AliasListFragment list) throws Exception {
        // Searches the floating menu's children for the button labelled fps_new_alias. If several
        // match, the last one wins, and if none match the assertion below fails.
        assertTrue(LoginSteps.await(() -> list.fabMenu.getVisibility() == View.VISIBLE, 15000));
        FloatingActionButton button = null;
        for (int i = 0; i < list.fabMenu.getChildCount(); i++) {
            View child = list.fabMenu.getChildAt(i);
            if (child instanceof FloatingActionButton && fps.getString(R.string.fps_new_alias).equals(((FloatingActionButton) child).getLabelText()))
                button = (FloatingActionButton) child;
        }
        assertNotNull("no new-alias button", button);
        button.performClick();
        return awaitForm(fps, "NewAliasFragment");
    }

    /** Taps the first alias row of the list. */
    private static AddAliasFragment openAlias(FpsSetupActivity fps, AliasListFragment list) throws Exception {
        // Taps adapter position 2, the first alias row as in
        // listShowsTheActiveAliasesWithTheirAccounts. The edit form opens under a different tag
        // than a new alias.
        row(list.aliasRecycler, 2).performClick();
        return awaitForm(fps, "AliasInfoFragment");
    }

    private static AddAliasFragment awaitForm(FpsSetupActivity fps, String tag) throws Exception {
        LoginSteps.idle();
        // The new and edit screens are both AddAliasFragment. Only the tag tells them apart, and
        // the form is ready once its content is visible and its progress layout is gone.
        AddAliasFragment form = (AddAliasFragment) fps.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, form);
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentContainer.getVisibility() == View.VISIBLE
                && form.progressLayout.getVisibility() == View.GONE, 15000));
        return form;
    }

    private static DialogFragment awaitDialog(AddAliasFragment form, String tag) throws Exception {
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only capture effectively final locals.
        DialogFragment[] shown = new DialogFragment[1];
        // The dialog counts as shown only once its fragment exists, has a view, and has a Dialog
        // that is showing.
        assertTrue("no " + tag, LoginSteps.await(() -> {
            shown[0] = (DialogFragment) form.getParentFragmentManager().findFragmentByTag(tag);
            return shown[0] != null && shown[0].getView() != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing();
        }, 15000));
        return shown[0];
    }

    private static void enterCode(DialogFragment otp, String code) {
        View view = otp.getView();
        ((EditText) view.findViewById(R.id.edit_text)).setText(code);
        // The next button must be enabled once the code is typed, or the click below would do
        // nothing.
        assertTrue(view.findViewById(R.id.bt_next).isEnabled());
        view.findViewById(R.id.bt_next).performClick();
        LoginSteps.idle();
    }

    private static View row(RecyclerView recycler, int position) {
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind view
        // holders. Without a layout, findViewHolderForAdapterPosition finds none.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first collection of the text of every TextView under the view, in child order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
