/*
 * Holds the input for one payment, and type tells which fields are filled. Each constructor sets
 * type and only its own fields, leaving the rest null.
 */
package transfer.payment;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.qr.QRCodeParser;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import app.payment.template.PaymentRequest;
import java.util.List;

public class PaymentInfo {
    public PaymentKind type;
    public Transfer transfer;
    public PaymentRequest source;
    public String bankId;
    public String accountNumber;
    public QRCodeParser qrParser;
    public List<Vendor> vendors;

    public PaymentInfo(Transfer transfer) {
        this.type = PaymentKind.TRANSFER_TO_ACCOUNT;
        this.transfer = transfer;
    }

    /**
     * source, qrParser and the vendors list are stored as given, not copied.
     */
    public PaymentInfo(PaymentRequest paymentRequest, QRCodeParser qrParser, List<Vendor> vendors) {
        this.type = PaymentKind.PAYMENT_TO_VENDOR;
        this.source = paymentRequest;
        this.qrParser = qrParser;
        this.vendors = vendors;
    }

    /**
     * An NSPK_FPS_PAYMENT is identified only by bankId and accountNumber.
     */
    public PaymentInfo(String bankId, String accountNumber) {
        this.type = PaymentKind.NSPK_FPS_PAYMENT;
        this.bankId = bankId;
        this.accountNumber = accountNumber;
    }
}
