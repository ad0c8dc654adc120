/*
 * Holds two dictionary lists, CMS schemes and CMS channels, read from the Response element by
 * Simple XML or from the same-named JSON keys by Gson, and carries them across Android parcels.
 * The getters swap a missing list for a fresh empty one. The parcel constructor reads both lists
 * in the same order writeToParcel writes them.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class GetDictResponse extends PBResponse {
	@Path("Response")
	@ElementList(name = "CMSSchemeList", required = false)
	@SerializedName("CMSSchemeList")
	public List<CMSScheme> CMSSchemes;

	@Path("Response")
	@ElementList(name = "CMSChannelList", required = false)
	@SerializedName("CMSChannelList")
	public List<CMSChannel> CMSChannels;

	public GetDictResponse() {}

	public List<CMSChannel> getCMSChannels() {
		// When no channels arrived, each call returns a new empty list, so anything added to it is
		// not kept in this response.
		return CMSChannels == null ? new ArrayList<>() : CMSChannels;
	}

	public List<CMSScheme> getCMSSchemes() {
		return CMSSchemes == null ? new ArrayList<>() : CMSSchemes;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(CMSSchemes);
		dest.writeTypedList(CMSChannels);
	}

	private GetDictResponse(Parcel in) {
		in.readTypedList(CMSSchemes = new ArrayList<>(), CMSScheme.CREATOR);
		in.readTypedList(CMSChannels = new ArrayList<>(), CMSChannel.CREATOR);
	}

	public static final Parcelable.Creator<GetDictResponse>
			CREATOR = new Parcelable.Creator<GetDictResponse>() {
		public GetDictResponse createFromParcel(Parcel in) {
			return new GetDictResponse(in);
		}

		public GetDictResponse[] newArray(int size) {
			return new GetDictResponse[size];
		}
	};
}
