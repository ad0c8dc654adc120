/*
 * Holds one record as text fields, turning the count and price into strings in the constructor and
 * starting items with a single value.
 */
package app.search2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataRow {
    public List<String> items;
    public String kind;
    public String label;
    public String count;
    public String code;
    public String price;
    public String date;
    public String note;

    public DataRow(String first, String label, String kind, int count, String code, float price, String date, String note) {
        items = new ArrayList<>();
        items.add(first);
        this.label = label;
        this.kind = kind;
        this.count = String.valueOf(count);
        this.code = code;
        // Zero-padded to 15 characters with a dot decimal, so 3.5 becomes 000000000003.50 and text
        // order follows numeric order for non-negative prices.
        this.price = String.format(Locale.US, "%015.2f", price);
        this.date = date;
        this.note = note;
    }



}
