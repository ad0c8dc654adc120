/*
 * Carries an account's Account and FIO values, parsed from XML or JSON and passed between Android
 * components as a Parcelable whose constructor reads fields in the same order writeToParcel writes
 * them.
 */
package com.cynevel.elvimex.api.model.fps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Account implements Parcelable {

    @SerializedName("Account")
    @Element(name = "Account")
    public String acct;

    @SerializedName("FIO")
    @Element(name = "FIO", required = false)
    public String fio;

    public Account() {
    }

    /**
     * Reads acct then fio; this order must match writeToParcel or the two values swap.
     */
    private Account(Parcel in) {
        acct = in.readString();
        fio = in.readString();
    }

    /**
     * Required by the Parcelable contract; CheckAliasResponse uses it to rebuild its accounts list
     * from a Parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAcct() {
        return acct;
    }

    public String getFio() {
        return fio;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(acct);
        parcel.writeString(fio);
    }
}
