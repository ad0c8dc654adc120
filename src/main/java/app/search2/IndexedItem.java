package app.search2;

/**
 * One document of the search index: the stored fields that LuceneIndexer writes and
 * SearchIndex.search reads back. value is the zero-padded amount ("%015.2f") and date the
 * sortable "yyyyMMddHHmm..." form, as DataRow and SearchIndex.toSortableDate make them.
 */
public class IndexedItem {
    public String type;
    public String id;
    public String title;
    public String desc;
    public String value;
    public String currency;
    public String date;

    /**
     * Arguments come in field order and are all strings; value and date arrive already formatted
     * and are not parsed here.
     */
    public IndexedItem(String type, String id, String title, String desc, String value, String currency, String date) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.value = value;
        this.currency = currency;
        this.date = date;
    }
}
