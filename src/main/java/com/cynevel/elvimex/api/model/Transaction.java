/*
 * Represents one transaction row read from a Row element or a JSON object. Only Id is required in
 * XML, and the other fields fall back to 0 or null. getTermLocation clears a placeholder location.
 * The parcel form stores the time as epoch milliseconds, with -1 for none.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Row")
public class Transaction implements Parcelable {

    @Element(name = "Id")
    @SerializedName("Id")
    public int id;

    @Element(name = "Type", required = false)
    @SerializedName("Type")
    public int type;

    @Element(name = "Time", required = false)
    @SerializedName("Time")
    public Date time;

    @Element(name = "TranCode", required = false)
    @SerializedName("TranCode")
    public int tranCode;

    @Element(name = "TermLocation", required = false)
    @SerializedName("TermLocation")
    public String termLocation;

    public int getId() {
        return id;
    }

    public String getTermLocation() {
        // Stored text equal to "NULL" in any letter case, e.g. "null" or "Null", becomes "". A
        // real null stays null, and any other text passes through unchanged.
        return termLocation != null && termLocation.toUpperCase().equals("NULL")
                ? ""
                : termLocation;
    }

    public Date getTime() {
        return time;
    }

    public int getTranCode() {
        return tranCode;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        // -1 marks a missing time, and the constructor turns -1 back into null.
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeInt(tranCode);
        dest.writeString(termLocation);
    }

    /**
     * Reads in the write order: id, type, time, tranCode, termLocation.
     */
    private Transaction(Parcel source) {
        id = source.readInt();
        type = source.readInt();
        long t = source.readLong();
        time = t == -1 ? null : new Date(t);
        tranCode = source.readInt();
        termLocation = source.readString();
    }

    public Transaction() {
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }

        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }
    };
}
