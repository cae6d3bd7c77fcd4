/*
 * Converts time slots between stored forms and display text. Millisecond offsets become hours and
 * minutes, formatted through Calendar and SimpleDateFormat, and comma-separated day codes become
 * localized names or a TimeLimitPattern. It also compares slots by formatted time range, pattern
 * and label. The class is abstract and has only static methods.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.TimeLimitPattern;
import com.teldelin.parentapp.vo.TimeSlots;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public abstract class TimeSlotUtils {
	/**
	 * Builds localized day names from comma-separated codes; for example, "6,7" gives the Tuesday
	 * and Wednesday strings joined by ", ". Returns "" for a null context or an empty string, and
	 * a non-numeric code throws NumberFormatException.
	 */
	public static String getDaysDescription(Context context, String daysStr) {
		if (context == null)
			return "";

		if (TextUtils.isEmpty(daysStr))
			return "";

		StringBuilder sb = new StringBuilder();
		String[] days = daysStr.split(",");
		boolean wasAppended = false;
		// Day codes: 1 every day, 2 weekdays, 5 to 11 Monday to Sunday
		for (String day : days) {
			// Codes 1, 2 and 5 append without a separator, while codes 6 to 11 put ", " in front
			// once anything has been appended.
			if (Integer.valueOf(day) == 1) {
				sb.append(context.getString(R.string.every_day));
				wasAppended = true;
			}

			if (Integer.valueOf(day) == 2) {
				sb.append(context.getString(R.string.weeekdays));
				wasAppended = true;
			}

			if (Integer.valueOf(day) == 5) {
				sb.append(context.getString(R.string.monday));
				wasAppended = true;
			}

			if (Integer.valueOf(day) == 6) {
				if (wasAppended)
					sb.append(", ");
				else
					wasAppended = true;
				sb.append(context.getString(R.string.tuesday));
			}

			if (Integer.valueOf(day) == 7) {
				if (wasAppended)
					sb.append(", ");
				else
					wasAppended = true;
				sb.append(context.getString(R.string.wednesday));
			}

			if (Integer.valueOf(day) == 8) {
				if (wasAppended)
					sb.append(", ");
				else
					wasAppended = true;
				sb.append(context.getString(R.string.thursday));
			}

			if (Integer.valueOf(day) == 9) {
				if (wasAppended)
					sb.append(", ");
				else
					wasAppended = true;
				sb.append(context.getString(R.string.friday));
			}

			if (Integer.valueOf(day) == 10) {
				if (wasAppended)
					sb.append(", ");
				else
					wasAppended = true;
				sb.append(context.getString(R.string.saturday));
			}

			if (Integer.valueOf(day) == 11) {
				if (wasAppended)
					sb.append(", ");

				wasAppended = true;
				sb.append(context.getString(R.string.sunday));
			}
		}

		return sb.toString();
	}

	/**
	 * Splits the start and end offsets into hours and minutes and formats them as a 12-hour range.
	 * For example, a start of 34,200,000 ms is 9 h 30 min and an end of 37,800,000 ms is 10 h 30
	 * min, giving "09:30 AM - 10:30 AM".
	 */
	public static String formatTimeSlot(TimeSlots customPreference) {
		long startTime = toMillisOrZero(customPreference.getStartTime());
		long endTime = toMillisOrZero(customPreference.getEndTime());
		int hStart = (int) (startTime / (60 * 60 * 1000L));
		int mStart = (int) ((startTime - hStart * 60 * 60 * 1000) / (60 * 1000L));
		int hEnd = (int) (endTime / (60 * 60 * 1000L));
		int mEnd = (int) ((endTime - hEnd * 60 * 60 * 1000) / (60 * 1000L));

		return formatTimeRange(hStart, mStart, hEnd, mEnd);
	}
	
	/**
	 * Uses the same split as formatTimeSlot, but formats with a SimpleDateFormat pattern supplied
	 * by the caller.
	 */
	public static String formatTimeSlotWithPattern(TimeSlots customPreference, String pattern) {
		long startTime = toMillisOrZero(customPreference.getStartTime());
		long endTime = toMillisOrZero(customPreference.getEndTime());
		int hStart = (int) (startTime / (60 * 60 * 1000L));
		int mStart = (int) ((startTime - hStart * 60 * 60 * 1000) / (60 * 1000L));
		int hEnd = (int) (endTime / (60 * 60 * 1000L));
		int mEnd = (int) ((endTime - hEnd * 60 * 60 * 1000) / (60 * 1000L));

		return formatTimeRangeWithPattern(hStart, mStart, hEnd, mEnd, pattern);
	}

	/**
	 * Sets one flag per code: 1 sets every day, 2 sets weekdays, 5 to 11 set single days, and
	 * other numbers are ignored. A null string throws, and a non-numeric code throws
	 * NumberFormatException.
	 */
	public static TimeLimitPattern parseTimeLimitPattern(String daysStr) {
		String[] days = daysStr.split(",");
		TimeLimitPattern timeLimitPattern = new TimeLimitPattern();
		for (String day : days) {
			if (Integer.valueOf(day) == 1) {
				timeLimitPattern.setEveryDay(true);
			} else if (Integer.valueOf(day) == 2) {
				timeLimitPattern.setWeekDays(true);
			} else {

				if (Integer.valueOf(day) == 5) 
					timeLimitPattern.setMonday(true);

				if (Integer.valueOf(day) == 6) 
					timeLimitPattern.setTuesday(true);

				if (Integer.valueOf(day) == 7) 
					timeLimitPattern.setWednesday(true);

				if (Integer.valueOf(day) == 8) 
					timeLimitPattern.setThursday(true);

				if (Integer.valueOf(day) == 9) 
					timeLimitPattern.setFriday(true);

				if (Integer.valueOf(day) == 10) 
					timeLimitPattern.setSaturday(true);

				if (Integer.valueOf(day) == 11) 
					timeLimitPattern.setSunday(true);
			}
		}

		return timeLimitPattern;
	}
	
	/**
	 * Formats an offset as 12-hour time; for example, 5,400,000 ms gives 01:30 AM.
	 */
	public static String formatMillisAsTime(long time) {
		int h = millisToHours(time);
		int m = millisToMinutes(time);
		return formatTime(h, m);
	}
	
	/**
	 * Two slots are the same only when their time labels match ignoring case, both have a non-null
	 * pattern that is equal ignoring case, and their labels are equal or at least one label is
	 * null. Two slots with no pattern therefore count as different here, unlike the matching in
	 * TimeLimitManager.
	 */
	public static boolean isSameTimeSlot(TimeSlots slot1, TimeSlots slot2) {
		String timeLabel1 = TimeSlotUtils.formatTimeSlot(slot1);
		String timeLabel2 = TimeSlotUtils.formatTimeSlot(slot2);
		if (timeLabel1 == null || timeLabel2 == null || !timeLabel1.equalsIgnoreCase(timeLabel2)) {
			return false;
		}
		if (slot1.getMultiplePattern() == null && slot2.getMultiplePattern() == null) {
			return false;
		}
		if (slot1.getMultiplePattern() == null || slot2.getMultiplePattern() == null || !slot1.getMultiplePattern().equalsIgnoreCase(slot2.getMultiplePattern())) {
			return false;
		}
		if (slot1.getLabel() != null && slot2.getLabel() != null && !slot1.getLabel().equals(slot2.getLabel())) {
			return false;
		}
		
		return true;
	}

	/**
	 * True when each slot of the first list has a same slot (isSameTimeSlot) in the second. The
	 * callers compare the sizes first.
	 */
	public static boolean eachHasSameTimeSlot(List<TimeSlots> slots, List<TimeSlots> otherSlots) {
		// The inner loop keeps scanning after a match, but only whether any match exists matters.
		// Several slots in the first list can match the same slot in the second, so this is not a
		// one-to-one pairing, and an empty first list gives true.
		for (TimeSlots slot : slots) {
			boolean found = false;
			for (TimeSlots otherSlot : otherSlots) {
				if (isSameTimeSlot(slot, otherSlot)) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Casts to int before dividing, so the value must fit in an int; 5,400,000 ms gives 1.
	 */
	public static int millisToHours(long time) {
		return ((int) time) / (60 * 60 * 1000);
	}

	/**
	 * Gives the minutes left after the whole hours: 5,400,000 ms minus 3,600,000 leaves 1,800,000,
	 * which is 30.
	 */
	public static int millisToMinutes(long time) {
		return (int) (time - millisToHours(time) * 60 * 60 * 1000) / (60 * 1000);
	}

	/**
	 * Null becomes 0, so a slot with no start or end time reads as midnight.
	 */
	public static long toMillisOrZero(Long num) {
		if (num == null)
			return 0;
		else
			return num;
	}

	/**
	 * Sets the hour and minute on today's date in the default time zone and formats with "hh:mm
	 * a"; for example, 14 and 5 give 02:05 PM, with the AM/PM text following the default locale.
	 */
	public static String formatTime(int hours, int minutes) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		return sdf.format(c.getTime());
	}

	public static String formatTimeRange(int hStart, int mStart, int hEnd, int mEnd) {

		return formatTime(hStart, mStart) + " - " + formatTime(hEnd, mEnd);
	}
	
	public static String formatTimeRangeWithPattern(int hStart, int mStart, int hEnd, int mEnd, String pattern) {

		return formatTimeWithPattern(hStart, mStart, pattern) + " - " +
				formatTimeWithPattern(hEnd, mEnd, pattern);
	}

	/**
	 * Works like formatTime but with the caller's pattern; an invalid pattern makes
	 * SimpleDateFormat throw IllegalArgumentException.
	 */
	public static String formatTimeWithPattern(int hours, int minutes, String pattern) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(c.getTime());
	}

	/**
	 * Writes the same 12-hour text as formatTime directly into the field.
	 */
	public static void setTimeText(EditText textView, int h, int m) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		textView.setText(sdf.format(c.getTime()));
	}
}
