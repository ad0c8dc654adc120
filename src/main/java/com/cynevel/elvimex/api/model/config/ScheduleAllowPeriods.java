/*
 * Wraps the AllowPeriods element; its ScheduleAllowPeriod children are read inline, directly under
 * it, and because the list is optional the getter may return null when none are present.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AllowPeriods")
public class ScheduleAllowPeriods {

    @SerializedName("AllowPeriods")
    @ElementList(name = "AllowPeriods", inline = true, required = false)
    public List<ScheduleAllowPeriod> scheduleAllowPeriods;

    public List<ScheduleAllowPeriod> getScheduleAllowPeriods() {
        return scheduleAllowPeriods;
    }
}
