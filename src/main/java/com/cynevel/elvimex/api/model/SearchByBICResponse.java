/*
 * Carries the rows of a BIC search reply, nested under Response in XML, on top of the shared
 * response fields, and parcels them after those fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class SearchByBICResponse extends PBResponse  {

    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<BicResponseRow> bicResponseRows;

    public SearchByBICResponse() {
    }

    private SearchByBICResponse(Parcel source) {
        super(source);
        // Reads after super(source) to mirror writeToParcel. A null list written as -1 comes back
        // as null.
        bicResponseRows = source.createTypedArrayList(BicResponseRow.CREATOR);
    }

    public List<BicResponseRow> getBicResponseRows() {
        // May return null when the reply had no List element, unlike ScheduleResponse, which
        // substitutes an empty list.
        return bicResponseRows;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(bicResponseRows);
    }

    public static final Creator<SearchByBICResponse> CREATOR = new Creator<SearchByBICResponse>() {

        @Override
        public SearchByBICResponse[] newArray(int size) {
            return new SearchByBICResponse[size];
        }

        @Override
        public SearchByBICResponse createFromParcel(Parcel source) {
            return new SearchByBICResponse(source);
        }
    };
}
