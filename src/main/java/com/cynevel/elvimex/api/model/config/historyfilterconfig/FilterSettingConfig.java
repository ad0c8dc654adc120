/*
 * Holds the FilterSetting root's per-language Items sets and picks the one that matches the device
 * language.
 */
package com.cynevel.elvimex.api.model.config.historyfilterconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "FilterSetting")
public class FilterSettingConfig {

    @SerializedName("Items")
    @ElementList(name = "Items", inline = true, required = true)
    public List<FilterItemsSet> filterItemsSet;

    /**
     * Returns the items of the first set whose Lang equals, ignoring case, the default locale's
     * language code, so an "en" locale matches Lang "EN"; returns null when no set matches.
     */
    public List<FilterItem> getFilterItemsByLang() {
        for (FilterItemsSet itemsSet : filterItemsSet) {
            if (itemsSet.getLang().toUpperCase().equals(Locale.getDefault().getLanguage().toUpperCase())) {
                return itemsSet.getItems();
            }
        }

        return null;
    }
}
