package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;

import app.search.SearchItem;
import common.util.AppUtils;
import h.e.c.d0.b;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import p.d.a.d;
import p.d.a.o_2;

import ru.centrinvest.mobilebanking.R;

@o_2
public class Account implements Parcelable, Serializable, SearchItem, AbstractAccount {

    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_DEPOSIT_ONLY = 2;
    public static final int STATUS_OPENED_PRIMARY = 3;
    public static final int STATUS_DEPOSIT_OPEN_PRIMARY = 4;
    public static final int STATUS_INFORMATION_ONLY = 5;
    public static final int STATUS_CLOSED = 9;

    @b("Acct")
    @d(name = "Acct")
    public String acct;
    @b("Type")
    @d(name = "Type")
    public int type;
    @b("Title")
    @d(name = "Title", required = false)
    public String title;
    @b("Currency")
    @d(name = "Currency")
    public int currency;
    @b("Leger")
    @d(name = "Leger")
    public BigDecimal leger;
    @b("Available")
    @d(name = "Available")
    public BigDecimal available;
    @b("LastCardAccess")
    @d(name = "LastCardAccess", required = false)
    public Date lastCardAccess;

    @b("Status")
    @d(name = "Status")
    public int status; // Статус счета (0/1/2/3/4/5/9)

    @b("CanChangeTitle")
    @d(name = "CanChangeTitle", required = false)
    public int canChangeTitle;

    @b("Bonus")
    @d(name = "Bonus", required = false)
    public BigDecimal bonus;
    @b("Overdraft")
    @d(name = "Overdraft", required = false)
    public BigDecimal overdraft;
    @b("TmpOverDraft")
    @d(name = "TmpOverdraft", required = false)
    public BigDecimal tmpOverdraft;
    @b("TmpOverdraftExpiration")
    @d(name = "TmpOverdraftExpiration", required = false)
    public Date tmpOverdraftExpiration;
    @b("DebitHold")
    @d(name = "DebitHold", required = false)
    public BigDecimal debitHold;
    @b("CreditHold")
    @d(name = "CreditHold", required = false)
    public BigDecimal creditHold;
    @b("CustomerName")
    @d(name = "CustomerName", required = false)
    public String customerName;
    @b("Rate")
    @d(name = "Rate", required = false)
    public BigDecimal rate; // Процентная ставка
    @b("GivenDate")
    @d(name = "GivenDate", required = false)
    public Date givenDate; // Дата открытия счета
    @b("Duration")
    @d(name = "Duration", required = false)
    public Date maturityDate; // Дата закрытия счета
    @b("Annunitet")
    @d(name = "Annunitet", required = false)
    public BigDecimal annuity;
    @d(name = "VendorId", required = false)
    public String vendorId;
    @b("AcctToShow")
    @d(name = "AcctToShow", required = false)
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
     * Never null; a missing title comes back as an empty string.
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

    /**
     * Never null, like getTitle().
     */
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

    @Override
    public int getSearchType() {
        // Fixed search category code for accounts; it must stay distinct from the codes of other
        // SearchItem types.
        return 8;
    }

    @Override
    public String getSearchableTitle() {
        // Falls back to a formatted resource string holding the account number when the title is
        // null or empty.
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
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    private Account(Parcel source) {
        acct = source.readString();
        type = source.readInt();
        title = source.readString();
        currency = source.readInt();

        leger = AppUtils.readBigDecimal(source);
        available = AppUtils.readBigDecimal(source);

        // -1 stands for a null Date, so a Date whose time is exactly -1 ms comes back as null.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format; keep it in step with the Parcel constructor.
        dest.writeString(acct);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(currency);
        AppUtils.writeBigDecimal(leger, dest);
        AppUtils.writeBigDecimal(available, dest);
        // Null dates are written as -1; the reader maps -1 back to null.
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
