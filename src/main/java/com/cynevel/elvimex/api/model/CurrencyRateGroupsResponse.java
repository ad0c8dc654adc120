/*
 * Holds the list of currency rate groups from the Response element and lets callers test for
 * emptiness and find a group by id. empty() returns an instance whose list is null, which isEmpty
 * reports as empty.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class CurrencyRateGroupsResponse extends PBResponse {

    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<CurrencyRateGroup> rateGroups;

    public CurrencyRateGroupsResponse() {
    }

    /**
     * Reads base fields first, then the group list, matching writeToParcel; a null list is written
     * and read back as null.
     */
    private CurrencyRateGroupsResponse(Parcel in) {
        super(in);
        rateGroups = in.createTypedArrayList(CurrencyRateGroup.CREATOR);
    }

    /**
     * True both when the list is null, as after empty() or a response without List, and when it
     * has no entries.
     */
    public boolean isEmpty() {
        return rateGroups != null ? rateGroups.isEmpty() : true;
    }

    /**
     * Linear scan that returns the first group with a matching id, so with duplicate ids the later
     * groups are never returned; null when none match or the list is null.
     */
    public CurrencyRateGroup getGroupForId(int groupId) {
        if (rateGroups != null) {
            for (CurrencyRateGroup rateGroup : rateGroups) {
                if (rateGroup.getId() == groupId) {
                    return rateGroup;
                }
            }
        }
        return null;
    }

    public static CurrencyRateGroupsResponse empty() {
        return new CurrencyRateGroupsResponse();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(rateGroups);
    }

    public static final Creator<CurrencyRateGroupsResponse> CREATOR = new Creator<CurrencyRateGroupsResponse>() {
        @Override
        public CurrencyRateGroupsResponse createFromParcel(Parcel in) {
            return new CurrencyRateGroupsResponse(in);
        }

        @Override
        public CurrencyRateGroupsResponse[] newArray(int size) {
            return new CurrencyRateGroupsResponse[size];
        }
    };
}
