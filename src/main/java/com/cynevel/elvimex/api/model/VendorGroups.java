/*
 * Records which group a vendor belongs to by pairing a vendor account with a group id that may be
 * null, read from JSON or XML and passed between Android components as a Parcelable. The parcel
 * form marks whether the id is present with a single byte, so a null id survives the round trip.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class VendorGroups implements Parcelable {

    public int dataBaseId;
    public int dataBaseType;

    /**
     * VendorAcct is required when read from XML, while GroupId may be missing and is then left
     * null.
     */
    @SerializedName("VendorAcct")
    @Element(name = "VendorAcct")
    public String vendorAcct;

    @SerializedName("GroupId")
    @Element(name = "GroupId", required = false)
    public Integer groupId;

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public int getDataBaseType() {
        return dataBaseType;
    }

    public void setDataBaseType(int dataBaseType) {
        this.dataBaseType = dataBaseType;
    }


    public VendorGroups() {
    }

    /**
     * Links a vendor account to one group id, or to none when the id is null.
     */
    public VendorGroups(String vendorAcct, Integer groupId) {
        this.vendorAcct = vendorAcct;
        this.groupId = groupId;
    }

    public VendorGroups(Parcel in) {
        dataBaseId = in.readInt();
        dataBaseType = in.readInt();
        vendorAcct = in.readString();
        // a presence flag precedes the group id, see writeToParcel
        if (in.readByte() == 0) {
            groupId = null;
        } else {
            groupId = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataBaseId);
        dest.writeInt(dataBaseType);
        dest.writeString(vendorAcct);
        // Writes byte 0 alone for a null id, or byte 1 followed by the id; the Parcel constructor
        // reads that byte first and reads an int only after a nonzero byte, so both sides must
        // keep this layout.
        if (groupId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(groupId);
        }
    }

    public static final Parcelable.Creator<VendorGroups> CREATOR = new Parcelable.Creator<VendorGroups>() {
        public VendorGroups createFromParcel(Parcel in) {
            return new VendorGroups(in);
        }

        public VendorGroups[] newArray(int size) {
            return new VendorGroups[size];
        }
    };

    public Integer getGroupId() {
        return groupId;
    }

    public String getVendorAcct() {
        return vendorAcct;
    }

}
