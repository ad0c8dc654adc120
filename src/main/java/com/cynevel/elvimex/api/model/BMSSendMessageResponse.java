/*
 * Holds the result of sending a message: a message id, a decline code and a decline field string.
 * All three are optional elements under Response, so any missing one stays 0 or null. The object
 * is parcelled through its own writeToParcel and CREATOR.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class BMSSendMessageResponse extends PBResponse {

    /**
     * With no MessId in the response this stays 0, so 0 cannot be told apart from an absent id.
     */
    @Element(name = "MessId", required = false)
    @Path("Response")
    @SerializedName("MessId")
    public int messId;

    @Element(name = "DeclineCode", required = false)
    @Path("Response")
    @SerializedName("DeclineCode")
    public int declineCode;

    @Element(name = "DeclineField", required = false)
    @Path("Response")
    @SerializedName("DeclineField")
    public String declineField;

    public int getDeclineCode() {
        return declineCode;
    }

    public String getDeclineField() {
        return declineField;
    }

    public int getMessId() {
        return messId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is messId, declineCode, declineField, and the private constructor reads
        // the same sequence. Inherited state is not written here.
        dest.writeInt(this.messId);
        dest.writeInt(this.declineCode);
        dest.writeString(this.declineField);
    }

    public BMSSendMessageResponse() {
    }

    private BMSSendMessageResponse(Parcel in) {
        this.messId = in.readInt();
        this.declineCode = in.readInt();
        this.declineField = in.readString();
    }

    public static final Parcelable.Creator<BMSSendMessageResponse> CREATOR = new Parcelable.Creator<BMSSendMessageResponse>() {
        @Override
        public BMSSendMessageResponse createFromParcel(Parcel source) {
            return new BMSSendMessageResponse(source);
        }

        @Override
        public BMSSendMessageResponse[] newArray(int size) {
            return new BMSSendMessageResponse[size];
        }
    };
}
