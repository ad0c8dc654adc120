/*
 * Describes a terminal shown as a map item: id, title, location, owner, type, coordinates, an
 * option bit field, distance, description, weekday schedules, a point id, a status code and a
 * cash-out flag. As an AbstractGeoItem it returns item type 1 and derives isAvailable from the
 * option bits, where branches give fixed answers. The annotations fill the fields from XML or
 * JSON. writeToParcel and the private constructor copy them through a Parcel in one fixed order,
 * and equals and hashCode identify a terminal by id, title and coordinates.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GeoTerminal implements Parcelable, AbstractGeoItem {

    /**
     * Bit values for the option field: bit 0 marks cash-in and bit 1 marks service, which
     * isCacheInAvailable and isAvailable test.
     */
    public static final int OPTION_DEFAULT = 0;
    public static final int OPTION_CACHE_IN_MASK = 1;
    public static final int OPTION_SERVICE_MASK = 2;
    /**
     * Bit values for a type bit field; the type field itself is stored and returned unchanged.
     */
    public static final int TYPE_ATM_MASK = 1;
    public static final int TYPE_POS_MASK = 2;
    public static final int TYPE_OFFICES_MASK = 4;


    @Element(name = "TermId", required = false)
    @SerializedName("TermId")
    public long id;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
	public String title;

    @Element(name = "Location", required = false)
    @SerializedName("Location")
	public String location;

    @Element(name = "Owner", required = false)
    @SerializedName("Owner")
    public String owner;

    @Element(name = "Type", required = false)
    @SerializedName("Type")
    public int type;

    @Element(name = "Latitude", required = false)
    @SerializedName("Latitude")
	public double lat;

    @Element(name = "Longitude", required = false)
    @SerializedName("Longitude")
	public double lon;

    /**
     * Bit field read by isAvailable and isCacheInAvailable; 0 means neither bit is set.
     */
    @Element(name = "Option", required = false)
    @SerializedName("Option")
	public int option;

    @Element(name = "Distance", required = false)
    @SerializedName("Distance")
	public double distance;

    @Element(name = "Description", required = false)
    @SerializedName("Description")
    public String description;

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

    // Point id, status code ("-" no data, "A" working, "D" temporarily not working) and the
    // cash-out flag, read by the map's marker details; written to the Parcel after the weekly schedules.
    @Element(name = "PointId", required = false)
    @SerializedName("PointId")
    public String pointId;

    @Element(name = "ID_STATUS", required = false)
    @SerializedName("ID_STATUS")
    public String idStatus;

    @Element(name = "CashOut", required = false)
    @SerializedName("CashOut")
    public boolean cashOut;


    public GeoTerminal() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor read for read, so a new field goes in
        // at the same position in both.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(owner);
        dest.writeInt(type);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(option);
        dest.writeDouble(distance);
        dest.writeString(description);
		dest.writeString(scheduleMON);
		dest.writeString(scheduleTUE);
		dest.writeString(scheduleWED);
		dest.writeString(scheduleTHU);
		dest.writeString(scheduleFRI);
		dest.writeString(scheduleSAT);
		dest.writeString(scheduleSUN);
		dest.writeString(pointId);
		dest.writeString(idStatus);
		// The boolean travels as a byte, 1 for true and 0 for false.
		dest.writeByte((byte) (cashOut ? 1 : 0));
    }

    public static final Creator<GeoTerminal> CREATOR = new Creator<GeoTerminal>() {
        @Override
        public GeoTerminal createFromParcel(Parcel source) {
            return new GeoTerminal(source);
        }

        @Override
        public GeoTerminal[] newArray(int size) {
            return new GeoTerminal[size];
        }
    };

    /**
     * Mirrors writeToParcel's order, and a nonzero byte reads back as true.
     */
    private GeoTerminal(Parcel in) {
        id = in.readLong();
        title = in.readString();
        location = in.readString();
        owner = in.readString();
        type = in.readInt();
        lat = in.readDouble();
        lon = in.readDouble();
        option = in.readInt();
        distance = in.readDouble();
        description = in.readString();
		scheduleMON = in.readString();
		scheduleTUE = in.readString();
		scheduleWED = in.readString();
		scheduleTHU = in.readString();
		scheduleFRI = in.readString();
		scheduleSAT = in.readString();
		scheduleSUN = in.readString();
		pointId = in.readString();
		idStatus = in.readString();
		cashOut = in.readByte() != 0;
    }

    /**
     * Compares id, title and coordinates only; schedules, status and the other fields are ignored.
     * Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GeoTerminal.class != o.getClass()) return false;

        GeoTerminal geoTerminal = (GeoTerminal) o;

        if (id != geoTerminal.id) return false;
        if (Double.compare(geoTerminal.lat, lat) != 0) return false;
        if (Double.compare(geoTerminal.lon, lon) != 0) return false;
        return !(title != null ? !title.equals(geoTerminal.title) : geoTerminal.title != null);

    }

    /**
     * Folds the same fields equals compares, so equal terminals hash equally. The long id and each
     * double's bits are cut to 32 bits by XOR of their high and low halves.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public String getDescription() {
        // This getter and the other string getters here that check for null return an empty string
        // in its place.
        return description == null ? "" : description;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getLocation() {
        return location == null ? "" : location;
    }

    public int getOption() {
        return option;
    }

    public String getOwner() {
        return owner == null ? "" : owner;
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

    public int getType() {
        return type;
    }

    /**
     * Type code 1 marks terminals, against 2 for branches.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isAvailable() {
        // Shifts option right by one and tests the low bit, which is the OPTION_SERVICE_MASK bit:
        // option 2 or 3 gives true, while 0 or 1 gives false.
        return (option >> 1 & 1) == 1;
    }

    public boolean isCacheInAvailable() {
        // Tests bit 0, the OPTION_CACHE_IN_MASK bit: option 1 or 3 gives true, while 0 or 2 gives
        // false.
        return (option & 1) == 1;
    }

    public String getPointId() {
        return pointId;
    }

    /**
     * The TermId as text, or null when none was given.
     */
    public String getTerminalId() {
        // An id of 0 counts as none, since the primitive stays 0 when TermId is absent; e.g. 1234
        // gives "1234".
        return id != 0 ? String.valueOf(id) : null;
    }

    /**
     * Returns the raw status, which may be null, unlike the null-mapping string getters above.
     */
    public String getID_STATUS() {
        return idStatus;
    }

    public boolean isCashOut() {
        return cashOut;
    }
}
