/*
 * Keeps two Lucene indexes under path/index, common and vendors, plus a topic dictionary, and
 * answers queries over both. The constructor empties the common index, gives the vendors index a
 * commit, loads topics from dictFile, copies the dict stream to dict.txt and opens an IndexReaders
 * over both indexes. updateIndex expands each entry's topics to their ancestors, lets writeEntries
 * fold topic words into the description and append short words to dict.txt, then swaps in a fresh
 * reader. search turns the parsed request into one BooleanQuery and reads the stored fields of the
 * top hits.
 */
package app.search2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.queryparser.classic.QueryParserBase;
import org.apache.lucene.search.AutomatonQuery;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.similarities.BM25Similarity;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;
import org.apache.lucene.util.automaton.Automata;
import org.apache.lucene.util.automaton.Automaton;
import org.apache.lucene.util.automaton.LevenshteinAutomata;
import org.apache.lucene.util.automaton.Operations;

import java.nio.file.Path;
import java.nio.file.Paths;

public class SearchIndex
{
    public int maxCount = 20; // по умолчанию не больше 20 элементов в результате

    /**
     * Replaced by the constructor's analyzer argument when that is not null; passed on to every
     * IndexReaders and from there to the query parsers.
     */
    public Analyzer analyzer = new RussianAnalyzer();

    /**
     * Replaced, never mutated, by updateIndex; search copies it into a local so one search works
     * with one reader.
     */
    public IndexReaders reader;

    /**
     * Filled and cleared inside a single updateIndex call, so it is empty between calls.
     */
    public List<DataRow> pendingEntries = new ArrayList<>();

    /**
     * Set by each search; its start and end texts are rewritten to the yyyyMMdd… form that
     * toSortableDate produces.
     */
    public DateRangeParser criteria;

    public String path;
    /**
     * Set by the constructor to path/dict.txt; the constructor overwrites that file, and
     * writeEntries appends to it.
     */
    public String dictPath = "";

    // the last query run and when it was run (timestamp()), read by the result list's statistics
    public String lastQuery;
    public String lastQueryTime;

    /**
     * The three paths are derived in the constructor: path/index, then path/index/vendors and
     * path/index/common.
     */
    public String indexPath;
    public String vendorsPath;
    public String commonPath;


    /**
     * Static, so every SearchIndex shares one map and each constructor replaces it; keys are topic
     * names from the dictionary file.
     */
    public static HashMap<String, Topic> topics; // словарь тем и родительских тем

    /**
     * Base state handed to DateRangeParser by every search; both of its arguments are empty
     * strings.
     */
    public AttachmentRequestState defaultCriteria;


    public SearchIndex(int numResults, Analyzer analyzer, String path, InputStreamReader dictFile, InputStream dict) {

        this.indexPath = path + File.separator + "index";
        this.vendorsPath = this.indexPath + File.separator + "vendors";
        this.commonPath = this.indexPath + File.separator + "common";

        IndexWriter iw;

        try {

            // общий индекс очищается при создании
            Path commonDir = Paths.get(this.commonPath);
            RussianAnalyzer commonAnalyzer = new RussianAnalyzer();
            FSDirectory commonDirectory = FSDirectory.open(commonDir);
            IndexWriterConfig commonConfig = new IndexWriterConfig(commonAnalyzer);
            commonConfig.setSimilarity(new BM25Similarity(1.2F, 0.75F));
            // CREATE_OR_APPEND creates the index when the directory holds none; the deleteAll and
            // commit below then leave it empty on every start.
            commonConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            iw = new IndexWriter(commonDirectory, commonConfig);

            try {
                iw.deleteAll();
                iw.commit();
                iw.close();
            }
            catch (IOException ime) {
                ime.printStackTrace();
            }

            Path vendorsDir = Paths.get(this.vendorsPath);
            RussianAnalyzer vendorsAnalyzer = new RussianAnalyzer();
            FSDirectory vendorsDirectory = FSDirectory.open(vendorsDir);
            IndexWriterConfig vendorsConfig = new IndexWriterConfig(vendorsAnalyzer);
            vendorsConfig.setSimilarity(new BM25Similarity(1.2F, 0.75F));
            vendorsConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            // Nothing is added here; the commit gives a new vendors directory a valid commit
            // point, which DirectoryReader.open needs to succeed.
            iw = new IndexWriter(vendorsDirectory, vendorsConfig);

            try {
                iw.commit();
                iw.close();
            }
            catch (IOException ime) {
                ime.printStackTrace();
            }

        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        // Zero keeps the default of 20; any other value, a negative one included, replaces it, and
        // search then rejects counts below 1.
        if (numResults != 0) maxCount = numResults;
        if (analyzer != null) this.analyzer = analyzer;

        defaultCriteria = new AttachmentRequestState("", "");

        HashMap<String, Topic> topics = new HashMap<>();
        BufferedReader br = new BufferedReader(dictFile);
        String line;
        try {
            br.readLine(); // пропускаем заголовок
            while ((line = br.readLine()) != null) {
                // Each row is name/parent/words separated by ';', so "a/b/x;y" maps a to a Topic
                // with parent b and words [x, y]. A row with fewer than three parts throws, the
                // catch ends the loop, and later rows are not read; a repeated name keeps its last
                // row.
                String[] row = line.split("/");
                topics.put(row[0], new Topic(row[1], new ArrayList<>(Arrays.asList(row[2].split(";")))));
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // Assigning through this still sets the static map, so earlier instances see the new
        // dictionary too.
        this.topics = topics;

        dictPath = path + File.separator + "dict.txt";

        byte[] buffer;
        int size;
        try {
            // The stream is copied in chunks until it reports its end.
            buffer = new byte[8192];
            File file = new File(dictPath);
            // Opened without append, so dict.txt is overwritten with the stream's bytes on each
            // construction.
            FileOutputStream fos = new FileOutputStream(file);
            while ((size = dict.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // dictPath becomes IndexReaders.path, which search uses to read the word list back.
        this.reader = new IndexReaders(this.analyzer, new String[] { commonPath, vendorsPath }, this.dictPath);

    }


    /**
     * Local time as day/month/year hours:minutes:seconds on a 24-hour clock, used for
     * lastQueryTime.
     */
    public static String timestamp() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }


    /**
     * Builds one IndexedItem per row and indexes the batch at path. The description is the
     * lowercased, punctuation-free kind followed by the words of every topic in the row's items.
     * Distinct 3- and 4-letter words from the kinds are then appended to dict.txt. entry.kind is
     * changed in place.
     */
    public final void writeEntries(String path, List<DataRow> entries) {
        ArrayList<IndexedItem> indexedEntries = new ArrayList<>();
        // при пустом списке бросает исключение
        DataRow firstEntry = entries.get(0);
        ArrayList<String> words = new ArrayList<>();

        for (DataRow entry : entries) {
            StringBuilder strItems = new StringBuilder();
            for (String item : entry.items) {
                List<String> itemWords = new ArrayList<>();
                try {
                    // An item missing from the dictionary makes get return null, so reading words
                    // throws; the catch logs it and the item adds no words.
                    itemWords = topics.get(item).words;
                }
                catch(Exception ex) {
                    System.err.println("No such topic in dict " + item);
                    ex.printStackTrace(System.err);
                }
                for (String addItem : itemWords) {
                    strItems.append(" ").append(addItem);
                }
            }

            // Each punctuation character becomes a space, so "Box, Steel-Pipe" becomes "Box  Steel
            // Pipe"; the doubled spaces give empty tokens when split below.
            entry.kind = entry.kind.replaceAll("\\p{P}", " ");

            String strKind = entry.kind = entry.kind.toLowerCase();
            String[] tmp = strKind.split(" ");
            for (String word : tmp) {
                // Only words of length 3 or 4 are kept, once each for the whole batch: from "box
                // steel pipe" "box" and "pipe" are kept and "steel" is not.
                if (!word.equals("") && word.length() <= 4 && word.length() > 2 && words.indexOf(word) < 0) {
                    words.add(word);
                }
            }

            // The description is kind, a space, then the topic words each led by a space, e.g.
            // "box pipe" plus " x y" gives "box pipe  x y".
            IndexedItem indexedEntry = new IndexedItem(entry.count, entry.code, entry.label, strKind.concat(" ".concat(strItems.toString())), entry.price, entry.note, entry.date);

            indexedEntries.add(indexedEntry);
        }
        FileWriter fw = null;
        try {
            // Dictionary words are written in the same try, so if indexing throws, none are
            // appended.
            LuceneIndexer lnxr = new LuceneIndexer(path, true);
            lnxr.indexRecords(indexedEntries);
            File dictFile = new File(dictPath);
            fw = new FileWriter(dictFile, true);

            BufferedWriter bw = new BufferedWriter(fw);

            for (String word : words) {
                bw.write(word + (System.getProperty("line.separator")));
                // Each word is flushed as it is written, so closing only fw in the finally block
                // loses no buffered text.
                bw.flush();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (fw != null) {
                try {
                    fw.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    // преобразовать дату "dd/MM/yyyy время" в сортируемый вид: yyyyMMdd и время без разделителей

    public final String toSortableDate(String date) {
        // Null and empty input both return "". Other input must be "dd/MM/yyyy time" with a space;
        // without it, or with fewer than three '/' parts, the indexing throws. Year, month and day
        // are joined in that order, then the time with its punctuation removed, so "DD/MM/YYYY
        // hh:mm:ss" becomes "YYYYMMDDhhmmss". Strings of this form sort by date as text.
        if (date == null) date = "";
        if (!date.equals("")) {
            String[] tmp = date.split(" ");
            String[] tmpDate = tmp[0].split("/");
            date = tmpDate[2].concat(tmpDate[1].concat(tmpDate[0].concat(tmp[1].replaceAll("\\p{P}", ""))));
        }
        return date;
    }


    /**
     * Builds a single BooleanQuery over both indexes and returns at most maxCount hits. It does not
     * run while updateIndex replaces and closes the readers.
     */
    public final synchronized SearchResult search(String query, List<String> types) throws Exception {
        //  для каждого результата нужно знать
        //    его (результата) оценку,
        //    его документоподобное представление,
        //    next значение для последней ссылки на странице {т.е. ссылки Далее/Next}

        criteria = new DateRangeParser(defaultCriteria, query);

        String genericDateStart = toSortableDate(criteria.startText);
        criteria.startText = genericDateStart;
        String genericDateEnd = toSortableDate(criteria.endText);
        criteria.endText = genericDateEnd;

        // Locals keep one reader, request and limit for the rest of the call.
        IndexReaders indexReaders = this.reader;
        DateRangeParser request = this.criteria;
        int count = this.maxCount;

        // словарь читается, но дальше не используется
        ArrayList<String> dictWords = new ArrayList<>();
        try {
            File dictFile = new File(indexReaders.path);
            try (FileInputStream fis = new FileInputStream(dictFile);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis, "utf-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    dictWords.add(line);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        StringBuilder sb = new StringBuilder(1000);
        String text = request.textFragmentWOTimeIntervals.replaceAll("\\p{P}", " ");
        // The slots match the fields array below: desc, value, date, has_value, has_date,
        // currency. A slot left empty adds no clause.
        String[] values = {"", "", "", "", "", ""};
        values[0] = text;

        boolean noMinValue = request.min == 0.0F;
        boolean noMaxValue = request.max == Float.POSITIVE_INFINITY;
        if (!noMinValue || !noMaxValue) {
            // Zero-padded to width 15 with two decimals, so min 5 becomes "000000000005.00".
            // Non-negative values then compare as text in numeric order inside the range query.
            String from = String.format(Locale.US, "%015.2f", Float.valueOf(request.min));
            String to = String.format(Locale.US, "%015.2f", Float.valueOf(request.max));
            sb.append("[");
            sb.append(from);
            sb.append(" TO ");
            sb.append(to);
            sb.append("]");
        }
        values[1] = sb.toString();
        sb.delete(0, sb.length());
        if (noMinValue && noMaxValue) {
            sb.append("false");
        }
        else {
            sb.append("true");
        }
        // has_value is "true" when either bound was given and "false" when neither was; the flag
        // is therefore always added as a clause.
        values[3] = sb.toString();
        sb.delete(0, sb.length());

        boolean noEnd = request.endText.equals("");
        boolean noStart = request.startText.equals("");
        if (!noEnd && !noStart) {
            sb.append("[");
            sb.append(request.startText);
            sb.append(" TO ");
            sb.append(request.endText);
            sb.append("]");
        }
        // With only an end date the range starts at 0. With only a start date no range is built,
        // but has_date below is still "true".
        if (noStart && !noEnd) {
            sb.append("[0 TO ");
            sb.append(request.endText);
            sb.append("]");
        }
        values[2] = sb.toString();
        sb.delete(0, sb.length());
        if (noEnd && noStart) {
            sb.append("false");
        }
        else {
            sb.append("true");
        }
        values[4] = sb.toString();
        sb.delete(0, sb.length());
        values[5] = request.Units;

        String[] fields = {"desc", "value", "date", "has_value", "has_date", "currency"};
        ArrayList<String> queryValues = new ArrayList<>();
        ArrayList<String> queryFields = new ArrayList<>();
        for (int n = 0; n < 6; n++) {
            if (!values[n].equals("")) {
                queryValues.add(values[n]);
                queryFields.add(fields[n]);
            }
        }

        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        // One type is parsed directly. Several become SHOULD clauses inside one MUST clause, so a
        // hit needs to match at least one of the given types.
        if (!types.isEmpty()) {
            Query typeQuery;
            if (types.size() == 1) {
                typeQuery = new QueryParser("type", indexReaders.analyzer).parse(types.get(0));
            }
            else {
                BooleanQuery.Builder typesBuilder = new BooleanQuery.Builder();
                QueryParserBase typeParser = new QueryParser("type", indexReaders.analyzer);
                for (String type : types) {
                    typesBuilder.add(typeParser.parse(type), BooleanClause.Occur.SHOULD);
                }
                typeQuery = typesBuilder.build();
            }
            queryBuilder.add(typeQuery, BooleanClause.Occur.MUST);
        }

        // парсер создаётся, но не используется
        new MultiFieldQueryParser(queryFields.toArray(new String[queryFields.size()]), indexReaders.analyzer)
                .setAllowLeadingWildcard(true);

        for (int n = 0; n < queryValues.size(); n++) {
            QueryParserBase fieldParser = new QueryParser(queryFields.get(n), indexReaders.analyzer);
            Query fieldQuery;
            if (queryFields.get(n).equals("desc")) {
                // нечёткий поиск по префиксу слова в описании и заголовке
                BooleanQuery.Builder wordsBuilder = new BooleanQuery.Builder();
                for (String word : queryValues.get(n).split(" ")) {
                    if (word.isEmpty()) continue;
                    // Each word is run through a fresh RussianAnalyzer by way of the parser, and
                    // the printed query gives its stem. A word the analyzer drops yields an empty
                    // string and is skipped.
                    String stem = new QueryParser("", new RussianAnalyzer()).parse(word).toString();
                    if (stem.isEmpty()) continue;
                    // AutomatonQuery matches with the automaton only; the term gives just the
                    // field, and the "~*" text is ignored for matching.
                    Term descTerm = new Term("desc", stem + "~*");
                    LevenshteinAutomata automata;
                    int edits;
                    // A stem shorter than 4 characters must match exactly, and a longer one may
                    // differ by one edit. The any-string suffix turns either into a prefix match,
                    // so a 3-character stem matches any term that begins with it.
                    if (stem.length() < 4) {
                        automata = new LevenshteinAutomata(stem, true);
                        edits = 0;
                    }
                    else {
                        automata = new LevenshteinAutomata(stem, true);
                        edits = 1;
                    }
                    Automaton descAutomaton = Operations.concatenate(automata.toAutomaton(edits), Automata.makeAnyString());
                    wordsBuilder.add(new AutomatonQuery(descTerm, descAutomaton), BooleanClause.Occur.SHOULD);

                    Term titleTerm = new Term("title", stem + "~*");
                    Automaton titleAutomaton = Operations.concatenate(stem.length() < 4
                            ? new LevenshteinAutomata(stem, true).toAutomaton(0)
                            : new LevenshteinAutomata(stem, true).toAutomaton(1), Automata.makeAnyString());
                    Query titleQuery = new AutomatonQuery(titleTerm, titleAutomaton);
                    // Title matches count twice as much as description matches, and a hit may
                    // match either.
                    titleQuery.setBoost(2.0F);
                    wordsBuilder.add(titleQuery, BooleanClause.Occur.SHOULD);
                }
                fieldQuery = wordsBuilder.build();
            }
            else {
                fieldQuery = fieldParser.parse(queryValues.get(n));
            }
            // A has_date or has_value clause whose value is "false" is only SHOULD, so it affects
            // score and not which documents match. Every other clause, the description words taken
            // together included, is MUST.
            queryBuilder.add(fieldQuery,
                    !queryFields.get(n).equals("has_date") && !queryFields.get(n).equals("has_value")
                    || queryValues.get(n).equals("true") ? BooleanClause.Occur.MUST : BooleanClause.Occur.SHOULD);
        }
        BooleanQuery booleanQuery = queryBuilder.build();

        if (count < 1) {
            throw new AssertionError("maxCount must be at least 1, but instead: " + count);
        }
        IndexSearcher searcher = new IndexSearcher(indexReaders.reader);
        searcher.setSimilarity(new BM25Similarity(1.2F, 0.75F));
        // One hit beyond the limit is fetched to learn whether another page exists.
        TopDocs docs = searcher.search(booleanQuery, count + 1);
        ScoreDoc[] scoreDocs = docs.scoreDocs;
        ScoreDoc nextPage;
        if (scoreDocs.length > count) {
            // With count 20 and 21 hits returned, 20 are shown and nextPage is the 20th, the last
            // shown. Otherwise count shrinks to the number returned and nextPage is null.
            nextPage = scoreDocs[count - 1];
        }
        else {
            count = scoreDocs.length;
            nextPage = null;
        }

        SnippetHighlighter highlighter = new SnippetHighlighter(booleanQuery, indexReaders.analyzer);
        ArrayList<Float> scores = new ArrayList<>();
        ArrayList<IndexedItem> hits = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // Doc ids in scoreDocs are global to the MultiReader, so stored fields are read
            // through it and not through one of its indexes.
            Document document = indexReaders.reader.document(docs.scoreDocs[n].doc);
            Float score = docs.scoreDocs[n].score;
            String type = document.get("type");
            String id = document.get("id");
            String title = document.get("title");
            String desc = document.get("desc");
            String value = document.get("value");
            String date = document.get("date");
            String currency = document.get("currency");
            hits.add(new IndexedItem(type, id, title, desc, value, currency, date));
            scores.add(score);
        }

        // scores and hits are parallel lists in descending score order, at most maxCount long.
        return new SearchResult(docs.totalHits, scores, hits, nextPage, booleanQuery, null, highlighter);

    }

    // Обновление индекса
    public synchronized void updateIndex(List<DataRow> entries, String type) {

        // Each entry's date is made sortable, and its first item, a '|'-separated list of topic
        // names, is replaced by those topics and all their ancestors.
        for (DataRow entry : entries) {
            entry.date = toSortableDate(entry.date);
            // An entry with an empty items list throws here, before anything is written.
            String topicName = entry.items.get(0); // темы записи, разделённые '|'

            HashMap<String, Topic> topics = this.topics;
            entry.items.clear();
            String[] topicsList = topicName.split("\\|");

            for (String subTopicName : topicsList) {
                String parent;
                Topic topic = topics.get(subTopicName);
                if (topic != null) {
                    parent = topic.parent;
                    entry.items.add(subTopicName);
                }
                else {
                    System.err.println("No parent topic for topic " + subTopicName);
                    continue;
                }

                // The chain ends at the parent text "null". For "a|b", where a's parent is p and
                // p's parent is "null", items become [a, p, b, …]; ancestors already present are
                // not added again. A parent name missing from the dictionary makes get return
                // null, and the call throws before writing.
                while (!parent.equals("null")) {
                    topicName = parent;
                    if (!entry.items.contains(topicName)) entry.items.add(topicName);
                    parent = topics.get(topicName).parent;
                }
            }
        }

        pendingEntries.addAll(entries);

        // The type "vendors" writes to the vendors index; any other type writes to the common
        // index. An empty batch throws inside writeEntries, and the reader is then not reopened.
        writeEntries(type.equals("vendors") ? vendorsPath : commonPath, pendingEntries);
        pendingEntries.clear();

        // The reader is reopened so that search sees the documents just written; the replaced
        // one is closed, releasing its index files.
        IndexReaders previous = this.reader;
        this.reader = new IndexReaders(this.analyzer, new String[]{commonPath, vendorsPath }, this.dictPath);
        if (previous != null) IOUtils.closeWhileHandlingException(previous.reader);
    }


}
