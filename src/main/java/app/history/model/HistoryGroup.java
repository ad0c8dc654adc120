package app.history.model;

import com.cynevel.elvimex.ui.history.models.HistoryItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for historyItemsData, contains total sum of operations and sic code for some HistoryGroup
 */
public class HistoryGroup {

    /**
     * Starts at zero rather than null, so totals can be added to without a null check.
     */
    public BigDecimal total = BigDecimal.ZERO;
    /**
     * Boxed, so a group may have no sic at all; null is then what "term_sic" carries.
     */
    public Integer sic;
    public List<HistoryItem> items = new ArrayList<>();

}
