package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.d.a.a;
import p.d.a.f_2;
import p.d.a.o_2;
import p.d.a.r.m_2;

/**
 * Account periods
 */
@o_2(name = "Periods")
public class AccountPeriods {
    @a(name = "Lang")
    @b("Lang")
    public String lang;
    @f_2(inline = true, name = "Period", required = false)
    @b("Period")
    public List<AccountPeriodItem> accountPeriodItemList;
    /**
     * Keyed by String.valueOf(code), as in AccountLimits.
     */
    public Map<String, AccountPeriodItem> accountPeriodItemMap;

    private void initCodeToTitleMap() {
        if (accountPeriodItemMap == null) {
            accountPeriodItemMap = new HashMap<>();
        }
        if (accountPeriodItemList != null) {
            for (AccountPeriodItem item : accountPeriodItemList) {
                accountPeriodItemMap.put(String.valueOf(item.getCode()), item);
            }
        }
    }

    @m_2
    public void build() {
        initCodeToTitleMap();
    }

    public AccountPeriodItem getAccountPeriodItem(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode));
    }

    /**
     * Returns 0 when no title matches; throws if the list or a title is null.
     */
    public long getAccountPeriodItemCode(String title) {
        for (AccountPeriodItem item : accountPeriodItemList) {
            if (item.getTitle().equals(title)) {
                return item.getCode();
            }
        }
        return 0;
    }

    /**
     * Unlike AccountLimits, there is no fallback here: an unknown code throws
     * NullPointerException.
     */
    public String getAccountPeriodItemHint(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode)).getHint();
    }

    /**
     * Also has no fallback: an unknown code throws, where the limits version returns the code as
     * text.
     */
    public String getAccountPeriodItemTitle(long periodCode) {
        return accountPeriodItemMap.get(String.valueOf(periodCode)).getTitle();
    }

    public CharSequence[] getAllAccountPeriodTitles() {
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
        // Maps a missing Lang to "", which is the key the owning config uses for it.
        return lang == null ? "" : lang;
    }
}
