/*
 * Sorts HistoryGroup objects by total in ascending order, so a more negative total, the larger
 * expense, comes before smaller expenses and incomes.
 */
package app.history.category;

import java.util.Comparator;

import app.history.model.HistoryGroup;

public class AmountOrderComparatorAlt implements Comparator {
  @Override
  public int compare(Object o1, Object o2) {
    HistoryGroup oc1 = (HistoryGroup) o1;
    HistoryGroup oc2 = (HistoryGroup) o2;
    return oc1.total.compareTo(oc2.total);
  }

  public AmountOrderComparatorAlt(CategoryAdapter adapter) {
  }
}
