/*
 * One dynamic-authentication address entry: channel, address, provider, full address, title, and
 * lock and default flags. Identity is only the channel-plus-address pair: equals and hashCode
 * ignore every other field, so entries that differ only in title or flags are equal and share a
 * slot in sets and maps. Several getters turn null strings into "", and the int flags read as true
 * only when equal to 1.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DynamicAuthAddress implements Parcelable {

    public static final Creator<DynamicAuthAddress> CREATOR = new Creator<DynamicAuthAddress>() {
        @Override
        public DynamicAuthAddress createFromParcel(Parcel source) {
            return new DynamicAuthAddress(source);
        }

        @Override
        public DynamicAuthAddress[] newArray(int size) {
            return new DynamicAuthAddress[size];
        }
    };
    /**
     * Channel, Lock and Default lack required = false, so Simple XML fails on an entry missing any
     * of them.
     */
    @SerializedName("Channel")
    @Element(name = "Channel")
    public String channel;
    @SerializedName("Provider")
    @Element(name = "Provider", required = false)
    public String provider;
    @SerializedName("Address")
    @Element(name = "Address", required = false)
    public String address;
    @SerializedName("FullAddress")
    @Element(name = "FullAddress", required = false)
    public String fullAddress;
    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("Lock")
    @Element(name = "Lock")
    public int lock;
    @SerializedName("Default")
    @Element(name = "Default")
    public int isDefault;

    public DynamicAuthAddress() {
    }

    /**
     * Reads five strings and then lock and isDefault, the order writeToParcel writes them.
     */
    private DynamicAuthAddress(Parcel in) {
        channel = in.readString();
        provider = in.readString();
        address = in.readString();
        fullAddress = in.readString();
        title = in.readString();
        lock = in.readInt();
        isDefault = in.readInt();
    }

    /**
     * Sets only the two identity fields; the other strings stay null and both flags stay 0, enough
     * for equals and hashCode lookups.
     */
    public DynamicAuthAddress(String channel, String address) {
        this.channel = channel;
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (DynamicAuthAddress.class != obj.getClass()) return false;
        DynamicAuthAddress another = (DynamicAuthAddress) obj;

        // Null-safe: two null addresses count as equal, while a null and a non-null address do
        // not.
        if (address != null ? !address.equals(another.address) : another.address != null) return false;
        return !(channel != null ? !channel.equals(another.channel) : another.channel != null);
    }

    public String getAddress() {
        return address;
    }

    public String getChannel() {
        return channel;
    }

    public String getFullAddress() {
        return fullAddress == null ? "" : fullAddress;
    }

    /**
     * Uses the title when it is non-empty, otherwise the provider, which becomes "" when null;
     * e.g. title "" and provider null give "".
     */
    public String getFullTitle() {
        return TextUtils.isEmpty(title) ? getProvider() : title;
    }

    public String getProvider() {
        return provider == null ? "" : provider;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries always hash alike.
        int result = channel != null ? channel.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public boolean isLock() {
        return lock == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(provider);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(title);
        dest.writeInt(lock);
        dest.writeInt(isDefault);
    }
}
