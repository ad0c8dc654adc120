/*
 * Orders CardLimit entries by sort value through AppUtils.compare; any other element type fails
 * the cast, and the constructor ignores its ConfigHelper.
 */
package app.config.filter;

import com.cynevel.elvimex.api.model.config.CardLimit;
import app.util2.AppUtils;
import java.util.Comparator;

public class CardLimitComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        CardLimit s1 = (CardLimit)obj1;
        CardLimit s2 = (CardLimit)obj2;
        return AppUtils.compare(s1.getSort(), s2.getSort());
    }

    public CardLimitComparator(ConfigHelper configHelper) {
    }
}
