/*
 * Describes one scheme with a required name, an optional title and an int IsDynamic value. It is
 * parsed from XML or JSON and parcelled for passing between components.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CMSScheme implements Parcelable {

    /**
     * Name is the only required element, so a scheme element without it fails to parse. It also
     * serves as the display fallback in getTitle.
     */
    @Element(name = "Name")
    @SerializedName("Name")
    public String name;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String title;

    @Element(name = "IsDynamic", required = false)
    @SerializedName("IsDynamic")
    public int IsDynamic;


    /**
     * Returns IsDynamic as the raw int; no conversion to a boolean is done.
     */
    public int getIsDynamic() {
        return IsDynamic;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        // A null title yields name. For example, Name "x" with no Title gives "x".
        return title == null ? name : title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
