/*
 * Holds one displayable search hit. The constructor normalises the value to a float string and
 * turns a sortable yyyyMMddHHmm date back into day/month/year hours:minutes. Records count as
 * equal when id and type match.
 */
package app.search2;

public class SearchRecord {
    public String id;
    public String type;
    public String title;
    public String value;
    public String desc;
    public String date;
    public Float currency;
    public int rank;


    public SearchRecord(String id, String type, String title, String value, String desc, String date, Float currency, int rank) {
        this.id = id;
        this.type = type;
        this.title = title;
        Float tmpValue = 0.0F;
        try {
            // A null or unparsable value leaves 0.0, so value is "0.0". "12.50" becomes "12.5".
            tmpValue = Float.parseFloat(value);
        }
        catch (Exception ex) {}
        this.value = tmpValue.toString();
        this.desc = desc;
        try {
            // The first 12 characters are read as yyyyMMddHHmm and anything after is dropped. A
            // shorter date throws and is kept unchanged. A null date throws too and stays null.
            if (date.length() > 0) date = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4) + " " + date.substring(8, 10) + ":" + date.substring(10, 12);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.date = date;
        this.currency = currency;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchRecord)) return false;
        // Only id and type are compared, matching hashCode; a null id in this record throws.
        return this.id.equals(((SearchRecord) obj).id) && this.type.equals(((SearchRecord) obj).type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.id, this.type);
    }
}
