/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, with the library's members that GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
