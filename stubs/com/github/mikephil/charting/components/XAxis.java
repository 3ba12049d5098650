/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** position */
    public int B;
    /** axis line colour */
    public int h;
}
