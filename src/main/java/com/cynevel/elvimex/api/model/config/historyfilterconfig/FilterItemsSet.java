/*
 * Maps an Items element carrying a Lang attribute and its Item children, which make up one
 * language's set of filter items within a filter setting.
 */
package com.cynevel.elvimex.api.model.config.historyfilterconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class FilterItemsSet {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    /**
     * Inline means the Item elements sit directly under Items; when none are present the list may
     * stay null.
     */
    @SerializedName("Item")
    @ElementList(name = "Item", inline = true, required = false)
    public List<FilterItem> items;

    public List<FilterItem> getItems() {
        return items;
    }

    public String getLang() {
        return lang;
    }
}
