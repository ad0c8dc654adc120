package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "Period")
public class VCardPeriodItem {

    /**
     * Looked up in VCardPeriods through its decimal string form.
     */
    @b(value = "Code")
    @a(name = "Code")
    public long code; // ID периода

    @b(value = "Title")
    @a(name = "Title")
    public String title; // Наименование периода, показывается в списке

    /**
     * Shown alongside the title when a period is described.
     */
    @b(value = "Hint")
    @a(name = "Hint")
    public String hint; //Описание периода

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
