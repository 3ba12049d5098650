/*
 * Stand-in for the MPAndroidChart chart library (not served by a registry here): it holds what GraphFragment
 * sets, with the library's members that GraphFragment calls, and draws nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;
    private float yMax = -Float.MAX_VALUE;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
        notifyDataChanged();
    }

    /** Removes the data set at index, where there is one. */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) return false;
        dataSets.remove(index);
        notifyDataChanged();
        return true;
    }

    public void clearValues() {
        dataSets.clear();
        notifyDataChanged();
    }

    public void addDataSet(ILineDataSet set) {
        calcMax(set);
        dataSets.add(set);
    }

    /** Works the maximum out again from all data sets. */
    public void notifyDataChanged() {
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) calcMax(set);
    }

    /** Raises the maximum to a data set's values. */
    private void calcMax(ILineDataSet set) {
        yMax = Math.max(yMax, set.getYMax());
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public float getYMax() {
        return yMax;
    }
}
