package app.ui.widgets2;

import com.cynevel.elvimex.ui.widgets.SearchResultsView;

import app.search.SearchManager;

import app.search2.SearchIndex;
import app.search2.SearchRecord;
import app.search2.SearchResult;

import j.c.h_2;
import j.c.x.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a search for the owner view's query and labels and always passes a list to the callback,
 * empty when there is no query.
 */
public class SearchTask implements c {
    public final h_2 callback;
    public final SearchResultsView.SearchSource searchResults;

    public SearchTask(SearchResultsView.SearchSource cVar, h_2 h_2) {
        this.searchResults = cVar;
        this.callback = h_2;
    }

    @Override
    public void a(Object obj) throws Exception {
        SearchIndex index = SearchManager.engine();
        SearchResultsView view = this.searchResults.owner;
        String query = view.query;
        List<String> labels = view.flagLabels;
        SearchResult result = null;
        // Runs of whitespace are collapsed to one space, for example "a   b" becomes "a b".
        index.normalizedQuery = query.replaceAll("\\s+", " ");
        index.searchState = SearchIndex.createState();
        ArrayList list = new ArrayList<>();
        if (!query.equals("")) {
            try {
                result = index.search(query, labels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                for (int i = 0; i < result.entries.size(); i++) {
                    SearchRecord record = new SearchRecord(result.entries.get(i).id, result.entries.get(i).title,
                            result.entries.get(i).subtitle, result.entries.get(i).keywords,
                            result.entries.get(i).icon, result.entries.get(i).target, result.scores.get(i), i);
                    // Records equal to one already added are skipped, so the first, earlier-ranked
                    // one is kept.
                    if (!list.contains(record)) {
                        list.add(record);
                    }
                }
            }
        }
        this.callback.a(list);
    }
}
