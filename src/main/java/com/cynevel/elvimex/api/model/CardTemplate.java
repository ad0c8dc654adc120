package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import p.d.a.d;
import p.d.a.f_2;
import p.d.a.o_2;

@o_2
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

    @d(name = "Acct")
    @b("Acct")
    public String acct;

    @b("CustAcct")
    @f_2(name = "CustAcct", required = false)
    public List<TemplateValue> values;

    @d(name = "Comment", required = false)
    @b("Comment")
    public String comment;

    @d(name = "PAN")
    @b("PAN")
    public String pan;

    @d(name = "MBR")
    @b("MBR")
    public int mbr;

    @d(name = "Name", required = false)
    @b("Name")
    public String name;

    @d(name = "SeqNo", required = false)
    @b("SeqNo")
    public long seqNo;

    @d(name = "ExtraInfo", required = false)
    @b("ExtraInfo")
    public String extraInfo;

    @d(name = "BackPaymentID", required = false)
    @b("BackPaymentID")
    public String backPaymentId;

    @d(name = "FrontPaymentID", required = false)
    @b("FrontPaymentID")
    public String frontPaymentId;

    @d(name = "ExtraAuthApproved", required = false)
    @b("ExtraAuthApproved")
    public int extraAuthApproved;

    public CardTemplate() {
    }

    private CardTemplate(Parcel in) {
        acct = in.readString();
        // A null list written by writeTypedList is read back as null, so values can be null after
        // a round trip.
        values = in.createTypedArrayList(TemplateValue.CREATOR);
        comment = in.readString();
        // Order must match writeToParcel exactly, including the typed list placed second.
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

    /**
     * Several getters return fixed values (null, 0 or ""), so the template carries no amount,
     * currency, source account or target card.
     */
    public BigDecimal getAmount() {
        return null;
    }

    public String getBackPaymentId() {
        return backPaymentId;
    }

    /**
     * A null PAN gives the text "null" followed by the MBR, e.g. "null0".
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

    /**
     * Title is the comment, with null turned into an empty string, the same as getComment.
     */
    public String getTitle() {
        return comment == null ? "" : comment;
    }

    /**
     * The destination account is the Acct field itself.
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
