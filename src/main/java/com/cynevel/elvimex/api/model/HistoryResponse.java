/*
 * Holds rows of operation history from the Response element's List, in XML or JSON, and passes
 * them through Android parcels. The parcel constructor reads the superclass fields first and then
 * the rows, in the order writeToParcel writes them.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class HistoryResponse extends PBResponse {

	@Path("Response")
	@ElementList(name = "List", required = false)
	@SerializedName("List")
	public List<HistoryRow> historyRowList;

	public HistoryResponse() {}

	public List<HistoryRow> getHistoryRowList() {
		// Gives a fresh empty list when no rows arrived, so callers can iterate without a null
		// check.
		return historyRowList == null ? new ArrayList<>() : historyRowList;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(historyRowList);
	}

	private HistoryResponse(Parcel in) {
		super(in);
		historyRowList = in.createTypedArrayList(HistoryRow.CREATOR);
	}

	public static final Parcelable.Creator<HistoryResponse>
			CREATOR = new Parcelable.Creator<HistoryResponse>() {
		public HistoryResponse createFromParcel(Parcel in) {
			return new HistoryResponse(in);
		}

		public HistoryResponse[] newArray(int size) {
			return new HistoryResponse[size];
		}
	};
}
