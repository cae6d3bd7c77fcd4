/*
 * Stand-in for MPAndroidChart 2.x's BarData (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: new BarData(xValues, dataSet), the x labels and the one
 * data set a chart shows.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    /** The number of entries (bars) in the data. */
    public int getYValCount() {
        return dataSet == null ? 0 : dataSet.getEntries().size();
    }

    /** The height of the highest bar (0 when there is none or all are below 0). */
    public float getYMax() {
        float max = 0f;
        if (dataSet != null) {
            for (BarEntry e : dataSet.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max;
    }
}
