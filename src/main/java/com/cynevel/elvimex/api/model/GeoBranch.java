/*
 * Describes a branch office shown as a map item: title, address, contacts, coordinates, distance,
 * a schedule for each weekday, a work status and service flags. Implementing AbstractGeoItem lets
 * geo-item code handle branches and terminals alike; for branches getItemType is 2, getId is fixed
 * at -1 and isAvailable is always true. Values come from XML or JSON through the annotations.
 * writeToParcel and the private Parcel constructor copy every field in one fixed order, and equals
 * and hashCode identify a branch by title and coordinates only.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GeoBranch implements Parcelable, AbstractGeoItem {

    @Element(name = "Title", required = false)
    @SerializedName("Title")
	public String title;

    @Element(name = "Address", required = false)
    @SerializedName("Address")
	public String address;

    @Element(name = "City", required = false)
    @SerializedName("City")
	public String city;

    @Element(name = "ZIP", required = false)
    @SerializedName("ZIP")
	public String zip;

    @Element(name = "EMail", required = false)
    @SerializedName("EMail")
	public String mail;

    /**
     * Because required is false, an absent element leaves primitive fields like this one at 0.0,
     * and ints and booleans at 0 and false.
     */
    @Element(name = "Latitude", required = false)
    @SerializedName("Latitude")
	public double lat;

    @Element(name = "Longitude", required = false)
    @SerializedName("Longitude")
	public double lon;

    @Element(name = "Distance", required = false)
    @SerializedName("Distance")
	public double distance;

    @Element(name = "Commentary", required = false)
    @SerializedName("Commentary")
    public String commentary;

    @Element(name = "Schedule_MON", required = false)
    @SerializedName("Schedule_MON")
	public String scheduleMON;

    @Element(name = "Schedule_TUE", required = false)
    @SerializedName("Schedule_TUE")
	public String scheduleTUE;

    @Element(name = "Schedule_WED", required = false)
    @SerializedName("Schedule_WED")
	public String scheduleWED;

    @Element(name = "Schedule_THU", required = false)
    @SerializedName("Schedule_THU")
	public String scheduleTHU;

    @Element(name = "Schedule_FRI", required = false)
    @SerializedName("Schedule_FRI")
	public String scheduleFRI;

    @Element(name = "Schedule_SAT", required = false)
    @SerializedName("Schedule_SAT")
	public String scheduleSAT;

    @Element(name = "Schedule_SUN", required = false)
    @SerializedName("Schedule_SUN")
	public String scheduleSUN;

    // Work status (0 unknown, 1 open, 2 temporarily closed), schedules and services, read by
    // the map's marker details; written to the Parcel after the weekly schedules.
    @Element(name = "WorkStatus", required = false)
    @SerializedName("WorkStatus")
    public int workStatus;

    @Element(name = "DailySchedule", required = false)
    @SerializedName("DailySchedule")
    public String dailySchedule;

    @Element(name = "Graph", required = false)
    @SerializedName("Graph")
    public String graph;

    /**
     * Service flags; each one travels through the Parcel as a single byte.
     */
    @Element(name = "Credits", required = false)
    @SerializedName("Credits")
    public boolean credits;

    @Element(name = "CreditsApplication", required = false)
    @SerializedName("CreditsApplication")
    public boolean creditsApplication;

    @Element(name = "CardCredits", required = false)
    @SerializedName("CardCredits")
    public boolean cardCredits;

    @Element(name = "CurrExchange", required = false)
    @SerializedName("CurrExchange")
    public boolean currExchange;

    @Element(name = "Deposits", required = false)
    @SerializedName("Deposits")
    public boolean deposits;


    public GeoBranch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor read for read, so a new field has to
        // be added at the same position in both places.
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(mail);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeDouble(distance);
        dest.writeString(commentary);
		dest.writeString(scheduleMON);
		dest.writeString(scheduleTUE);
		dest.writeString(scheduleWED);
		dest.writeString(scheduleTHU);
		dest.writeString(scheduleFRI);
		dest.writeString(scheduleSAT);
		dest.writeString(scheduleSUN);
		dest.writeInt(workStatus);
		dest.writeString(dailySchedule);
		dest.writeString(graph);
		// Booleans are encoded as a byte, 1 for true and 0 for false.
		dest.writeByte((byte) (credits ? 1 : 0));
		dest.writeByte((byte) (creditsApplication ? 1 : 0));
		dest.writeByte((byte) (cardCredits ? 1 : 0));
		dest.writeByte((byte) (currExchange ? 1 : 0));
		dest.writeByte((byte) (deposits ? 1 : 0));
    }

	public static final Creator<GeoBranch> CREATOR = new Creator<GeoBranch>() {
		@Override
		public GeoBranch createFromParcel(Parcel source) {
			return new GeoBranch(source);
		}

		@Override
		public GeoBranch[] newArray(int size) {
			return new GeoBranch[size];
		}
	};

    /**
     * Mirrors writeToParcel's order exactly, and any byte other than 0 reads back as true.
     */
    private GeoBranch(Parcel in) {
        title = in.readString();
        address = in.readString();
        city = in.readString();
        zip = in.readString();
        mail = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        distance = in.readDouble();
        commentary = in.readString();
		scheduleMON = in.readString();
		scheduleTUE = in.readString();
		scheduleWED = in.readString();
		scheduleTHU = in.readString();
		scheduleFRI = in.readString();
		scheduleSAT = in.readString();
		scheduleSUN = in.readString();
		workStatus = in.readInt();
		dailySchedule = in.readString();
		graph = in.readString();
		credits = in.readByte() != 0;
		creditsApplication = in.readByte() != 0;
		cardCredits = in.readByte() != 0;
		currExchange = in.readByte() != 0;
		deposits = in.readByte() != 0;
    }

    /**
     * Equality uses only title, latitude and longitude, so two records for the same place with
     * different hours or flags compare equal. Double.compare treats NaN as equal to itself and 0.0
     * as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GeoBranch.class != o.getClass()) return false;

        GeoBranch branch = (GeoBranch) o;

        if (Double.compare(branch.lat, lat) != 0) return false;
        if (Double.compare(branch.lon, lon) != 0) return false;
        // Null-safe title check: two null titles match, and null against a non-null title does
        // not.
        return !(title != null ? !title.equals(branch.title) : branch.title != null);

    }

    /**
     * Combines exactly the fields equals compares, so equal branches hash equally. Each double's
     * 64 bits are folded into 32 by XOR of the high and low halves.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = title != null ? title.hashCode() : 0;
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }


    /**
     * Branches carry no numeric id, so every branch reports the same -1.
     */
    @Override
    public long getId() {
        return -1;
    }

    @Override
    public String getLocation() {
        // For the geo item interface, the location is the address, with null mapped to an empty
        // string.
        return address == null ? "" : address;
    }

    public String getMail() {
        return mail;
    }

    public String getZip() {
        return zip;
    }

    public String getCommentary() {
        return commentary;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLon() {
        return lon;
    }

	@Override
	public String getScheduleMON() {
		// Each weekday schedule getter maps null to an empty string, so callers can display the
		// result directly.
		return scheduleMON == null ? "" : scheduleMON;
	}

	@Override
	public String getScheduleTUE() {
		return scheduleTUE == null ? "" : scheduleTUE;
	}

	@Override
	public String getScheduleWED() {
		return scheduleWED == null ? "" : scheduleWED;
	}

	@Override
	public String getScheduleTHU() {
		return scheduleTHU == null ? "" : scheduleTHU;
	}

	@Override
	public String getScheduleFRI() {
		return scheduleFRI == null ? "" : scheduleFRI;
	}

	@Override
	public String getScheduleSAT() {
		return scheduleSAT == null ? "" : scheduleSAT;
	}

	@Override
	public String getScheduleSUN() {
		return scheduleSUN == null ? "" : scheduleSUN;
	}

	@Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Item type code that tells branches (2) apart from terminals, which return 1.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Always true, unlike terminals, whose availability depends on their option bits.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * This getter and the ones below return the raw field, so dailySchedule and graph may be null.
     */
    public int getWorkStatus() {
        return workStatus;
    }

    public String getDailySchedule() {
        return dailySchedule;
    }

    public String getGraph() {
        return graph;
    }

    public boolean isCredits() {
        return credits;
    }

    public boolean isCreditsApplication() {
        return creditsApplication;
    }

    public boolean isCardCredits() {
        return cardCredits;
    }

    public boolean isCurrExchange() {
        return currExchange;
    }

    public boolean isDeposits() {
        return deposits;
    }
}
