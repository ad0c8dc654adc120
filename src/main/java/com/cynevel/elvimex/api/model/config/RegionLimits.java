/*
 * Holds region limit settings: the name of a user field, per-language white lists and a list of
 * limit codes. The commit hook indexes the white lists by language so getWhiteListForLang can
 * fetch one directly.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "RegionLimits")
public class RegionLimits {

    @Element(name = "RegionLimitUserField")
    @SerializedName("RegionLimitUserField")
    public String regionLimitUserField;

    @ElementList(inline = true, name = "LimitsWhiteList")
    @SerializedName("LimitsWhiteList")
    public List<LimitsWhiteList> whiteLists;
    public Map<String, LimitsWhiteList> whiteListsMap;

    @ElementList(name = "LimitsCode")
    @SerializedName("LimitsCode")
    public List<Long> limitsCodes;

    @Commit
    public void build(){
        initListLangToMap();
    }

    private void initListLangToMap() {
        if (whiteListsMap == null) {
            whiteListsMap = new HashMap<>();
        }

        if (whiteLists != null) {
            for (LimitsWhiteList limitsWhiteList : whiteLists) {
                // A later white list with the same language replaces an earlier one in the map.
                whiteListsMap.put(limitsWhiteList.getLang(), limitsWhiteList);
            }
        }
    }

    public LimitsWhiteList getWhiteListForLang(String lang) {
        // Returns null both before build has created the map and for a language with no white
        // list.
        return whiteListsMap != null && whiteListsMap.containsKey(lang) ? whiteListsMap.get(lang) : null;
    }

    public List<Long> getLimitsCodes() {
        return limitsCodes;
    }

    public String getRegionLimitUserField() {
        return regionLimitUserField;
    }
}
