/*
 * Orders CustomInfoField items by ascending seqNo; the fragment argument is unused, and any other
 * type fails the cast.
 */
package app.payment.ui.flow;

import app.payment.model.CustomInfoField;

import java.util.Comparator;

public class EntryComparator implements Comparator {

    public EntryComparator(PaymentTemplateFragment template) {}

    @Override
    public int compare(Object obj1, Object obj2) {
        // Example: seqNo 3 against 5 gives -2, so the item with 3 sorts first.
        return ((CustomInfoField) obj1).seqNo - ((CustomInfoField) obj2).seqNo;
    }
}
