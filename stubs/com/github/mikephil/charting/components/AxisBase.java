/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /** draw grid lines, axis line, labels */
    public boolean n = true, o = true, p = true;
    /** limit lines, and whether they are drawn behind the data */
    public final List<LimitLine> r = new ArrayList<>();
    public boolean s;
    /** custom maximum set, maximum, minimum, range */
    public boolean w;
    public float x, y, z;
    public int labelCount = 6;
    public boolean forceLabels;
    public float[] gridDash;

    public void h(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /** Sets the axis minimum. */
    public void g(float min) {
        y = min;
        z = Math.abs(x - min);
    }

    /** Draws the grid lines dashed. */
    public void c(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }
}
