/*
 * Wraps one integer position read from a Value element or key, which must be present in XML input,
 * and parcels it as a single int.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SecretWordPosition implements Parcelable {
    @Element(name = "Value")
    @SerializedName("Value")
    public int value;

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Yields just the digits, e.g. value 3 gives "3", so a list of positions prints as "[3,
        // 5]" through List.toString.
        return String.valueOf(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    /**
     * Only CREATOR calls this.
     */
    private SecretWordPosition(Parcel source) {
        value = source.readInt();
    }

    public SecretWordPosition() {
    }

    public static final Creator<SecretWordPosition> CREATOR = new Creator<SecretWordPosition>() {

        @Override
        public SecretWordPosition[] newArray(int size) {
            return new SecretWordPosition[size];
        }

        @Override
        public SecretWordPosition createFromParcel(Parcel source) {
            return new SecretWordPosition(source);
        }
    };
}
