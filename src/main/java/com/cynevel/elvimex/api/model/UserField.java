/*
 * Maps one optional-field "Row" holding CIF, PAN, Name and TextValue strings, and parcels those
 * four strings in a fixed order that the private constructor reads back.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Row")
public class UserField implements Parcelable{

    public static final int TYPE_CARD = 2;

    @Element(name = "CIF", required = false)
    @SerializedName("CIF")
    public String cif;
    @Element(name = "PAN", required = false)
    @SerializedName("PAN")
    public String pan;
    @Element(name = "Name", required = false)
    @SerializedName("Name")
    public String name;
    /**
     * tv holds the TextValue element and is changed through setTextValue.
     */
    @Element(name = "TextValue", required = false)
    @SerializedName("TextValue")
    public String tv;

    /**
     * Builds a field with only a name set; CIF, PAN and the text value stay null until set.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these four strings back in this same order.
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
