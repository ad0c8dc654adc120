/*
 * Holds one scheduled payment or transfer as read from server XML through Simple XML or from JSON
 * through Gson, with the same key names for both formats. Getters give null-safe views of a few
 * fields. The SearchItem methods turn the record into a search entry whose topic and currency
 * labels come from app string resources. A schedule counts as a transfer only when its value list
 * is null, and that choice also sets the search type. writeToParcel and the private Parcel
 * constructor must keep exactly the same field order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.search.SearchItem;
import com.google.gson.annotations.SerializedName;

import app.util2.AppUtils;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import ru.centrinvest.mobilebanking.R;

@Root
public class Schedule implements Parcelable, Serializable, SearchItem {

    /**
     * Elements without required = false must be present in XML input, or Simple XML rejects the
     * document. Optional ones keep Java defaults (0 or null) when absent.
     */
    @Element(name = "Id")
    @SerializedName("Id")
    public long id;

    @Element(name = "FromAcct")
    @SerializedName("FromAcct")
    public String fromAcct;

    @Element(name = "ToAcct",required = false)
    @SerializedName("ToAcct")
    public String toAcct;

    /**
     * Null when the element or JSON key is absent. isTransfer relies on that null, so code
     * building a non-transfer schedule must set a list, even an empty one.
     */
    @ElementList(name = "CustVendorAcct",required = false)
    @SerializedName("CustVendorAcct")
    public List<TemplateValue> values;

    @Element(name = "Amount")
    @SerializedName("Amount")
    public BigDecimal amount;

    @Element(name = "Currency")
    @SerializedName("Currency")
    public int currency;

    @Element(name = "Date")
    @SerializedName("Date")
    public Date date;

    @Element(name = "HistoryCount")
    @SerializedName("HistoryCount")
    public int historyCount;

    @Element(name = "SchedCount",required = false)
    @SerializedName("SchedCount")
    public int schedCount;

    @Element(name = "Period")
    @SerializedName("Period")
    public int period;

    @Element(name = "Comment",required = false)
    @SerializedName("Comment")
    public String comment;

    @Element(name = "ToPAN",required = false)
    @SerializedName("ToPAN")
    public String toPan;

    @Element(name = "ToMBR",required = false)
    @SerializedName("ToMBR")
    public int toMbr;

    @Element(name = "PayType",required = false)
    @SerializedName("PayType")
    public int payType;

    @Element(name = "OutsideTransfer",required = false)
    @SerializedName("OutsideTransfer")
    public int outsideTransfer;

    @Element(name = "Priority",required = false)
    @SerializedName("Priority")
    public int priority;

    @Element(name = "Postpone",required = false)
    @SerializedName("Postpone")
    public int postpone;

    @Element(name = "PartialExecution",required = false)
    @SerializedName("PartialExecution")
    public int partialExecution;

    @Element(name = "ExecutionTriesCount",required = false)
    @SerializedName("ExecutionTriesCount")
    public int executionTriesCount;

    @Element(name = "ToPANToShow",required = false)
    @SerializedName("ToPANToShow")
    public String toPanToShow;

    @Element(name = "Amount2",required = false)
    @SerializedName("Amount2")
    public BigDecimal amount2;

    @Element(name = "NeedNotify", required = false)
    @SerializedName("NeedNotify")
    public int needNotify;

    public HistoryItem.ItemType type;

    @Override
    public String getSearchTopic() {
        // Reads through App.instance, so the application object must exist before search entries
        // are built.
        return App.instance.getResources().getString(R.string.search_topic_payments);
    }

    public BigDecimal getAmount() {
        // Callers get BigDecimal.ZERO instead of null, so arithmetic on the result needs no null
        // check; the raw field may still be null.
        return amount == null ? BigDecimal.ZERO : amount;
    }

    public BigDecimal getAmount2() {
        return amount2;
    }

    public String getComment() {
        return comment;
    }

    public int getCurrency() {
        return currency;
    }

    public Date getDate() {
        return date;
    }

    public int getExecutionTriesCount() {
        return executionTriesCount;
    }

    public String getFromAcct() {
        return fromAcct;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns null for every schedule.
     */
    public String getMessage() {
        return null;
    }

    public int getPayType() {
        return payType;
    }

    public int getPeriod() {
        return period;
    }

    public int getPriority() {
        return priority;
    }

    public int getSchedCount() {
        return schedCount;
    }

    @Override
    public String getSearchDesc() {
        return "";
    }

    @Override
    public String getSearchId() {
        // Decimal form of id, e.g. id 42 gives "42".
        return String.valueOf(id);
    }

    @Override
    public int getSearchType() {
        // Transfers (values == null) report 128, and schedules with a value list report 64.
        return isTransfer() ? 128 : 64;
    }

    @Override
    public float getSearchableAmount() {
        // A missing amount is searched as 0. floatValue may round long amounts, e.g. 0.1 becomes
        // the nearest float.
        if (amount != null){
            return amount.floatValue();
        }
        return 0;
    }

    @Override
    public String getSearchableCurrency() {

        // Three currency codes get localized labels from resources. Any other code falls back to
        // its digits, e.g. currency 392 yields "392".
        switch (currency) {
            case 810:
                return App.instance.getResources().getString(R.string.search_currency_rur);
            case 840:
                return App.instance.getResources().getString(R.string.search_currency_usd);
            case 978:
                return App.instance.getResources().getString(R.string.search_currency_eur);
        }
        return String.valueOf(currency);
    }

    @Override
    public String getSearchableDate() {
        return "";
    }

    @Override
    public String getSearchableTitle() {
        return getTitle();
    }

    public String getTitle() {
        // The comment doubles as the title; null becomes "" so search matching always gets a
        // non-null string.
        return comment == null ? "" : comment;
    }

    public String getToAcct() {
        return toAcct;
    }

    public int getToMbr() {
        return toMbr;
    }

    public String getToPan() {
        return toPan;
    }

    public String getToPanToShow() {
        return toPanToShow;
    }

    public HistoryItem.ItemType getType() {
        return type;
    }

    public List<TemplateValue> getValues() {
        // Returns a fresh empty list when values is null, so adding to that list stores nothing.
        // An empty result here does not tell a transfer from a non-transfer; use isTransfer for
        // that.
        return values == null ? new ArrayList<TemplateValue>() : values;
    }

    public boolean isNeedNotify() {
        // Server flags arrive as ints, and any non-zero value counts as true, e.g. 2 is true.
        return needNotify != 0;
    }

    public boolean isOutsideTransfer() {
        return outsideTransfer != 0;
    }

    public boolean isPartialExecution() {
        return partialExecution != 0;
    }

    public boolean isPostpone() {
        return postpone != 0;
    }

    public boolean isTransfer() {
        // True only when values is null; an empty list still counts as a non-transfer.
        return values == null;
    }

    public void setType(HistoryItem.ItemType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor read by read. Adding a field in one place
        // without the other shifts every later read.
        dest.writeLong(id);
        dest.writeString(fromAcct);
        dest.writeString(toAcct);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so isTransfer gives the same answer after the round trip.
        dest.writeTypedList(values);
        // Paired with AppUtils.readBigDecimal at the same position in the constructor.
        AppUtils.writeBigDecimal(amount, dest);
        dest.writeInt(currency);
        // -1 stands for a null date, and the constructor maps -1 back to null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(historyCount);
        dest.writeInt(schedCount);
        dest.writeInt(period);
        dest.writeString(comment);
        dest.writeString(toPan);
        dest.writeInt(toMbr);
        dest.writeInt(payType);
        dest.writeInt(outsideTransfer);
        dest.writeInt(priority);
        dest.writeInt(postpone);
        dest.writeInt(partialExecution);
        dest.writeInt(executionTriesCount);
        dest.writeString(toPanToShow);
        AppUtils.writeBigDecimal(amount2, dest);
    }


    /**
     * Reached only through CREATOR; reads fields in the order writeToParcel wrote them.
     */
    private Schedule(Parcel source) {
        id = source.readLong();
        fromAcct = source.readString();
        toAcct = source.readString();
        values = source.createTypedArrayList(TemplateValue.CREATOR);
        amount = AppUtils.readBigDecimal(source);
        currency = source.readInt();
        long t = source.readLong();
        date = t == -1 ? null : new Date(t);
        historyCount = source.readInt();
        schedCount = source.readInt();
        period = source.readInt();
        comment = source.readString();
        toPan = source.readString();
        toMbr = source.readInt();
        payType = source.readInt();
        outsideTransfer = source.readInt();
        priority = source.readInt();
        postpone = source.readInt();
        partialExecution = source.readInt();
        executionTriesCount = source.readInt();
        toPanToShow = source.readString();
        amount2 = AppUtils.readBigDecimal(source);
    }

    /**
     * Lets the parsers create an empty instance before filling fields reflectively.
     */
    public Schedule() {
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }

        @Override
        public Schedule createFromParcel(Parcel source) {
            return new Schedule(source);
        }
    };
}
