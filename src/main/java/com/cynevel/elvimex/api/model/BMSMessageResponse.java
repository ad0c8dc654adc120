package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import java.util.List;

import p.d.a.f_2;
import p.d.a.n_2;
import p.d.a.o_2;

/**
 * Response carrying the list of messages, read under the Response element.
 */
@o_2
public class BMSMessageResponse extends PBResponse {

    @f_2(name = "Messages", required = false)
    @n_2("Response")
    @b("Messages")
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
        // Only the messages list is parcelled; parent response state does not survive a Parcel
        // round trip.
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
