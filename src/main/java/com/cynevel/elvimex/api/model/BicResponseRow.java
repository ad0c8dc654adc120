package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;

/**
 * One bank directory row found by BIC; only some of its fields survive parcelling.
 */
public class BicResponseRow implements Parcelable {
    @d(name = "Phones", required = false)
    @b("Phones")
    public String phones;

    @d(name = "Address", required = false)
    @b("Address")
    public String address;

    @d(name = "CorrespAcct", required = false)
    @b("CorrespAcct")
    public String correspAcct;

    /**
     * The Title element maps to bankName, not to a field called title.
     */
    @d(name = "Title", required = false)
    @b("Title")
    public String bankName;

    @d(name = "City", required = false)
    @b("City")
    public String city;

    @d(name = "Zip", required = false)
    @b("Zip")
    public String zip;

    @d(name = "BIC", required = false)
    @b("BIC")
    public String bic;

    @d(name = "CBServiceBIC", required = false)
    @b("CBServiceBIC")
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
        // Only bic, correspAcct, bankName and city are written; phones, address, zip and
        // cbServiceBIC come back null after unparcelling.
        dest.writeString(this.bic);
        dest.writeString(this.correspAcct);
        dest.writeString(this.bankName);
        dest.writeString(this.city);
    }

    public BicResponseRow() {
    }

    /**
     * Must read the same four fields in the same order that writeToParcel writes them.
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
