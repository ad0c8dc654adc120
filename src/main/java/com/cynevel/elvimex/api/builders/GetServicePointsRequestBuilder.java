/*
 * Collects search parameters for a service-point lookup into one PBRequest created with the action
 * "GetServicePointRq". Each setter stores its value under a fixed key and returns this, so calls
 * can be chained before build hands back that same request object. The three setLocation overloads
 * all write the same Latitude and Longitude keys, which isLocationSet checks together. Parceling
 * carries only the request, so a restored builder continues with every value set before it was
 * written.
 */
package com.cynevel.elvimex.api.builders;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.api.model.PBRequest;
import com.google.android.gms.maps.model.LatLng;

public class GetServicePointsRequestBuilder implements Parcelable {
	public PBRequest request;

	public GetServicePointsRequestBuilder() {
		this.request = new PBRequest("GetServicePointRq");
	}

	/**
	 * Returns the live request, not a copy, so setters called after build still change what the
	 * caller holds.
	 */
	public PBRequest build() {
		return request;
	}

	/**
	 * A location counts as set only when both coordinates are present; either key alone yields
	 * false.
	 */
	public boolean isLocationSet() {
		return request.containsKey("Latitude") && request.containsKey("Longitude");
	}

	public GetServicePointsRequestBuilder setBillValue(float billValue) {
		request.add("BillValue", billValue);
		return this;
	}

	public GetServicePointsRequestBuilder setCount(int count) {
		request.add("Count", count);
		return this;
	}

	public GetServicePointsRequestBuilder setLocation(double latitude, double longitude) {
		request.add("Latitude", latitude);
		request.add("Longitude", longitude);
		return this;
	}
	
	public GetServicePointsRequestBuilder setLocation(Location location) {
		request.add("Latitude", location.getLatitude());
		request.add("Longitude", location.getLongitude());
		return this;
	}
	
	public GetServicePointsRequestBuilder setLocation(LatLng location) {
		request.add("Latitude", location.latitude);
		request.add("Longitude", location.longitude);
		return this;
	}

	public GetServicePointsRequestBuilder setOption(int option) {
		request.add("Option", option);
		return this;
	}

	public GetServicePointsRequestBuilder setRadius(int radius) {
		request.add("Radius", radius);
		return this;
	}

	public GetServicePointsRequestBuilder setType(int type) {
		request.add("Type", type);
		return this;
	}
	
	/**
	 * Reads back the request written by writeToParcel, passing PBRequest's class loader so the
	 * nested Parcelable can be instantiated.
	 */
	private GetServicePointsRequestBuilder(Parcel source) {
		this.request = (PBRequest) source.readParcelable(PBRequest.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(request, 0);
	}
	
	public static final Parcelable.Creator<GetServicePointsRequestBuilder> CREATOR = new Parcelable.Creator<GetServicePointsRequestBuilder>() {
		public GetServicePointsRequestBuilder createFromParcel(Parcel source) {
			return new GetServicePointsRequestBuilder(source);
		}

		public GetServicePointsRequestBuilder[] newArray(int size) {
			return new GetServicePointsRequestBuilder[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
}
