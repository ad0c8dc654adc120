/*
 * Payment kinds that tag a PaymentInfo; no PaymentInfo constructor sets NONE.
 */
package transfer.payment;

public enum PaymentKind {
    TRANSFER_TO_ACCOUNT,
    PAYMENT_TO_VENDOR,
    NSPK_FPS_PAYMENT,
    NONE
}
