package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * A delivery channel with a name, display title, protocol code and a push flag.
 */
@o_2
public class CMSChannel implements Parcelable {


    @d(name = "Name", required = false)
    @b("Name")
    public String name;

    @d(name = "Title", required = false)
    @b("Title")
    public String title;

    @d(name = "Protocol", required = false)
    @b("Protocol")
    public int protocol;

    /**
     * Stored as an int; only the value 1 counts as true in isUsedForPUSH.
     */
    @d(name = "UsedForPUSH", required = false)
    @b("UsedForPUSH")
    public int usedForPUSH;


    public String getName() {
        return name;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * Falls back to the name when no title was sent, so it is null only if both are null.
     */
    public String getTitle() {
        return title == null ? name : title;
    }

    public boolean isUsedForPUSH() {
        // Any value other than 1, including a missing element read as 0, means false.
        return usedForPUSH == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: name, title, protocol, push flag.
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
