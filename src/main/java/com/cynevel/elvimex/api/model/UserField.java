package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

/**
 * Bound to XML elements named Row.
 */
@o_2(name = "Row")
public class UserField implements Parcelable{

    public static final int TYPE_CARD = 2;

    @d(name = "CIF", required = false)
    @b("CIF")
    public String cif;
    @d(name = "PAN", required = false)
    @b("PAN")
    public String pan;
    @d(name = "Name", required = false)
    @b("Name")
    public String name;
    @d(name = "TextValue", required = false)
    @b("TextValue")
    public String tv;

    /**
     * Only the name is set; the other fields stay null.
     */
    public UserField(String name) {
        this.name = name;
    }

    public UserField() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCIF() {
        return cif;
    }

    public String getPAN() {
        return pan;
    }

    public String getName() {
        return name;
    }

    public String getTextValue() {
        return tv;
    }

    public void setTextValue(String textValue) {
        this.tv = textValue;
    }

    /**
     * Writes the four strings in a fixed order that the Parcel constructor reads back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cif);
        dest.writeString(this.pan);
        dest.writeString(this.name);
        dest.writeString(this.tv);
    }

    private UserField(Parcel in) {
        this.cif = in.readString();
        this.pan = in.readString();
        this.name = in.readString();
        this.tv = in.readString();
    }

    public static final Parcelable.Creator<UserField> CREATOR = new Parcelable.Creator<UserField>() {
        @Override
        public UserField createFromParcel(Parcel source) {
            return new UserField(source);
        }

        @Override
        public UserField[] newArray(int size) {
            return new UserField[size];
        }
    };
}
