package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.n_2;
import p.d.a.o_2;

/**
 * Result of sending a message: the new message id, or a decline code and the name of the field
 * that caused it.
 */
@o_2
public class BMSSendMessageResponse extends PBResponse {

    /**
     * Optional, so an absent value leaves the int at 0.
     */
    @d(name = "MessId", required = false)
    @n_2("Response")
    @b("MessId")
    public int messId;

    @d(name = "DeclineCode", required = false)
    @n_2("Response")
    @b("DeclineCode")
    public int declineCode;

    @d(name = "DeclineField", required = false)
    @n_2("Response")
    @b("DeclineField")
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
        // Write order must match the Parcel constructor: id, decline code, then decline field.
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
