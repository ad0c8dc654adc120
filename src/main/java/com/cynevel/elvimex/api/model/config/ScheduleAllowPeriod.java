/*
 * Maps one Period element inside AllowPeriods, carrying a numeric Code and a sort string, both
 * read from attributes, with "sort" matched in lowercase for both XML and JSON.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Period")
public class ScheduleAllowPeriod {

    @SerializedName("Code")
    @Attribute(name = "Code")
    public long code;

    @SerializedName("sort")
    @Attribute(name = "sort")
    public String sort;

    public long getCode() {
        return code;
    }
    public String getSort() {
        return sort;
    }
}
