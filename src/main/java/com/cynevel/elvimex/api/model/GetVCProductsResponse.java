/*
 * Holds the VC product list read from the Response element's List in XML or the List key in JSON,
 * and passes it through Android parcels after the superclass's fields.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class GetVCProductsResponse extends PBResponse {

	@Path("Response")
	@ElementList(name = "List", required = false)
	@SerializedName("List")
	public List<VCProduct> vcProducts;

	public GetVCProductsResponse() {}

	public List<VCProduct> getVCProducts() {
		// When no products arrived, a new empty list is returned on each call, so changes to it
		// are not kept.
		return vcProducts != null ? vcProducts : new ArrayList<>();
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(vcProducts);
	}

	private GetVCProductsResponse(Parcel in) {
		super(in);
		// A null list written by writeToParcel comes back null here.
		vcProducts = in.createTypedArrayList(VCProduct.CREATOR);
	}

	public static final Parcelable.Creator<GetVCProductsResponse>
			CREATOR = new Parcelable.Creator<GetVCProductsResponse>() {
		public GetVCProductsResponse createFromParcel(Parcel in) {
			return new GetVCProductsResponse(in);
		}

		public GetVCProductsResponse[] newArray(int size) {
			return new GetVCProductsResponse[size];
		}
	};
}
