/*
 * Holds the transaction list that sits under the "List" element inside "Response" in XML, or under
 * the "List" key in JSON. It carries that list across Android parcels.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class TransactionResponse extends PBResponse {

    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public TransactionResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written as a typed list so the private constructor can rebuild it with
        // Transaction.CREATOR. A null list is read back as null.
        dest.writeTypedList(transactions);
    }

    private TransactionResponse(Parcel in) {
        transactions = in.createTypedArrayList(Transaction.CREATOR);
    }

    public static final Parcelable.Creator<TransactionResponse> CREATOR = new Parcelable.Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel source) {
            return new TransactionResponse(source);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };

}
