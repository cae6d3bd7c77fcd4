/*
 * Stand-in for MPAndroidChart 2.x's XAxisValueFormatter (com.github.PhilJay:MPAndroidChart, not
 * served here). Written from the app's implementation (app.report.HourAxisFormatter): the chart
 * asks it for the label of each x index.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
