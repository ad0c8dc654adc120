package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * Card entry of a ScheduleResponse. Fields are parcelled in declaration order, and both sides must
 * keep that order.
 */
@o_2
public class ScheduleCard implements Parcelable {

    @d(name = "PAN", required = false)
    @b("PAN")
    public String pan;

    @d(name = "MBR", required = false)
    @b("MBR")
    public int mbr;

    /**
     * CardUID is the only required field in this element; PAN, MBR, owner and currency may be
     * absent, which leaves them null or 0.
     */
    @d(name = "CardUID")
    @b("CardUID")
    public String cardUid;

    @d(name = "CardOwner", required = false)
    @b("CardOwner")
    public String cardOwner;

    @d(name = "Currency",required = false)
    @b("Currency")
    public int currency;

    public String getCardOwner() {
        return cardOwner;
    }

    public String getCardUid() {
        return cardUid;
    }

    public int getCurrency() {
        return currency;
    }

    public int getMbr() {
        return mbr;
    }

    public String getPan() {
        return pan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeString(cardUid);
        dest.writeString(cardOwner);
        dest.writeInt(currency);

    }

    private ScheduleCard(Parcel source) {
        pan = source.readString();
        mbr = source.readInt();
        cardUid = source.readString();
        cardOwner = source.readString();
        currency = source.readInt();

    }

    public ScheduleCard() {
    }

    public static final Creator<ScheduleCard> CREATOR = new Creator<ScheduleCard>() {

        @Override
        public ScheduleCard[] newArray(int size) {
            return new ScheduleCard[size];
        }

        @Override
        public ScheduleCard createFromParcel(Parcel source) {
            return new ScheduleCard(source);
        }
    };
}
