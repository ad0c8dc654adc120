/*
 * Collects terminals, branches and per-terminal cash denominations for service points, and indexes
 * the denominations by terminal ID once XML parsing ends. Several responses can be folded into one
 * with merge, and empty supplies a blank starting point. The parcel form writes the lists and then
 * the index as a Bundle keyed by the terminal ID in decimal text. The parcel constructor parses
 * those keys back into longs.
 */
package com.cynevel.elvimex.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class GetServicePointsResponse extends PBResponse {

	@Path("Response")
	@ElementList(name = "TermList", required = false)
	@SerializedName("TermList")
	public List<GeoTerminal> terminals = new ArrayList<>();

	@Path("Response")
	@ElementList(name = "BranchList", required = false)
	@SerializedName("BranchList")
	public List<GeoBranch> branches = new ArrayList<>();

	@Path("Response")
	@ElementList(name = "Denomination", required = false)
	@SerializedName("Denomination")
	public List<GeoDenomination> denominations;

	/**
	 * Neither parser fills this directly; initDenominationMap builds it from denominations, and it
	 * stays empty until that runs.
	 */
	public Map<Long, List<GeoDenomination>> denominationMap = new HashMap<>();

	public GetServicePointsResponse() {}

	public List<GeoTerminal> getTerminals() {
		return terminals;
	}

	public List<GeoBranch> getBranches() {
		return branches;
	}

	public List<GeoDenomination> getDenominationForTermId(long tid) {
		// Returns null, not an empty list, for a terminal with no denominations.
		return denominationMap != null ? denominationMap.get(tid) : null;
	}

	@Commit
	public void initDenominationMap() {
		if (denominations == null)
			return;
		for (GeoDenomination d : denominations) {
			long tId = d.getTermId();
			// Groups by terminal: denominations for terminals 5, 5 and 9 give two entries, 5 with
			// two items and 9 with one.
			if (!denominationMap.containsKey(tId))
				denominationMap.put(tId, new ArrayList<>());
			denominationMap.get(tId).add(d);
		}
	}

	public void merge(GetServicePointsResponse other) {
		// Lists are appended, so duplicates are kept. In the map, an ID present in both responses
		// takes the other's list, which replaces this one's list rather than combining with it.
		terminals.addAll(other.terminals);
		branches.addAll(other.branches);
		denominationMap.putAll(other.denominationMap);
	}

	public static GetServicePointsResponse empty() {
		return new GetServicePointsResponse();
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(terminals);
		dest.writeTypedList(branches);
		dest.writeTypedList(denominations);

		Bundle denominationMapBundle = new Bundle();
		if (denominationMap != null) {
			for (long key : denominationMap.keySet()) {
				ArrayList<GeoDenomination> value = new ArrayList<>(denominationMap.get(key));
				// Bundle keys must be strings, so terminal 42 is stored under "42". Copying into
				// an ArrayList matches the type putParcelableArrayList takes.
				denominationMapBundle.putParcelableArrayList(String.valueOf(key), value);
			}
		}
		dest.writeBundle(denominationMapBundle);
	}

	private GetServicePointsResponse(Parcel in) {
		super(in);

		terminals = in.createTypedArrayList(GeoTerminal.CREATOR);
		branches = in.createTypedArrayList(GeoBranch.CREATOR);
		denominations = in.createTypedArrayList(GeoDenomination.CREATOR);

		Bundle bundle = in.readBundle(GetServicePointsResponse.class.getClassLoader());
		if (bundle != null && !bundle.isEmpty()) {
			// With an empty bundle, the field keeps the empty map from its initializer.
			denominationMap = new HashMap<>();
			for (String key : bundle.keySet()) {
				long longKey = Long.parseLong(key);
				ArrayList<GeoDenomination> value = bundle.getParcelableArrayList(key);
				denominationMap.put(longKey, value);
			}
		}
	}

	public static final Parcelable.Creator<GetServicePointsResponse>
			CREATOR = new Parcelable.Creator<GetServicePointsResponse>() {
		public GetServicePointsResponse createFromParcel(Parcel in) {
			return new GetServicePointsResponse(in);
		}

		public GetServicePointsResponse[] newArray(int size) {
			return new GetServicePointsResponse[size];
		}
	};

}
