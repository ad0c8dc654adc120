/*
 * Wraps the CVV2 string taken from the Response element of a server reply. It can be passed on as
 * a Parcel that holds only that string.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

public class GetCVV2Response extends PBResponse {


    /**
     * Without required = false, Simple XML treats this element as mandatory, so reading a reply
     * that lacks it fails.
     */
    @Element(name = "CVV2")
    @Path("Response")
    @SerializedName("CVV2")
    public String CVV2;

    public GetCVV2Response() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CVV2);
    }

    public static final Creator<GetCVV2Response> CREATOR = new Creator<GetCVV2Response>() {
        @Override
        public GetCVV2Response createFromParcel(Parcel source) {
            return new GetCVV2Response(source);
        }

        @Override
        public GetCVV2Response[] newArray(int size) {
            return new GetCVV2Response[size];
        }
    };

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    private GetCVV2Response(Parcel in) {
        CVV2 = in.readString();
    }

    public String getCVV2() {
        return CVV2;
    }

    /**
     * Returns the bare code, so printing or concatenating the object yields the value itself.
     */
    @Override
    public String toString() {
        return CVV2;
    }
}
