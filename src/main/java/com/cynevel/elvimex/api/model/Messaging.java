/*
 * Describes one messaging entry: a channel (name, title and an int protocol code), a scheme, an
 * address, a name and title, and several int flags. It is read from JSON or from flat XML
 * elements, and passed between components as a Parcelable. setChannel and setScheme copy several
 * fields at once from a CMSChannel or CMSScheme. The parcel constructor and writeToParcel share
 * one fixed field order. Display helpers such as getSchemeToShow turn missing titles into
 * fallbacks.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Messaging implements Parcelable {
    public static final int PROTOCOL_UNKNOWN = 0;
    public static final int PROTOCOL_SMS_VIA_SMTP = 1;
    public static final int PROTOCOL_SMS_VIA_SMPP = 2;
    public static final int PROTOCOL_EMAIL = 3;

    public static final Creator<Messaging> CREATOR = new Creator<Messaging>() {
        @Override
        public Messaging createFromParcel(Parcel source) {
            return new Messaging(source);
        }

        @Override
        public Messaging[] newArray(int size) {
            return new Messaging[size];
        }
    };
    /**
     * The flag fields below are plain ints rather than booleans, so a value absent from the input
     * is 0.
     */
    @SerializedName("Address")
    @Element(name = "Address", required = false)
    public String address;
    @SerializedName("Broadcast")
    @Element(name = "Broadcast", required = false)
    public int broadcast;
    @SerializedName("ChannelName")
    @Element(name = "ChannelName", required = false)
    public String channelName;
    @SerializedName("ChannelProtocol")
    @Element(name = "ChannelProtocol", required = false)
    public int channelProtocol;
    @SerializedName("ChannelTitle")
    @Element(name = "ChannelTitle", required = false)
    public String channelTitle;
    @SerializedName("Disabled")
    @Element(name = "Disabled", required = false)
    public int disabled;
    @SerializedName("IsDefault")
    @Element(name = "IsDefault", required = false)
    public int isDefault;
    @SerializedName("MBR")
    @Element(name = "MBR", required = false)
    public int mbr;
    @SerializedName("Name")
    @Element(name = "Name", required = false)
    public String name;
    @SerializedName("PAN")
    @Element(name = "PAN", required = false)
    public String pan;
    @SerializedName("SchemeName")
    @Element(name = "SchemeName", required = false)
    public String schemaName;
    @SerializedName("SchemeTitle")
    @Element(name = "SchemeTitle", required = false)
    public String schemaTitle;
    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("UseForDynAuth")
    @Element(name = "UseForDynAuth", required = false)
    public int useForDynAuth;

    /**
     * A new instance starts with an empty address instead of null, and with disabled,
     * useForDynAuth and isDefault set to 0. Every other String field stays null until it is set or
     * parsed.
     */
    public Messaging() {
        setAddress("");
        setDisabled(0);
        setUseForDynAuth(0);
        setIsDefault(0);
    }

    /**
     * The read order starts with pan and differs from the declaration order. It must match
     * writeToParcel exactly; a swap such as name and title reading each other's values would go
     * unnoticed because both are strings.
     */
    private Messaging(Parcel source) {
        this.pan = source.readString();
        this.mbr = source.readInt();
        this.channelName = source.readString();
        this.channelTitle = source.readString();
        this.channelProtocol = source.readInt();
        this.schemaName = source.readString();
        this.schemaTitle = source.readString();
        this.address = source.readString();
        this.name = source.readString();
        this.title = source.readString();
        this.disabled = source.readInt();
        this.useForDynAuth = source.readInt();
        this.broadcast = source.readInt();
        this.isDefault = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        // Parsing or the parcel can still leave address null, so this getter maps null to "".
        return address == null ? "" : address;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelProtocol() {
        return channelProtocol;
    }

    public String getChannelTitle() {
        return channelTitle == null ? "" : channelTitle;
    }

    public int getDisabled() {
        return disabled;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getMbr() {
        return mbr;
    }

    public String getName() {
        return name;
    }

    public String getPan() {
        return pan;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getSchemaTitle() {
        return schemaTitle == null ? "" : schemaTitle;
    }

    public String getSchemeToShow() {
        // The title is tried first. getSchemaTitle already maps null to "", so only one emptiness
        // check is needed.
        String res = getSchemaTitle();
        if (res.isEmpty()) {
            // Falls back to the raw name. For example, a title of null and a name of "X" give ""
            // and then "X". If both are missing, the result is null, because getSchemaName has no
            // guard.
            res = getSchemaName();
        }
        return res;
    }

    public String getTitle() {
        return title;
    }

    public int getUseForDynAuth() {
        return useForDynAuth;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * Overwrites all three channel fields together from the given channel, so they always describe
     * one channel. A null channel throws NullPointerException.
     */
    public void setChannel(CMSChannel channel) {
        this.channelName = channel.getName();
        this.channelTitle = channel.getTitle();
        this.channelProtocol = channel.getProtocol();
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setMbr(int mbr) {
        this.mbr = mbr;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     * Sets both scheme fields from one object, and getSchemeToShow then prefers the title over the
     * name. A null scheme throws NullPointerException.
     */
    public void setScheme(CMSScheme scheme) {
        this.schemaName = scheme.getName();
        this.schemaTitle = scheme.getTitle();
    }

    public void setUseForDynAuth(int useForDynAuth) {
        this.useForDynAuth = useForDynAuth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order the parcel constructor reads them; flags is not used.
        dest.writeString(this.pan);
        dest.writeInt(this.mbr);
        dest.writeString(this.channelName);
        dest.writeString(this.channelTitle);
        dest.writeInt(this.channelProtocol);
        dest.writeString(this.schemaName);
        dest.writeString(this.schemaTitle);
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeInt(this.disabled);
        dest.writeInt(this.useForDynAuth);
        dest.writeInt(this.broadcast);
        dest.writeInt(this.isDefault);
    }
}
