package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.List;

import p.d.a.a;
import p.d.a.f_2;
import p.d.a.o_2;

@o_2(name = "AllowPeriods")
public class VCardAllowPeriods {

    // возможные периоды действия виртуальной карты
    @b(value = "Period")
    @f_2(inline = true, name = "Period", required = false)
    public List<VCardAllowPeriodItem> vcardAllowPeriodItemList;

    // значение по умолчанию
    @b(value = "Default")
    @a(name = "Default", required = true)
    public int defaultPeriod;

    public VCardAllowPeriods() {
    }

    public int getDefaultPeriod() {
        return defaultPeriod;
    }

    /**
     * May be null when no Period elements were present.
     */
    public List<VCardAllowPeriodItem> getVcardAllowPeriodItemList() {
        return vcardAllowPeriodItemList;
    }
}
