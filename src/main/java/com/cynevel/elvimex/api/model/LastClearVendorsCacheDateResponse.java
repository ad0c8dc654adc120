/*
 * Extends a TWIBResponse with one extra value, the LastClearCacheDate string from JSON, and
 * carries it across Parcels after the parent's own fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LastClearVendorsCacheDateResponse extends TWIBResponse {

    public static final Parcelable.Creator<LastClearVendorsCacheDateResponse> CREATOR = new Creator<LastClearVendorsCacheDateResponse>() {
        @Override
        public LastClearVendorsCacheDateResponse createFromParcel(Parcel source) {
            return new LastClearVendorsCacheDateResponse(source);
        }

        @Override
        public LastClearVendorsCacheDateResponse[] newArray(int size) {
            return new LastClearVendorsCacheDateResponse[size];
        }
    };

    @SerializedName("LastClearCacheDate")
    public String lastClearCacheDate;

    public LastClearVendorsCacheDateResponse(){}

    /**
     * super(in) must run first because writeToParcel writes the parent's fields before
     * lastClearCacheDate.
     */
    public LastClearVendorsCacheDateResponse(Parcel in) {
        super(in);
        lastClearCacheDate = in.readString();
    }

    /**
     * Empty string when absent; the value stays text and is not parsed into a date.
     */
    public String getLastClearCacheDate() {
        return lastClearCacheDate == null ? "" : lastClearCacheDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(lastClearCacheDate);
    }
}
