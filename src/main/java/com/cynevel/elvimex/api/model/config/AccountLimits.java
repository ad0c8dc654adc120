/*
 * Holds the limit names of one language: the Limit entries in document order and, after build(), a
 * map from each code's decimal text to its entry. Lookups by code go through the map, while the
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
 * Account limits
 */
@Root(name = "Limits")
public class AccountLimits {
    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;
    @ElementList(inline = true, name = "Limit", required = false)
    @SerializedName("Limit")
    public List<AccountLimitName> accountLimitNameList;
    public Map<String, AccountLimitName> accountLimitNameMap;

    private void initCodeToTitleMap() {
        if (accountLimitNameMap == null) {
            accountLimitNameMap = new HashMap<>();
        }
        if (accountLimitNameList != null) {
            for (AccountLimitName limit : accountLimitNameList) {
                // The key is the code as text, e.g. code 12 becomes "12", matching the
                // String.valueOf calls in the getters; a repeated code keeps the later entry.
                accountLimitNameMap.put(String.valueOf(limit.getCode()), limit);
            }
        }
    }

    @Commit
    public void build() {
        initCodeToTitleMap();
    }

    /**
     * Returns the code of the first entry whose title equals the given one exactly, or 0 when none
     * does.
     */
    public long getAccountLimitCode(String title) {
        for (AccountLimitName item : accountLimitNameList) {
            if (item.getTitle().equals(title)) {
                return item.getCode();
            }
        }
        return 0;
    }

    public String getAccountLimitHint(long limitCode) {
        if (accountLimitNameMap.get(String.valueOf(limitCode)) == null) {
            return "";
        }
        return accountLimitNameMap.get(String.valueOf(limitCode)).getHint();
    }

    public AccountLimitName getAccountLimitName(long limitCode) {
        return accountLimitNameMap.get(String.valueOf(limitCode));
    }

    /**
     * Falls back to the code itself as text, so an unknown code 42 is shown as "42".
     */
    public String getAccountLimitTitle(long limitCode) {
        if (accountLimitNameMap.get(String.valueOf(limitCode)) == null) {
            return String.valueOf(limitCode);
        }
        return accountLimitNameMap.get(String.valueOf(limitCode)).getTitle();
    }

    public CharSequence[] getAllAccountLimitTitles() {
        // Sized to the list, so the array is empty when no Limit entries were read, and titles
        // keep document order.
        CharSequence[] accountLimitTitles = new CharSequence[accountLimitNameList == null ? 0 : accountLimitNameList.size()];
        if (accountLimitNameList != null) {
            int i = 0;
            for (AccountLimitName item : accountLimitNameList) {
                accountLimitTitles[i++] = item.getTitle();
            }
        }
        return accountLimitTitles;
    }

    /**
     * To prevent a null pointer.
     */
    public String getLang() {
        return lang == null ? "" : lang;
    }

}
