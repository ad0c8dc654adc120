/*
 * Indexes Info entries by name once Simple XML has read them, so getBackOfficeInfoItem finds an
 * entry directly and returns null for an unknown name.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * BackOfficeInfo
 */
@Root(name = "GetBackOfficeInfo")
public class BackOfficeInfo {
    @ElementList(inline = true, name = "Info")
    @SerializedName("Info")
    public List<BackOfficeInfoItem> BackOfficeInfoList;
    public Map<String, BackOfficeInfoItem> BackOfficeInfoMap;

    @Commit
    public void build() {
        // Builds a fresh map on each call; keys come from BackOfficeInfoItem.getName after its
        // NULL-to-empty mapping, and a repeated name keeps the later entry.
        BackOfficeInfoMap = new HashMap<>();

        for (BackOfficeInfoItem item : BackOfficeInfoList) {
            BackOfficeInfoMap.put(item.getName(), item);
        }
    }

    public BackOfficeInfoItem getBackOfficeInfoItem(String name) {
        return BackOfficeInfoMap.get(name);
    }
}
