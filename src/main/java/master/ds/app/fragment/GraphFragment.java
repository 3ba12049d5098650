/*
 * Draws received and sent traffic history as two filled line curves on a chart inside an Android
 * fragment. onCreateView finds the chart, and initChart builds the first data from the shared
 * TrafficStats2 history lists and totals. If that succeeds, it marks the chart ready and starts a
 * GraphLoader thread with this fragment. updateChart rebuilds both series from the same lists,
 * picks a power-of-two axis ceiling from the peak value, and redraws. It only works once initChart
 * has given the chart data, since it edits that data in place.
 */
package master.ds.app.fragment;

import util.StringHelper;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import dev.master.mpower.vpn.R;

import app.settings.TrafficStats2;

import tasks.GraphLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GraphFragment extends Fragment {
    /**
     * Colour strings are passed to Color.parseColor, so each must be a colour string it accepts,
     * or parsing throws at draw time.
     */
    public static final String COLOR_AXIS = StringHelper.s("", "");
    public static final String COLOR_RX = StringHelper.s("", "");
    public static final String COLOR_TX = StringHelper.s("", "");
    public LineChart chart;
    /**
     * Becomes true only after initChart returns without an exception in onCreateView, just before
     * the loader thread starts.
     */
    public boolean chartReady = false;
    public DecimalFormat format;
    /**
     * Chart points rebuilt on every pass; each x value is the sample's index in the history list.
     */
    public ArrayList<Entry> rxEntries;
    public List<Long> rxSamples;
    public ArrayList<Entry> txEntries;
    public List<Long> txSamples;

    /**
     * Leaves the chart untouched when it has no data yet, so it relies on initChart having called
     * setData first.
     */
    public void updateChart() {
        LineData lineData = this.chart.getData();
        if (lineData != null) {
            this.rxSamples = TrafficStats2.rxHistory;
            this.txSamples = TrafficStats2.txHistory;
            this.rxEntries = new ArrayList<>();
            this.txEntries = new ArrayList<>();
            formatTotals();
            float peak = 0.0f;
            // The loop length comes from the received list, so the sent list must hold at least as
            // many samples or get(i) throws.
            for (int i = 0; i < this.rxSamples.size(); i++) {
                // Each raw sample is divided by 1024 before plotting, and the largest value of
                // either series becomes the peak.
                float rxKb = this.rxSamples.get(i) / 1024.0f;
                float txKb = this.txSamples.get(i) / 1024.0f;
                this.rxEntries.add(new Entry(i, rxKb));
                this.txEntries.add(new Entry(i, txKb));
                if (peak < rxKb) {
                    peak = rxKb;
                }
                if (peak < txKb) {
                    peak = txKb;
                }
            }
            // Scale the left axis maximum to the peak value
            float axisMax = 256.0f;
            String unit = StringHelper.s("", "");
            // Worked cases: a peak of 200 keeps 256, 240 gives 512, 300 gives 1024, 950 gives
            // 2048, and 1500 gives 2048 with the unit string switched.
            if (peak > 224.0f) {
                if (peak > 256.0f) {
                    if (peak > 896.0f) {
                        if (peak >= 1024.0f) {
                            if (peak >= 1792.0f) {
                                // A peak of 5000 falls below 7168 and gets 8192; at 14336 or more
                                // the start is 32768, and the loop doubles it until it covers the
                                // peak, so 70000 ends at 131072.
                                axisMax = peak < 3584.0f ? 4096.0f : peak < 7168.0f ? 8192.0f : peak < 14336.0f ? 16384.0f : 32768.0f;
                                while (peak > axisMax) axisMax *= 2.0f;
                            } else {
                                axisMax = 2048.0f;
                            }
                            // The unit suffix changes only when the peak is 1024 or more; the 896
                            // to 1024 case gets 2048 but keeps the first unit.
                            unit = StringHelper.s("", "");
                        } else {
                            axisMax = 2048.0f;
                        }
                    } else {
                        axisMax = 1024.0f;
                    }
                } else {
                    axisMax = 512.0f;
                }
            }
            LineDataSet txDataSet = new LineDataSet(this.txEntries, StringHelper.s("", ""));
            txDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            txDataSet.setCubicIntensity(0.2f);
            txDataSet.setDrawFilled(true);
            txDataSet.setDrawValues(false);
            txDataSet.setFillColor(Color.parseColor(StringHelper.s("", "")));
            txDataSet.setFillAlpha(5000);
            txDataSet.setLineWidth(0.5f);
            txDataSet.setCircleRadius(0.5f);
            txDataSet.setDrawValues(false);
            txDataSet.setColor(Color.parseColor(COLOR_TX));
            txDataSet.setCircleColor(0);
            txDataSet.setCircleHoleColor(0);
            txDataSet.setDrawCircles(false);
            LineDataSet rxDataSet = new LineDataSet(this.rxEntries, StringHelper.s("", ""));
            rxDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            rxDataSet.setCubicIntensity(0.2f);
            rxDataSet.setDrawFilled(true);
            rxDataSet.setDrawValues(false);
            rxDataSet.setFillColor(Color.parseColor(StringHelper.s("", "")));
            rxDataSet.setFillAlpha(5000);
            rxDataSet.setLineWidth(0.5f);
            rxDataSet.setCircleRadius(0.5f);
            rxDataSet.setColor(Color.parseColor(COLOR_RX));
            rxDataSet.setCircleColor(0);
            rxDataSet.setCircleHoleColor(0);
            rxDataSet.setHighLightColor(Color.rgb(0, 102, 0));
            rxDataSet.setDrawValues(false);
            rxDataSet.setDrawCircles(false);
            // The dashed limit line sits at the peak height, labelled with the peak formatted by
            // the shared DecimalFormat plus the chosen unit.
            String peakText = String.valueOf(this.format.format(peak));
            LimitLine limitLine = new LimitLine(peak, peakText + unit);
            limitLine.setLineWidth(1.0f);
            limitLine.enableDashedLine(10.0f, 10.0f, 0.0f);
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            limitLine.setTextSize(6.0f);
            limitLine.setTextColor(Color.parseColor(COLOR_AXIS));
            limitLine.setLineColor(0);
            limitLine.setTypeface(Typeface.DEFAULT);
            XAxis xAxis = this.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setLabelCount(0, true);
            xAxis.setTextSize(6.0f);
            xAxis.setAxisMinimum(0.0f);
            xAxis.setDrawLabels(true);
            xAxis.setTypeface(Typeface.DEFAULT);
            xAxis.setTextColor(Color.parseColor(COLOR_AXIS));
            xAxis.setEnabled(false);
            xAxis.enableGridDashedLine(5.0f, 5.0f, 1.0f);
            YAxis axisLeft = this.chart.getAxisLeft();
            axisLeft.setLabelCount(0, true);
            // The left axis stays hidden but still holds the plotting range from zero to axisMax,
            // so the curves scale against it.
            axisLeft.setAxisMaximum(axisMax);
            axisLeft.setAxisMinimum(0.0f);
            axisLeft.enableGridDashedLine(5.0f, 5.0f, 1.0f);
            axisLeft.removeAllLimitLines();
            axisLeft.addLimitLine(limitLine);
            axisLeft.setDrawLimitLinesBehindData(true);
            axisLeft.setTextColor(Color.parseColor(COLOR_AXIS));
            axisLeft.setTextSize(6.0f);
            axisLeft.setEnabled(false);
            this.chart.getAxisRight().setEnabled(true);
            YAxis axisRight = this.chart.getAxisRight();
            axisRight.setLabelCount(10, true);
            // The visible right axis shows the same range divided by 1024; with ten forced labels,
            // a ceiling of 8192 gives labels from 0 to 8 in steps of 8/9.
            float rightAxisMax = axisMax / 1024.0f;
            axisRight.setAxisMaximum(rightAxisMax);
            axisRight.setAxisMinimum(0.0f);
            axisRight.enableGridDashedLine(5.0f, 5.0f, 1.0f);
            axisRight.setDrawGridLines(false);
            axisRight.setTextSize(6.0f);
            axisRight.setTextColor(Color.parseColor(COLOR_AXIS));
            // Old series are removed and the new ones appended, so after this step received is
            // index 0 and sent is index 1, the reverse of the order initChart uses.
            lineData.removeDataSet(0);
            lineData.removeDataSet(1);
            lineData.clearValues();
            lineData.addDataSet(rxDataSet);
            lineData.addDataSet(txDataSet);
            lineData.notifyDataChanged();
            Legend legend = this.chart.getLegend();
            legend.setTextSize(6.0f);
            legend.setTypeface(Typeface.SERIF);
            legend.setTextColor(0);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setEnabled(false);
            this.chart.getDescription().setEnabled(false);
            // Setting the same data object again, notifying, and invalidating makes the chart
            // recompute its ranges and redraw with the new series.
            this.chart.setData(lineData);
            this.chart.getViewPortHandler().setDragOffsetX(5.0f);
            this.chart.getViewPortHandler().setDragOffsetY(5.0f);
            this.chart.notifyDataSetChanged();
            this.chart.invalidate();
        }
    }

    @SuppressLint({"RestrictedApi"})
    public final void initChart() {
        this.format = new DecimalFormat(StringHelper.s("", ""));
        this.rxSamples = TrafficStats2.rxHistory;
        this.txSamples = TrafficStats2.txHistory;
        // Runs after format is assigned, since formatTotals calls format.format when a total is
        // 1024 or more.
        formatTotals();
        this.rxEntries = new ArrayList<>();
        this.txEntries = new ArrayList<>();
        // The peak is worked out here as in updateChart, but this first setup does not use it for
        // axis limits.
        float peak = 0.0f;
        for (int i = 0; i < this.rxSamples.size(); i++) {
            float rxKb = this.rxSamples.get(i) / 1024.0f;
            float txKb = this.txSamples.get(i) / 1024.0f;
            this.rxEntries.add(new Entry(i, rxKb));
            this.txEntries.add(new Entry(i, txKb));
            if (peak < rxKb) {
                peak = rxKb;
            }
            if (peak < txKb) {
                peak = txKb;
            }
        }
        LineDataSet rxDataSet = new LineDataSet(this.rxEntries, StringHelper.s("", ""));
        rxDataSet.setLineWidth(0.0f);
        rxDataSet.setCircleRadius(0.0f);
        rxDataSet.setDrawValues(false);
        rxDataSet.setColor(Color.GREEN);
        rxDataSet.setCircleColor(0);
        rxDataSet.setCircleHoleColor(0);
        LineDataSet txDataSet = new LineDataSet(this.txEntries, StringHelper.s("", ""));
        txDataSet.setLineWidth(0.0f);
        txDataSet.setCircleRadius(0.0f);
        txDataSet.setDrawValues(false);
        txDataSet.setColor(Color.RED);
        txDataSet.setCircleColor(0);
        txDataSet.setCircleHoleColor(0);
        // The sent series is added before the received one; updateChart later replaces both by
        // index.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(txDataSet);
        dataSets.add(rxDataSet);
        StringHelper.s("", "");
        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.GREEN);
        this.chart.getAxisLeft().setEnabled(false);
        this.chart.getAxisRight().setEnabled(false);
        // This LineData object is the one updateChart later fetches with getData and edits in
        // place.
        this.chart.setData(new LineData(dataSets));
        this.chart.setDrawGridBackground(true);
        this.chart.setGridBackgroundColor(0);
        // Touch is off, so the chart is display-only and cannot be dragged or zoomed.
        this.chart.setTouchEnabled(false);
        this.chart.getViewPortHandler().setDragOffsetX(5.0f);
        this.chart.getViewPortHandler().setDragOffsetY(5.0f);
        this.chart.getDescription().setEnabled(false);
        this.chart.getLegend().setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.graph, viewGroup, false);
        this.chart = view.findViewById(R.id.chart);
        // If setup throws, the error is logged, chartReady stays false, no loader thread starts,
        // and the inflated view is still returned.
        try {
            initChart();
            this.chartReady = true;
            // The loader gets a reference to this fragment and runs on its own new thread.
            new Thread(new GraphLoader(this)).start();
        } catch (Exception e) {
            Log.e("GraphFragment", "chart not set up, graph not refreshed", e);
        }
        return view;
    }

    // Formats the traffic totals; the results are not kept
    public void formatTotals() {
        // The totals are unboxed, so a null value in TrafficStats2 throws a NullPointerException
        // here.
        Long rxTotal = TrafficStats2.rxTotal;
        Long txTotal = TrafficStats2.txTotal;
        if (rxTotal.longValue() < 1024) {
            StringHelper.s("", "");
        } else if (rxTotal.longValue() < 1048576) {
            this.format.format(rxTotal.longValue() / 1024L);
        } else {
            this.format.format(((double) rxTotal.longValue()) / 1048576.0d);
        }
        // The sent total goes through the same three ranges as the received total above.
        if (txTotal.longValue() < 1024) {
            StringHelper.s("", "");
        } else if (txTotal.longValue() < 1048576) {
            this.format.format(txTotal.longValue() / 1024L);
        } else {
            this.format.format(((double) txTotal.longValue()) / 1048576.0d);
        }
    }
}
