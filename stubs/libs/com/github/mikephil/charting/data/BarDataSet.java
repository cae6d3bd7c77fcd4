/*
 * Stand-in for MPAndroidChart 2.x's BarDataSet (com.github.PhilJay:MPAndroidChart, not served
 * here). Written from the app's calls only: new BarDataSet(entries, label), setAxisDependency,
 * setStackLabels, setDrawValues, setColors. It holds the entries and how to draw them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private String[] stackLabels = new String[0];
    private boolean drawValues = true;
    private int[] colors = new int[] { Color.rgb(140, 234, 255) };

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    /** One label per stack slot, in slot order. */
    public void setStackLabels(String[] labels) {
        this.stackLabels = labels == null ? new String[0] : labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** One colour per stack slot, in slot order; used again from the start when there are more slots. */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
