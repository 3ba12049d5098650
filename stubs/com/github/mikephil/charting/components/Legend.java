/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /** alignment, orientation, form */
    public int h, i, j;
    /** draw inside the chart */
    public boolean k;
}
