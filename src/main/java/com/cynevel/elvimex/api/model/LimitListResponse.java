/*
 * Wraps a PBResponse with a list of Limit objects, read from a Limits element nested under
 * Response in XML or from a Limits key in JSON, and parcels that list after the parent's fields.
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
public class LimitListResponse extends PBResponse {

    public static final Parcelable.Creator<LimitListResponse> CREATOR = new Creator<LimitListResponse>() {
        @Override
        public LimitListResponse createFromParcel(Parcel source) {
            return new LimitListResponse(source);
        }

        @Override
        public LimitListResponse[] newArray(int size) {
            return new LimitListResponse[size];
        }
    };

    @SerializedName("Limits")
    @ElementList(name = "Limits", required = false)
    @Path("Response")
    public List<Limit> limits;

    public LimitListResponse(){}

    /**
     * Parent fields are read back first, then the list.
     */
    private LimitListResponse(Parcel in) {
        super(in);
        limits = in.createTypedArrayList(Limit.CREATOR);
    }

    /**
     * Gives a fresh empty list when none was parsed; that list is not stored, so changes to it do
     * not reach this response.
     */
    public List<Limit> getLimits() {
        return limits == null ? new ArrayList<>() : limits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then the list, matching the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(limits);
    }
}
