/*
 * Holds a product id and an optional title read from XML or JSON, and parcels both values.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class VCProduct implements Parcelable {

    @Element(name = "ProductId")
    @SerializedName("ProductId")
    public int productId;
    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String title;

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        // A missing title falls back to the id, so productId 5 with no title returns "5".
        return title == null ? String.valueOf(productId) : title ;
    }

    public VCProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads the id back first and the title second.
        dest.writeInt(this.productId);
        dest.writeString(this.title);
    }

    private VCProduct(Parcel in) {
        this.productId = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<VCProduct> CREATOR = new Parcelable.Creator<VCProduct>() {
        @Override
        public VCProduct createFromParcel(Parcel source) {
            return new VCProduct(source);
        }

        @Override
        public VCProduct[] newArray(int size) {
            return new VCProduct[size];
        }
    };
}
