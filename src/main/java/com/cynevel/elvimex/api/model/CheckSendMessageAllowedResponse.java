/*
 * Response with a single flag, mapped from JSON only, telling whether a message may be sent to the
 * recipient. It extends TWIBResponse and parcels the flag after the base fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class CheckSendMessageAllowedResponse extends TWIBResponse {

    @SerializedName("SendMessToRecipientAllowed")
    public boolean isSendingMessageAllowed;

    public CheckSendMessageAllowedResponse() {
    }

    public CheckSendMessageAllowedResponse(Parcel in) {
        super(in);
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSendingMessageAllowed = in.readByte() != 0;
    }

    public boolean isSendingMessageAllowed() {
        return isSendingMessageAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isSendingMessageAllowed ? 1 : 0));
    }

    public static final Creator<CheckSendMessageAllowedResponse> CREATOR = new Creator<CheckSendMessageAllowedResponse>() {
        @Override
        public CheckSendMessageAllowedResponse createFromParcel(Parcel in) {
            return new CheckSendMessageAllowedResponse(in);
        }

        @Override
        public CheckSendMessageAllowedResponse[] newArray(int size) {
            return new CheckSendMessageAllowedResponse[size];
        }
    };
}
