/*
 * Labels pie chart slices as whole percentages with a '%' sign, rounding half-even, so 12.6 shows
 * as 13% and 4.5 as 4%.
 */
package app.history.category;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class PercentValueFormatter implements h.d.b.a.d.d {

  public DecimalFormat decimalFormat;

  public PercentValueFormatter(ChartViewHolder chartViewHolder) {

    decimalFormat = new DecimalFormat("###,###,##0");
  }

  @Override
  public String a(float value, Entry entry, int dataSetIndex, h.d.b.a.i.j_2 viewPortHandler) {
    // slices of 3% or less get no label
    if (value > 3)
      return decimalFormat.format(value) + "%";
    else
      return "";
  }
}
