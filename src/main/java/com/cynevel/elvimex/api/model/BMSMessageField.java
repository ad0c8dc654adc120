/*
 * Describes one named field of a message form: a text value, an int type, and for file fields a
 * file name and extension. Instances come from XML or JSON parsing or from the five-argument
 * constructor. They cross component boundaries as Parcelables.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class BMSMessageField implements Parcelable {
    /**
     * Name and Type are required in the XML mapping. Value, FileVal and FileExtension may be
     * absent and then stay null.
     */
    @Element(name = "Name")
    @SerializedName("Name")
    public String name;

    @Element(name = "Value", required = false)
    @SerializedName("Value")
    public String value;

    @Element(name = "Type")
    @SerializedName("Type")
    public int type;

    @Element(name = "FileVal", required = false)
    @SerializedName("FileVal")
    public String fileVal;  //имя файла

    @Element(name = "FileExtension", required = false)
    @SerializedName("FileExtension")
    public String fileExtension; //расширение файла

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileVal() {
        return fileVal;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeInt(this.type);
        dest.writeString(this.fileVal);
        dest.writeString(this.fileExtension);
    }

    public BMSMessageField() {
    }

    /**
     * Stores each argument exactly as given, with no checks, so null strings pass straight through
     * to the fields.
     */
    public BMSMessageField(String name, String value, int type, String fileVal, String fileExtension) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.fileVal = fileVal;
        this.fileExtension = fileExtension;
    }

    /**
     * Reads in the order writeToParcel wrote: name, value, type, fileVal, fileExtension. Both
     * methods must change together, or every later value shifts.
     */
    private BMSMessageField(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.type = in.readInt();
        this.fileVal = in.readString();
        this.fileExtension = in.readString();
    }

    public static final Parcelable.Creator<BMSMessageField> CREATOR = new Parcelable.Creator<BMSMessageField>() {
        @Override
        public BMSMessageField createFromParcel(Parcel source) {
            return new BMSMessageField(source);
        }

        @Override
        public BMSMessageField[] newArray(int size) {
            return new BMSMessageField[size];
        }
    };
}
