/*
 * Orders currency rules by rate group id ascending, then by currency ascending when the group ids
 * match.
 */
package com.cynevel.elvimex.api.model;

import java.util.Comparator;

public class CurrencyRuleGroupIdComparator implements Comparator<CurrencyRule> {

    @Override
    public int compare(CurrencyRule rule1, CurrencyRule rule2) {
        int rt1 = rule1.getRateGroupId();
        int rt2 = rule2.getRateGroupId();
        int result = rt1 < rt2 ? -1 : (rt1 == rt2 ? 0 : 1);
        if (result != 0) return result;

        // Reached only on equal group ids; rt1 and rt2 are reused to hold the currency codes.
        rt1 = rule1.getCurrency();
        rt2 = rule2.getCurrency();
        return rt1 < rt2 ? -1 : (rt1 == rt2 ? 0 : 1);
    }
}
