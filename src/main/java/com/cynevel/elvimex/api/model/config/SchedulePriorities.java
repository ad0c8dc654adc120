/*
 * Groups the priority titles for one language, named by the Lang attribute; ScheduleConfig keeps
 * one such group per language. The Priority children sit inline under the element and are
 * optional, so getSchedulePriorities may return null.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Priorities")
public class SchedulePriorities {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    @SerializedName("Priority")
    @ElementList(name = "Priority", inline = true, required = false)
    public List<SchedulePriority> schedulePriorities;

    public String getLang() {
        return lang;
    }

    public List<SchedulePriority> getSchedulePriorities() {
        return schedulePriorities;
    }

}
