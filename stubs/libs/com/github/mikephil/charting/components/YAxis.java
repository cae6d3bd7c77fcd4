/*
 * Stand-in for MPAndroidChart 2.x's YAxis (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: enabled, start at zero, grid lines, labels, text colour,
 * min/max labels only, value formatter, fixed maximum, and AxisDependency.LEFT for data sets.
 * The chart reads these settings when it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {

    public enum AxisDependency {
        LEFT
    }

    private boolean enabled = true;
    private boolean startAtZero = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean showOnlyMinMax = false;
    private int textColor = Color.BLACK;
    private YAxisValueFormatter valueFormatter;
    private float axisMaxValue = Float.NaN;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Only the lowest and the highest value of the axis get a label. */
    public void setShowOnlyMinMax(boolean enabled) {
        this.showOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return showOnlyMinMax;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** A fixed top of the axis instead of the data's highest value. */
    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public boolean hasAxisMaxValue() {
        return !Float.isNaN(axisMaxValue);
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
