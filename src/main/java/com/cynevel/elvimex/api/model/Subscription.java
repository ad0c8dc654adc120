package com.cynevel.elvimex.api.model;

import h.e.c.d0.b;

import java.util.List;

import p.d.a.d;
import p.d.a.f_2;

/**
 * Not Parcelable. Only Description may be missing on the XML side, while PAN, MBR, Status and the
 * CustAcct list are required there.
 */
public class Subscription {

    @d(name = "Id")
    @b("Id")
    public int Id;

    @d(name = "ExtId")
    @b("ExtId")
    public String ExtId;

    @d(name = "VendorAcct")
    @b("VendorAcct")
    public String VendorAcct;

    @d(name = "PAN")
    @b("PAN")
    public String PAN;

    @d(name = "MBR")
    @b("MBR")
    public int MBR;

    @d(name = "Status")
    @b("Status")
    public int Status;

    @d(name = "Description", required = false)
    @b("Description")
    public String Description;

    @f_2(name = "CustAcct")
    @b("CustAcct")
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
        // Returned as is, with no empty-list fallback, so it may be null.
        return values;
    }

    public String getVendorAcct() {
        return VendorAcct;
    }
}
