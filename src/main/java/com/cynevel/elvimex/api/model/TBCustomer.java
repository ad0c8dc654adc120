package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * Bound to XML "Row" elements. MBR is kept as a String here, while other models use int.
 */
@o_2(name = "Row")
public class TBCustomer implements Parcelable {

    @d(name = "PAN", required = false)
    @b("PAN")
    public String pan;

    @d(name = "MBR", required = false)
    @b("MBR")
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
        // Parcel order is pan then mbr, the same as the constructor below.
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
