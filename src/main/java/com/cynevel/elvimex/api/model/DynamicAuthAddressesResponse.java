/*
 * PBResponse carrying a list of DynamicAuthAddress entries read from the List element under
 * Response. The parcel holds the parent's data first and then the typed list, and the private
 * constructor reads them back in that order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class DynamicAuthAddressesResponse extends PBResponse {

    public static final Parcelable.Creator<DynamicAuthAddressesResponse> CREATOR = new Parcelable.Creator<DynamicAuthAddressesResponse>() {
        @Override
        public DynamicAuthAddressesResponse createFromParcel(Parcel source) {
            return new DynamicAuthAddressesResponse(source);
        }

        @Override
        public DynamicAuthAddressesResponse[] newArray(int size) {
            return new DynamicAuthAddressesResponse[size];
        }
    };
    @SerializedName("List")
    @ElementList(name = "List", required = false)
    @Path("Response")
    public List<DynamicAuthAddress> dynamicAuthAddressList;

    public DynamicAuthAddressesResponse() {
    }

    private DynamicAuthAddressesResponse(Parcel in) {
        // Must run first so the parent reads its own data before the list is read.
        super(in);
        dynamicAuthAddressList = in.createTypedArrayList(DynamicAuthAddress.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DynamicAuthAddress> getDynamicAuthAddressList() {
        // A missing list yields a fresh empty list on every call; items added to it are not stored
        // in this object.
        return dynamicAuthAddressList == null ? new ArrayList<DynamicAuthAddress>() : dynamicAuthAddressList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(dynamicAuthAddressList);
    }
}
