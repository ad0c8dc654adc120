/*
 * Holds per-account limit and period settings in two forms: language-tagged catalogues of limit
 * and period names, and lists of the limit and period codes that are allowed. The fields carry
 * both Simple XML and Gson annotations. After Simple XML fills the lists it runs build(), which
 * indexes each catalogue by language so getLangLimits and getLangPeriods find one directly. The
 * allowed-code lookups instead scan their lists in order.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Configuration for accounts
 */
@Root(name = "Account")
public class AccountConfig {

    @ElementList(inline = true, name = "Limits", required = false)
    @SerializedName("Limits")
    public List<AccountLimits> accountLimitsList;
    public Map<String, AccountLimits> accountLimitsMap;
    @ElementList(inline = true, name = "Periods", required = false)
    @SerializedName("Periods")
    public List<AccountPeriods> accountPeriodsList;
    public Map<String, AccountPeriods> accountPeriodsMap;

    @ElementList(name = "AllowLimits", required = false)
    @SerializedName("AllowLimits")
    public List<AccountLimit> allowAccountLimitList;

    @ElementList(name = "AllowPeriods", required = false)
    @SerializedName("AllowPeriods")
    public List<AccountPeriod> allowAccountPeriodList;

    /**
     * Reuses an existing map; when two Limits elements share a language the later one wins, and
     * one without Lang is filed under the empty string.
     */
    private void initLangToLimitsMap() {
        if (accountLimitsMap == null) {
            accountLimitsMap = new HashMap<>();
        }
        if (accountLimitsList != null) {
            for (AccountLimits limits : accountLimitsList) {
                accountLimitsMap.put(limits.getLang(), limits);
            }
        }
    }

    private void initLangToPeriodsMap() {
        if (accountPeriodsMap == null) {
            accountPeriodsMap = new HashMap<>();
        }
        if (accountPeriodsList != null) {
            for (AccountPeriods periods : accountPeriodsList) {
                accountPeriodsMap.put(periods.getLang(), periods);
            }
        }
    }

    @Commit
    public void build() {
        initLangToLimitsMap();
        initLangToPeriodsMap();
    }

    /**
     * Returns the first match in document order, or null when no allowed limit has that code.
     */
    public AccountLimit getAllowAccountLimit(long code) {
        for (AccountLimit limit : allowAccountLimitList) {
            if (limit.getCode() == code) {
                return limit;
            }
        }
        return null;
    }

    /**
     * To prevent a null pointer.
     */
    public List<AccountLimit> getAllowAccountLimitList() {
        return allowAccountLimitList == null ? new ArrayList<AccountLimit>() : allowAccountLimitList;
    }

    /**
     * To prevent a null pointer.
     */
    public List<AccountPeriod> getAllowAccountPeriodList() {
        return allowAccountPeriodList == null ? new ArrayList<AccountPeriod>() : allowAccountPeriodList;
    }

    public AccountPeriod getAllowPeriod(long code) {

        for (AccountPeriod period : allowAccountPeriodList) {
            if (period.getCode() == code) {
                return period;
            }
        }
        return null;
    }

    public AccountLimits getLangLimits(String lang) {
        return accountLimitsMap.get(lang);
    }

    public AccountPeriods getLangPeriods(String lang) {
        return accountPeriodsMap.get(lang);
    }
}
