package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * A scheme with a required name, an optional title and a dynamic flag kept as a raw int.
 */
@o_2
public class CMSScheme implements Parcelable {

    @d(name = "Name")
    @b("Name")
    public String name;

    @d(name = "Title", required = false)
    @b("Title")
    public String title;

    @d(name = "IsDynamic", required = false)
    @b("IsDynamic")
    public int IsDynamic;


    public int getIsDynamic() {
        return IsDynamic;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to the required name when no title was sent.
     */
    public String getTitle() {
        return title == null ? name : title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: name, title, IsDynamic.
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeInt(this.IsDynamic);
    }

    public CMSScheme() {
    }

    private CMSScheme(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.IsDynamic = in.readInt();
    }

    public static final Parcelable.Creator<CMSScheme> CREATOR = new Parcelable.Creator<CMSScheme>() {
        @Override
        public CMSScheme createFromParcel(Parcel source) {
            return new CMSScheme(source);
        }

        @Override
        public CMSScheme[] newArray(int size) {
            return new CMSScheme[size];
        }
    };
}
