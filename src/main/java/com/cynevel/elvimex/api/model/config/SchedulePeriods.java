/*
 * Groups the period titles for one language, named by the Lang attribute; ScheduleConfig keeps one
 * such group per language. The Period children sit inline under the element and are optional, so
 * getSchedulePeriods may return null.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Periods")
public class SchedulePeriods {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    @SerializedName("Period")
    @ElementList(name = "Period", inline = true, required = false)
    public List<SchedulePeriod> schedulePeriods;

    public String getLang() {
        return lang;
    }

    public List<SchedulePeriod> getSchedulePeriods() {
        return schedulePeriods;
    }

}
