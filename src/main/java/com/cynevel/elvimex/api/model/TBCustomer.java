/*
 * Maps one Row element or JSON object to a PAN string and an MBR string, both optional, and
 * parcels them as two strings in a fixed order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Row")
public class TBCustomer implements Parcelable {

    @Element(name = "PAN", required = false)
    @SerializedName("PAN")
    public String pan;

    /**
     * Kept as a String here, while ScheduleCard parses MBR as an int.
     */
    @Element(name = "MBR", required = false)
    @SerializedName("MBR")
    public String mbr;



    public String getMBR() {
        return mbr;
    }

    public String getPAN() {
        return pan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order pan then mbr must match the Parcel constructor.
        dest.writeString(pan);
        dest.writeString(mbr);

    }

    private TBCustomer(Parcel source) {
        pan = source.readString();
        mbr = source.readString();

    }

    public TBCustomer() {
    }

    public static final Creator<TBCustomer> CREATOR = new Creator<TBCustomer>() {

        @Override
        public TBCustomer[] newArray(int size) {
            return new TBCustomer[size];
        }

        @Override
        public TBCustomer createFromParcel(Parcel source) {
            return new TBCustomer(source);
        }
    };
}
