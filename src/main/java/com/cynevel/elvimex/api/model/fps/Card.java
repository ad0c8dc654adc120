/*
 * Models a card record with PAN, optional PANToShow, MBR, status, expiry, type and optional FIO,
 * parsed from XML or JSON and moved between components as a Parcelable. getPanToShow prefers the
 * server's display value, and the Parcel constructor mirrors writeToParcel field by field.
 */
package com.cynevel.elvimex.api.model.fps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.util2.AppUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Card implements Parcelable {
    @SerializedName("PAN")
    @Element(name = "PAN")
    public String pan;
    @SerializedName("PANToShow")
    @Element(name = "PANToShow", required = false)
    public String panToShow;
    @SerializedName("MBR")
    @Element(name = "MBR")
    public int mbr;
    @SerializedName("Status")
    @Element(name = "Status")
    public int status;
    @SerializedName("ExpDate")
    @Element(name = "ExpDate")
    public Date expDate;
    @SerializedName("Type")
    @Element(name = "Type")
    public int type;
    @SerializedName("FIO")
    @Element(name = "FIO", required = false)
    public String fio;

    public Card() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: pan, panToShow, mbr,
     * status, expiry, type, fio.
     */
    private Card(Parcel in) {
        pan = in.readString();
        panToShow = in.readString();
        mbr = in.readInt();
        status = in.readInt();
        long tmpExpDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null expiry; any other value is taken as
        // milliseconds since the epoch.
        expDate = tmpExpDate != -1 ? new Date(tmpExpDate) : null;
        type = in.readInt();
        fio = in.readString();
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFio() {
        return fio;
    }

    public int getMbr() {
        return mbr;
    }

    public String getPan() {
        return pan;
    }

    public String getPanToShow() {
        // When the reply carried no PANToShow, the display value is built from pan by
        // AppUtils.maskCardNumber.
        if (panToShow == null) {
            return AppUtils.maskCardNumber(pan);
        }

        return panToShow;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pan);
        parcel.writeString(panToShow);
        parcel.writeInt(mbr);
        parcel.writeInt(status);
        // Date is not written directly, so the expiry goes as its getTime() milliseconds, with -1
        // standing for null.
        parcel.writeLong(expDate != null ? expDate.getTime() : -1);
        parcel.writeInt(type);
        parcel.writeString(fio);
    }
}
