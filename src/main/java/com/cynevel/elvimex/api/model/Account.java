/*
 * Holds one account record that Gson fills through SerializedName keys and Simple XML fills
 * through Element names, writing straight into the public fields. The getters mostly return those
 * fields unchanged, except that title and customerName turn null into empty strings. The
 * SearchItem methods expose the account to search: acct is the id, the title or a
 * resource-formatted fallback is the display text, and the customer name is the description. As a
 * Parcelable, the class relies on writeToParcel and the private Parcel constructor keeping exactly
 * the same field order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;

import app.search.SearchItem;
import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.centrinvest.mobilebanking.R;

@Root
public class Account implements Parcelable, Serializable, SearchItem, AbstractAccount {

    /**
     * Possible values of status, matching the codes listed in the comment on that field; nothing
     * in this class checks status against them.
     */
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_DEPOSIT_ONLY = 2;
    public static final int STATUS_OPENED_PRIMARY = 3;
    public static final int STATUS_DEPOSIT_OPEN_PRIMARY = 4;
    public static final int STATUS_INFORMATION_ONLY = 5;
    public static final int STATUS_CLOSED = 9;

    /**
     * Account number; it is the search id, the first value in the parcel and the key
     * AccountsResponse matches on, and Simple XML requires it.
     */
    @SerializedName("Acct")
    @Element(name = "Acct")
    public String acct;
    /**
     * Compared with the TYPE_ constants of AbstractAccount, for example by
     * AccountsResponse.getAccountsByType.
     */
    @SerializedName("Type")
    @Element(name = "Type")
    public int type;
    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("Currency")
    @Element(name = "Currency")
    public int currency;
    /**
     * Leger and Available are required XML elements, so under Simple XML a response without them
     * fails to parse.
     */
    @SerializedName("Leger")
    @Element(name = "Leger")
    public BigDecimal leger;
    @SerializedName("Available")
    @Element(name = "Available")
    public BigDecimal available;
    @SerializedName("LastCardAccess")
    @Element(name = "LastCardAccess", required = false)
    public Date lastCardAccess;

    @SerializedName("Status")
    @Element(name = "Status")
    public int status; // Статус счета (0/1/2/3/4/5/9)

    @SerializedName("CanChangeTitle")
    @Element(name = "CanChangeTitle", required = false)
    public int canChangeTitle;

    @SerializedName("Bonus")
    @Element(name = "Bonus", required = false)
    public BigDecimal bonus;
    @SerializedName("Overdraft")
    @Element(name = "Overdraft", required = false)
    public BigDecimal overdraft;
    /**
     * The JSON key spells TmpOverDraft with a capital D, while the XML element is TmpOverdraft, so
     * each format needs its own spelling.
     */
    @SerializedName("TmpOverDraft")
    @Element(name = "TmpOverdraft", required = false)
    public BigDecimal tmpOverdraft;
    @SerializedName("TmpOverdraftExpiration")
    @Element(name = "TmpOverdraftExpiration", required = false)
    public Date tmpOverdraftExpiration;
    @SerializedName("DebitHold")
    @Element(name = "DebitHold", required = false)
    public BigDecimal debitHold;
    @SerializedName("CreditHold")
    @Element(name = "CreditHold", required = false)
    public BigDecimal creditHold;
    @SerializedName("CustomerName")
    @Element(name = "CustomerName", required = false)
    public String customerName;
    @SerializedName("Rate")
    @Element(name = "Rate", required = false)
    public BigDecimal rate; // Процентная ставка
    @SerializedName("GivenDate")
    @Element(name = "GivenDate", required = false)
    public Date givenDate; // Дата открытия счета
    /**
     * Filled from the Duration element or key, although it holds a Date.
     */
    @SerializedName("Duration")
    @Element(name = "Duration", required = false)
    public Date maturityDate; // Дата закрытия счета
    @SerializedName("Annunitet")
    @Element(name = "Annunitet", required = false)
    public BigDecimal annuity;
    /**
     * Has no SerializedName, so Gson reads and writes this field under its Java name vendorId;
     * only XML uses VendorId.
     */
    @Element(name = "VendorId", required = false)
    public String vendorId;
    @SerializedName("AcctToShow")
    @Element(name = "AcctToShow", required = false)
    public String acctToShow;

    public Account() {
    }

    public String getAcct() {
        return acct;
    }

    public String getAcctToShow() {
        return acctToShow;
    }

    public BigDecimal getAnnuity() {
        return annuity;
    }

    /**
     * Never returns null: a missing title becomes an empty string, unlike getSearchableTitle,
     * which falls back to a formatted label.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getCurrency() {
        return currency;
    }

    public BigDecimal getLeger() {
        return leger;
    }

    public BigDecimal getAvailable() {
        return available;
    }

    public Date getLastCardAccess() {
        return lastCardAccess;
    }

    public int getStatus() {
        return status;
    }

    public void setAcct(String acct) {
        this.acct = acct;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setAvailable(BigDecimal available) {
        this.available = available;
    }

    public String getCustomerName() {
        return customerName == null ? "" : customerName;
    }

    public Date getGivenDate() {
        return givenDate;
    }

    public Date getMaturityDate() {
        return maturityDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public String getSearchId() {
        return acct;
    }

    /**
     * Constant 8 for every Account instance.
     */
    @Override
    public int getSearchType() {
        return 8;
    }

    /**
     * A null or empty title is replaced by the search_account_title resource formatted with acct,
     * so with title "" and acct "40817" the label is that string with 40817 inserted. App.instance
     * must already be set.
     */
    @Override
    public String getSearchableTitle() {
        return title!= null && !title.isEmpty() ? title : App.instance.getResources().getString(R.string.search_account_title, acct);
    }

    @Override
    public String getSearchableDate() {
        return "";
    }

    @Override
    public String getSearchTopic() {
        return App.instance.getResources().getString(R.string.search_topic_account);
    }

    @Override
    public String getSearchDesc() {
        return customerName != null ? customerName : "";
    }

    /**
     * Search gets no amount or currency from an account, so these return 0 and an empty string.
     */
    @Override
    public float getSearchableAmount() {
        return 0;
    }

    @Override
    public String getSearchableCurrency() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Rebuilds an account in the order writeToParcel used: strings and ints directly, BigDecimals
     * through AppUtils.readBigDecimal, and each date as a long in which -1 stands for null.
     */
    private Account(Parcel source) {
        acct = source.readString();
        type = source.readInt();
        title = source.readString();
        currency = source.readInt();

        leger = AppUtils.readBigDecimal(source);
        available = AppUtils.readBigDecimal(source);

        long dateValue = source.readLong();
        lastCardAccess = dateValue == -1 ? null : new Date(dateValue);

        status = source.readInt();
        canChangeTitle = source.readInt();

        bonus = AppUtils.readBigDecimal(source);
        overdraft = AppUtils.readBigDecimal(source);
        tmpOverdraft = AppUtils.readBigDecimal(source);

        dateValue = source.readLong();
        tmpOverdraftExpiration = dateValue == -1 ? null : new Date(dateValue);

        debitHold = AppUtils.readBigDecimal(source);
        creditHold = AppUtils.readBigDecimal(source);
        customerName = source.readString();

        rate = AppUtils.readBigDecimal(source);

        dateValue = source.readLong();
        givenDate = dateValue == -1 ? null : new Date(dateValue);

        dateValue = source.readLong();
        maturityDate = dateValue == -1 ? null : new Date(dateValue);

        annuity = AppUtils.readBigDecimal(source);
        vendorId = source.readString();
        acctToShow = source.readString();
    }

    /**
     * Writes all 22 fields; a field added here must be read at the same position in the Parcel
     * constructor, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acct);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(currency);
        AppUtils.writeBigDecimal(leger, dest);
        AppUtils.writeBigDecimal(available, dest);
        // A null date is written as -1 so the reader can restore null.
        dest.writeLong(lastCardAccess != null ? lastCardAccess.getTime() : -1);
        dest.writeInt(status);
        dest.writeInt(canChangeTitle);
        AppUtils.writeBigDecimal(bonus, dest);
        AppUtils.writeBigDecimal(overdraft, dest);
        AppUtils.writeBigDecimal(tmpOverdraft, dest);
        dest.writeLong(tmpOverdraftExpiration != null ? tmpOverdraftExpiration.getTime() : -1);
        AppUtils.writeBigDecimal(debitHold, dest);
        AppUtils.writeBigDecimal(creditHold, dest);
        dest.writeString(customerName);
        AppUtils.writeBigDecimal(rate, dest);
        dest.writeLong(givenDate != null ? givenDate.getTime() : -1);
        dest.writeLong(maturityDate != null ? maturityDate.getTime() : -1);
        AppUtils.writeBigDecimal(annuity, dest);
        dest.writeString(vendorId);
        dest.writeString(acctToShow);
    }

    /**
     * Lets Android recreate Account objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

}
