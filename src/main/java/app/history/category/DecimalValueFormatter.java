/*
 * Labels bar chart values with digit grouping and exactly two decimals, so 1234.5 shows as
 * 1,234.50 in an English locale.
 */
package app.history.category;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements h.d.b.a.d.d {

  public DecimalFormat decimalFormat;

  public DecimalValueFormatter(ChartViewHolder chartViewHolder) {
    decimalFormat = new DecimalFormat("###,###,##0.00");
  }

  @Override
  public String a(float value, Entry entry, int dataSetIndex, h.d.b.a.i.j_2 viewPortHandler) {
    return decimalFormat.format(value);
  }
}
