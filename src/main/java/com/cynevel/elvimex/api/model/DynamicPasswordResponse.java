/*
 * PBResponse carrying two ints, a password count and a lifetime, read from elements under
 * Response. It parcels them after the parent's data, in the same order the private constructor
 * reads them.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class DynamicPasswordResponse extends PBResponse {

    public static final Parcelable.Creator<DynamicPasswordResponse> CREATOR = new Parcelable.Creator<DynamicPasswordResponse>() {
        @Override
        public DynamicPasswordResponse createFromParcel(Parcel source) {
            return new DynamicPasswordResponse(source);
        }

        @Override
        public DynamicPasswordResponse[] newArray(int size) {
            return new DynamicPasswordResponse[size];
        }
    };
    /**
     * Neither element sets required = false, so Simple XML fails the parse if either is missing; a
     * missing JSON key leaves the int at 0.
     */
    @SerializedName("PasswordCount")
    @Element(name = "PasswordCount")
    @Path("Response")
    public int passwordCount;

    @SerializedName("LifeTime")
    @Element(name = "LifeTime")
    @Path("Response")
    public int lifetime;

    public DynamicPasswordResponse() {
    }

    private DynamicPasswordResponse(Parcel in) {
        // After the parent reads its data, passwordCount and lifetime are read in the order
        // writeToParcel writes them.
        super(in);
        passwordCount = in.readInt();
        lifetime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLifetime() {
        return lifetime;
    }

    public int getPasswordCount() {
        return passwordCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(passwordCount);
        dest.writeInt(lifetime);
    }
}
