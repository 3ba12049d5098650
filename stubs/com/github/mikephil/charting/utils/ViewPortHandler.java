/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public float minOffsetLeft, minOffsetRight;

    public void o(float offset) {
        minOffsetLeft = offset;
    }

    public void p(float offset) {
        minOffsetRight = offset;
    }
}
