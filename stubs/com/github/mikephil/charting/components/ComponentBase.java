/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    /** enabled */
    public boolean a = true;
    /** typeface */
    public Typeface d;
    /** text colour */
    public int f;
    public float textSize;

    public void a(float size) {
        textSize = size;
    }
}
