/*
 * Describes one form parsed from XML or JSON: its id, direction, name, optional title and
 * description, and group id. The object is copied through a Parcel one field at a time.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class BMSForm implements Parcelable {
    @Element(name = "Id") @SerializedName("Id")
    public int id;
    /**
     * BMSGetFormsResponse.getFormsByType selects forms by comparing this value with the requested
     * type.
     */
    @Element(name = "Direction") @SerializedName("Direction")
    public int direction;
    @Element(name = "Name") @SerializedName("Name")
    public String name;
    @Element(name = "Title", required = false) @SerializedName("Title")
    public String title;
    @Element(name = "Description", required = false) @SerializedName("Description")
    public String description;
    /**
     * Optional; when the payload omits it, the int keeps its default of 0.
     */
    @Element(name = "GroupId", required = false) @SerializedName("GroupId")
    public int groupId;

    public BMSForm(){
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
     * both methods the same way.
     */
    private BMSForm(Parcel p){
        super();
        id = p.readInt();
        direction = p.readInt();
        name = p.readString();
        title = p.readString();
        description = p.readString();
        groupId = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeInt(id);
        p.writeInt(direction);
        p.writeString(name);
        p.writeString(title);
        p.writeString(description);
        p.writeInt(groupId);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Returns direction; getFormsByType uses it for filtering.
     */
    public int getDerection() {
        return direction;
    }

    public String getDescription() {
        return description;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public static final Creator<BMSForm> CREATOR = new Creator<BMSForm>() {
        @Override
        public BMSForm createFromParcel(Parcel p) {
            return new BMSForm(p);
        }

        @Override
        public BMSForm[] newArray(int i) {
            return new BMSForm[i];
        }
    };
}
