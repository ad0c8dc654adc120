/*
 * Holds a pair of strings that can travel in an Android Parcel. It writes first and then second,
 * and the private constructor reads them back in that order.
 */
package com.cynevel.elvimex.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

public class StringPair extends Pair<String, String> implements Parcelable {

    public StringPair(String first, String second) {
        super(first, second);
    }

    private StringPair(Parcel in) {
        // Reads must follow the write order in writeToParcel; reading them the other way round
        // would swap the pair.
        super(in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild instances and typed arrays.
     */
    public static final Creator<StringPair> CREATOR = new Creator<StringPair>() {
        @Override
        public StringPair createFromParcel(Parcel in) {
            return new StringPair(in);
        }

        @Override
        public StringPair[] newArray(int size) {
            return new StringPair[size];
        }
    };
}
