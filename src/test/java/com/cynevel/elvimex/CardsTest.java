/*
 * Drives the card screens of the app end to end under Robolectric, against a BankServer stub that
 * is created before each test and stopped after it. startServer adds a virtual card to the stub's
 * data, so each test sees it next to the stub's own cards. A test logs in through LoginSteps,
 * reaches the card list through openCardList, and reaches a card's CardActivity through openCard
 * or cardController. Actions click real views and dialogs, and results are checked both on screen
 * and in server.data(). Those checks usually go through LoginSteps.await with a 15000 ms limit,
 * because the replies arrive asynchronously. openCard stores the activity controller in lastCard,
 * which cardController hands out, and openMessaging and backFrom are used as a pair around each
 * subscription screen.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.card.info.CardInfoFragment;
import app.card.info.CardListFragment;

import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

/** Cards: the card list, a card's details and actions, a new virtual card, notification subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * The stub bank, fresh for each test. server.data() is the mutable state that the tests
     * prepare before logging in, change while a screen is open, and read back in the assertions.
     */
    private BankServer server;
    /**
     * Controller of the CardActivity that openCard set up last. It is static so that the static
     * cardController can return it right after openCard filled it. It keeps pointing at the last
     * card screen until openCard replaces it, even across tests.
     */
    private static org.robolectric.android.controller.ActivityController<CardActivity> lastCard;
    /**
     * The virtual card that startServer adds. Tests open it by its pan, and one test changes its
     * status directly on the server side.
     */
    private Bank.Card virtual;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own stub, prepared by LoginSteps, so changes made to server.data() in
        // one test do not reach the next.
        server = LoginSteps.startServer();
        // An empty array of secret word positions, set before any test logs in.
        server.data().customer.secretWordPositions = new int[0];
        // The expiry is the current date plus two years, so the card lies in the future whenever
        // the tests run.
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.YEAR, 2);
        // The card is tied to the stub's first account, the same account the card created through
        // the virtual card form is later checked against.
        virtual = new Bank.Card("4276000011112222", "VISA", server.data().accounts.get(0).number, expires.getTime());
        // Type 3 is also the type the card created in createVirtualCardFromTheCardList is expected
        // to get.
        virtual.type = 3;
        virtual.nameOnCard = "IVAN PETROV";
        virtual.comment = "Internet card";
        // The card is appended after the stub's own cards, so cards.get(0) still refers to the
        // stub's first card. The detail tests treat that card as the customer's card.
        server.data().cards.add(virtual);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cardListTabsFollowTypesAndTheInactiveSetting() throws Exception {
        // A second extra card of type 5, on the same account and with the same expiry, so the list
        // holds enough types to show all five tab titles checked below.
        Bank.Card foreign = new Bank.Card("5100123412341234", "MasterCard", server.data().accounts.get(0).number, virtual.expires);
        foreign.type = 5;
        server.data().cards.add(foreign);
        // The card is added before logging in, so the first load of the list already contains it.
        MainActivity main = LoginSteps.logIn(server);
        CardListFragment list = openCardList(main);
        // Titles are compared in order. The stream turns the resource ids into the texts the tab
        // bar shows, so the two arrays can be compared element by element.
        assertEquals(Arrays.asList(R.string.card_tab_title_all, R.string.card_tab_title_plastic, R.string.card_tab_title_credit,
                R.string.card_tab_title_virtual, R.string.card_tab_title_foreign).stream().map(main::getString).toArray(),
                tabTitles(list).toArray());
        // The tab bar is visible while the cards span more than one type.
        assertEquals(View.VISIBLE, list.tabs.getVisibility());
        // the lost card is left out until the menu's "show inactive cards" is checked
        assertEquals(5, cardsOf(list, 0).size());
        // The fragment's options menu is inflated into a MenuBuilder made here.
        // onPrepareOptionsMenu then sets the item's check state from the current setting.
        MenuBuilder menu = new MenuBuilder(main);
        list.onCreateOptionsMenu(menu, main.getMenuInflater());
        list.onPrepareOptionsMenu(menu);
        MenuItem showInactive = menu.findItem(R.id.preference_show_inactive_cards);
        assertFalse(showInactive.isChecked());
        // Selecting the item changes the setting and reloads the list. The await waits up to 15000
        // ms for the first tab to list six cards, one more than before.
        list.onOptionsItemSelected(showInactive);
        assertTrue(LoginSteps.await(() -> list.pagerAdapter != null && cardsOf(list, 0).size() == 6, 15000));
        assertTrue(cardsOf(list, 0).contains("4276987654321014"));
        // Preparing the menu again reads the setting back, now checked.
        list.onPrepareOptionsMenu(menu);
        assertTrue(showInactive.isChecked());

        // one type of card: no tabs; more types again: the tabs come back
        List<Bank.Card> others = new ArrayList<>();
        // Every card whose type is not 1 goes into a separate list. This includes the virtual card
        // and the type 5 card added above, so the same objects can be removed and later put back
        // unchanged.
        for (Bank.Card c : server.data().cards) if (c.type != 1) others.add(c);
        server.data().cards.removeAll(others);
        // onRefresh reloads from the server. With only type 1 left, the pager is expected to hold
        // a single page and the tab bar to be GONE.
        list.onRefresh();
        assertTrue(LoginSteps.await(() -> list.pagerAdapter.getCount() == 1 && list.tabs.getVisibility() == View.GONE, 15000));
        // The same card objects are put back. The second refresh must restore five pages and a
        // visible tab bar.
        server.data().cards.addAll(others);
        list.onRefresh();
        assertTrue("the tabs stay hidden", LoginSteps.await(() -> list.pagerAdapter.getCount() == 5
                && list.tabs.getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void cardDetailsShowTheCardAndChangeItsPin() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // Opens the customer's card by its pan. openCard has already idled the main looper, so the
        // INFO tab can be read right away.
        CardActivity card = openCard(main, openCardList(main), server.data().customer.cardPan);
        CardInfoFragment info = (CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO);
        // The expiry is shown as month and year separated by a dot. The expected values come from
        // the stub's data for this card.
        assertEquals("11.2028", info.expireDateView.getText().toString());
        assertEquals("IVAN PETROV", info.nameOnCardView.getText().toString());
        assertEquals(card.getString(R.string.card_status_1), info.stateView.getText().toString());
        // The primary account arrives after the screen opened, so it is awaited before being
        // compared with the account of cards.get(0).
        assertTrue(LoginSteps.await(() -> card.primaryAccount != null, 15000));
        assertEquals(server.data().cards.get(0).account, card.primaryAccount.getAcct());
        assertEquals(View.VISIBLE, info.accountView.getVisibility());
        // The pan block is hidden for this card. For the virtual card in
        // virtualCardShowsPanAndCvv2 it is visible.
        assertEquals(View.GONE, info.panLayout.getVisibility());

        // The PIN button opens the change dialog. Both fields get the same four digits before the
        // test checks that the positive button is enabled.
        info.pinButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_change_pin_new)).setText("4829");
        ((EditText) dialog.findViewById(R.id.et_change_pin_new_repeat)).setText("4829");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new PIN is confirmed on the server side, in the first card's pin field.
        assertTrue("the PIN was not changed", LoginSteps.await(() -> "4829".equals(server.data().cards.get(0).pin), 15000));

        // the e-commerce status and the alias
        info.changeEStateButton.performClick();
        // choose ticks the label in the single-choice list and presses OK. The await then needs
        // both the server's ecStatus and the label on screen to reflect status 3.
        choose(card, card.getString(R.string.card_e_status_3));
        assertTrue(LoginSteps.await(() -> server.data().cards.get(0).ecStatus == 3
                && info.eStateView.getText().toString().equals(card.getString(R.string.card_e_status_3)), 15000));
        // The card view's right icon opens the alias dialog. Idling lets the dialog show before
        // getLatestDialog reads it.
        info.cardView.rightIconView.performClick();
        LoginSteps.idle();
        AlertDialog alias = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alias dialog is searched without a view id: the first EditText found in its view
        // tree is taken.
        EditText aliasField = findEditText(alias.getWindow().getDecorView());
        // The field is prefilled with the current alias from the stub data.
        assertEquals("Salary card", aliasField.getText().toString());
        aliasField.setText("Daily card");
        alias.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getTitle returns a CharSequence, hence contentEquals. Both the server's comment and the
        // screen title must carry the new alias.
        assertTrue("the alias was not changed", LoginSteps.await(() -> "Daily card".equals(server.data().cards.get(0).comment)
                && "Daily card".contentEquals(card.getTitle()), 15000));

        // the statement tab and the linked accounts tab
        assertTrue("no statement", LoginSteps.await(() -> !card.historyItems.isEmpty(), 15000));
        // The linked accounts tab loads on its own, so its adapter is polled as well.
        app.card.info.CardAccountsFragment accounts = (app.card.info.CardAccountsFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.ACCOUNTS);
        // The adapter mixes rows of several kinds, so only Account items are compared with the
        // first card's account.
        assertTrue("no linked account", LoginSteps.await(() -> accounts.accountsAdapter.items.stream().anyMatch(item ->
                item instanceof com.cynevel.elvimex.api.model.Account
                        && ((com.cynevel.elvimex.api.model.Account) item).getAcct().equals(server.data().cards.get(0).account)), 15000));
    }

    @Test
    public void virtualCardShowsPanAndCvv2() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // Opens the virtual card that startServer added, found on the list's first tab by its pan.
        CardActivity card = openCard(main, openCardList(main), virtual.pan);
        CardInfoFragment info = (CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO);
        // For this card the pan block is visible, but the number starts out masked with stars.
        assertEquals(View.VISIBLE, info.panLayout.getVisibility());
        assertTrue(info.panView.getText().toString().contains("***"));
        // The toggle replaces the masked text with the full pan.
        info.panToggleButton.performClick();
        assertEquals(virtual.pan, info.panView.getText().toString());
        // performLongClick returns true when a long-click listener handled the press. Here the
        // listener copies the pan, which the next lines read back from the clipboard's primary
        // clip.
        assertTrue(info.panView.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(virtual.pan, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The CVV2 stays masked until it is requested.
        assertEquals("***", info.cvv2View.getText().toString());
        info.cvv2Button.performClick();
        // The value is asked from the server. The expected value comes from the stub card's own
        // cvv2().
        assertTrue("no CVV2", LoginSteps.await(() -> info.cvv2View.getText().toString().equals(virtual.cvv2()), 15000));
    }

    @Test
    public void cvv2OfABlockedVirtualCardIsRefused() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        CardActivity card = openCard(main, openCardList(main), virtual.pan);
        CardInfoFragment info = (CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO);
        // The status is changed on the server's card object after the screen has loaded it as
        // active. The refusal therefore has to come from the reply to the CVV2 request.
        virtual.status = 0;
        info.cvv2Button.performClick();
        // The refusal is found by its text anywhere in the latest dialog's view tree, using texts,
        // which joins the text of every TextView in it.
        assertTrue("no refusal shown", LoginSteps.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The card is blocked"), 15000));
        // No value arrived, so the field keeps its mask.
        assertEquals("***", info.cvv2View.getText().toString());
    }

    @Test
    public void blockThenUnblockCard() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        String pan = server.data().customer.cardPan;
        CardActivity card = openCard(main, openCardList(main), pan);
        CardInfoFragment info = (CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO);
        // The state button opens the status choice. Choosing card_status_0 is followed by a second
        // confirmation dialog, which confirm accepts.
        info.changeStateButton.performClick();
        choose(card, card.getString(R.string.card_status_0));
        confirm();
        // Both the server's card and the screen's card model must reach status 0 before the label
        // is checked.
        assertTrue("not blocked", LoginSteps.await(() -> server.data().cards.get(0).status == 0
                && card.card.getStatus() == 0, 15000));
        // The INFO tab is looked up again after the change instead of reusing the earlier
        // reference.
        CardInfoFragment blocked = (CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO);
        assertEquals(card.getString(R.string.card_status_0), blocked.stateView.getText().toString());
        // The same three steps with card_status_1 set the card back to status 1.
        blocked.changeStateButton.performClick();
        choose(card, card.getString(R.string.card_status_1));
        confirm();
        assertTrue("not unblocked", LoginSteps.await(() -> server.data().cards.get(0).status == 1
                && card.card.getStatus() == 1, 15000));
        assertEquals(card.getString(R.string.card_status_1),
                ((CardInfoFragment) card.getTab(app.ui.base.BaseHistoryActivity.CardTab.INFO)).stateView.getText().toString());
    }

    @Test
    public void clientSubscriptionsAddButtonFollowsTheClientSetting() throws Exception {
        // The add operation is allowed, and the abonent modes differ between the card and the
        // client. With these values the test expects an add button on the client's list but not on
        // the card's.
        server.data().allowedOperations.add("AddAbonent");
        server.data().cardAbonentMode = 2;
        server.data().customerAbonentMode = 1;
        MainActivity main = LoginSteps.logIn(server);
        // drawer_item 1 switches the main screen to the fragment cast below, in the same way
        // openCardList uses 18.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("drawer_item", 1));
        LoginSteps.idle();
        app.client.info.ClientPagerFragment client = (app.client.info.ClientPagerFragment) main.getCurrentFragment();
        android.view.ViewGroup pager = client.getView().findViewById(R.id.pager);
        ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(2);
        LoginSteps.idle();
        // tabs holds pairs whose first member is the page's fragment.
        app.cards.messaging.CardMessagingFragment messaging = (app.cards.messaging.CardMessagingFragment) client.tabs.get(2).first;
        // The client's list is not tied to a card member, which shows as a memberId of -1.
        assertEquals(-1, messaging.memberId);
        assertEquals("the client's add button", View.VISIBLE, messaging.views.fab.getVisibility());

        CardActivity card = openCard(main, openCardList(main), server.data().customer.cardPan);
        app.cards.messaging.CardMessagingFragment cardMessaging = (app.cards.messaging.CardMessagingFragment)
                card.getTab(app.ui.base.BaseHistoryActivity.CardTab.MESSAGING);
        // The card's own messaging tab, under the same settings, is expected to hide the add
        // button.
        assertEquals("the card's add button (view only)", View.GONE, cardMessaging.views.fab.getVisibility());
    }

    @Test
    public void aCardScreenClosedBeforeItsSubscriptionsArriveFailsNothing() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // The controller is kept so the test can drive the card screen's lifecycle itself.
        org.robolectric.android.controller.ActivityController<CardActivity> card = cardController(main, openCardList(main), server.data().customer.cardPan);
        List<Throwable> errors = new ArrayList<>();
        // RxJava passes errors that no subscriber can receive to this global handler. Collecting
        // them here lets the test assert that none arrived. Because the handler is global, the
        // finally block resets it so later tests get the default back.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // shown again, the subscriptions load again; the screen closes before they arrive
            card.pause().stop().start();
            // The screen is destroyed right after it was started again, while the subscriptions
            // requested on that start are still on their way.
            card.stop().destroy();
            // A late error gets up to 2000 ms to arrive. The await's result is ignored, and the
            // assertion below decides.
            LoginSteps.await(() -> !errors.isEmpty(), 2000);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void createVirtualCardFromTheCardList() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        CardListFragment list = openCardList(main);
        // The floating action menu must be shown on the card list.
        assertEquals("the create button", View.VISIBLE, list.fabMenu.getVisibility());
        // Searches the menu's children for the button whose label is the vcard_title text. The
        // last match wins; if none matches, create stays null and the click below throws.
        com.github.clans.fab.FloatingActionButton create = null;
        for (int i = 0; i < list.fabMenu.getChildCount(); i++)
            if (list.fabMenu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton
                    && main.getString(R.string.vcard_title).equals(((com.github.clans.fab.FloatingActionButton) list.fabMenu.getChildAt(i)).getLabelText()))
                create = (com.github.clans.fab.FloatingActionButton) list.fabMenu.getChildAt(i);
        create.performClick();
        // The click's startActivity is only recorded by the shadow. The test builds
        // CardCreateVCard from that intent itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CardCreateVCard.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and visible on the form.
        CardCreateVCard form = Robolectric.buildActivity(CardCreateVCard.class, started).setup().get();
        // The form shows its content only after the products and an account arrived, so both are
        // awaited.
        assertTrue("no products", LoginSteps.await(() -> form.subview.getVisibility() == View.VISIBLE
                && form.accountView.getAccount() != null, 15000));
        // The progress dialog field is cleared once loading has ended.
        assertNull("the progress stays up", form.progressDialog);
        // The first product is preselected.
        assertEquals("Visa Virtual", form.productValueText.getText().toString());

        // the second product, a limit per days: 10 days, 3 operations, 15000
        form.productLayout.performClick();
        choose(form, "Mir Virtual");
        assertEquals("Mir Virtual", form.productValueText.getText().toString());
        form.periodTypeLayout.performClick();
        choose(form, "Days");
        assertEquals("Days", form.periodTypeValueText.getText().toString());
        form.periodValueLayout.performClick();
        // Idling lets the period value dialog appear before its field is filled and its positive
        // button pressed.
        LoginSteps.idle();
        form.periodValueEdit.setText("10");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK copies the typed 10 into the period value label.
        assertEquals("10", form.periodValueValueText.getText().toString());
        form.useCountEdit.setText("3");
        form.limitAmountEdit.setText("15000");
        form.descriptionEdit.setText("Online shops");
        // The action button first asks for a confirmation. Its positive button, pressed next,
        // sends the request.
        form.actionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After creating the card, the form starts an intent back to the main screen. awaitStarted
        // returns that intent, or null after 15000 ms.
        Intent back = LoginSteps.awaitStarted(form, 15000);
        assertNotNull("no card created", back);

        // The new card is taken as the last one in the stub's list, behind the card startServer
        // added.
        Bank.Card created = server.data().cards.get(server.data().cards.size() - 1);
        assertEquals(3, created.type);
        assertEquals("MIR", created.brand);
        assertEquals("Online shops", created.comment);
        assertEquals(server.data().accounts.get(0).number, created.account);
        // Limits are kept under a key built from the pan and 0. The first entry is the limit set
        // through the form.
        Bank.Limit limit = server.data().limitsOf(Bank.limitsKey(created.pan, 0)).get(0);
        // 10 days of 1440 minutes give 14400. The limit 15000 is stored with two decimals, and
        // toPlainString keeps it free of an exponent, so the whole line compares as a single
        // string.
        assertEquals("15000.00 per 14400 minutes", limit.max.toPlainString() + " per " + limit.period + " minutes");
        // The returned intent goes to onNewIntent, which shows the card list again with the new
        // card.
        main.onNewIntent(back);
        LoginSteps.idle();
        CardListFragment after = (CardListFragment) main.getCurrentFragment();
        assertTrue("the new card is not listed", LoginSteps.await(() -> after.pagerAdapter != null
                && cardsOf(after, 0).contains(created.pan), 15000));
    }

    @Test
    public void cardSubscriptionIsAddedChangedAndDeleted() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        String pan = server.data().customer.cardPan;
        // The controller is kept because openMessaging pauses and stops the card screen, and
        // backFrom restarts it.
        org.robolectric.android.controller.ActivityController<CardActivity> card = cardController(main, openCardList(main), pan);
        app.cards.messaging.CardMessagingFragment list = (app.cards.messaging.CardMessagingFragment)
                card.get().getTab(app.ui.base.BaseHistoryActivity.CardTab.MESSAGING);
        // The card starts with no subscriptions, so the empty text is shown.
        assertTrue(LoginSteps.await(() -> list.emptyText.getVisibility() == View.VISIBLE, 15000));

        // add: SMS to a phone, all operations
        assertEquals(View.VISIBLE, list.views.fab.getVisibility());
        // Tapping the add button starts MessagingActivity, which openMessaging then sets up from
        // the recorded intent.
        list.views.fab.performClick();
        app.cards.messaging.MessagingFragment form = openMessaging(card);
        // A new subscription defaults to SMS for all operations.
        assertEquals("SMS", form.binding.channelText.getText().toString());
        assertEquals("All operations", form.binding.secondText.getText().toString());
        form.binding.secondaryInput.setText("79005550011");
        // Leaving the form with its cancel button brings up a dialog. Its positive button, pressed
        // next, is expected to save the subscription, as the checks after backFrom show.
        form.binding.cancelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // backFrom waits for the subscription screen to finish and resumes the card screen, whose
        // list is then awaited.
        backFrom(form, card);
        assertTrue("the subscription is not listed", LoginSteps.await(() -> list.adapter.items.size() == 1
                && "79005550011".equals(list.adapter.items.get(0).getAddress()), 15000));
        assertEquals(1, server.data().abonents.size());
        // The new subscription is stored with mbr 0.
        assertEquals(0, server.data().abonents.get(0).mbr);

        // change its scheme
        list.openMessaging(list.adapter.items.get(0));
        form = openMessaging(card);
        // secondBar opens the scheme choice, where the debit-only scheme is picked.
        form.binding.secondBar.performClick();
        choose(card.get(), "Debits only");
        form.binding.cancelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        backFrom(form, card);
        assertTrue("the scheme did not change", LoginSteps.await(() -> list.adapter.items.size() == 1
                && "DEBIT".equals(list.adapter.items.get(0).getSchemaName()), 15000));
        // The server keeps the new scheme as DEBIT.
        assertEquals("DEBIT", server.data().abonents.get(0).scheme);

        // delete it
        list.openMessaging(list.adapter.items.get(0));
        form = openMessaging(card);
        // The form's options menu is inflated into a MenuBuilder made here. The discard item goes
        // straight to onOptionsItemSelected, and the positive button of the question that follows
        // deletes the subscription.
        MenuBuilder menu = new MenuBuilder(form.getContext());
        form.onCreateOptionsMenu(menu, form.getActivity().getMenuInflater());
        form.onOptionsItemSelected(menu.findItem(R.id.menu_messaging_discard));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        backFrom(form, card);
        assertTrue("the subscription is still listed", LoginSteps.await(() -> list.emptyText.getVisibility() == View.VISIBLE, 15000));
        assertTrue(server.data().abonents.isEmpty());
    }

    // ---- steps ---------------------------------------------------------------------------------

    static CardListFragment openCardList(MainActivity main) throws Exception {
        // drawer_item 18 switches the main screen to the fragment cast below. Idling lets the
        // fragment transaction finish.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("drawer_item", 18));
        LoginSteps.idle();
        CardListFragment list = (CardListFragment) main.getCurrentFragment();
        // The list counts as shown once the pager adapter exists and the pager is visible.
        assertTrue("the cards did not show", LoginSteps.await(() -> list.pagerAdapter != null
                && list.pager.getVisibility() == View.VISIBLE, 15000));
        return list;
    }

    /** Taps the card's row on the list's first tab and opens the CardActivity it starts. */
    static CardActivity openCard(MainActivity main, CardListFragment list, String pan) throws Exception {
        // Only the first tab's section is searched. If several rows share the pan, the last one is
        // taken.
        RecyclerView recycler = list.sections.get(0).recycler;
        List<Object> items = list.sections.get(0).adapter.items;
        int position = -1;
        for (int i = 0; i < items.size(); i++)
            if (items.get(i) instanceof Card && ((Card) items.get(i)).getPan().equals(pan)) position = i;
        assertTrue("no row for " + pan, position >= 0);
        // A RecyclerView creates view holders only after it is measured and laid out. 1080 by 4000
        // pixels leaves room for the rows; a row below that height would get no holder, and the
        // click would throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's startActivity is only recorded by the shadow. The test builds CardActivity
        // from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), started.getComponent().getClassName());
        // The controller goes into lastCard, which cardController returns.
        lastCard = Robolectric.buildActivity(CardActivity.class, started).setup();
        LoginSteps.idle();
        return lastCard.get();
    }

    /** Taps the card's row and sets up the CardActivity it starts, keeping its controller (to stop and restart it). */
    static org.robolectric.android.controller.ActivityController<CardActivity> cardController(MainActivity main, CardListFragment list, String pan) throws Exception {
        // openCard's return value is dropped: what matters is that it set lastCard, which is read
        // right after.
        openCard(main, list, pan);
        return lastCard;
    }

    /** Sets up the MessagingActivity the card screen started and waits for the channels. */
    static app.cards.messaging.MessagingFragment openMessaging(org.robolectric.android.controller.ActivityController<CardActivity> card) throws Exception {
        // Takes the intent the card screen started last and checks that it targets
        // MessagingActivity.
        Intent started = shadowOf(card.get()).getNextStartedActivity();
        assertEquals(com.cynevel.elvimex.ui.messaging.MessagingActivity.class.getName(), started.getComponent().getClassName());
        // The card screen is paused and stopped, as it would be under the new activity. backFrom
        // restarts it afterwards.
        card.pause().stop();
        com.cynevel.elvimex.ui.messaging.MessagingActivity screen = Robolectric.buildActivity(
                com.cynevel.elvimex.ui.messaging.MessagingActivity.class, started).setup().get();
        app.cards.messaging.MessagingFragment form = (app.cards.messaging.MessagingFragment) screen.getCurrentFragment();
        // The form counts as ready once its channels field is set.
        assertTrue("no channels", LoginSteps.await(() -> form.channels != null, 15000));
        return form;
    }

    /** Waits until the subscription screen finished, then returns to the card screen. */
    static void backFrom(app.cards.messaging.MessagingFragment form, org.robolectric.android.controller.ActivityController<CardActivity> card) throws Exception {
        // The activity is read from the form before waiting, so the wait can poll its finishing
        // flag.
        android.app.Activity screen = form.getActivity();
        assertTrue("the subscription screen stays", LoginSteps.await(screen::isFinishing, 15000));
        // restart().resume() brings the card screen back from the stop made in openMessaging.
        card.restart().resume();
        LoginSteps.idle();
    }

    /** Checks the choice in the open choice dialog and presses OK. */
    static void choose(android.app.Activity card, String choice) {
        // Idling first lets the choice dialog show before getLatestDialog reads it.
        LoginSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        int index = -1;
        // Items are matched by String.valueOf, so the label must equal the item's string form. The
        // last match wins.
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (choice.equals(String.valueOf(choices.getAdapter().getItem(i)))) index = i;
        assertTrue("no choice " + choice, index >= 0);
        // performItemClick needs a row view, so the adapter builds one for the index. The index is
        // passed as the id as well.
        choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
    }

    /** Presses OK on the confirmation the activity shows. */
    static void confirm() {
        // Casts to the platform AlertDialog, while choose works on the appcompat one. The latest
        // dialog must be of the platform kind, or the cast fails.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        LoginSteps.idle();
    }

    static List<String> tabTitles(CardListFragment list) {
        List<String> titles = new ArrayList<>();
        // Collects the texts in tab order. String.valueOf turns a missing text into "null".
        for (int i = 0; i < list.tabs.getTabCount(); i++) titles.add(String.valueOf(list.tabs.getTabAt(i).getText()));
        return titles;
    }

    static List<String> cardsOf(CardListFragment list, int tab) {
        List<String> pans = new ArrayList<>();
        // Only Card items count, so other rows in the section are skipped.
        for (Object item : list.sections.get(tab).adapter.items) if (item instanceof Card) pans.add(((Card) item).getPan());
        return pans;
    }

    /**
     * Depth-first search that returns the first EditText it meets, or null if the tree has none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Joins the text of every TextView in the tree, each followed by a newline, whatever the
     * view's visibility. A contains search can therefore match a line anywhere in a dialog.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
