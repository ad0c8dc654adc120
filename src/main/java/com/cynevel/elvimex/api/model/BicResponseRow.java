/*
 * Holds one row of bank details (phones, address, correspondent account, bank name, city, zip and
 * two BIC values) parsed from XML or JSON. Every element is optional, so absent ones stay null.
 * The row is parcelled only in part, as the write and read methods show.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class BicResponseRow implements Parcelable {
    @Element(name = "Phones", required = false)
    @SerializedName("Phones")
    public String phones;

    @Element(name = "Address", required = false)
    @SerializedName("Address")
    public String address;

    @Element(name = "CorrespAcct", required = false)
    @SerializedName("CorrespAcct")
    public String correspAcct;

    /**
     * The Title element is stored as bankName, so the XML and JSON key differs from the Java field
     * name.
     */
    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String bankName;

    @Element(name = "City", required = false)
    @SerializedName("City")
    public String city;

    @Element(name = "Zip", required = false)
    @SerializedName("Zip")
    public String zip;

    @Element(name = "BIC", required = false)
    @SerializedName("BIC")
    public String bic;

    @Element(name = "CBServiceBIC", required = false)
    @SerializedName("CBServiceBIC")
    public String cbServiceBIC;

    public String getBankName() {
        return bankName;
    }

    public String getCity() {
        return city;
    }

    public String getCorrespAcct() {
        return correspAcct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only bic, correspAcct, bankName and city are parcelled, in that order. After a round
        // trip through a Parcel, phones, address, zip and cbServiceBIC come back null.
        dest.writeString(this.bic);
        dest.writeString(this.correspAcct);
        dest.writeString(this.bankName);
        dest.writeString(this.city);
    }

    public BicResponseRow() {
    }

    /**
     * Reads the four strings in the same order they were written. A new field must be added at
     * matching positions on both sides.
     */
    private BicResponseRow(Parcel in) {
        this.bic = in.readString();
        this.correspAcct = in.readString();
        this.bankName = in.readString();
        this.city = in.readString();
    }

    public static final Creator<BicResponseRow> CREATOR = new Creator<BicResponseRow>() {
        @Override
        public BicResponseRow createFromParcel(Parcel source) {
            return new BicResponseRow(source);
        }

        @Override
        public BicResponseRow[] newArray(int size) {
            return new BicResponseRow[size];
        }
    };
}
