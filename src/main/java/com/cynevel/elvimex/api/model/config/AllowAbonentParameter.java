package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;

/**
 * The flags are kept as strings; CardConfig treats "0" as false and anything else, including
 * absent, as true for IsVisible and IsChanged.
 */
public class AllowAbonentParameter {
    @a(name = "IsVisible", required = false)
    @b("IsVisible")
    public String isVisible;
    @a(name = "IsChanged", required = false)
    @b("IsChanged")
    public String isChanged;
    @a(name = "InitValue", required = false)
    @b("InitValue")
    public String initValue;
    /**
     * A primitive int, so a missing AllowToSend reads as 0.
     */
    @a(name = "AllowToSend", required = false)
    @b("AllowToSend")
    public int isAllowedToSend;
    @a(name = "Name")
    @b("Name")
    public String name;

    public int getAllowedToSend() {
        return isAllowedToSend;
    }

    public String getInitValue() {
        return initValue;
    }

    public String getIsChanged() {
        return isChanged;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getName() {
        return name;
    }
}
