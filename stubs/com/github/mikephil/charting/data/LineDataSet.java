/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public final List<Entry> entries;
    public final String label;
    /** mode, cubic intensity, draw filled, draw values, fill colour, fill alpha, highlight, draw circles, ... */
    public int z, v, w, B, r;
    public float E;
    public boolean y, j = true, H = true;
    public float lineWidth, circleRadius;
    public int color, circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void h0(float width) {
        lineWidth = width;
    }

    public void j0(float radius) {
        circleRadius = radius;
    }

    public void e0(int color) {
        this.color = color;
    }

    public void i0(int color) {
        circleColor = color;
    }

    @Override
    public float yMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.y);
        return min;
    }

    @Override
    public float yMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.y);
        return max;
    }
}
