/*
 * Base reply type that reports session problems as optional marker elements, and each is* method
 * tests only whether its marker was present. Subclasses such as SessionKeyResponse append their
 * own fields to the parcel after these three strings.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class TWIBResponse implements Parcelable {

    @Element(name = "BadSession", required = false)
    @SerializedName("BadSession")
    public String badSession;

    @Element(name = "NoSessionKey", required = false)
    @SerializedName("NoSessionKey")
    public String noSessionKey;

    @Element(name = "NoLogin", required = false)
    @SerializedName("NoLogin")
    public String noLogin;

    public boolean isBadSession() {
        // Presence alone decides: any non-null value, including an empty string, gives true, and
        // only a missing value gives false.
        return badSession != null;
    }

    public boolean isNoSessionKey() {
        return noSessionKey != null;
    }

    public boolean isNoLogin() {
        return noLogin != null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badSession);
        dest.writeString(noSessionKey);
        dest.writeString(noLogin);
    }



    /**
     * Public so that subclass Parcel constructors can call it first. It reads the flags in the
     * order writeToParcel wrote them.
     */
    public TWIBResponse(Parcel source) {
        badSession = source.readString();
        noSessionKey = source.readString();
        noLogin = source.readString();
    }

    public TWIBResponse() {
    }

    public static final Creator<TWIBResponse> CREATOR = new Creator<TWIBResponse>() {

        @Override
        public TWIBResponse[] newArray(int size) {
            return new TWIBResponse[size];
        }

        @Override
        public TWIBResponse createFromParcel(Parcel source) {
            return new TWIBResponse(source);
        }
    };
}
