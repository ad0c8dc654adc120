/*
 * Returns the PAN and member number produced by a customer-creation call, read from the Response
 * element in XML or from JSON, and parcels them after the base response fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class CreateTBCustomerResponse extends PBResponse {

    /**
     * Unlike MBR, this element has no required=false, so Simple XML fails the parse when PAN is
     * missing.
     */
    @Element(name = "PAN")
    @Path("Response")
    @SerializedName("PAN")
    public String pan;

    /**
     * Optional; stays 0 when absent.
     */
    @Element(name = "MBR", required = false)
    @Path("Response")
    @SerializedName("MBR")
    public int mbr;

    public CreateTBCustomerResponse() {
    }

    /**
     * Order must match writeToParcel: base fields first, then PAN, then member number.
     */
    private CreateTBCustomerResponse(Parcel in) {
        super(in);
        pan = in.readString();
        mbr = in.readInt();
    }

    public String getPan() {
        return pan;
    }

    public int getMBR() {
        return mbr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pan);
        dest.writeInt(mbr);
    }

    public static final Creator<CreateTBCustomerResponse> CREATOR = new Creator<CreateTBCustomerResponse>() {
        @Override
        public CreateTBCustomerResponse createFromParcel(Parcel in) {
            return new CreateTBCustomerResponse(in);
        }

        @Override
        public CreateTBCustomerResponse[] newArray(int size) {
            return new CreateTBCustomerResponse[size];
        }
    };
}
