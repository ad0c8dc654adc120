/*
 * Checked exception whose only state is the given detail message.
 */
package transfer.payment;

public class PaymentException extends Exception {
    public PaymentException(String detailMessage) {
        super(detailMessage);
    }
}
