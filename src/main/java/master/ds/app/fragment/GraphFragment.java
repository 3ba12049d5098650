package master.ds.app.fragment;

import util.StringHelper;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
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
import com.github.mikephil.charting.utils.Utils;

import dev.master.mpower.vpn.R;

import app.settings.TrafficStats2;

import tasks.GraphLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GraphFragment extends Fragment {
    public static final String COLOR_AXIS = StringHelper.s("", "");
    public static final String COLOR_RX = StringHelper.s("", "");
    public static final String COLOR_TX = StringHelper.s("", "");
    public LineChart chart;
    public boolean chartReady = false;
    public DecimalFormat format;
    public ArrayList<Entry> rxEntries;
    public List<Long> rxSamples;
    public ArrayList<Entry> txEntries;
    public List<Long> txSamples;

    public void updateChart() {
        LineData lineData = (LineData) this.chart.getData();
        toString();
        if (lineData != null) {
            this.rxSamples = TrafficStats2.rxHistory;
            this.txSamples = TrafficStats2.txHistory;
            this.rxEntries = new ArrayList<>();
            this.txEntries = new ArrayList<>();
            formatTotals();
            float peak = 0.0f;
            for (int i = 0; i < this.rxSamples.size(); i++) {
                float rxKb = (this.rxSamples.get(i).longValue() / 1024.0f) + 0.0f;
                float txKb = (this.txSamples.get(i).longValue() / 1024.0f) + 0.0f;
                float x = (float) i;
                this.rxEntries.add(new Entry(x, rxKb));
                this.txEntries.add(new Entry(x, txKb));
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
            if (peak > 224.0f) {
                if (peak > 256.0f) {
                    if (peak > 896.0f) {
                        if (peak >= 1024.0f) {
                            if (peak >= 1792.0f) {
                                axisMax = peak < 3584.0f ? 4096.0f : peak < 7168.0f ? 8192.0f : peak < 14336.0f ? 16384.0f : 32768.0f;
                                while (peak > axisMax) axisMax *= 2.0f;
                            } else {
                                axisMax = 2048.0f;
                            }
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
            txDataSet.z = 3;
            txDataSet.E = 0.2f;
            txDataSet.y = true;
            txDataSet.j = false;
            txDataSet.v = Color.parseColor(StringHelper.s("", ""));
            txDataSet.w = 5000;
            txDataSet.h0(0.5f);
            txDataSet.j0(0.5f);
            txDataSet.j = false;
            txDataSet.e0(Color.parseColor(COLOR_TX));
            txDataSet.i0(0);
            txDataSet.B = 0;
            txDataSet.H = false;
            LineDataSet rxDataSet = new LineDataSet(this.rxEntries, StringHelper.s("", ""));
            rxDataSet.z = 3;
            rxDataSet.E = 0.2f;
            rxDataSet.y = true;
            rxDataSet.j = false;
            rxDataSet.v = Color.parseColor(StringHelper.s("", ""));
            rxDataSet.w = 5000;
            rxDataSet.h0(0.5f);
            rxDataSet.j0(0.5f);
            rxDataSet.e0(Color.parseColor(COLOR_RX));
            rxDataSet.i0(0);
            rxDataSet.B = 0;
            rxDataSet.r = Color.rgb(0, 102, 0);
            rxDataSet.j = false;
            rxDataSet.H = false;
            toString();
            String peakText = String.valueOf(this.format.format(peak));
            LimitLine limitLine = new LimitLine(peak, peakText + unit);
            limitLine.b(1.0f);
            limitLine.l = new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f);
            limitLine.m = 1;
            limitLine.a(6.0f);
            limitLine.f = Color.parseColor(COLOR_AXIS);
            limitLine.i = 0;
            limitLine.d = Typeface.DEFAULT;
            XAxis xAxis = this.chart.getXAxis();
            xAxis.B = 2;
            xAxis.n = true;
            xAxis.o = true;
            xAxis.h(0, true);
            xAxis.a(6.0f);
            xAxis.g(0.0f);
            xAxis.p = true;
            xAxis.d = Typeface.DEFAULT;
            xAxis.f = Color.parseColor(COLOR_AXIS);
            xAxis.a = false;
            xAxis.c(5.0f, 5.0f, 1.0f);
            YAxis axisLeft = this.chart.getAxisLeft();
            axisLeft.h(0, true);
            axisLeft.w = true;
            axisLeft.x = axisMax;
            axisLeft.z = Math.abs(axisMax - axisLeft.y);
            axisLeft.g(0.0f);
            axisLeft.c(5.0f, 5.0f, 1.0f);
            axisLeft.r.clear();
            axisLeft.r.add(limitLine);
            if (axisLeft.r.size() > 6) {
                Log.e("MPAndroiChart", "Warning! You have more than 6 LimitLines on your axis, do you really want that?");
            }
            axisLeft.s = true;
            axisLeft.f = Color.parseColor(COLOR_AXIS);
            axisLeft.a(6.0f);
            axisLeft.a = false;
            this.chart.getAxisRight().a = true;
            YAxis axisRight = this.chart.getAxisRight();
            axisRight.h(10, true);
            float rightAxisMax = axisMax / 1024.0f;
            axisRight.w = true;
            axisRight.x = rightAxisMax;
            axisRight.z = Math.abs(rightAxisMax - axisRight.y);
            axisRight.g(0.0f);
            axisRight.c(5.0f, 5.0f, 1.0f);
            axisRight.n = false;
            axisRight.a(6.0f);
            axisRight.f = Color.parseColor(COLOR_AXIS);
            lineData.i(0);
            lineData.i(1);
            List<ILineDataSet> list = lineData.i;
            if (list != null) {
                list.clear();
            }
            lineData.a();
            lineData.b(rxDataSet);
            lineData.i.add(rxDataSet);
            lineData.b(txDataSet);
            lineData.i.add(txDataSet);
            lineData.a();
            Legend legend = this.chart.getLegend();
            legend.a(6.0f);
            legend.d = Typeface.SERIF;
            legend.f = 0;
            legend.h = 1;
            legend.i = 3;
            legend.j = 1;
            legend.k = false;
            legend.a = false;
            this.chart.getDescription().a = false;
            this.chart.setData(lineData);
            this.chart.getViewPortHandler().o(5.0f);
            this.chart.getViewPortHandler().p(5.0f);
            this.chart.h();
            this.chart.invalidate();
        }
    }

    @SuppressLint({"RestrictedApi"})
    public final void initChart() {
        this.format = new DecimalFormat(StringHelper.s("", ""));
        this.rxSamples = TrafficStats2.rxHistory;
        this.txSamples = TrafficStats2.txHistory;
        formatTotals();
        this.rxEntries = new ArrayList<>();
        this.txEntries = new ArrayList<>();
        float peak = 0.0f;
        for (int i = 0; i < this.rxSamples.size(); i++) {
            toString();
            float rxKb = (this.rxSamples.get(i).longValue() / 1024.0f) + 0.0f;
            float txKb = (this.txSamples.get(i).longValue() / 1024.0f) + 0.0f;
            float x = (float) i;
            this.rxEntries.add(new Entry(x, rxKb));
            this.txEntries.add(new Entry(x, txKb));
            if (peak < rxKb) {
                peak = rxKb;
            }
            if (peak < txKb) {
                peak = txKb;
            }
        }
        LineDataSet rxDataSet = new LineDataSet(this.rxEntries, StringHelper.s("", ""));
        rxDataSet.h0(0.0f);
        rxDataSet.j0(0.0f);
        rxDataSet.j = false;
        rxDataSet.e0(-16711936);
        rxDataSet.i0(0);
        rxDataSet.B = 0;
        LineDataSet txDataSet = new LineDataSet(this.txEntries, StringHelper.s("", ""));
        txDataSet.h0(0.0f);
        txDataSet.j0(0.0f);
        txDataSet.j = false;
        txDataSet.e0(-65536);
        txDataSet.i0(0);
        txDataSet.B = 0;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(txDataSet);
        dataSets.add(rxDataSet);
        toString();
        this.format.format((double) peak);
        StringHelper.s("", "");
        Color.rgb(237, 91, 91);
        Paint.Style style = Paint.Style.FILL_AND_STROKE;
        Utils.c(1.0f);
        new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f);
        Utils.c(6.0f);
        Typeface typeface = Typeface.DEFAULT;
        XAxis xAxis = this.chart.getXAxis();
        xAxis.B = 2;
        xAxis.h = -16711936;
        this.chart.getAxisLeft().a = false;
        this.chart.getAxisRight().a = false;
        this.chart.setData(new LineData(dataSets));
        this.chart.setDrawGridBackground(true);
        this.chart.setGridBackgroundColor(0);
        this.chart.setTouchEnabled(false);
        this.chart.getViewPortHandler().o(5.0f);
        this.chart.getViewPortHandler().p(5.0f);
        this.chart.getDescription().a = false;
        this.chart.getLegend().a = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.graph, viewGroup, false);
        this.chart = (LineChart) view.findViewById(R.id.chart);
        try {
            initChart();
            this.chartReady = true;
            new Thread(new GraphLoader(this)).start();
        } catch (Exception e) {
            Log.e("GraphFragment", "chart not set up, graph not refreshed", e);
        }
        return view;
    }

    // Formats the traffic totals; the results are not kept
    public void formatTotals() {
        Long rxTotal = TrafficStats2.rxTotal;
        Long txTotal = TrafficStats2.txTotal;
        if (rxTotal.longValue() < 1024) {
            StringHelper.s("", "");
        } else if (rxTotal.longValue() < 1048576) {
            this.format.format(rxTotal.longValue() / 1024L);
        } else {
            this.format.format(((double) rxTotal.longValue()) / 1048576.0d);
        }
        if (txTotal.longValue() < 1024) {
            StringHelper.s("", "");
        } else if (txTotal.longValue() < 1048576) {
            this.format.format(txTotal.longValue() / 1024L);
        } else {
            this.format.format(((double) txTotal.longValue()) / 1048576.0d);
        }
    }
}
