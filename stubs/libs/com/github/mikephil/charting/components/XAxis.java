/*
 * Stand-in for MPAndroidChart 2.x's XAxis (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: grid lines, labels, labels to skip, position (bottom), text
 * colour and the value formatter. The chart reads these settings when it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int labelsToSkip = 0;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int textColor = Color.BLACK;
    private XAxisValueFormatter valueFormatter;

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

    /** Labels drawn: every (count + 1)th x index, starting at 0. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count < 0 ? 0 : count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
