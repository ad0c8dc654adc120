/*
 * Holds the pie and bar chart views of the category list and configures both once, in the
 * constructor. A tap on either chart passes the entry's data, cast to int as a sic, to the
 * adapter's selectCategory, and a cleared selection passes -1. The adapter sets items and chart
 * data when it binds, and calls showChart to reveal and animate one chart.
 */
package app.history.category;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import app.history.model.HistoryGroup;

import ru.centrinvest.mobilebanking.R;

public class ChartViewHolder extends RecyclerView.ViewHolder {

  /**
   * The groups the chart entries were last built from; the adapter compares it to decide on a
   * rebuild and indexes it for highlights.
   */
  public List<HistoryGroup> items;
  public BarChart barChart;
  public PieChart pieChart;
  public Context context;

  /**
   * listener must be a CategoryAdapter, since the chart callbacks cast it to that class.
   */
  public ChartViewHolder(View itemView, ChartViewHolder.SelectionListener listener, Context context) {
    super(itemView);

    this.context = context;

    // empty chart description
    h.d.b.a.b.c description = new h.d.b.a.b.c();
    description.g = "";

    pieChart = (PieChart) itemView.findViewById(R.id.pieChart);
    pieChart.setDrawHoleEnabled(true);
    pieChart.setHoleRadius(40);
    pieChart.setUsePercentValues(true);
    pieChart.setRotationEnabled(false);
    pieChart.setDescription(description);
    pieChart.getLegend().a_4 = false;
    pieChart.setOnChartValueSelectedListener(new h.d.b.a.g.d() {
      @Override
      public void a(Entry entry, h.d.b.a.e.d highlight) {
        int sic = (int) entry.c;
        ((CategoryAdapter) listener).selectCategory(sic);
      }

      @Override
      public void a() {
        ((CategoryAdapter) listener).selectCategory(-1);
      }
    });

    barChart = (BarChart) itemView.findViewById(R.id.barChart);
    barChart.setDescription(description);
    barChart.setOnChartValueSelectedListener(new h.d.b.a.g.d() {
      @Override
      public void a(Entry entry, h.d.b.a.e.d highlight) {
        int sic = (int) entry.c;
        ((CategoryAdapter) listener).selectCategory(sic);
      }

      @Override
      public void a() {
        ((CategoryAdapter) listener).selectCategory(-1);
      }
    });
    barChart.setAutoScaleMinMaxEnabled(true);
    barChart.setFitBars(true);
    barChart.getAxisRight().t = false;
    barChart.getAxisLeft().t = false;
    barChart.getXAxis().t = false;
    barChart.setDoubleTapToZoomEnabled(false);
    barChart.getAxisRight().a_4 = false;
    barChart.getAxisLeft().a_4 = false;
    barChart.getLegend().a_4 = false;
    barChart.setDrawGridBackground(false);
    barChart.getXAxis().a_4 = false;
    barChart.setDrawBorders(false);
    barChart.setPinchZoom(false);
  }

  /**
   * 1 reveals the pie with a linear 500 ms animation, 2 the bar chart with an ease-in cubic one;
   * any other value does nothing.
   */
  public void showChart(int chart) {
    switch (chart) {
      case 1:
        pieChart.setVisibility(View.VISIBLE);
        ((Chart) pieChart).v.animateY(500, Easing.EasingOption.Linear);
        break;
      case 2:
        barChart.setVisibility(View.VISIBLE);
        ((Chart) barChart).v.animateY(500, Easing.EasingOption.EaseInCubic);
        break;
    }
  }

  public interface SelectionListener {
  }
}
