/*
 * Holds one prepaid price entry bound from XML or JSON: a vendor account, a currency code and a
 * price kept as text. It also has two ints, dataBaseId and dataBaseType, that have no XML or JSON
 * names and are set through setters. The entry can be copied with clone(), parcelled field by
 * field, or Java-serialized.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PrepaidPrice implements Parcelable, Serializable, Cloneable {
    public static final Parcelable.Creator<PrepaidPrice> CREATOR = new Parcelable.Creator<PrepaidPrice>() {
        public PrepaidPrice createFromParcel(Parcel source) {
            return new PrepaidPrice(source);
        }

        public PrepaidPrice[] newArray(int size) {
            return new PrepaidPrice[size];
        }
    };
    /**
     * Simple XML binds only annotated fields, so XML parsing leaves these two at 0 until the
     * setters assign them.
     */
    public int dataBaseId;
    public int dataBaseType;
    @Element(name = "VendorAcct", required = false)
    @SerializedName("VendorAcct")
    public String vendorAcct;
    /**
     * Currency is required, so Simple XML rejects an entry without it, while vendor account and
     * price may be absent.
     */
    @Element(name = "Currency")
    @SerializedName("Currency")
    public int currency;
    @Element(name = "Price", required = false)
    @SerializedName("Price")
    public String price;

    public PrepaidPrice() {
    }

    private PrepaidPrice(Parcel in) {
        this.dataBaseId = in.readInt();
        this.dataBaseType = in.readInt();
        this.vendorAcct = in.readString();
        this.currency = in.readInt();
        this.price = in.readString();
    }

    /**
     * Object.clone copies each field; the fields are ints and immutable Strings, so the copy can
     * be changed without affecting the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getVendorAcct() {
        return vendorAcct;
    }

    public void setVendorAcct(String vendorAcct) {
        this.vendorAcct = vendorAcct;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public int getDataBaseType() {
        return dataBaseType;
    }

    public void setDataBaseType(int dataBaseType) {
        this.dataBaseType = dataBaseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataBaseId);
        dest.writeInt(this.dataBaseType);
        dest.writeString(this.vendorAcct);
        dest.writeInt(this.currency);
        dest.writeString(this.price);
    }
}
