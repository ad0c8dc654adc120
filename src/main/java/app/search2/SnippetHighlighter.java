/*
 * Prepares a Lucene Highlighter for one query. A QueryScorer ranks text fragments by the query's
 * terms, and SimpleSpanFragmenter cuts text into fragments of about 120 characters without
 * splitting matched spans. SimpleHTMLFormatter wraps each hit in HTML bold tags.
 */
package app.search2;

import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.DefaultEncoder;
import org.apache.lucene.search.highlight.Encoder;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;

public class SnippetHighlighter {
    public final Analyzer analyzer;
    public final QueryScorer scorer;
    public final Highlighter highlighter;
    public int fragmentSize;

    static {
        Pattern.compile("^[\\s\\p{Punct}&&[^<]]+");
        Pattern.compile("\\n");
    }

    public SnippetHighlighter(Query query, Analyzer analyzer) {
        this.analyzer = analyzer;
        Formatter formatter = new SimpleHTMLFormatter();
        Encoder encoder = new DefaultEncoder();

        scorer = new QueryScorer(query);
        highlighter = new Highlighter(formatter, encoder, scorer);

        // The fragmenter copies this size when it is built, so changing fragmentSize afterwards
        // does not alter fragment length.
        fragmentSize = 120;
        Fragmenter fragmenter = new SimpleSpanFragmenter(scorer, fragmentSize);
        highlighter.setTextFragmenter(fragmenter);
    }
}
