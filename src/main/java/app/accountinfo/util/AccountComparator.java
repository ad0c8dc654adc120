package app.accountinfo.util;

import com.cynevel.elvimex.api.model.AbstractAccount;

import java.util.Comparator;

/**
 * Orders accounts by type code ascending (checking 1, savings 11, credit 31, bonus 91, deposit
 * 191). Collections.sort is stable, so accounts of one type keep their incoming order.
 */
public class AccountComparator implements Comparator<AbstractAccount> {

    @Override
    public int compare(AbstractAccount first, AbstractAccount second) {
        // Returns -1, 0 or 1; equal types give 0, which is what lets the stable sort keep their
        // incoming order.
        return first.getType() < second.getType() ? -1 : (first.getType() == second.getType() ? 0 : 1);
    }
}
