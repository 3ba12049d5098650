/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, with the library's members that GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public float dragOffsetX, dragOffsetY;

    public void setDragOffsetX(float offset) {
        dragOffsetX = offset;
    }

    public void setDragOffsetY(float offset) {
        dragOffsetY = offset;
    }
}
