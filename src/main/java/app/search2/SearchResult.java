/*
 * Carries one page of results: scores.get(n) is the score of hits.get(n), in descending score
 * order.
 */
package app.search2;

import java.util.List;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;

public class SearchResult {
    public final List<Float> scores;
    public final List<IndexedItem> hits;

    public SearchResult(int totalHits, List<Float> scores, List<IndexedItem> hits, ScoreDoc nextPage, Query query, Sort sort, SnippetHighlighter snippetHighlighter) {
        this.scores = scores;
        this.hits = hits;
    }

}
