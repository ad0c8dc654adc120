package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "AllowLimits")
public class CardLimit {
    @a(name = "Code")
    @b("Code")
    public long code;
    /**
     * The attribute here is "For", while AccountLimit uses "ForType".
     */
    @a(name = "For")
    @b("For")
    public int forType;
    @a(name = "IsCounter")
    @b("IsCounter")
    public int isCounter;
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

    public int getIsCounter() {
        return isCounter;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public int getSort() {
        // A missing sort gives Integer.MAX_VALUE, so unsorted limits go last in an ascending sort.
        return sort != null ? sort : Integer.MAX_VALUE;
    }
}
