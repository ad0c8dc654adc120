/*
 * Holds one bill value and its currency code for a terminal identified by termId. It is read from
 * XML or JSON and passed around as a Parcel. writeToParcel and the private Parcel constructor
 * handle termId, billValue and currency in that order. The getters return fields unchanged, so
 * billValue can be null.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class GeoDenomination implements Parcelable {

    /**
     * Stays 0 when the element is absent, because the field is a primitive.
     */
    @Element(name = "TermId", required = false)
    @SerializedName("TermId")
    public long termId;

    @Element(name = "BillValue", required = false)
    @SerializedName("BillValue")
    public BigDecimal billValue;

    @Element(name = "Currency", required = false)
    @SerializedName("Currency")
    public int currency;

    public GeoDenomination() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BigDecimal getBillValue() {
        return billValue;
    }

    public int getCurrency() {
        return currency;
    }

    public long getTermId() {
        return termId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(termId);
        // The BigDecimal goes through the shared AppUtils helper, and the constructor's
        // readBigDecimal call must sit at the same position in the read order.
        AppUtils.writeBigDecimal(billValue, dest);
        dest.writeInt(currency);
    }


    public static final Creator<GeoDenomination> CREATOR = new Creator<GeoDenomination>() {
        @Override
        public GeoDenomination createFromParcel(Parcel source) {
            return new GeoDenomination(source);
        }

        @Override
        public GeoDenomination[] newArray(int size) {
            return new GeoDenomination[size];
        }
    };


    private GeoDenomination(Parcel in) {
        termId = in.readLong();
        billValue = AppUtils.readBigDecimal(in);
        currency = in.readInt();
    }
}
