/*
 * Holds the virtual card creation settings: allowed periods, per-language period descriptions and
 * account exclusions. After Simple XML parsing, build indexes the Periods blocks by language for
 * getLangPeriods. getAllowPeriod searches the first AllowPeriods block by code, and the exclude
 * checks let callers reject accounts by status or type.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "CreateVCard")
public class VCardConfig {

    @SerializedName(value = "AllowPeriods") // период действия виртуальной карты в виде списка допустимых интервалов в виде перечисления
    @ElementList(inline = true, name = "AllowPeriods", required = true)
    public List<VCardAllowPeriods> allowVCardPeriodList;

    @SerializedName(value = "Periods") //периоды действия виртуальной карты
    @ElementList(inline = true, name = "Periods", required = false)
    public List<VCardPeriods> vcardPeriodsList;

    /**
     * Filled only by build and keyed by each block's getLang value, which is empty for a block
     * without Lang; a later block with the same language replaces the earlier one.
     */
    public Map<String, VCardPeriods> vcardPeriodsMap;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeAccountStatuses")
    @ElementList(name = "ExcludeAccountStatuses", required = false)
    public Set<Integer> excludedAccountStatuses;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeAccountTypes")
    @ElementList(name = "ExcludeAccountTypes", required = false)
    public Set<Integer> excludedAccountTypes;


    public VCardConfig() {
    }

    private void initLangToAllowVCardPeriodsMap() {
        if (vcardPeriodsMap == null) {
            vcardPeriodsMap = new HashMap<>();
        }
        if (vcardPeriodsList != null) {
            for (VCardPeriods item : vcardPeriodsList) {
                vcardPeriodsMap.put(item.getLang(), item);
            }
        }
    }

    @SuppressWarnings(value = "unused")
    @Commit
    public void build() {
        initLangToAllowVCardPeriodsMap();
    }

    /**
     * Scans the first block in list order and returns the first item whose code matches, or null
     * when none does; that block must have a non-null Period list.
     */
    public VCardAllowPeriodItem getAllowPeriod(long itemCode) {
        VCardAllowPeriods vAllowPeriods = allowVCardPeriodList.get(0);
        List<VCardAllowPeriodItem> vcardAllowPeriodItemList = vAllowPeriods.getVcardAllowPeriodItemList();
        for (VCardAllowPeriodItem item : vcardAllowPeriodItemList) {
            if (item.getCode() == itemCode) {
                return item;
            }
        }
        return null;
    }

    public VCardAllowPeriods getAllowVCardPeriodList() {
        return allowVCardPeriodList.get(0);
    }

    public VCardPeriods getLangPeriods(String lang) {
        return vcardPeriodsMap.get(lang);
    }

    /**
     * A null or empty set excludes nothing; for example, with {3, 5}, status 5 gives true and 4
     * gives false.
     */
    public boolean isExcludedAccountStatus(int status) {
        return null != excludedAccountStatuses
                && !excludedAccountStatuses.isEmpty()
                && excludedAccountStatuses.contains(status);
    }

    public boolean isExcludedAccountType(int accountType) {
        return null != excludedAccountTypes
                && !excludedAccountTypes.isEmpty()
                && excludedAccountTypes.contains(accountType);
    }
}
