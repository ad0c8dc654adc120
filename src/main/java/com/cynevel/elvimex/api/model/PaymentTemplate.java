/*
 * Describes a saved payment template read from XML or JSON, passed between Android components as a
 * Parcel and also Java-serializable. Acct is the only required XML element. The getters turn a
 * missing comment or value list into empty results, and the recipient getters return fixed values.
 * Equality and hashing use acct alone, so templates that share an account compare equal whatever
 * their amount or comment.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PaymentTemplate implements Parcelable, Serializable {

    public static final Creator<PaymentTemplate> CREATOR = new Creator<PaymentTemplate>() {

        @Override
        public PaymentTemplate createFromParcel(Parcel source) {
            return new PaymentTemplate(source);
        }

        @Override
        public PaymentTemplate[] newArray(int size) {
            return new PaymentTemplate[size];
        }
    };

    /**
     * Required by Simple XML, so a template without an Acct element makes the parse fail; it is
     * also the only key for equals and hashCode.
     */
    @Element(name = "Acct")
    @SerializedName("Acct")
    public String acct;

    @ElementList(name = "CustAcct", required = false)
    @SerializedName("CustAcct")
    public List<TemplateValue> values;

    @Element(name = "Comment", required = false)
    @SerializedName("Comment")
    public String comment;

    @Element(name = "Amount", required = false)
    @SerializedName("Amount")
    public BigDecimal amount;

    @Element(name = "Currency", required = false)
    @SerializedName("Currency")
    public int currency;

    @Element(name = "SeqNo", required = false)
    @SerializedName("SeqNo")
    public int seqNo;

    @Element(name = "FromAcct", required = false)
    @SerializedName("FromAcct")
    public String fromAcct;

    /**
     * isExtraAuthApprooved() treats only 1 as approved; any other number, including the default 0
     * when the element is absent, means not approved.
     */
    @Element(name = "ExtraAuthApproved", required = false)
    @SerializedName("ExtraAuthApproved")
    public int extraAuthApprooved;

    @Element(name = "CMSName", required = false)
    @SerializedName("CMSName")
    public String cmsName;

    public PaymentTemplate() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; amount goes through the AppUtils
     * BigDecimal pair, so both sides must keep using that pair.
     */
    private PaymentTemplate(Parcel in) {
        this.acct = in.readString();
        this.values = in.createTypedArrayList(TemplateValue.CREATOR);
        this.comment = in.readString();
        this.amount = AppUtils.readBigDecimal(in);
        this.currency = in.readInt();
        this.seqNo = in.readInt();
        this.fromAcct = in.readString();
        this.extraAuthApprooved = in.readInt();
        this.cmsName = in.readString();
    }

    public String getCmsName() {
        return cmsName;
    }

    public String getAcct() {
        return acct;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    /**
     * These recipient getters return fixed values; the destination account comes only from acct,
     * which getToAcct() returns.
     */
    public int getToMbr() {
        return 0;
    }

    public String getToPan() {
        return "";
    }

    public String getToPanToShow() {
        return null;
    }

    public String getToAcct() {
        return acct;
    }

    /**
     * Returns a new empty list when values is null, so items added to that returned list are not
     * kept on the template.
     */
    public List<TemplateValue> getValues() {
        return values == null ? new ArrayList<>() : values;
    }

    /**
     * Gives the same result as getComment(): the comment, or an empty string when it is absent.
     */
    public String getTitle() {
        return comment == null ? "" : comment;
    }

    public String getMessage() {
        return null;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String getFromAcct() {
        return fromAcct;
    }

    public boolean isExtraAuthApprooved() {
        return extraAuthApprooved == 1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || PaymentTemplate.class != other.getClass()) return false;
        PaymentTemplate that = (PaymentTemplate) other;
        // Two templates whose acct is null count as equal, which agrees with hashCode returning 0
        // for a null acct.
        return acct != null ? acct.equals(that.acct) : that.acct == null;
    }

    @Override
    public int hashCode() {
        return acct != null ? acct.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acct);
        dest.writeTypedList(this.values);
        dest.writeString(this.comment);
        AppUtils.writeBigDecimal(this.amount, dest);
        dest.writeInt(this.currency);
        dest.writeInt(this.seqNo);
        dest.writeString(this.fromAcct);
        dest.writeInt(this.extraAuthApprooved);
        dest.writeString(this.cmsName);
    }
}
