/*
 * Holds one vendor group with an id, a name and a title that may carry a prefix, read from JSON or
 * XML and passed between Android components as a Parcelable. getTitle strips the prefix for
 * display, while getOriginalTitle keeps the stored text.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class VendorGroup implements Parcelable {

    /**
     * prepaidVendors has no serialization annotations and is not written to the parcel, so a group
     * rebuilt from a parcel has it null.
     */
    public List<Vendor> prepaidVendors;
    public int dataBaseId;
    public int dataBaseType;

    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;

    @SerializedName("Name")
    @Element(name = "Name", required = false)
    public String name;

    /**
     * Id is the only required XML element of the group.
     */
    @SerializedName("Id")
    @Element(name = "Id")
    public Integer id;

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public int getDataBaseType() {
        return dataBaseType;
    }

    public void setDataBaseType(int dataBaseType) {
        this.dataBaseType = dataBaseType;
    }


    public VendorGroup() {
    }


    /**
     * Reads in exactly writeToParcel's order: the two database fields, the id as an int, then
     * title and name.
     */
    private VendorGroup(Parcel in) {
        dataBaseId = in.readInt();
        dataBaseType = in.readInt();
        id = in.readInt();
        title = in.readString();
        name = in.readString();
    }

    public VendorGroup(int id,String title,String name){
        this.id = id;
        this.title = title;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataBaseId);
        dest.writeInt(dataBaseType);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<VendorGroup> CREATOR = new Parcelable.Creator<VendorGroup>() {
        public VendorGroup createFromParcel(Parcel in) {
            return new VendorGroup(in);
        }

        public VendorGroup[] newArray(int size) {
            return new VendorGroup[size];
        }
    };

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name){
        this.name = name;
    }

    //may contain a prefix separated by ":", only the part after it is returned
    public String getTitle() {
        // For "12:Water" this returns "Water"; with more colons, as in "a:b:c", only the second
        // piece "b" is returned.
        return title != null ? title.contains(":") ? title.split(":")[1] : title : "";
    }

    public String getOriginalTitle(){
        return title != null ? title : "";
    }

    public void setTitle(String title){
        this.title = title;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id){
        this.id = id;
    }

    public List<Vendor>getPrepaidVendors(){
        return prepaidVendors;
    }

}
