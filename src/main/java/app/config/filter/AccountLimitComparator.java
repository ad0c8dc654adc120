/*
 * Orders AccountLimit entries by sort value through AppUtils.compare; any other element type fails
 * the cast, and the constructor ignores its ConfigHelper argument.
 */
package app.config.filter;

import com.cynevel.elvimex.api.model.config.AccountLimit;
import app.util2.AppUtils;
import java.util.Comparator;

public class AccountLimitComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        AccountLimit s1 = (AccountLimit)obj1;
        AccountLimit s2 = (AccountLimit)obj2;
        return AppUtils.compare(s1.getSort(), s2.getSort());
    }

    public AccountLimitComparator(ConfigHelper configHelper) {
    }
}
