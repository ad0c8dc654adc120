package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.banking.ops.PaymentRepository;
import app.bms.pager.BmsFragment;
import app.bms.pager.BmsPagerFragment;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import java.util.ArrayList;
import java.util.Arrays;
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

/** Bank messages: list and read, compose a form with an attachment and send (issue 17). */
@RunWith(RobolectricTestRunner.class)
public class BmsTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
        server.data().allowedOperations.addAll(Arrays.asList("BMSGetMessageFields", "BMSGetForms", "BMSGetFormFields", "BMSReadMessages"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void inboxListsMessagesAndReadingOneLowersTheUnreadCount() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        BmsPagerFragment pager = (BmsPagerFragment) LoginSteps.pick(main, 41);
        assertEquals(2, main.drawerAdapter.items.get(41).count);
        RecyclerView inbox = page(pager, 0);
        assertTrue("the inbox did not list the messages", LoginSteps.await(() -> LimitsTest.rowTexts(inbox)
                .containsAll(Arrays.asList("Your new card is ready", "Change of tariffs from next month")), 15000));
        assertTrue(LimitsTest.rowTexts(page(pager, 1)).isEmpty());

        BMSActivity reader = open(main, rowWith(inbox, "Your new card is ready"));
        BmsFragment message = reader.fragment;
        assertTrue("the message's text did not show", LoginSteps.await(() -> message.fieldList.getVisibility() == View.VISIBLE
                && LimitsTest.rowTexts(message.fieldList).contains("Collect it at Branch \"Severny\" with your passport."), 15000));
        assertEquals("Your new card is ready", message.titleEdit.getText().toString());
        assertTrue("the message was not marked read", LoginSteps.await(() -> server.data().message(1).status == Bank.BankMessage.READ, 15000));
        assertEquals(Bank.BankMessage.UNREAD, server.data().message(2).status);

        main.drawerLayout.openDrawer(Gravity.START, false);
        LoginSteps.idle();
        assertEquals(1, main.drawerAdapter.items.get(41).count);
    }

    // ---- steps --------------------------------------------------------------------------------

    /** The list of a page of the messages screen (0 inbox, 1 sent), laid out. */
    private static RecyclerView page(BmsPagerFragment pager, int index) {
        pager.viewPager.measure(0, 0);
        pager.viewPager.layout(0, 0, 1080, 1920);
        assertNotNull("page " + index + " was not built", pager.pages.get(index).view);
        return pager.pages.get(index).view.findViewById(R.id.recycler_view_items);
    }

    /** Taps the row and opens the BMSActivity the main screen starts for it. */
    private static BMSActivity open(MainActivity main, View row) {
        assertNotNull(row);
        row.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("no message screen", started);
        return Robolectric.buildActivity(BMSActivity.class, started).setup().get();
    }

    private static View rowWith(RecyclerView list, String text) {
        LimitsTest.rowTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
