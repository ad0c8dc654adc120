/*
 * Carries the authentication key from a JSON response on top of the TWIBResponse fields, and
 * copies it through a Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthKeyResponse extends TWIBResponse {

    @SerializedName("AuthKey")
    public String authKey;

    public AuthKeyResponse(){
        super();
    }

    /**
     * Reads the base-class fields before authKey, matching the order in writeToParcel, because a
     * Parcel is read strictly in sequence.
     */
    public AuthKeyResponse(Parcel p){
        super(p);
        authKey = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        super.writeToParcel(p, i);
        p.writeString(authKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthKey(){
        return authKey;

    }

    public static final Parcelable.Creator<AuthKeyResponse> CREATOR = new Parcelable.Creator<AuthKeyResponse>() {
        @Override
        public AuthKeyResponse createFromParcel(Parcel p) {
            return new AuthKeyResponse(p);
        }

        @Override
        public AuthKeyResponse[] newArray(int i) {
            return new AuthKeyResponse[i];
        }
    };
}
