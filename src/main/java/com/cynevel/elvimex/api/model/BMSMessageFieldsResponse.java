/*
 * Wraps the list of message form fields returned in a response and lets it be parcelled. Per
 * @Path, the list is read from a Fields element nested inside a Response element. When Fields is
 * absent, the list stays null.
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
public class BMSMessageFieldsResponse extends PBResponse implements Parcelable {

    @ElementList(name = "Fields", required = false)
    @Path("Response")
    @SerializedName("Fields")
    public List<BMSMessageField> messageFields;

    public List<BMSMessageField> getMessageFields() {
        return messageFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the field list is written; this method does not parcel state inherited from
        // PBResponse. A null list is written as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(messageFields);
    }

    public BMSMessageFieldsResponse() {
    }

    private BMSMessageFieldsResponse(Parcel in) {
        messageFields = in.createTypedArrayList(BMSMessageField.CREATOR);
    }

    public static final Parcelable.Creator<BMSMessageFieldsResponse> CREATOR = new Parcelable.Creator<BMSMessageFieldsResponse>() {
        @Override
        public BMSMessageFieldsResponse createFromParcel(Parcel source) {
            return new BMSMessageFieldsResponse(source);
        }

        @Override
        public BMSMessageFieldsResponse[] newArray(int size) {
            return new BMSMessageFieldsResponse[size];
        }
    };
}
