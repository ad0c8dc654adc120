/*
 * Describes one allowed period read from an AllowPeriods entry: its required code and a required
 * maxPeriod value kept as raw text.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AllowPeriods")
public class AccountPeriod {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;
    @Attribute(name = "maxPeriod")
    @SerializedName("maxPeriod")
    public String maxPeriod;

    public long getCode() {
        return code;
    }

    public String getMaxPeriod() {
        return maxPeriod;
    }
}
