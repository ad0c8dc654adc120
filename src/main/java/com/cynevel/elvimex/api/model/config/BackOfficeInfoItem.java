package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Back office info item
 */
@o_2(name = "Info")
public class BackOfficeInfoItem {
    @a(name = "IdentType")
    @b("IdentType")
    public Integer identType;
    @a(name = "InfoType")
    @b("InfoType")
    public String infoType;
    @a(name = "Name")
    @b("Name")
    public String name;

    public Integer getIdentType() {
        return identType;
    }

    public String getInfoType() {
        // The literal text "NULL" in any case is turned into ""; a real null is still returned as
        // null.
        return infoType != null && infoType.toUpperCase().equals("NULL") ? "" : infoType;
    }

    public String getName() {
        return name != null && name.toUpperCase().equals("NULL") ? "" : name;
    }
}
