/*
 * Holds one allowed schedule parameter, read from a Name attribute; ScheduleConfig collects these
 * names into a lookup map.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;

public class ScheduleAllowParameters {

    @SerializedName("Name")
    @Attribute(name = "Name")
    public String name;

    public String getName() {
        return name;
    }
}
