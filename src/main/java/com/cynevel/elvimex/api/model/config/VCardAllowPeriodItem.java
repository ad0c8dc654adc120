package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Limits for one virtual-card period, matched by code in VCardConfig.getAllowPeriod.
 */
@o_2(name = "Period")
public class VCardAllowPeriodItem {

    // ID периода
    @b(value = "Code")
    @a(name = "Code", required = true)
    public long code;

    /**
     * The limits are kept as raw strings; no numeric parsing happens here.
     */
    @b(value = "MaxCount")
    @a(name = "MaxCount")
    public String maxCount;

    @b(value = "MaxAmount")
    @a(name = "MaxAmount")
    public String maxAmount;

    @b(value = "MaxPeriod")
    @a(name = "MaxPeriod", required = false)
    public String maxPeriod;

    public VCardAllowPeriodItem() {

    }

    public long getCode() {
        return code;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public String getMaxPeriod() {
        return maxPeriod;
    }

}
