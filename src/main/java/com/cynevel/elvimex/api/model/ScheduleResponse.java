/*
 * Extends the shared response type with a list of schedule cards. The list is found under a
 * Response element in XML or under the Cards key in JSON, and it is parcelled after the parent's
 * fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class ScheduleResponse extends PBResponse implements Parcelable {

    @ElementList(name = "Cards", required = false)
    @Path("Response")
    @SerializedName("Cards")
    public List<ScheduleCard> scheduleCards;

    public ScheduleResponse() {
    }


    private ScheduleResponse(Parcel source) {
        super(source);
        // Parent fields are read first because writeToParcel calls super before writing the list.
        scheduleCards = source.createTypedArrayList(ScheduleCard.CREATOR);

    }

    public List<ScheduleCard> getScheduleCards() {
        // A null list (a reply with no Cards) yields a new empty list, so changes to that list are
        // not kept.
        return scheduleCards == null ? new ArrayList<ScheduleCard>() : scheduleCards;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(scheduleCards);
    }

    public static final Creator<ScheduleResponse> CREATOR = new Creator<ScheduleResponse>() {

        @Override
        public ScheduleResponse[] newArray(int size) {
            return new ScheduleResponse[size];
        }

        @Override
        public ScheduleResponse createFromParcel(Parcel source) {
            return new ScheduleResponse(source);
        }
    };
}
