/*
 * Robolectric tests that log in to a stub bank server and drive the app's search and news screens.
 * The search tests submit queries through the toolbar's search view on the dashboard, then check
 * the results list, the screen a tapped row opens and the click statistics written to disk. The
 * news test checks the feed list and the item screen it opens. A fresh server is started before
 * each test, with secret-word positions emptied and fullTextSearch switched on, and it is stopped
 * after. The search helper waits for at least 15 indexed documents before submitting, rowShowing
 * finds a row by its visible text, and layOut gives a recycler a fixed size so it creates rows to
 * click.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.DashboardFragment;
import app.news.ui.NewsFragment;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.news.NewsActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.widgets.SearchResultsView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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

/** Full-text search from the dashboard, and news. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {
    /**
     * Stub server created anew for each test; tests change its data() before logging in to shape
     * what the app receives.
     */
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        server.data().customer.secretWordPositions = new int[0];
        // Every test here runs with this flag on, the news test included, since the setup does not
        // vary per test.
        server.data().fullTextSearch = true;
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, passed or failed, so no server outlives its test.
        server.stop();
    }

    @Test
    public void searchFromDashboardOpensTheFoundAccount() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        SearchResultsView results = search(main, "savings");
        // Results count as shown only once the recycler is visible and the adapter holds items;
        // the info text must then be hidden.
        assertTrue("no results", LoginSteps.await(() -> results.recycler.getVisibility() == View.VISIBLE
                && !results.resultsAdapter.items.isEmpty(), 15000));
        assertEquals(View.GONE, results.infoText.getVisibility());
        // the savings account is among the rows shown; a tap opens its screen
        rowShowing(results, "Savings").performClick();
        // Robolectric records the intent handed to startActivity instead of launching it, so the
        // tap's target is read back here.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row's Account travels as a parcelable extra under the key account; its number
        // must be the stub's savings account.
        assertEquals("42301810200000000004", ((Account) opened.getParcelableExtra("account")).getAcct());

        // a tap after the next query appends the taps of the query before to the click statistics
        ((SearchView) main.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("dollar", true);
        // Waiting on lastQuery as well as a non-empty list keeps the still-present savings results
        // from satisfying the wait early.
        assertTrue("no results for the next query", LoginSteps.await(() -> !results.resultsAdapter.items.isEmpty()
                && "dollar".equals(app.search.SearchManager.searchEngine.lastQuery), 15000));
        // Tapping the first dollar row is what makes the statistics file hold the entry for the
        // savings query.
        layOut(results.recycler).getChildAt(0).performClick();
        File stat = new File(main.getFilesDir(), "search_statistics/stat.json");
        String written = new String(Files.readAllBytes(stat.toPath()), StandardCharsets.UTF_8);
        // The file must name the previous query, savings, and the Savings row tapped for it, while
        // the current query, dollar, must not appear yet.
        assertTrue(written, written.contains("\"query\":\"savings\"") && written.contains("Savings"));
        assertFalse(written, written.contains("dollar"));
    }

    @Test
    public void aTransferTemplateFoundOpensTheTransfer() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        SearchResultsView results = search(main, "mother");
        assertTrue("no results", LoginSteps.await(() -> !results.resultsAdapter.items.isEmpty(), 15000));
        rowShowing(results, "Mother").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), opened.getComponent().getClassName());
        // Index 1 of the stub's template list is the template expected behind the Mother row; only
        // its seqNo is compared with the one in the Transfer extra keyed by the class name.
        Bank.TransferTemplate mother = server.data().transferTemplates.get(1);
        assertEquals(mother.seqNo, ((Transfer) opened.getParcelableExtra(Transfer.class.getName())).template.seqNo);
    }

    @Test
    public void queryThatMatchesNothingShowsNoResults() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // A query of letters chosen to match no indexed document.
        SearchResultsView results = search(main, "zqxwvj");
        // The wait is on the info text reading the search_no_results string; after it, the list
        // must be hidden and the adapter empty.
        assertTrue("no 'no results' hint", LoginSteps.await(() -> main.getString(R.string.search_no_results)
                .equals(results.infoText.getText().toString()), 15000));
        assertEquals(View.VISIBLE, results.infoText.getVisibility());
        assertEquals(View.GONE, results.recycler.getVisibility());
        assertTrue(results.resultsAdapter.items.isEmpty());
    }

    @Test
    public void newsListsTheFeedAndOpensAnItem() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        NewsFragment news = (NewsFragment) LoginSteps.pick(main, 43);
        // The feed counts as loaded once the adapter holds exactly as many items as the stub's
        // news list.
        assertTrue("no news", LoginSteps.await(() -> news.adapter.items.size() == server.data().news.size(), 15000));
        // Only rows that fit the fixed 480 by 1600 layout become children, so comparing against
        // every stub title relies on the whole feed fitting.
        RecyclerView list = layOut(news.newsList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        List<String> titles = new ArrayList<>();
        for (Bank.News item : server.data().news) titles.add(item.title);
        // Titles must appear in the same order as the stub's list.
        assertEquals(titles, shown);
        // The second row is tapped; its recorded intent is then used to build NewsActivity by
        // hand, since Robolectric does not launch it.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        // setup takes the activity through create, start and resume so its title and description
        // views are filled.
        NewsActivity item = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        assertEquals(titles.get(1), ((TextView) item.findViewById(R.id.news_title)).getText().toString());
        assertEquals(server.data().news.get(1).description,
                ((TextView) item.findViewById(R.id.news_description)).getText().toString());
    }

    /**
     * Waits until the dashboard's search has its data loaded and indexed, opens the toolbar's search
     * and submits the query.
     */
    private static SearchResultsView search(MainActivity main, String query) throws Exception {
        // Assumes the dashboard is the current fragment straight after login; the cast fails
        // otherwise.
        DashboardFragment dashboard = (DashboardFragment) main.getCurrentFragment();
        SearchResultsView results = dashboard.searchResultsView;
        // The wait covers the adapter, the static search engine, its index reader and at least 15
        // indexed documents, with a 20000 budget, larger than the 15000 used for results.
        assertTrue("the search data did not load", LoginSteps.await(() -> results.resultsAdapter != null
                && app.search.SearchManager.searchEngine != null
                && app.search.SearchManager.searchEngine.reader.reader != null
                && app.search.SearchManager.searchEngine.reader.reader.numDocs() >= 15, 20000));
        MenuItem item = main.toolbar.getMenu().findItem(R.id.action_search);
        assertNotNull("no search in the toolbar", item);
        // Expanding the search item must show the results view once LoginSteps.idle has let queued
        // work run.
        item.expandActionView();
        LoginSteps.idle();
        assertEquals(View.VISIBLE, results.getVisibility());
        ((SearchView) item.getActionView()).setQuery(query, true);
        return results;
    }

    /** The row of the results that shows the text. */
    private static View rowShowing(SearchResultsView results, String text) {
        // The list is laid out first so its rows exist as children; the first row whose visible
        // texts include text as an exact element is returned, else the test fails.
        RecyclerView list = layOut(results.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts a row shows. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView is skipped only for its own visibility; an ancestor's visibility is not
        // checked. Nested ViewGroups are walked depth first, so texts come in view order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Exact specs of 480 by 1600 pixels plus a layout at the origin give the RecyclerView a
        // size; without a measure and layout pass it adds no child views to read or click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
