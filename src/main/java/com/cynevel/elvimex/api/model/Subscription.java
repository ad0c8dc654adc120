/*
 * Plain data holder for one subscription read from XML or JSON, with getters only; it is not
 * Parcelable.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Subscription {

    /**
     * The capitalized field names stand as they are. The annotations, not the Java names, set the
     * XML and JSON keys.
     */
    @Element(name = "Id")
    @SerializedName("Id")
    public int Id;

    @Element(name = "ExtId")
    @SerializedName("ExtId")
    public String ExtId;

    @Element(name = "VendorAcct")
    @SerializedName("VendorAcct")
    public String VendorAcct;

    @Element(name = "PAN")
    @SerializedName("PAN")
    public String PAN;

    @Element(name = "MBR")
    @SerializedName("MBR")
    public int MBR;

    @Element(name = "Status")
    @SerializedName("Status")
    public int Status;

    @Element(name = "Description", required = false)
    @SerializedName("Description")
    public String Description;

    /**
     * Required in XML, but a JSON reply without CustAcct leaves it null, and getValues returns
     * that null rather than an empty list.
     */
    @ElementList(name = "CustAcct")
    @SerializedName("CustAcct")
    public List<TemplateValue> values;

    public String getDescription() {
        return Description;
    }

    public String getExtId() {
        return ExtId;
    }

    public int getId() {
        return Id;
    }

    public int getMBR() {
        return MBR;
    }

    public String getPAN() {
        return PAN;
    }

    public int getStatus() {
        return Status;
    }

    public List<TemplateValue> getValues() {
        return values;
    }

    public String getVendorAcct() {
        return VendorAcct;
    }
}
