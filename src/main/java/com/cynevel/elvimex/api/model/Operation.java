/*
 * Wraps a single string Value naming an operation kind, filled from the Value element by Gson or
 * Simple XML and passed between Android components as a Parcelable that carries only that string.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class Operation implements Parcelable {

    /**
     * Known operation names that Value can be compared against. CASH_BY_CODE maps to the
     * differently spelled value MessageToInstitution.
     */
    public static final String CASH_BY_CODE = "MessageToInstitution";
    public static final String CHANGE_NUMERIC_LOGIN = "ChangeNumericLogin";
    public static final String CHANGE_TEXT_LOGIN = "ChangeTextLogin";
    public static final String HISTORY = "History";
    public static final String PAYMENT = "Payment";
    public static final String PREPAID = "Prepaid";
    public static final String SET_AVATAR = "SetAvatar";
    public static final String TRANSFER = "Transfer";
    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel source) {
            return new Operation(source);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };
    @SerializedName("Value")
    @Element(name = "Value", required = false)
    public String Value;

    public Operation(String value) {
        Value = value;
    }

    public Operation(Parcel in) {
        Value = in.readString();
    }

    /**
     * No-argument constructor for the deserializers; Value stays null until it is filled.
     */
    public Operation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return Value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Value);
    }
}
