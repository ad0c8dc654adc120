package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "Period")
public class AccountPeriodItem {
    @a(name = "Code")
    @b("Code")
    public long code;
    /**
     * Not marked optional, unlike the hint of a limit name.
     */
    @a(name = "Hint")
    @b("Hint")
    public String hint;
    @a(name = "Title")
    @b("Title")
    public String title;

    public long getCode() {
        return code;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }
}
