/*
 * Maps one Priority element of a language's Priorities list: a numeric Code attribute paired with
 * a Title attribute, both required when read from XML.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Priority")
public class SchedulePriority {

    @SerializedName("Code")
    @Attribute(name = "Code")
    public long code;

    @SerializedName("Title")
    @Attribute(name = "Title")
    public String title;

    public long getCode() {
        return code;
    }
    public String getTitle() {
        return title;
    }

}
