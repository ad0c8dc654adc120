/*
 * Gathers the schedule settings: period and priority titles grouped by language, the allowed
 * periods and priorities, and an optional list of allowed parameter names. After Simple XML reads
 * the Schedule element, build copies each parameter name into a map, so allowScheduleParameter
 * answers with a key lookup. allowScheduleParameterExists reports whether the list element was
 * present at all. The allowed-period and allowed-priority getters reach through their wrapper
 * objects to the inner lists.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "Schedule")
public class ScheduleConfig {

    @SerializedName("Periods")
    @ElementList(name = "Periods", inline = true, required = true)
    public List<SchedulePeriods> cardPeriods;
    @SerializedName("Priorities")
    @ElementList(name = "Priorities", inline = true, required = true)
    public List<SchedulePriorities> schedulePriorities;
    @SerializedName("AllowScheduleParameters")
    @ElementList(name = "AllowScheduleParameters", required = false)
    public List<ScheduleAllowParameters> allowScheduleParameters;
    @SerializedName("AllowPeriods")
    @Element(name = "AllowPeriods", required = true)
    public ScheduleAllowPeriods scheduleAllowPeriods;
    @SerializedName("AllowPriorities")
    @Element(name = "AllowPriorities", required = true)
    public ScheduleAllowPriorities scheduleAllowPriorities;

    /**
     * Each key maps to itself; only the keys are read, by allowScheduleParameter.
     */
    public HashMap<String, String> mapAllowScheduleParameters;


    public ScheduleConfig() {
    }

    @Commit
    public void build() {
        // Creating the map even when the list is absent lets allowScheduleParameter return false
        // for every name when no list was given.
        if (mapAllowScheduleParameters == null) {
            mapAllowScheduleParameters = new HashMap<>();
        }
        if (allowScheduleParameters != null) {
            for (ScheduleAllowParameters allowParams : allowScheduleParameters) {
                mapAllowScheduleParameters.put(allowParams.getName(), allowParams.getName());
            }
        }
    }


    public List<SchedulePeriods> getSchedulePeriods() {
        return cardPeriods;
    }

    public List<SchedulePriorities> getSchedulePriorities() {
        return schedulePriorities;
    }

    public List<ScheduleAllowPeriod> getScheduleAllowPeriods() {
        return scheduleAllowPeriods.getScheduleAllowPeriods();
    }

    public List<ScheduleAllowPriority> getScheduleAllowPriorities() {
        return scheduleAllowPriorities.getScheduleAllowPriorities();
    }


    /**
     * A present but empty list also gives true, so this tells whether the element was sent, not
     * whether any name is allowed.
     */
    public boolean allowScheduleParameterExists() {
        return allowScheduleParameters != null;
    }

    public boolean allowScheduleParameter(String name) {
        return mapAllowScheduleParameters.containsKey(name);
    }

}
