/*
 * Orders Limit objects by the sort value of the AccountLimit entry whose code equals the limit's
 * id. A limit with no matching entry takes Integer.MAX_VALUE as its sort value.
 */
package app.ui.format;

import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.config.AccountLimit;

import app.util2.AppUtils;
import java.util.Comparator;
import java.util.List;

public final class AccountLimitComparator implements Comparator {
    public final List accountLimits;

    public AccountLimitComparator(List accountLimits) {
        this.accountLimits = accountLimits;
    }

    @Override
    public int compare(Object l, Object r) {
        Limit leftLimit = (Limit) l;
        Limit rightLimit = (Limit) r;
        AccountLimit leftLimitConfig = null;
        AccountLimit rightLimitConfig = null;
        // Each comparison scans the whole list, and if several entries share a code, the last one
        // wins.
        for (Object obj : accountLimits) {
            AccountLimit limitConfig = (AccountLimit) obj;
            if (leftLimit.getId() == limitConfig.getCode()) {
                leftLimitConfig = limitConfig;
            }
            if (rightLimit.getId() == limitConfig.getCode()) {
                rightLimitConfig = limitConfig;
            }
        }
        // For example, sort value 3 against an unmatched limit compares 3 with 2147483647, so the
        // unmatched limit ranks as the larger.
        int leftSort = leftLimitConfig == null ? Integer.MAX_VALUE : leftLimitConfig.getSort();
        int rightSort = rightLimitConfig == null ? Integer.MAX_VALUE : rightLimitConfig.getSort();
        return AppUtils.compare(leftSort, rightSort);
    }
}
