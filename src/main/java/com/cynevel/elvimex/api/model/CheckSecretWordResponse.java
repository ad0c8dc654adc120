/*
 * Carries the server's Result code for a secret-word check, read from the Response element in XML
 * or from Result in JSON, and exposes it as a boolean. Parceling writes the code after the base
 * response fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class CheckSecretWordResponse extends PBResponse {

    @Element(name = "Result", required = false)
    @Path("Response")
    @SerializedName("Result")
    public int isSecretWordCorrect;

    public CheckSecretWordResponse() {
        super();
    }

    private CheckSecretWordResponse(Parcel in) {
        super(in);
        isSecretWordCorrect = in.readInt();
    }

    /**
     * Only a code of exactly 1 counts as correct; 0, a missing element (which leaves the default
     * 0) or any other value gives false.
     */
    public boolean isSecretWordCorrect() {
        return isSecretWordCorrect == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isSecretWordCorrect);
    }

    public static final Creator<CheckSecretWordResponse> CREATOR = new Creator<CheckSecretWordResponse>() {
        @Override
        public CheckSecretWordResponse createFromParcel(Parcel in) {
            return new CheckSecretWordResponse(in);
        }

        @Override
        public CheckSecretWordResponse[] newArray(int size) {
            return new CheckSecretWordResponse[size];
        }
    };
}
