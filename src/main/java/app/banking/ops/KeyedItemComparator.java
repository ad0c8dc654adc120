/*
 * Orders PaymentData items by comparing their buildCode() results with compareTo; the repository
 * argument is unused.
 */
package app.banking.ops;

import app.payment.model.PaymentData;

import java.util.Comparator;

public class KeyedItemComparator implements Comparator<PaymentData>
{
    public KeyedItemComparator(PaymentRepository service){}

    @Override public int compare(PaymentData lhs,PaymentData rhs)
    {
        return lhs.buildCode().compareTo(rhs.buildCode());
    }
}
