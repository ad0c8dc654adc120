package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

/**
 * One group of bank message forms; forms name their group by BMSForm.groupId. Its parcel layout
 * is id, title, and the reading constructor must keep exactly that order.
 */
public class BMSGroup implements Parcelable {
    /**
     * Id must be in the XML reply. A missing Title leaves title null.
     */
    @Element(name = "Id") @SerializedName("Id")
    public int id;
    @Element(name = "Title", required = false) @SerializedName("Title")
    public String title;

    /**
     * Used when a reply is read into a group.
     */
    public BMSGroup(){
        super();
    }

    /**
     * A group made on the device, such as the "other" group for forms without one (id 0). The
     * parent id is kept in memory only: it is not part of the reply or the parcel.
     */
    public BMSGroup(int id, int parentId, String title){
        super();
        this.id = id;
        this.parentId = parentId;
        this.title = title;
    }

    /**
     * transient keeps it out of JSON, and writeToParcel leaves it out, so an unparcelled group has
     * parentId 0.
     */
    public transient int parentId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    private BMSGroup(Parcel p){
        super();
        // Same order as writeToParcel: id, then title.
        id = p.readInt();
        title = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeInt(id);
        p.writeString(title);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<BMSGroup> CREATOR = new Creator<BMSGroup>() {
        @Override
        public BMSGroup createFromParcel(Parcel p) {
            return new BMSGroup(p);
        }

        @Override
        public BMSGroup[] newArray(int i) {
            return new BMSGroup[i];
        }
    };
}
