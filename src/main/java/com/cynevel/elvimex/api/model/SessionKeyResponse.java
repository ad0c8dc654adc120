/*
 * Adds a session key string to the session status flags of TWIBResponse. sessionKey has only a
 * Gson mapping, so it is filled from JSON replies. Parcelling writes the parent's three strings
 * first and the key last.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class SessionKeyResponse extends TWIBResponse {

    @SerializedName("SessionKey")
    public String sessionKey;


    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sessionKey);
    }



    /**
     * Public, unlike the other model Parcel constructors here. It must call super(source) before
     * reading the key so the read order stays aligned with writeToParcel.
     */
    public SessionKeyResponse(Parcel source) {
        super(source);
        sessionKey = source.readString();
    }

    public SessionKeyResponse() {
    }

    public static final Creator<SessionKeyResponse> CREATOR = new Creator<SessionKeyResponse>() {

        @Override
        public SessionKeyResponse[] newArray(int size) {
            return new SessionKeyResponse[size];
        }

        @Override
        public SessionKeyResponse createFromParcel(Parcel source) {
            return new SessionKeyResponse(source);
        }
    };
}
