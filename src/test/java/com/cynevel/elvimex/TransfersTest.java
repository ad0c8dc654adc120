package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.transfer.form.TransferFragment;
import app.transfer.form.TransferMessageFragment;
import app.transfer.form.TransferSelectFragment;
import app.ui.widgets.BindableAdapter;
import ru.centrinvest.mobilebanking.R;
import stubs.bank.BankServer;

/** Transfers of every kind and transfer templates (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    private static final String CURRENT = "40817810500000000001";
    private static final String DOLLARS = "40817840800000000002";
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
    public void betweenOwnAccountsMovesTheMoney() throws Exception {
        BigDecimal before = server.data().account(CURRENT).balance;
        BigDecimal savingsBefore = server.data().account("42301810200000000004").balance;
        TransferActivity screen = open(LoginSteps.logIn(server), HistoryItem.ItemType.TransferBetweenAccounts);
        TransferFragment form = form(screen);
        form.fromAccountPicker.selectAccount(CURRENT);
        form.toAccountPicker.selectAccount("42301810200000000004");
        form.amountView.amountEditText.setText("1500");
        Fragment done = send(screen, form, "");

        assertTrue(done instanceof TransactionCompleteFragment);
        assertEquals(before.subtract(new BigDecimal("1500.00")), server.data().account(CURRENT).balance);
        assertEquals(savingsBefore.add(new BigDecimal("1500.00")), server.data().account("42301810200000000004").balance);
    }

    // ---- steps --------------------------------------------------------------------------------

    /** Opens "make transfer" (drawer 31), taps the row of the type and opens the TransferActivity it starts. */
    static TransferActivity open(MainActivity main, HistoryItem.ItemType type) throws Exception {
        TransferSelectFragment select = (TransferSelectFragment) LoginSteps.pick(main, 31);
        RecyclerView list = select.getView().findViewById(R.id.recycler_list);
        assertTrue("the transfer types did not show", LoginSteps.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 15000));
        @SuppressWarnings("unchecked")
        List<HistoryItem.ItemType> types = ((BindableAdapter<HistoryItem.ItemType>) list.getAdapter()).items;
        int position = types.indexOf(type);
        assertTrue(type + " is not offered: " + types, position >= 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no transfer screen", started);
        return Robolectric.buildActivity(TransferActivity.class, started).setup().get();
    }

    /** The transfer form, once its accounts arrived. */
    static TransferFragment form(TransferActivity screen) throws Exception {
        LoginSteps.idle();
        TransferFragment form = (TransferFragment) current(screen);
        assertTrue("the accounts did not arrive", LoginSteps.await(() -> form.fromAccountPicker.getItemCount() > 0
                && form.scrollView.getVisibility() == View.VISIBLE, 15000));
        return form;
    }

    static Fragment current(TransferActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
    }

    /**
     * Presses the form's button, writes the message to the recipient when that step comes, presses
     * the confirmation's button and returns the screen that follows once the server answered.
     */
    static Fragment send(TransferActivity screen, TransferFragment form, String message) throws Exception {
        form.getView().findViewById(R.id.button_action).performClick();
        assertTrue("no confirmation", LoginSteps.await(() -> current(screen) instanceof TransactionConfirmationFragment
                || current(screen) instanceof TransferMessageFragment, 15000));
        if (current(screen) instanceof TransferMessageFragment) {
            View view = current(screen).getView();
            ((TextView) view.findViewById(R.id.message)).setText(message);
            view.findViewById(R.id.button_action).performClick();
            assertTrue("no confirmation", LoginSteps.await(() -> current(screen) instanceof TransactionConfirmationFragment, 15000));
        }
        TransactionConfirmationFragment confirm = (TransactionConfirmationFragment) current(screen);
        LoginSteps.idle();
        (confirm.binding.button1.getVisibility() == View.VISIBLE ? confirm.binding.button1 : confirm.binding.button2).performClick();
        assertTrue("the transfer was not answered; the screen shows " + current(screen) + ", toast "
                + ShadowToast.getTextOfLatestToast(), LoginSteps.await(() -> current(screen) != confirm
                && current(screen) != null && current(screen).getView() != null, 15000));
        return current(screen);
    }

    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
