package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.d.a.f_2;
import p.d.a.o_2;
import p.d.a.r.m_2;

/**
 * BackOfficeInfo
 */
@o_2(name = "GetBackOfficeInfo")
public class BackOfficeInfo {
    @f_2(inline = true, name = "Info")
    @b("Info")
    public List<BackOfficeInfoItem> BackOfficeInfoList;
    public Map<String, BackOfficeInfoItem> BackOfficeInfoMap;

    /**
     * There is no null check, so build() throws if no "Info" element was read. Keys come from
     * getName(), so "NULL" names share the key "", and the last item wins.
     */
    @m_2
    public void build() {
        BackOfficeInfoMap = new HashMap<>();

        for (BackOfficeInfoItem item : BackOfficeInfoList) {
            BackOfficeInfoMap.put(item.getName(), item);
        }
    }

    public BackOfficeInfoItem getBackOfficeInfoItem(String name) {
        return BackOfficeInfoMap.get(name);
    }
}
