/*
 * Describes one service member with a required Id and optional Title, LatinTitle and MemberType,
 * parsed from XML or JSON. It is both Serializable and Parcelable. The Parcel constructor reads
 * fields in the order writeToParcel writes them, and getMemberType turns the raw MemberType string
 * into the M or S enum.
 */
package com.cynevel.elvimex.api.model.fps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FPSServiceMember implements Serializable, Parcelable {

    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("LatinTitle")
    @Element(name = "LatinTitle", required = false)
    public String latinTitle;
    @SerializedName("Id")
    @Element(name = "Id")
    public String id;
    /**
     * Kept as the raw string so that getMemberType decides the mapping; parceling carries this raw
     * value, not the enum.
     */
    @SerializedName("MemberType")
    @Element(name = "MemberType", required = false)
    public String memberType;

    public FPSServiceMember() {
    }

    /**
     * Reads id, title, latinTitle, memberType, the same order writeToParcel uses; reordering
     * either side would mix up the fields.
     */
    public FPSServiceMember(Parcel in) {
        id = in.readString();
        title = in.readString();
        latinTitle = in.readString();
        memberType = in.readString();
    }

    /**
     * Required by Parcelable; lets Android rebuild members, and arrays of them, from a Parcel.
     */
    public static final Creator<FPSServiceMember> CREATOR = new Creator<FPSServiceMember>() {
        @Override
        public FPSServiceMember createFromParcel(Parcel in) {
            return new FPSServiceMember(in);
        }

        @Override
        public FPSServiceMember[] newArray(int size) {
            return new FPSServiceMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getLatinTitle() {
        return latinTitle;
    }

    /**
     * Any value other than "S", in any case, maps to M. A missing MemberType also maps to M, since
     * the field is optional.
     */
    public MEMBER_TYPE getMemberType() {
        return "S".equalsIgnoreCase(memberType) ? MEMBER_TYPE.S : MEMBER_TYPE.M;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(latinTitle);
        parcel.writeString(memberType);
    }

    public enum MEMBER_TYPE {
        M, S
    }
}
