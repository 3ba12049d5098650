/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, with the library's members that GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    public boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;
    public final List<LimitLine> limitLines = new ArrayList<>();
    public boolean drawLimitLinesBehindData;
    public boolean customAxisMax;
    public float axisMaximum, axisMinimum, axisRange;
    public int labelCount = 6;
    public boolean forceLabels;
    public float[] gridDash;
    public int axisLineColor;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /**
     * Stores the count as given. The real axis clamps it to between 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /**
     * Unlike the real axis, this does not mark the minimum as custom. There is no counterpart to
     * customAxisMax.
     */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisRange = Math.abs(axisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
        axisRange = Math.abs(max - axisMinimum);
    }

    /** Draws the grid lines dashed. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }
}
