package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import java.util.Date;

import p.d.a.d;
import p.d.a.o_2;

/**
 * Bound to XML "Row" elements. A null time is parcelled as -1, the same as in Schedule.
 */
@o_2(name = "Row")
public class Transaction implements Parcelable {

    @d(name = "Id")
    @b("Id")
    public int id;

    @d(name = "Type", required = false)
    @b("Type")
    public int type;

    @d(name = "Time", required = false)
    @b("Time")
    public Date time;

    @d(name = "TranCode", required = false)
    @b("TranCode")
    public int tranCode;

    @d(name = "TermLocation", required = false)
    @b("TermLocation")
    public String termLocation;

    public int getId() {
        return id;
    }

    /**
     * The server may send the literal text "NULL" in any letter case; it is shown as empty. A real
     * null stays null.
     */
    public String getTermLocation() {
        // toUpperCase() with no argument uses the default locale, so a device set to Turkish
        // changes how "null" is upper-cased and the match can fail.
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
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeInt(tranCode);
        dest.writeString(termLocation);
    }

    private Transaction(Parcel source) {
        id = source.readInt();
        type = source.readInt();
        long t = source.readLong();
        // -1 is the null marker written above, so a time of exactly -1 ms is also read back as
        // null.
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
