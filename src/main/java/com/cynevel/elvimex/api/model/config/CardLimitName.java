package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "Limit")
public class CardLimitName {
    @a(name = "Code")
    @b("Code")
    public long code;
    /**
     * Optional, so getHint() may return null.
     */
    @a(name = "Hint", required = false)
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
