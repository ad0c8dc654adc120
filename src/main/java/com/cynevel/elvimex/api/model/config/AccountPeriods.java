/*
 * Holds the period names of one language: the Period entries in document order and, after build(),
 * a map from each code's decimal text to its entry. Code-based getters read the map, while the
 * title-to-code search and the title array walk the list.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Account periods
 */
@Root(name = "Periods")
public class AccountPeriods {
    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;
    @ElementList(inline = true, name = "Period", required = false)
    @SerializedName("Period")
    public List<AccountPeriodItem> accountPeriodItemList;
    public Map<String, AccountPeriodItem> accountPeriodItemMap;

    private void initCodeToTitleMap() {
        if (accountPeriodItemMap == null) {
            accountPeriodItemMap = new HashMap<>();
        }
        if (accountPeriodItemList != null) {
            for (AccountPeriodItem item : accountPeriodItemList) {
                // A code of 3 is stored under "3"; a repeated code keeps the later entry in the
                // map, while the list still holds both.
                accountPeriodItemMap.put(String.valueOf(item.getCode()), item);
            }
        }
    }

    @Commit
    public void build() {
        initCodeToTitleMap();
    }

    public AccountPeriodItem getAccountPeriodItem(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode));
    }

    /**
     * Returns the first matching code by exact title comparison, or 0 when no entry has that
     * title.
     */
    public long getAccountPeriodItemCode(String title) {
        for (AccountPeriodItem item : accountPeriodItemList) {
            if (item.getTitle().equals(title)) {
                return item.getCode();
            }
        }
        return 0;
    }

    public String getAccountPeriodItemHint(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode)).getHint();
    }

    public String getAccountPeriodItemTitle(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode)).getTitle();
    }

    public CharSequence[] getAllAccountPeriodTitles() {
        // The length matches the list, so a Periods element with no Period entries yields an empty
        // array rather than null.
        CharSequence[] accountPeriodTitles = new CharSequence[accountPeriodItemList == null ? 0 : accountPeriodItemList.size()];
        if (accountPeriodItemList != null) {
            int i = 0;
            for (AccountPeriodItem item : accountPeriodItemList) {
                accountPeriodTitles[i++] = item.getTitle();
            }
        }
        return accountPeriodTitles;
    }

    /**
     * To prevent a null pointer.
     */
    public String getLang() {
        // The language maps file a Periods element without Lang under the empty string.
        return lang == null ? "" : lang;
    }
}
