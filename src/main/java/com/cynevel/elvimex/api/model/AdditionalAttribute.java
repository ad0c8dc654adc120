/*
 * Holds one SEQ/ID/VAL triple read from JSON or XML and passes it between Android components as a
 * Parcelable.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class AdditionalAttribute implements Parcelable {

    /**
     * All three elements are optional: a missing SEQ leaves 0, and a missing ID or VAL leaves
     * null.
     */
    @SerializedName("SEQ")
    @Element(name = "SEQ", required = false)
    public long seq;
    @SerializedName("ID")
    @Element(name = "ID", required = false)
    public String id;
    @SerializedName("VAL")
    @Element(name = "VAL", required = false)
    public String val;

    public AdditionalAttribute() {
    }

    public long getSeq() {
        return seq;
    }

    public String getId() {
        return id;
    }

    public String getVal() {
        return val;
    }

    /**
     * Reads seq, id and val in the order writeToParcel writes them, so both must change together.
     */
    private AdditionalAttribute(Parcel in) {
        seq = in.readLong();
        id = in.readString();
        val = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seq);
        dest.writeString(id);
        dest.writeString(val);
    }

    /**
     * Creator that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AdditionalAttribute> CREATOR = new Parcelable.Creator<AdditionalAttribute>() {
        @Override
        public AdditionalAttribute createFromParcel(Parcel source) {
            return new AdditionalAttribute(source);
        }

        @Override
        public AdditionalAttribute[] newArray(int size) {
            return new AdditionalAttribute[size];
        }
    };
}
