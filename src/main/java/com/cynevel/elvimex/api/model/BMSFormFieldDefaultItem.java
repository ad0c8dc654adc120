/*
 * One entry in a field's default list, made of an optional id and a required value. It is read
 * from a Row element or JSON and copied through a Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Element;

@Root(name = "Row")
public class BMSFormFieldDefaultItem implements Parcelable {
    /**
     * Optional, so it may be null. VAL below is required, and Simple XML rejects a Row that lacks
     * it.
     */
    @Element(name = "ID", required = false) @SerializedName("ID")
    public String id;
    @Element(name = "VAL") @SerializedName("VAL")
    public String val;

    public BMSFormFieldDefaultItem(){
        super();
    }

    /**
     * Reads id before val, matching the order in writeToParcel.
     */
    private BMSFormFieldDefaultItem(Parcel p){
        super();
        id = p.readString();
        val = p.readString();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeString(id);
        p.writeString(val);
    }

    public String getId() {
        return id;
    }

    public String getVal() {
        return val;
    }


    public static final Creator<BMSFormFieldDefaultItem> CREATOR = new Creator<BMSFormFieldDefaultItem>() {
        @Override
        public BMSFormFieldDefaultItem createFromParcel(Parcel p) {
            return new BMSFormFieldDefaultItem(p);
        }

        @Override
        public BMSFormFieldDefaultItem[] newArray(int i) {
            return new BMSFormFieldDefaultItem[i];
        }
    };

}
