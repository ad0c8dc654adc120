/*
 * Writes IndexedItem rows into a Lucene index on disk. The constructor opens the directory and an
 * IndexWriter with Russian analysis and BM25 scoring. indexRecords turns each row into a document
 * that holds every field twice: once as analysed stored text for search, and once as sorted doc
 * values for sorting. It replaces any earlier document with the same id and closes the writer when
 * the batch ends, so one instance serves a single indexRecords call.
 */
package app.search2;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.DocValuesTermsQuery;
import org.apache.lucene.search.similarities.BM25Similarity;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LuceneIndexer {
    public String path = "";
    public final IndexWriter writer;

    /**
     * With append true an existing index is kept and added to; with false any index already in the
     * directory is replaced by an empty one when the writer opens.
     */
    public LuceneIndexer(String path, boolean append) throws IOException {
        this.path = path;
        Path dirPath = Paths.get(path);
        FSDirectory dir = FSDirectory.open(dirPath);
        // RussianAnalyzer tokenises, lowercases and stems the text fields; BM25 uses k1 1.2 and b
        // 0.75.
        IndexWriterConfig config = new IndexWriterConfig(new RussianAnalyzer()).setSimilarity(new BM25Similarity(1.2f, 0.75f));
        config.setOpenMode(append ? IndexWriterConfig.OpenMode.CREATE_OR_APPEND : IndexWriterConfig.OpenMode.CREATE);
        writer = new IndexWriter(dir, config);
    }

    public void indexRecords(List<IndexedItem> rows) {

        Document doc;
        // Field objects are built once and reused for every row; each pass only sets new values,
        // which works because addDocument reads them before the next row overwrites them.
        Field type_f = new TextField("type", "", Field.Store.YES);
        Field type_sort = new SortedDocValuesField("type", new BytesRef(0));
        Field id_f = new TextField("id", "", Field.Store.YES);
        Field id_sort = new SortedDocValuesField("id", new BytesRef(0));

        // Term vectors with positions and offsets let a highlighter locate matches in the stored
        // text without analysing it again.
        org.apache.lucene.document.FieldType descType = new org.apache.lucene.document.FieldType();
        descType.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS);
        descType.setStored(true);
        descType.setTokenized(true);
        descType.setStoreTermVectors(true);
        descType.setStoreTermVectorPositions(true);
        descType.setStoreTermVectorOffsets(true);
        descType.setStoreTermVectorPayloads(true);
        Field desc_f = new Field("desc", "", descType);
        Field desc_sort = new SortedDocValuesField("desc", new BytesRef(0));

        org.apache.lucene.document.FieldType titleType = new org.apache.lucene.document.FieldType();
        titleType.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS);
        titleType.setStored(true);
        titleType.setTokenized(true);
        titleType.setStoreTermVectors(true);
        titleType.setStoreTermVectorPositions(true);
        titleType.setStoreTermVectorOffsets(true);
        titleType.setStoreTermVectorPayloads(true);
        Field title_f = new Field("title", "", descType);
        Field title_sort = new SortedDocValuesField("title", new BytesRef(0));
        Field value_f = new TextField("value", "", Field.Store.YES);
        Field value_sort = new SortedDocValuesField("value", new BytesRef(0));
        Field currency_f = new TextField("currency", "", Field.Store.YES);
        Field currency_sort = new SortedDocValuesField("currency", new BytesRef(0));
        Field date_f = new TextField("date", "", Field.Store.YES);
        Field date_sort = new SortedDocValuesField("date", new BytesRef(0));
        Field has_value_f = new TextField("has_value", "", Field.Store.YES);
        Field has_value_sort = new SortedDocValuesField("has_value", new BytesRef(0));
        Field has_date_f = new TextField("has_date", "", Field.Store.YES);
        Field has_date_sort = new SortedDocValuesField("has_date", new BytesRef(0));



        // Each field goes in twice under one name: the text copy is searchable and stored, and the
        // doc-values copy gives per-document bytes for sorting. Row fields must be non-null,
        // because new BytesRef of null throws here, outside the try, so it is not caught.
        for(IndexedItem row: rows) {
            doc = new Document();
            type_f.setStringValue(row.type);
            doc.add(type_f);
            type_sort.setBytesValue(new BytesRef(row.type));
            doc.add(type_sort);
            id_f.setStringValue(row.id);
            doc.add(id_f);
            id_sort.setBytesValue(new BytesRef(row.id));
            doc.add(id_sort);
            desc_f.setStringValue(row.desc);
            doc.add(desc_f);
            desc_sort.setBytesValue(new BytesRef(row.desc));
            doc.add(desc_sort);
            title_f.setStringValue(row.title);
            doc.add(title_f);
            title_sort.setBytesValue(new BytesRef(row.title));
            doc.add(title_sort);
            value_f.setStringValue(row.value);
            doc.add(value_f);
            value_sort.setBytesValue(new BytesRef(row.value));
            doc.add(value_sort);
            currency_f.setStringValue(row.currency);
            doc.add(currency_f);
            currency_sort.setBytesValue(new BytesRef(row.currency));
            doc.add(currency_sort);
            date_f.setStringValue(row.date);
            doc.add(date_f);
            date_sort.setBytesValue(new BytesRef(row.date));
            doc.add(date_sort);
            // Compared as exact text, so a zero written any other way, such as 0.00, still counts
            // as a value; the flag is indexed as the word true or false.
            Boolean has_value = !row.value.equals("000000000000.00"); // value is not the zero placeholder
            has_value_f.setStringValue(has_value.toString());
            doc.add(has_value_f);
            has_value_sort.setBytesValue(new BytesRef(has_value.toString()));
            doc.add(has_value_sort);
            Boolean has_date = !row.date.equals(""); // date is not empty
            has_date_f.setStringValue(has_date.toString());
            doc.add(has_date_f);
            has_date_sort.setBytesValue(new BytesRef(has_date.toString()));
            doc.add(has_date_sort);


            try {
                // Deleting by the id doc-values term first makes this an upsert, so a re-indexed
                // row replaces its older document instead of duplicating it; a failure is printed
                // and only that row is skipped.
                writer.deleteDocuments(new DocValuesTermsQuery("id", row.id));
                writer.addDocument(doc);
            }
            catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        try {
            // Closing commits the added documents; the final writer cannot be reopened, so a
            // second indexRecords call fails on the closed writer.
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }


}
