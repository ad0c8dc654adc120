/*
 * Maps one allowed Period element of the virtual card configuration, identified by its numeric
 * Code, with count, amount and period limits kept as raw strings.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Period")
public class VCardAllowPeriodItem {

    // ID периода
    @SerializedName(value = "Code")
    @Attribute(name = "Code", required = true)
    public long code;

    /**
     * Required attributes kept as text without numeric parsing; callers convert them when they
     * need numbers.
     */
    @SerializedName(value = "MaxCount")
    @Attribute(name = "MaxCount")
    public String maxCount;

    @SerializedName(value = "MaxAmount")
    @Attribute(name = "MaxAmount")
    public String maxAmount;

    /**
     * Optional, so null when the attribute is absent.
     */
    @SerializedName(value = "MaxPeriod")
    @Attribute(name = "MaxPeriod", required = false)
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
