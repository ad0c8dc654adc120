package app.transactions.sort;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders days newest first; the adapter argument is not used.
 */
public class DateDescendingComparator implements Comparator<Date> {

    public DateDescendingComparator(TransactionListAdapter adapter) {
    }

    @Override
    public int compare(Date first, Date second) {
        // Swapped arguments put later dates first; a null date throws.
        return second.compareTo(first);
    }
}
