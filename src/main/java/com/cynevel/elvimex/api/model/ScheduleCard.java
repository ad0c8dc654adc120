/*
 * Holds one card entry from a schedule response, readable from XML or JSON and passed between
 * Android components as a Parcelable. Only CardUID is required in XML; the other fields default to
 * null or 0 when absent.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ScheduleCard implements Parcelable {

    @Element(name = "PAN", required = false)
    @SerializedName("PAN")
    public String pan;

    /**
     * Kept as an int here, whereas TBCustomer keeps the same MBR element as a string.
     */
    @Element(name = "MBR", required = false)
    @SerializedName("MBR")
    public int mbr;

    @Element(name = "CardUID")
    @SerializedName("CardUID")
    public String cardUid;

    @Element(name = "CardOwner", required = false)
    @SerializedName("CardOwner")
    public String cardOwner;

    @Element(name = "Currency",required = false)
    @SerializedName("Currency")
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
        // Fields are written as string, int, string, string, int. The Parcel constructor must read
        // the same sequence, or every later value is misread.
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeString(cardUid);
        dest.writeString(cardOwner);
        dest.writeInt(currency);

    }

    /**
     * Reached only through CREATOR.createFromParcel.
     */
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
