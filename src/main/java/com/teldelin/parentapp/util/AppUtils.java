/*
 * Static helpers: JSON conversion through one shared Gson, parsers that return a fixed fallback
 * instead of throwing on empty or malformed text, string checks, and day-boundary timestamps in a
 * given time zone. The version helpers build on parseIntSafe, so a malformed part reads as 0.
 */
package com.teldelin.parentapp.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class AppUtils {
    public final static Gson gson = new Gson();

    /**
     * Returns the type of the Class passed, so callers may assign without a cast.
     */
    public final static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Returns {start, end} epoch milliseconds in timeZoneFrom: midnight dayRange days before the
     * date's calendar day, and the midnight after that day. A date on day 10 with dayRange 2 gives
     * midnight of day 8 to midnight of day 11, three whole days.
     */
    public static long[] getDayRange(Date date, int dayRange, TimeZone timeZoneFrom) {
        // create a calendar from date
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeZone(timeZoneFrom);
        fromCalendar.setTime(date);
        int year = fromCalendar.get(Calendar.YEAR);
        int month = fromCalendar.get(Calendar.MONTH);
        int day = fromCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTimeZone(timeZoneFrom);
        // clear() drops the current clock time left by getInstance(), so set(year, month, day)
        // lands on midnight; the time zone set above is kept.
        toCalendar.clear();
        toCalendar.set(year, month, day);
        toCalendar.add(Calendar.DAY_OF_MONTH, -dayRange);
        long startTimestamp = toCalendar.getTimeInMillis();

        fromCalendar.clear();
        fromCalendar.set(year, month, day);
        fromCalendar.add(Calendar.DAY_OF_MONTH, 1);
        long endTimestamp = fromCalendar.getTimeInMillis();

        return new long[]{startTimestamp, endTimestamp};
    }

    public final static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Gives -1 for null, empty, malformed or out-of-range text: "42" gives 42, "4x" gives -1.
     */
    public static Long parseLongOrNull(String PREFS_KEY_REFERRER_PHONE_ID) {
        if (AppUtils.isEmpty(PREFS_KEY_REFERRER_PHONE_ID)) {
            return -1L;
        }
        try {
            return Long.valueOf(PREFS_KEY_REFERRER_PHONE_ID);
        } catch (Exception e) {
            return -1L;
        }
    }

    public static boolean isEmpty(String value) {
        return null == value || "".equals(value);
    }

    public static boolean equalsNullable(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * A leading sign, decimal point or space makes this false, e.g. "-5" and "1.5"; a digit run
     * too long for int or long still gives true.
     */
    public static boolean isNumeric(String strInput) {
        if (TextUtils.isEmpty(strInput)) {
            return false;
        }
        return strInput.matches("\\d+");
    }

    /**
     * True when the major part exceeds 4, or major is 4 and minor is at least 4: "5.0" and "4.4"
     * give true, while "4.3" and unparsable text give false.
     */
    public static boolean isVersionAtLeast(String minVersion) {
        int[] version = parseVersion(minVersion);
        if (version[0] > 4) {
            return true;
        }
        if (version[0] >= 4 && version[1] >= 4) {
            return true;
        }
        return false;
    }

    public static int parseIntSafe(String intString) {

        if (isEmpty(intString)) {
            return 0;
        }
        try {
            return Integer.parseInt(intString);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True for a text made of a phone number's characters (digits, '+', spaces, dashes,
     * brackets), false for empty text or a name.
     */
    public static boolean isPhoneNumber(String value) {
        if (isEmpty(value)) {
            return false;
        }
        return Patterns.PHONE.matcher(value).matches();
    }

    public static long parseLongSafe(String longString) {
        if (isEmpty(longString)) {
            return 0L;
        }
        try {
            return Long.parseLong(longString);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Reads only the first two dot-separated parts: "4.4.2" gives {4, 4}, "5" gives {0, 0} because
     * it has one part, and "a.3" gives {0, 3}.
     */
    public static int[] parseVersion(String minVersion) {
        int[] version = new int[]{0, 0};
        if (!AppUtils.isEmpty(minVersion)) {
            String[] versionParts = minVersion.split("\\.");
            if (versionParts.length >= 2) {
                version[0] = AppUtils.parseIntSafe(versionParts[0]);
                version[1] = AppUtils.parseIntSafe(versionParts[1]);
            }
        }
        return version;
    }
}
