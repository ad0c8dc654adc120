/*
 * Holds the list of messages read from a Messages element under Response, parsed by Simple XML or
 * Gson. An absent Messages element leaves the list null. Instances are parcelled through the
 * overridden writeToParcel and this class's own CREATOR.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class BMSMessageResponse extends PBResponse {

    @ElementList(name = "Messages", required = false)
    @Path("Response")
    @SerializedName("Messages")
    public List<BMSMessage> messages;

    public List<BMSMessage> getMessages() {
        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the message list, each item through BMSMessage.writeToParcel. The private
        // constructor rebuilds the list with BMSMessage.CREATOR, so both sides must use the same
        // element type.
        dest.writeTypedList(messages);
    }

    public BMSMessageResponse() {
    }

    private BMSMessageResponse(Parcel in) {
        messages = in.createTypedArrayList(BMSMessage.CREATOR);
    }

    public static final Parcelable.Creator<BMSMessageResponse> CREATOR = new Parcelable.Creator<BMSMessageResponse>() {
        @Override
        public BMSMessageResponse createFromParcel(Parcel source) {
            return new BMSMessageResponse(source);
        }

        @Override
        public BMSMessageResponse[] newArray(int size) {
            return new BMSMessageResponse[size];
        }
    };
}
