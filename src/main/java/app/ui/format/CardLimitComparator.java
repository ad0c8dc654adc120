package app.ui.format;

import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.config.CardLimit;

import app.util2.AppUtils;
import java.util.Comparator;
import java.util.List;

/**
 * Orders Limit objects by the sort value of the CardLimit config whose code matches the limit id.
 */
public final class CardLimitComparator implements Comparator {
    public final List cardLimits;

    public CardLimitComparator(List cardLimits) {
        this.cardLimits = cardLimits;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Limit limit1 = (Limit) lhs;
        Limit limit2 = (Limit) rhs;
        CardLimit cardLimitConfig1 = null;
        CardLimit cardLimitConfig2 = null;
        // A full scan for each comparison; if several configs share a code, the last match wins.
        for (Object obj : cardLimits) {
            CardLimit cardLimitConfig = (CardLimit) obj;
            if (limit1.getId() == cardLimitConfig.getCode()) {
                cardLimitConfig1 = cardLimitConfig;
            }
            if (limit2.getId() == cardLimitConfig.getCode()) {
                cardLimitConfig2 = cardLimitConfig;
            }
        }
        // A limit without a matching config gets MAX_VALUE, so it sorts after every configured
        // limit.
        int t1 = cardLimitConfig1 == null ? Integer.MAX_VALUE : cardLimitConfig1.getSort();
        int t2 = cardLimitConfig2 == null ? Integer.MAX_VALUE : cardLimitConfig2.getSort();
        return AppUtils.compare(t1, t2);
    }
}
