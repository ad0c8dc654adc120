/*
 * Links a card, identified by PAN and MBR, to an account number, an account status and a
 * description, as read from XML or JSON and passed between Android components as a Parcelable.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CardAccount implements Parcelable {

    public static final Creator<CardAccount> CREATOR = new Creator<CardAccount>() {
        @Override
        public CardAccount createFromParcel(Parcel in) {
            return new CardAccount(in);
        }

        @Override
        public CardAccount[] newArray(int size) {
            return new CardAccount[size];
        }
    };

    @Element(name = "PAN")
    @SerializedName("PAN")
    public String pan;

    @Element(name = "MBR")
    @SerializedName("MBR")
    public int mbr;

    @Element(name = "Account", required = false)
    @SerializedName("Account")
    public String account;

    @Element(name = "AcctStatus", required = false)
    @SerializedName("AcctStatus")
    public int accountStatus;

    @Element(name = "Description", required = false)
    @SerializedName("Description")
    public String descriotion;

    public CardAccount() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a change to either must be made in
     * both.
     */
    private CardAccount(Parcel in) {
        pan = in.readString();
        mbr = in.readInt();
        account = in.readString();
        accountStatus = in.readInt();
        descriotion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeString(account);
        dest.writeInt(accountStatus);
        dest.writeString(descriotion);
    }

    /**
     * Turns a missing account into an empty string, unlike getPan, which returns the field as it
     * is.
     */
    public String getAccount() {
        return account == null ? "" : account;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /**
     * For a non-null PAN this gives the same text as Card.getCardId for the same PAN and MBR.
     */
    public String getCardId() {
        return getPan() + getMbr();
    }

    public int getMbr() {
        return mbr;
    }

    public String getPan() {
        return pan;
    }

}
