package app.report;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Shows the value axis of the report charts as a percentage, e.g. 12.5 as "12.5 %".
 */
public class PercentAxisFormatter implements YAxisValueFormatter {

	private final DecimalFormat mFormat;

	public PercentAxisFormatter() {
		mFormat = new DecimalFormat("###,###,##0.0");
	}

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return mFormat.format(value) + " %";
	}
}
