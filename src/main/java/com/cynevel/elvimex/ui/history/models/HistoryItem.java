package com.cynevel.elvimex.ui.history.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.AliasService;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.OperHistoryRow;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.config.TransferConfig;
import com.cynevel.elvimex.api.model.nbc.NBCRequestHelper;
import com.cynevel.elvimex.database.PrepaidData;

import app.search.SearchItem;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * One entry of the operation or payment history as the lists show it: a card operation row
 * (operHistoryRow, with its alias transfer data when there is one), a payment or transfer row
 * (historyRow, with its vendor and prepaid codes), or both once a card operation has been matched
 * to its payment row by update().
 */
public class HistoryItem implements Parcelable, SearchItem {

    /**
     * Kinds of history entries and transfers. The ordinals are switched on and parcelled
     * throughout the app, so the order of the constants must not change. id is the transfer type
     * code of the configuration (TransferConfig) where the kind has one.
     */
    public enum ItemType {
        Default("Default"),
        TransferToCard(TransferConfig.TYPE_TO_CARD),
        TransferToAccount(TransferConfig.TYPE_TO_ACCOUNT),
        TransferBetweenAccounts(TransferConfig.TYPE_OWN),
        TransferFpsQr(TransferConfig.TYPE_FPS_QR),
        TransferToPhone(TransferConfig.TYPE_TO_PHONE),
        TransferToEmail(TransferConfig.TYPE_TO_EMAIL),
        TransferCashByCode(TransferConfig.TYPE_CASH_BY_CODE),
        TransferByRequisites(TransferConfig.TYPE_BY_REQUISITES),
        TransferFps(TransferConfig.TYPE_FPS),
        TransferNbcToWallet(TransferConfig.TYPE_NBC_TO_WALLET),
        TransferNbcBakong(TransferConfig.TYPE_NBC_TO_BAKONG),
        // 12 is the retail payment by phone and 13 by account, as the transfer screens switch on them
        // (TransferFragment, TransferRequestFactory, TransactionConfirmationFragment, TransferActivity)
        TransferNbcRetailPaymentByPhone(TransferConfig.TYPE_NBC_TO_RETAIL_PAYMENT_BY_PHONE),
        TransferNbcRetailPaymentByAccount(TransferConfig.TYPE_NBC_TO_RETAIL_PAYMENT_BY_ACCOUNT),
        /**
         * Kinds with no configuration code use their own name as id.
         */
        DefaultNbc("DefaultNbc"),
        Payment("Payment"),
        PaymentPrepaid("PaymentPrepaid");

        public final String id;
        /** The same configuration code, under the name the transfer screens read it by. */
        public final String code;

        ItemType(String id) {
            this.id = id;
            this.code = id;
        }
    }

    public OperHistoryRow operHistoryRow;
    public AliasService aliasService;
    public HistoryRow historyRow;
    public Vendor vendor;
    public PrepaidData prepaidData;
    /**
     * Set by every constructor. It is null only after a parcel written with a null type.
     */
    public ItemType type;
    /**
     * Currency of the history reply, for operation rows whose own account currency is not given.
     */
    public int defaultCurrency;

    public HistoryItem(OperHistoryRow operHistoryRow, int defaultCurrency) {
        this(operHistoryRow, defaultCurrency, null);
    }

    /**
     * An operation row stays Default until update() attaches its payment row.
     */
    public HistoryItem(OperHistoryRow operHistoryRow, int defaultCurrency, AliasService aliasService) {
        this.operHistoryRow = operHistoryRow;
        this.defaultCurrency = defaultCurrency;
        this.aliasService = aliasService;
        this.type = ItemType.Default;
    }

    /**
     * checker may be null: a row with a target account is then taken as a transfer to another
     * account.
     */
    public HistoryItem(HistoryRow historyRow, PrepaidData prepaidData, Vendor vendor, AccountsResponse.IUserAccountChecker checker) {
        // operHistoryRow stays null and defaultCurrency 0, so date, amount and currency come from
        // historyRow.
        update(historyRow, prepaidData, vendor, checker);
    }

    /**
     * Attaches the payment row found for this entry and sets the type from it.
     */
    public void update(HistoryRow historyRow, PrepaidData prepaidData, Vendor vendor, AccountsResponse.IUserAccountChecker checker) {
        // Replaces vendor and prepaid data, even with nulls, and recomputes the type from the new
        // row alone.
        this.historyRow = historyRow;
        this.prepaidData = prepaidData;
        this.vendor = vendor;
        this.type = defineType(historyRow, vendor, checker);
    }

    /**
     * NBC transfers are known by their operation attribute, faster-payment QR payments by their QR
     * payload or merchant, other faster payments by the recipient alias, payments by their vendor
     * or customer vendor account; the rest by where the money went: a phone or e-mail receiver, a
     * card, or an account (the user's own or another).
     */
    private static ItemType defineType(HistoryRow row, Vendor vendor, AccountsResponse.IUserAccountChecker checker) {
        // The first matching rule wins: a row with both a vendor and a QR payload is
        // TransferFpsQr, not Payment.
        AdditionalAttribute nbc = row.getAdditionalAttributeById(HistoryRow.NBCOperation);
        // Any other NBC value falls through to the checks below.
        if (nbc != null && nbc.getVal() != null) {
            switch (nbc.getVal()) {
                case NBCRequestHelper.WALLET_TRANSFER:
                    return ItemType.TransferNbcToWallet;
                case NBCRequestHelper.BAKONG_TRANSFER:
                    return ItemType.TransferNbcBakong;
                case NBCRequestHelper.RETAIL_PAY_ACCOUNT_TRANSFER:
                    return ItemType.TransferNbcRetailPaymentByAccount;
                case NBCRequestHelper.RETAIL_PAY_PHONE_CREATE_PASS_CODE:
                    return ItemType.TransferNbcRetailPaymentByPhone;
            }
        }
        if (row.getPayloadQR() != null
                || row.getAdditionalAttributeById(HistoryRow.FPSCPMerchantMemberId) != null
                || row.getAdditionalAttributeById(HistoryRow.FPSCPMerchantName) != null) {
            return ItemType.TransferFpsQr;
        }
        if (!TextUtils.isEmpty(row.getToAlias())
                || row.getAdditionalAttributeById(HistoryRow.FPSCPRecipientAlias) != null) {
            return ItemType.TransferFps;
        }
        // The vendor is checked before isPayment because only the vendor tells a prepaid payment
        // apart.
        if (vendor != null) {
            return vendor.isPrepaidEnabled() ? ItemType.PaymentPrepaid : ItemType.Payment;
        }
        if (row.isPayment()) {
            return ItemType.Payment;
        }
        String receiver = row.getAbonentReceiver();
        if (!TextUtils.isEmpty(receiver)) {
            // Any receiver without "@" is taken as a phone.
            return receiver.contains("@") ? ItemType.TransferToEmail : ItemType.TransferToPhone;
        }
        if (!TextUtils.isEmpty(row.getToPan())) {
            return ItemType.TransferToCard;
        }
        if (!TextUtils.isEmpty(row.getToAcct())) {
            // With no checker, every target account counts as another's.
            return checker != null && checker.isUserAccount(row.getToAcct())
                    ? ItemType.TransferBetweenAccounts
                    : ItemType.TransferToAccount;
        }
        return ItemType.Default;
    }

    /**
     * Orders the list newest first (a stable sort, so entries of the same time keep their order),
     * which keeps the entries of one day together for the date headers. Entries without a date go
     * last.
     */
    public static void prepareList(List<HistoryItem> items) {
        // Collections.sort is stable, so entries of equal time keep the order they came in.
        Collections.sort(items, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem lhs, HistoryItem rhs) {
                Date l = lhs.getDateTime();
                Date r = rhs.getDateTime();
                if (l == null || r == null) {
                    // Reached only when at least one date is null, so l == r means both are. A
                    // null date sorts after any date.
                    return l == r ? 0 : (l == null ? 1 : -1);
                }
                // r is compared against l, reversed, for newest first.
                return r.compareTo(l);
            }
        });
    }

    /**
     * Orders card operations by category code (TermSIC), so the operations of one category come
     * together for the category list; a stable sort, entries without a code go last.
     */
    public static void sort(List<HistoryItem> items) {
        Collections.sort(items, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem lhs, HistoryItem rhs) {
                // Payment-only entries have no operation row and sort last, like operations
                // without a code.
                Integer l = lhs.operHistoryRow != null ? lhs.operHistoryRow.getTermSIC() : null;
                Integer r = rhs.operHistoryRow != null ? rhs.operHistoryRow.getTermSIC() : null;
                if (l == null || r == null) {
                    return l == r ? 0 : (l == null ? 1 : -1);
                }
                return l.compareTo(r);
            }
        });
    }

    /**
     * The operation time of a card operation, else the date of the payment row.
     */
    private Date getDateTime() {
        if (operHistoryRow != null) {
            return operHistoryRow.getDateTime();
        }
        return historyRow != null ? historyRow.getDateTime() : null;
    }

    /**
     * The day of the entry (its time with the time of day cleared), under which the lists group
     * their entries with a date header; null when the entry has no date.
     */
    public Date getDate() {
        Date dateTime = getDateTime();
        if (dateTime == null) {
            return null;
        }
        // Calendar.getInstance uses the device's time zone, so the day boundary is local: an
        // operation at 23:30 local time keeps that day's date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private BigDecimal getAmount() {
        if (operHistoryRow != null) {
            return operHistoryRow.getAmount();
        }
        return historyRow != null ? historyRow.getAmount() : null;
    }

    private int getCurrency() {
        if (operHistoryRow != null) {
            // An account currency of 0 means none is given, and the reply's default is used then.
            return operHistoryRow.getAccountCurrency() != 0 ? operHistoryRow.getAccountCurrency() : defaultCurrency;
        }
        return historyRow != null ? historyRow.getCurrency() : defaultCurrency;
    }

    // Search
    // ---------------------------------------------------------------------------------------------

    @Override
    public String getSearchTopic() {
        return App.instance.getResources().getString(R.string.search_topic_payments);
    }

    /**
     * The vendor's title for payments, else the payment row's comment, else the operation's title.
     */
    @Override
    public String getSearchableTitle() {
        if (vendor != null) {
            return vendor.getTitle();
        }
        if (historyRow != null && !TextUtils.isEmpty(historyRow.getComment())) {
            return historyRow.getComment();
        }
        // An entry with neither title nor operation row searches under an empty title.
        return operHistoryRow != null ? operHistoryRow.getPreferredTitle() : "";
    }

    @Override
    public String getSearchDesc() {
        return "";
    }

    @Override
    public int getSearchType() {
        // The search type of history entries; the search results show them as history rows.
        return 32;
    }

    /**
     * The front id of a card operation, else the transaction id of the payment row; the search
     * results find the entry again by it.
     */
    @Override
    public String getSearchId() {
        if (operHistoryRow != null) {
            return operHistoryRow.getFrontId();
        }
        // Empty when the entry has neither row.
        return historyRow != null ? historyRow.getTrandId() : "";
    }

    @Override
    public float getSearchableAmount() {
        BigDecimal amount = getAmount();
        // No amount searches as 0. The float may round amounts with many digits.
        return amount != null ? amount.floatValue() : 0;
    }

    @Override
    public String getSearchableDate() {
        return "";
    }

    @Override
    public String getSearchableCurrency() {
        int currency = getCurrency();
        switch (currency) {
            // Numeric ISO 4217 codes. Any other code is shown as its number.
            case 810:
                return App.instance.getResources().getString(R.string.search_currency_rur);
            case 840:
                return App.instance.getResources().getString(R.string.search_currency_usd);
            case 978:
                return App.instance.getResources().getString(R.string.search_currency_eur);
            default:
                return String.valueOf(currency);
        }
    }

    // Parcelable
    // ---------------------------------------------------------------------------------------------

    /**
     * The prepaid codes are not parcelled: they stay in the local database and are looked up
     * again by the transaction id where they are shown.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(operHistoryRow, flags);
        dest.writeParcelable(aliasService, flags);
        dest.writeParcelable(historyRow, flags);
        dest.writeParcelable(vendor, flags);
        // -1 stands for a null type. The constructor below reads the fields back in this order.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(defaultCurrency);
    }

    public HistoryItem(Parcel in) {
        // Same order as writeToParcel. prepaidData is left null and has to be looked up again.
        operHistoryRow = in.readParcelable(OperHistoryRow.class.getClassLoader());
        aliasService = in.readParcelable(AliasService.class.getClassLoader());
        historyRow = in.readParcelable(HistoryRow.class.getClassLoader());
        vendor = in.readParcelable(Vendor.class.getClassLoader());
        int tmpType = in.readInt();
        // The ordinal indexes values(), which is why the order of the constants is fixed.
        type = tmpType == -1 ? null : ItemType.values()[tmpType];
        defaultCurrency = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
}
