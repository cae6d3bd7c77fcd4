/*
 * Stand-in for MPAndroidChart 2.x's YAxisValueFormatter (com.github.PhilJay:MPAndroidChart, not
 * served here). Written from the app's implementations (PercentAxisFormatter, MyValueFormatter):
 * the chart asks it for the label of each value on the axis.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
