/*
 * Extends the common response with a list of payment templates read from a List element inside
 * Response, and appends that list after the parent's fields in the Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class PaymentTemplatesResponse extends PBResponse {

    public static final Creator<PaymentTemplatesResponse> CREATOR = new Creator<PaymentTemplatesResponse>() {

        @Override
        public PaymentTemplatesResponse createFromParcel(Parcel source) {
            return new PaymentTemplatesResponse(source);
        }

        @Override
        public PaymentTemplatesResponse[] newArray(int size) {
            return new PaymentTemplatesResponse[size];
        }
    };

    @ElementList(name = "List", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("List")
    public List<PaymentTemplate> paymentTemplates;

    public PaymentTemplatesResponse() {
    }

    /**
     * super(in) must take the parent fields first to match writeToParcel; a null list written by
     * writeTypedList comes back as null.
     */
    private PaymentTemplatesResponse(Parcel in) {
        super(in);
        this.paymentTemplates = in.createTypedArrayList(PaymentTemplate.CREATOR);
    }

    /**
     * A missing List gives a new empty list that is not stored, so callers never get null but
     * changes made to it are lost.
     */
    public List<PaymentTemplate> getPaymentTemplates() {
        return paymentTemplates == null ? new ArrayList<>() : paymentTemplates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(paymentTemplates);
    }
}
