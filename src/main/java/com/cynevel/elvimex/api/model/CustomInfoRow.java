/*
 * One custom input row tied to a vendor account, bound from JSON through Gson or from XML through
 * Simple XML, and passed between components as a Parcelable or Serializable. The parcel carries
 * the two database ints first and then the bound fields, and the Parcel constructor reads them in
 * that same order. getTitle and isMandatory interpret the raw fields, falling back to the name and
 * testing the flag against 1.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CustomInfoRow implements Parcelable, Serializable {

    public static final Creator<CustomInfoRow> CREATOR = new Creator<CustomInfoRow>() {
        @Override
        public CustomInfoRow createFromParcel(Parcel source) {
            return new CustomInfoRow(source);
        }

        @Override
        public CustomInfoRow[] newArray(int size) {
            return new CustomInfoRow[size];
        }
    };
    /**
     * VendorAcct and Name lack required = false, so Simple XML rejects a row missing either; the
     * other elements may be absent and stay null or 0.
     */
    @SerializedName("VendorAcct")
    @Element(name = "VendorAcct")
    public String vendorAcct;
    @SerializedName("Name")
    @Element(name = "Name")
    public String name;
    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("Annotation")
    @Element(name = "Annotation", required = false)
    public String annotation;
    @SerializedName("Mask")
    @Element(name = "Mask", required = false)
    public String mask;
    @SerializedName("SeqNo")
    @Element(name = "SeqNo", required = false)
    public String seqNo;
    /**
     * Raw flag value; only 1 makes isMandatory true, so 0, 2 or any other value reads as optional.
     */
    @SerializedName("Mandatory")
    @Element(name = "Mandatory", required = false)
    public int mandatory;
    /**
     * These two have no XML annotation, so Simple XML leaves them at 0; they are set through the
     * setters or restored from a parcel.
     */
    public int dataBaseId;
    public int dataBaseType;

    public CustomInfoRow() {
    }

    /**
     * Must mirror writeToParcel exactly: dataBaseId, dataBaseType, six strings from vendorAcct to
     * seqNo, then mandatory; any mismatch shifts every later field.
     */
    public CustomInfoRow(Parcel in) {
        dataBaseId = in.readInt();
        dataBaseType = in.readInt();
        vendorAcct = in.readString();
        name = in.readString();
        title = in.readString();
        annotation = in.readString();
        mask = in.readString();
        seqNo = in.readString();
        mandatory = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAnnotation() {
        return annotation;
    }

    public int getDataBaseId() {
        return dataBaseId;
    }

    public int getDataBaseType() {
        return dataBaseType;
    }

    public int getMandatory() {
        return mandatory;
    }

    public String getMask() {
        return mask;
    }

    public String getName() {
        return name;
    }

    public String getSeqNo() {
        return seqNo;
    }

    /**
     * Falls back to name only when title is null, e.g. title null and name "Ref" give "Ref"; an
     * empty title is returned unchanged.
     */
    public String getTitle() {
        return title == null ? name : title;
    }

    public String getVendorAcct() {
        return vendorAcct;
    }

    public boolean isMandatory() {
        return mandatory == 1;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public void setDataBaseType(int dataBaseType) {
        this.dataBaseType = dataBaseType;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVendorAcct(String vendorAcct) {
        this.vendorAcct = vendorAcct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataBaseId);
        dest.writeInt(dataBaseType);
        dest.writeString(vendorAcct);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(annotation);
        dest.writeString(mask);
        dest.writeString(seqNo);
        dest.writeInt(mandatory);
    }
}
