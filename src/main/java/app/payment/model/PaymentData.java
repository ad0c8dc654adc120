/*
 * Bundles one payment's details, vendor, optional QR parser and mode, and exposes them to search
 * through the SearchItem methods, which read from source and vendor. buildCode yields a key
 * prefixed by the source's type. The class is Serializable so PaymentFlow.restore can deep-copy
 * it, and that copy works only if every nested object is serializable too.
 */
package app.payment.model;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.qr.QRCodeParser;

import app.search.SearchItem;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import java.io.Serializable;

import ru.centrinvest.mobilebanking.R;

/**
 * PaymentData
 * Wrapper around payment request and memorized objects, related to each payment request.
 */

public class PaymentData implements Serializable, SearchItem {
    /**
     * Payment request object (PaymentRequest, AccountSource, AutopaymentSource)
     */
    public PaymentDetails source;

    /**
     * Vendor
     */
    public Vendor vendor;

    /**
     * Parser of the scanned QR code, if any
     */
    public QRCodeParser qrParser;

    /**
     * Current payment mode
     */
    public PaymentMode mode;

    /**
     * Picks a letter from the source's runtime type. It is A for PaymentRequest, B if the request
     * is also ScheduledPaymentDetails, C for AccountSource, D for AutopaymentSource, and X
     * otherwise. Later checks overwrite earlier ones, so an object matching several types gets the
     * last match. For example, an AutopaymentSource with id 7 gives "D7". source must be non-null,
     * because its id is read at the end.
     */
    public String buildCode() {
        String code = "X";
        if (source instanceof PaymentRequest) {
            code = "A";
            if (source instanceof ScheduledPaymentDetails) {
                code = "B";
            }
        }
        if (source instanceof AccountSource) {
            code = "C";
        }

        if (source instanceof AutopaymentSource) {
            code = "D";
        }
        return code + source.id;
    }

    /**
     * Leaves source and vendor null; PaymentFlow.getPayment fills them in before handing the
     * payment out.
     */
    public PaymentData(PaymentMode mode) {
        this.mode = mode;
    }

    public PaymentData(PaymentMode mode, PaymentDetails source, Vendor vendor) {
        this.mode = mode;
        this.source = source;
        this.vendor = vendor;
    }

    public enum PaymentMode {
        CREATE_TEMPLATE,
        MAKE_PAYMENT,
        BUY_PREPAID,
        CREATE_AUTOPAYMENT,
        EDIT_AUTOPAYMENT
    }

    @Override
    public String getSearchDesc() {
        // A null title becomes an empty string, but source itself must be set.
        String desc = source.title;
        return desc == null ? "" : desc;
    }

    @Override
    public String getSearchTopic() {
        return App.instance.getResources().getString(R.string.search_topic_payments);
    }

    @Override
    public int getSearchType() {
        return 64;
    }

    @Override
    public String getSearchId() {
        return String.valueOf(source.id);
    }

    @Override
    public float getSearchableAmount() {
        // A missing amount is searched as 0.
        return source.getAmount() != null ? source.getAmount().floatValue() : 0.0F;
    }

    @Override
    public String getSearchableDate() {
        // Payments carry no searchable date, so this is always an empty string.
        return "";
    }

    @Override
    public String getSearchableCurrency() {
        String currencyCode;
        // Maps the ISO 4217 numeric codes 840, 978 and 810 to localized USD, EUR and RUR labels.
        // Any other code falls back to its number as text, so 156 gives "156".
        switch (source.currency) {
            case 840:
                currencyCode = App.instance.getResources().getString(R.string.search_currency_usd);
                break;
            case 978:
                currencyCode = App.instance.getResources().getString(R.string.search_currency_eur);
                break;
            case 810:
                currencyCode = App.instance.getResources().getString(R.string.search_currency_rur);
                break;
            default:
                currencyCode = String.valueOf(source.currency);
        }
        return currencyCode;
    }

    @Override
    public String getSearchableTitle() {
        // Delegates to the vendor, which must be set.
        return vendor.getSearchableTitle();
    }
}
