package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "AllowLimits")
public class AccountLimit {
    @a(name = "Code")
    @b("Code")
    public long code;
    @a(name = "ForType")
    @b("ForType")
    public int forType;
    @a(name = "readonly")
    @b("readonly")
    public int readOnly;
    @a(name = "sort")
    @b("sort")
    public Integer sort;

    public long getCode() {
        return code;
    }

    public int getForType() {
        return forType;
    }

    public int getReadOnly() {
        return readOnly;
    }

    /**
     * To prevent a null pointer.
     */
    public int getSort() {
        // A missing sort gives Integer.MAX_VALUE, so an ascending sort puts unsorted limits last.
        return sort != null ? sort : Integer.MAX_VALUE;
    }
}
