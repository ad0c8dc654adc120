/*
 * Response to an account-detail request. It holds a result string and one DepositAccount, both
 * found under Response/Value in XML or under RESULT and ACCOUNTDETAILS in JSON, and either may be
 * absent and stay null. The object is parceled as the string followed by the nested account.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class DepositAccDetailsResponse implements Parcelable {

    public static final String RESPONSE_PATH = "Response/Value";
    public static final Creator<DepositAccDetailsResponse> CREATOR = new Creator<DepositAccDetailsResponse>() {
        @Override
        public DepositAccDetailsResponse createFromParcel(Parcel source) {
            return new DepositAccDetailsResponse(source);
        }

        @Override
        public DepositAccDetailsResponse[] newArray(int size) {
            return new DepositAccDetailsResponse[size];
        }
    };
    @SerializedName("RESULT")
    @Element(name = "RESULT", required = false)
    @Path("Response/Value")
    public String result;
    @SerializedName("ACCOUNTDETAILS")
    @Element(name = "ACCOUNTDETAILS", required = false)
    @Path("Response/Value")
    public DepositAccount accDetails;

    public DepositAccDetailsResponse() {
    }

    private DepositAccDetailsResponse(Parcel in) {
        this.result = in.readString();
        // readValue pairs with writeValue, so a null account round-trips as null; DepositAccount's
        // class loader lets the parcel rebuild the nested object.
        accDetails = (DepositAccount) in.readValue(DepositAccount.class.getClassLoader());

    }

    public static String getResponsePath() {
        return RESPONSE_PATH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DepositAccount getAccDetails() {
        return accDetails;
    }

    public String getResult() {
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeValue(this.accDetails);
    }
}
