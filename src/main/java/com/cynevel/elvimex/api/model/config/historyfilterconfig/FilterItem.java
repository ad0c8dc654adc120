/*
 * Maps one Item element, or Gson object, holding a required Title and optional Count and Days
 * attributes, read through plain getters.
 */
package com.cynevel.elvimex.api.model.config.historyfilterconfig;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class FilterItem {

    @SerializedName("Title")
    @Attribute(name = "Title")
    public String title;
    /**
     * Count and Days are optional primitives, so an absent attribute leaves them at 0.
     */
    @SerializedName("Count")
    @Attribute(name = "Count", required = false)
    public int count;

    @SerializedName("Days")
    @Attribute(name = "Days", required = false)
    public int days;

    public FilterItem() {
    }

    public FilterItem(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public int getDays() {
        return days;
    }

    public String getTitle() {
        return title;
    }
}
