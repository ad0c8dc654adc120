/*
 * Describes one channel: a name, an optional title, an int protocol code and a push flag. It is
 * parsed from XML or JSON and passed between components as a Parcelable. getTitle gives callers a
 * display title that falls back to the name.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CMSChannel implements Parcelable {


    @Element(name = "Name", required = false)
    @SerializedName("Name")
    public String name;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String title;

    @Element(name = "Protocol", required = false)
    @SerializedName("Protocol")
    public int protocol;

    @Element(name = "UsedForPUSH", required = false)
    @SerializedName("UsedForPUSH")
    public int usedForPUSH;


    public String getName() {
        return name;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getTitle() {
        // Returns name when no title was supplied. If both are null, the result is null.
        return title == null ? name : title;
    }

    public boolean isUsedForPUSH() {
        // Only the exact value 1 counts as true. A value of 0 or 2, or an absent element (which
        // leaves 0), gives false.
        return usedForPUSH == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title is written raw even when null, so the fallback in getTitle still works after
        // unparcelling.
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeInt(this.protocol);
        dest.writeInt(this.usedForPUSH);
    }

    public CMSChannel() {
    }

    private CMSChannel(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.protocol = in.readInt();
        this.usedForPUSH = in.readInt();
    }

    public static final Parcelable.Creator<CMSChannel> CREATOR = new Parcelable.Creator<CMSChannel>() {
        @Override
        public CMSChannel createFromParcel(Parcel source) {
            return new CMSChannel(source);
        }

        @Override
        public CMSChannel[] newArray(int size) {
            return new CMSChannel[size];
        }
    };
}
