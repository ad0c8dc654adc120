/*
 * Holds the state of the payment screen flow in one shared instance reached through getInstance.
 * That state covers the chosen vendor, the payment details, an optional vendor list and group id,
 * the server response and a FlowState. The methods that change the vendor, payment or lists end by
 * calling updateState, which derives the state from what has been chosen so far. COMPLETE_FRAGMENT
 * is never produced by updateState, so callers such as MakePaymentClickListener set it directly.
 */
package app.payment.model;

import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.Vendor;

import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PaymentFlow
 * Wrapper around payment data during flow.
 */
public class PaymentFlow {
    public PaymentData payment;
    public Vendor vendor;
    public PaymentDetails source;
    public PBResponse response;

    public enum FlowState {
        CHOOSING_VENDOR_GROUP,
        CHOOSING_VENDOR_FROM_GROUP,
        CHOOSING_VENDOR_FROM_LIST,
        CHOOSING_PAYMENT_FROM_SUBPAYMENTS,
        PAYMENT,
        COMPLETE_FRAGMENT,
        FINISH
    }

    /**
     * Matches what updateState gives when nothing has been chosen yet.
     */
    public FlowState state = FlowState.CHOOSING_VENDOR_GROUP;
    public List<Vendor> vendors;
    public List<FlowStep> steps = new ArrayList<>();
    public Integer groupId;

    /**
     * Created lazily by getInstance; the click listeners read and write its fields directly.
     */
    public static PaymentFlow instance;

    /**
     * Round-trips the data through Java serialization, so later edits in the flow do not alter the
     * caller's PaymentData. vendor and source are then taken from the copy. If serialization
     * throws, the stack trace is printed and these fields keep their earlier values.
     */
    public void restore(PaymentData receivedData) {
        try {
            /* makes deep copy of object, if object has nested obj*/
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(receivedData);
            out.close();

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            payment = (PaymentData) in.readObject();

            vendor = payment.vendor;
            source = payment.source;
            updateState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PaymentData getPayment() {
        // Normally not reached after reset, because reset's own updateState call already recreates
        // payment as a MAKE_PAYMENT.
        if (payment == null) {
            reset();
            payment = new PaymentData(PaymentData.PaymentMode.MAKE_PAYMENT);
            updateState();
        }

        if (source == null) {
            // Creating an autopayment gets an AutopaymentSource; every other mode gets a
            // PaymentRequest.
            source = payment.mode != PaymentData.PaymentMode.CREATE_AUTOPAYMENT ? new PaymentRequest() : new AutopaymentSource();
        }

        // The flow's vendor and source are written back on every call, so the returned payment
        // always reflects the latest selection.
        payment.vendor = vendor;
        payment.source = source;

        return payment;
    }

    public static PaymentFlow getInstance() {
        if (instance == null) {
            instance = new PaymentFlow();
        }
        return instance;
    }

    public final void updateState() {
        // Guarantees payment is non-null after any call, including the one at the end of reset.
        if (payment == null) payment = new PaymentData(PaymentData.PaymentMode.MAKE_PAYMENT);

        if (vendor == null) {
            if (vendors == null) {
                // For example, with no vendor, no list and groupId 5, the state becomes
                // CHOOSING_VENDOR_FROM_GROUP.
                state = groupId == null ? FlowState.CHOOSING_VENDOR_GROUP : FlowState.CHOOSING_VENDOR_FROM_GROUP;
            } else {
                state = FlowState.CHOOSING_VENDOR_FROM_LIST;
            }
        } else {
            state = FlowState.PAYMENT;
        }
    }

    /**
     * Goes on from choosing one of several payments (the steps) to the payment form.
     */
    public void proceed() {
        state = FlowState.PAYMENT;
    }

    public void selectVendor(Vendor vendor) {
        if (payment == null) payment = new PaymentData(PaymentData.PaymentMode.MAKE_PAYMENT);

        // A prepaid-enabled vendor replaces the payment with a fresh BUY_PREPAID one, discarding
        // the previous mode.
        if (vendor.isPrepaidEnabled()) {
            payment = new PaymentData(PaymentData.PaymentMode.BUY_PREPAID);
        }
        // another vendor's form starts from its own fields, not those loaded (and typed) for the last one
        if (source != null && this.vendor != null && !this.vendor.equals(vendor)) source.customFields.clear();

        this.vendor = vendor;
        updateState();
    }

    public void startPayment(PaymentData.PaymentMode mode, PaymentDetails data) {
        // reset runs first to clear vendor, lists and group. The new payment then replaces the
        // MAKE_PAYMENT that reset's updateState created.
        reset();
        payment = new PaymentData(mode);
        source = data;
        updateState();
    }

    public void reset() {
        source = new PaymentRequest();
        steps.clear();
        vendor = null;
        vendors = null;
        // Set to null only briefly; the updateState call below recreates it as a MAKE_PAYMENT.
        payment = null;
        groupId = null;
        updateState();
    }
}
