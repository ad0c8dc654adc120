/*
 * Describes a saved card payment template: the card by PAN and MBR, the account, a list of
 * TemplateValue entries, naming fields, payment identifiers and an extra-authorisation flag. It
 * maps from XML or JSON, parcels its fields in a fixed order with the value list written as a
 * typed list, and is also Serializable. getTitle and getComment both yield the comment, or an
 * empty string when it is null.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CardTemplate implements Parcelable, Serializable {

    public static final Creator<CardTemplate> CREATOR = new Creator<CardTemplate>() {
        @Override
        public CardTemplate createFromParcel(Parcel in) {
            return new CardTemplate(in);
        }

        @Override
        public CardTemplate[] newArray(int size) {
            return new CardTemplate[size];
        }
    };

    /**
     * Acct, PAN and MBR are the XML elements this template requires; the others may be absent.
     */
    @Element(name = "Acct")
    @SerializedName("Acct")
    public String acct;

    /**
     * Entries from the CustAcct list; they stay null when the element is absent, and getValues
     * returns the field unchanged.
     */
    @SerializedName("CustAcct")
    @ElementList(name = "CustAcct", required = false)
    public List<TemplateValue> values;

    @Element(name = "Comment", required = false)
    @SerializedName("Comment")
    public String comment;

    @Element(name = "PAN")
    @SerializedName("PAN")
    public String pan;

    @Element(name = "MBR")
    @SerializedName("MBR")
    public int mbr;

    @Element(name = "Name", required = false)
    @SerializedName("Name")
    public String name;

    @Element(name = "SeqNo", required = false)
    @SerializedName("SeqNo")
    public long seqNo;

    @Element(name = "ExtraInfo", required = false)
    @SerializedName("ExtraInfo")
    public String extraInfo;

    @Element(name = "BackPaymentID", required = false)
    @SerializedName("BackPaymentID")
    public String backPaymentId;

    @Element(name = "FrontPaymentID", required = false)
    @SerializedName("FrontPaymentID")
    public String frontPaymentId;

    @Element(name = "ExtraAuthApproved", required = false)
    @SerializedName("ExtraAuthApproved")
    public int extraAuthApproved;

    public CardTemplate() {
    }

    private CardTemplate(Parcel in) {
        acct = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing value list survives the round trip as null; reads must keep the order of
        // writeToParcel.
        values = in.createTypedArrayList(TemplateValue.CREATOR);
        comment = in.readString();
        pan = in.readString();
        mbr = in.readInt();
        name = in.readString();
        seqNo = in.readLong();
        extraInfo = in.readString();
        backPaymentId = in.readString();
        frontPaymentId = in.readString();
        extraAuthApproved = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acct);
        dest.writeTypedList(values);
        dest.writeString(comment);
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeString(name);
        dest.writeLong(seqNo);
        dest.writeString(extraInfo);
        dest.writeString(backPaymentId);
        dest.writeString(frontPaymentId);
        dest.writeInt(extraAuthApproved);
    }

    public String getAcct() {
        return acct;
    }

    public BigDecimal getAmount() {
        return null;
    }

    public String getBackPaymentId() {
        return backPaymentId;
    }

    /**
     * Joins PAN and MBR as text like Card.getCardId, for example "4000" and 1 give "40001".
     */
    public String getCardId() {
        return getPan() + getMbr();
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public int getCurrency() {
        return 0;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFromAcct() {
        return "";
    }

    public String getFrontPaymentId() {
        return frontPaymentId;
    }

    public int getMbr() {
        return mbr;
    }

    public String getMessage() {
        return null;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPan() {
        return pan;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public String getTitle() {
        return comment == null ? "" : comment;
    }

    /**
     * Returns the same account as getAcct.
     */
    public String getToAcct() {
        return acct;
    }

    public int getToMbr() {
        return 0;
    }

    public String getToPan() {
        return null;
    }

    public String getToPanToShow() {
        return null;
    }

    public List<TemplateValue> getValues() {
        return values;
    }

    /**
     * Any non-zero value counts as approved, unlike Card's flags, which need exactly 1.
     */
    public boolean isExtraAuthApprooved() {
        return extraAuthApproved != 0;
    }

}
