package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "AllowPeriods")
public class AccountPeriod {
    @a(name = "Code")
    @b("Code")
    public long code;
    /**
     * Kept as the raw attribute text; it is not parsed here.
     */
    @a(name = "maxPeriod")
    @b("maxPeriod")
    public String maxPeriod;

    public long getCode() {
        return code;
    }

    public String getMaxPeriod() {
        return maxPeriod;
    }
}
