/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, under the short member names GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    /** the data sets */
    public List<ILineDataSet> i;
    public float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public LineData(List<ILineDataSet> dataSets) {
        i = new ArrayList<>(dataSets);
        a();
    }

    /** Removes the data set at index, where there is one. */
    public boolean i(int index) {
        if (index < 0 || index >= i.size()) return false;
        i.remove(index);
        a();
        return true;
    }

    /** Works the bounds out again from all data sets. */
    public void a() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : i) b(set);
    }

    /** Widens the bounds to a data set's values. */
    public void b(ILineDataSet set) {
        yMin = Math.min(yMin, set.yMin());
        yMax = Math.max(yMax, set.yMax());
    }
}
