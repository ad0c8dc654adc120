/*
 * Wraps the AllowPriorities element; its ScheduleAllowPriority children are read inline, directly
 * under it, and because the list is optional the getter may return null when none are present.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AllowPriorities")
public class ScheduleAllowPriorities {

    @SerializedName("Priority")
    @ElementList(name = "Priority", inline = true, required = false)
    public List<ScheduleAllowPriority> scheduleAllowPriorities;

    public List<ScheduleAllowPriority> getScheduleAllowPriorities() {
        return scheduleAllowPriorities;
    }
}
