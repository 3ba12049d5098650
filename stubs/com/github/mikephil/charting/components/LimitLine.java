/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
    public final float limit;
    public final String label;
    public float lineWidth;
    /** dash effect */
    public DashPathEffect l;
    /** label position, line colour */
    public int m, i;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void b(float width) {
        lineWidth = width;
    }
}
