package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * Links a card, identified by PAN and MBR, to an account with its status and description.
 */
@o_2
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

    @d(name = "PAN")
    @b("PAN")
    public String pan;

    @d(name = "MBR")
    @b("MBR")
    public int mbr;

    @d(name = "Account", required = false)
    @b("Account")
    public String account;

    @d(name = "AcctStatus", required = false)
    @b("AcctStatus")
    public int accountStatus;

    @d(name = "Description", required = false)
    @b("Description")
    public String descriotion;

    public CardAccount() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them.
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

    public String getAccount() {
        return account == null ? "" : account;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /**
     * Built like Card.getCardId. Unlike Card, getPan here may return null, which gives the text
     * "null" before the MBR.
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
