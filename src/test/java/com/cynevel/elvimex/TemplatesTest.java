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

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** Payment templates and autopayments (issue 12): my payments (drawer 22) and the forms it opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private static final String VISA = "4276123456789014";
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        Bank bank = server.data();
        bank.customer.secretWordPositions = new int[0];
        bank.allowedOperations.addAll(Arrays.asList("CardVendors", "CardPaymentByTemplate", "GetSubscriptionList",
                "CreateSubscription", "EditSubscription", "DeleteSubscription"));
        // besides the phone template of the data set: a monthly water payment, a card template and an autopayment
        Bank.Schedule water = new Bank.Schedule();
        water.id = bank.nextId();
        water.fromAcct = "40817810500000000001";
        water.toAcct = "40702810000000000103";
        water.amount = new BigDecimal("1200.00");
        water.currency = Bank.RUB;
        water.date = new java.util.Date(System.currentTimeMillis() + 86400000L * 10);
        water.period = 3;
        water.comment = "Water";
        water.vendor = true;
        water.values.add(new String[]{"1", "ACCOUNT", "1234567890"});
        water.values.add(new String[]{"2", "PERIOD", "01.2027"});
        bank.schedules.add(water);
        Bank.CardTemplate internet = new Bank.CardTemplate();
        internet.seqNo = bank.nextId();
        internet.vendorAcct = "40702810000000000105";
        internet.pan = VISA;
        internet.name = "Home internet";
        internet.comment = "Home internet";
        internet.values.add(new String[]{"1", "CONTRACT", "77-001"});
        bank.cardTemplates.add(internet);
        Bank.Subscription beeline = new Bank.Subscription();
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
        server.stop();
    }

    @Test
    public void myPaymentsListsEachKindInItsTabAndCountsThemInTheDrawer() throws Exception {
        Bank bank = server.data();
        MainActivity main = LoginSteps.logIn(server);
        PaymentTemplatesFragment list = openTemplates(main);
        assertTrue("not asked: " + bank.asked, bank.asked.containsAll(Arrays.asList("VendorsRq", "GetScheduleRq", "CardVendorsRq", "GetSubscriptionListRq")));
        List<String> titles = new ArrayList<>();
        for (PaymentTemplatesFragment.PageTab tab : list.tabs) titles.add(tab.title);
        assertEquals(Arrays.asList(main.getString(R.string.payments_templates_tab_all), main.getString(R.string.payments_templates_tab_payments),
                main.getString(R.string.payments_templates_tab_schedules), main.getString(R.string.payments_templates_tab_card),
                main.getString(R.string.payments_templates_tab_subscriptions)), titles);
        assertEquals(5, list.pager.getAdapter().getCount());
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
        int position = main.drawerAdapter.items.indexOfKey(22) + 1;
        View row = drawer.getAdapter().getView(position, null, drawer);
        assertEquals("4", ((TextView) row.findViewById(R.id.drawer_item_count)).getText().toString());
    }

    // ---- helpers ----

    /** Opens my payments in the drawer and waits for the list. */
    static PaymentTemplatesFragment openTemplates(MainActivity main) throws Exception {
        LoginSteps.pick(main, 22);
        PaymentTemplatesFragment list = (PaymentTemplatesFragment) main.getCurrentFragment();
        assertTrue("the templates did not load", LoginSteps.await(() -> list.loaded
                && list.templatesContainer.getVisibility() == View.VISIBLE, 15000));
        return list;
    }

    /** The titles of a tab's rows (its section headers left out). */
    static List<String> rowTitles(PaymentTemplatesFragment.PageTab tab) {
        List<String> titles = new ArrayList<>();
        for (Object item : tab.templateList.items) if (item instanceof PaymentData) titles.add(((PaymentData) item).source.title);
        return titles;
    }
}
