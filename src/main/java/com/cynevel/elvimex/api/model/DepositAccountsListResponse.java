/*
 * Response to an account-list request. It holds a result string and a list of DepositAccount
 * entries, found under Response/Value in XML or under RESULT and ACCOUNTLIST in JSON. The object
 * is parceled as the string followed by a typed list that rebuilds each account with its CREATOR.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class DepositAccountsListResponse implements Parcelable {

    public static final Creator<DepositAccountsListResponse> CREATOR = new Creator<DepositAccountsListResponse>() {
        @Override
        public DepositAccountsListResponse createFromParcel(Parcel source) {
            return new DepositAccountsListResponse(source);
        }

        @Override
        public DepositAccountsListResponse[] newArray(int size) {
            return new DepositAccountsListResponse[size];
        }
    };
    public static final String RESPONSE_PATH = "Response/Value";
    /**
     * required = true makes Simple XML fail the parse when RESULT is missing; ACCOUNTLIST may be
     * absent, leaving accounts null.
     */
    @SerializedName("RESULT")
    @Element(name = "RESULT", required = true)
    @Path("Response/Value")
    public String result;
    @SerializedName("ACCOUNTLIST")
    @ElementList(name = "ACCOUNTLIST", required = false)
    @Path("Response/Value")
    public List<DepositAccount> accounts;

    public DepositAccountsListResponse() {
    }

    private DepositAccountsListResponse(Parcel in) {
        this.result = in.readString();
        // Each entry is rebuilt with DepositAccount.CREATOR; writeTypedList writes a null list as
        // length -1, and this call then reads it back as null.
        accounts = in.createTypedArrayList(DepositAccount.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DepositAccount> getAccounts() {
        return accounts;
    }

    public String getResult() {
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeTypedList(this.accounts);
    }
}
