package app.transactions.sort;

import com.cynevel.elvimex.api.model.Transaction;

import java.util.Comparator;

/**
 * Orders the transactions of one day newest first; the adapter argument is not used.
 */
public class TransactionDescendingComparator implements Comparator<Transaction> {

    public TransactionDescendingComparator(TransactionListAdapter adapter) {
    }

    @Override
    public int compare(Transaction first, Transaction second) {
        // Swapped arguments put later times first; equal times give 0, which leaves their relative
        // order to the sort.
        return second.getTime().compareTo(first.getTime());
    }
}
