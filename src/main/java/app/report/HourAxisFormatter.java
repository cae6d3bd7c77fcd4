package app.report;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels the 24 hourly bars of the report charts. The x index is the hour of the day (0 to 23);
 * it is shown as "13:00" on a device set to 24-hour time and as "1 PM" otherwise.
 */
public class HourAxisFormatter implements XAxisValueFormatter {

	private final boolean use24Hour;

	public HourAxisFormatter(Context context) {
		this.use24Hour = context == null || DateFormat.is24HourFormat(context);
	}

	@Override
	public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
		int hour = index % 24;
		if (use24Hour) {
			return String.format("%02d", hour) + ":00";
		}
		int hour12 = hour % 12 == 0 ? 12 : hour % 12;
		return hour12 + (hour < 12 ? " AM" : " PM");
	}
}
