/*
 * Carries card data from a PAN lookup: CAP cards, the PAN string, limit and auth-level counters, a
 * password flag and secret-word positions, parsed from the Response element in XML or from
 * matching JSON keys. Absent int elements leave their fields at 0, and most getters turn a missing
 * list or string into an empty one. writeToParcel and the private parcel constructor must keep the
 * same field order after the superclass's own fields, or every value after a mismatch lands in the
 * wrong field.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class GetPanResponse extends PBResponse {

	@Path("Response")
	@ElementList(name = "CAPCards", required = false)
	@SerializedName("CAPCards")
	public List<CapCard> capCards;

	@Path("Response")
	@Element(name = "PAN", required = false)
	@SerializedName("PAN")
	public String pan;

	@Path("Response")
	@Element(name = "ExtraAuthLevel", required = false)
	@SerializedName("ExtraAuthLevel")
	public int extraAuthLevel;

	@Path("Response")
	@Element(name = "LimitCounter", required = false)
	@SerializedName("LimitCounter")
	public int limitCounter;

	@Path("Response")
	@Element(name = "LimitMax", required = false)
	@SerializedName("LimitMax")
	public int limitMax;

	@Path("Response")
	@Element(name = "PasswordExists", required = false)
	@SerializedName("PasswordExists")
	public int passwordExists;

	@Path("Response")
	@ElementList(name = "SecretWordPos", required = false)
	@SerializedName("SecretWordPos")
	public List<SecretWordPosition> secretWordPositions;

	public GetPanResponse() {}

	public List<CapCard> getCapCards() {
		return capCards == null ? new ArrayList<>() : capCards;
	}

	public String getPan() {
		return pan == null ? "" : pan;
	}

	public int getExtraAuthLevel() {
		return extraAuthLevel;
	}

	public int getLimitCounter() {
		return limitCounter;
	}

	public int getLimitMax() {
		return limitMax;
	}

	public int getPasswordExists() {
		return passwordExists;
	}

	public List<SecretWordPosition> getSecretWordPositions() {
		// Unlike the other list getter, this one can return null; check hasSecretWordPositions
		// first.
		return secretWordPositions;
	}

	public boolean hasSecretWordPositions() {
		return secretWordPositions != null && !secretWordPositions.isEmpty();
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass fields go first, matching super(in) in the parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeTypedList(capCards);
		dest.writeString(pan);
		dest.writeInt(extraAuthLevel);
		dest.writeInt(limitCounter);
		dest.writeInt(limitMax);
		dest.writeInt(passwordExists);
		dest.writeTypedList(secretWordPositions);
	}

	private GetPanResponse(Parcel in) {
		super(in);
		// createTypedArrayList gives back null when a null list was written, so a list that was
		// missing before parceling stays null here.
		capCards = in.createTypedArrayList(CapCard.CREATOR);
		pan = in.readString();
		extraAuthLevel = in.readInt();
		limitCounter = in.readInt();
		limitMax = in.readInt();
		passwordExists = in.readInt();
		secretWordPositions = in.createTypedArrayList(SecretWordPosition.CREATOR);
	}

	public static final Parcelable.Creator<GetPanResponse>
			CREATOR = new Parcelable.Creator<GetPanResponse>() {
		public GetPanResponse createFromParcel(Parcel in) {
			return new GetPanResponse(in);
		}

		public GetPanResponse[] newArray(int size) {
			return new GetPanResponse[size];
		}
	};
}
