/*
 * Searches the shared SearchIndex for a SearchResultsView's current query and flag labels, and
 * emits the hits as one list of SearchRecord to a FlowableEmitter. The value passed to accept is
 * ignored. Each call first stores the query and a timestamp on the index, then emits exactly one
 * list. That list is empty when the query is empty or the search threw.
 */
package app.ui.widgets2;

import com.cynevel.elvimex.ui.widgets.SearchResultsView;

import app.search.SearchManager;

import app.search2.SearchIndex;
import app.search2.SearchRecord;
import app.search2.SearchResult;

import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchTask implements Consumer {
    public final FlowableEmitter callback;
    public final SearchResultsView.SearchSource searchResults;

    public SearchTask(SearchResultsView.SearchSource cVar, FlowableEmitter h_2) {
        this.searchResults = cVar;
        this.callback = h_2;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SearchIndex index = SearchManager.engine();
        SearchResultsView view = this.searchResults.owner;
        String query = view.query;
        List<String> labels = view.flagLabels;
        SearchResult result = null;
        // The stored query has whitespace runs collapsed, so "a \t b" becomes "a b", but the
        // search below uses the raw query.
        index.lastQuery = query.replaceAll("\\s+", " ");
        index.lastQueryTime = SearchIndex.timestamp();
        ArrayList list = new ArrayList<>();
        if (!query.equals("")) {
            try {
                result = index.search(query, labels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                for (int i = 0; i < result.hits.size(); i++) {
                    SearchRecord record = new SearchRecord(result.hits.get(i).type, result.hits.get(i).id,
                            result.hits.get(i).title, result.hits.get(i).value,
                            result.hits.get(i).desc, result.hits.get(i).date, result.scores.get(i), i);
                    // contains uses SearchRecord equality to drop repeated hits. Each record keeps
                    // its index i in result.hits and the score at that same index in
                    // result.scores.
                    if (!list.contains(record)) {
                        list.add(record);
                    }
                }
            }
        }
        this.callback.onNext(list);
    }
}
