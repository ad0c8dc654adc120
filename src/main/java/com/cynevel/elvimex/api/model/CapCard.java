/*
 * Identifies a card by a PAN string and an MBR int, plus a separate PAN string for display. It is
 * parsed from XML or JSON and parcelled between components. equals and hashCode use only pan and
 * mbr, so cards match in sets and maps regardless of panToShow.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CapCard implements Parcelable {
    @Element(name = "PAN", required = false)
    @SerializedName("PAN")
    public String pan;

    @Element(name = "PANToShow", required = false)
    @SerializedName("PANToShow")
    public String panToShow;

    @Element(name = "MBR", required = false)
    @SerializedName("MBR")
    public int mbr;

    public int getMbr() {
        return mbr;
    }

    public String getPan() {
        return pan;
    }

    public String getPanToShow() {
        return panToShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // CapCard.
        if (o == null || getClass() != o.getClass()) return false;

        CapCard capCard = (CapCard) o;

        if (mbr != capCard.mbr) return false;
        // The pans match when both are null or when pan.equals(capCard.pan) is true.
        return !(pan != null ? !pan.equals(capCard.pan) : capCard.pan != null);

    }

    @Override
    public int hashCode() {
        // A null pan hashes as 0, so pan null with mbr 2 gives 31*0+2 = 2. This agrees with
        // equals, which also treats two null pans as equal.
        int result = pan != null ? pan.hashCode() : 0;
        result = 31 * result + mbr;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pan);
        dest.writeString(this.panToShow);
        dest.writeInt(this.mbr);
    }

    public CapCard() {
    }

    /**
     * Leaves panToShow null. The result still equals a parsed card with the same pan and mbr.
     */
    public CapCard(String pan, int mbr) {

        this.pan = pan;
        this.mbr = mbr;
    }

    private CapCard(Parcel in) {
        this.pan = in.readString();
        this.panToShow = in.readString();
        this.mbr = in.readInt();
    }

    public static final Parcelable.Creator<CapCard> CREATOR = new Parcelable.Creator<CapCard>() {
        @Override
        public CapCard createFromParcel(Parcel source) {
            return new CapCard(source);
        }

        @Override
        public CapCard[] newArray(int size) {
            return new CapCard[size];
        }
    };
}
