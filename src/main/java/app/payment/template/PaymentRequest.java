/*
 * Payment template that also treats source account, currency and amount as editable; originals of
 * fromAccount and currency are taken only when it is built from a PaymentTemplate.
 */
package app.payment.template;

import com.cynevel.elvimex.api.model.PaymentTemplate;

import java.math.BigDecimal;

public class PaymentRequest extends PaymentDetails {
    public String originalFromAcct;
    public int originalCurrency;

    public PaymentRequest(PaymentTemplate t) {
        super(t);
        originalFromAcct = fromAccount;
        originalCurrency = currency;
    }

    public PaymentRequest() {
        super();
    }

    public PaymentRequest(BigDecimal amount){
        super(amount);
    }

    public PaymentRequest(BigDecimal amount,String title,String acct){
        super(amount,title,acct);
    }

    /**
     * Amount is compared with compareTo, so 10.0 and 10.00 count as equal; fromAccount must be
     * non-null.
     */
    @Override
    public boolean isChanged() {
        return super.isChanged() ||
                getAmount().compareTo(originalAmount) != 0 ||
                !fromAccount.equals(originalFromAcct) ||
                currency != originalCurrency;
    }
}
