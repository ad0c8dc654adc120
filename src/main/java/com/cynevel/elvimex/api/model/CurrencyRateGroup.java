/*
 * Describes one currency rate group: its id, a title and two byte flags. It is parsed from XML or
 * JSON, looked up by id in CurrencyRateGroupsResponse, and parceled field by field.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CurrencyRateGroup implements Parcelable {

    /**
     * The only required element; parsing fails without it, while the other fields keep their
     * defaults of a null title and 0 flags.
     */
    @Element(name = "Id")
    @SerializedName("Id")
    public int id;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String title;

    /**
     * Kept as a raw byte; isReversible and isNotificationRequired treat any nonzero value as true.
     */
    @SerializedName("Reversible")
    @Element(name = "Reversible", required = false)
    public byte reversible;

    @SerializedName("NotificationRequired")
    @Element(name = "NotificationRequired", required = false)
    public byte notificationRequired;

    public CurrencyRateGroup() {
    }

    /**
     * Reads id, title and both flags in the order writeToParcel writes them; a null title
     * round-trips as null.
     */
    private CurrencyRateGroup(Parcel in) {
        id = in.readInt();
        title = in.readString();
        reversible = in.readByte();
        notificationRequired = in.readByte();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReversible() {
        return reversible != 0;
    }

    public boolean isNotificationRequired() {
        return notificationRequired != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte(reversible);
        dest.writeByte(notificationRequired);
    }

    public static final Creator<CurrencyRateGroup> CREATOR = new Creator<CurrencyRateGroup>() {
        @Override
        public CurrencyRateGroup createFromParcel(Parcel in) {
            return new CurrencyRateGroup(in);
        }

        @Override
        public CurrencyRateGroup[] newArray(int size) {
            return new CurrencyRateGroup[size];
        }
    };
}
