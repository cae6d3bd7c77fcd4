package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.table.CommandTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.DailyReportDataVO;
import com.teldelin.parentapp.vo.DailyReportGcmResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static helpers of the report screens: the day of a report page, date and duration texts, chart
 * colours, the per-phone detailed-report flags, the mapping of stored rows (command, daily report,
 * location) to their value objects, and the demo data the demo intro stores.
 */
public class ReportHelper {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Colours of the first six rows of a report list and of their chart segments, in list order.
	 */
	private static final int[] CHART_COLORS = {
			Color.rgb(0x1E, 0x88, 0xE5),
			Color.rgb(0xFB, 0x8C, 0x00),
			Color.rgb(0x43, 0xA0, 0x47),
			Color.rgb(0xE5, 0x39, 0x35),
			Color.rgb(0x8E, 0x24, 0xAA),
			Color.rgb(0x00, 0xAC, 0xC1),
			Color.rgb(0x6D, 0x4C, 0x41)
	};

	private ReportHelper() {
	}

	// ----- days of the report pager -----

	/**
	 * The day a report page shows. The last page (position total - 1) is the baseline day; each
	 * page to the left is one day earlier. The time of day of the baseline is kept.
	 */
	public static Date dateForDayOffset(int totalDays, int position, long baselineMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(baselineMillis);
		cal.add(Calendar.DATE, -(totalDays - (position + 1)));
		return cal.getTime();
	}

	/**
	 * Same day as dateForDayOffset: the report day of a page.
	 */
	public static Date getReportDay(int totalDays, int position, long baselineMillis) {
		return dateForDayOffset(totalDays, position, baselineMillis);
	}

	/**
	 * "Today", "Yesterday" or the medium date of the page's day, in the given time zone.
	 */
	public static String formatDayLabel(FragmentActivity activity, long baselineMillis, int position, int totalDays, TimeZone timeZone) {
		TimeZone tz = timeZone != null ? timeZone : TimeZone.getDefault();
		Date day = dateForDayOffset(totalDays, position, baselineMillis);
		Calendar dayCal = Calendar.getInstance(tz);
		dayCal.setTime(day);
		Calendar todayCal = Calendar.getInstance(tz);
		if (activity != null && isSameDay(dayCal, todayCal)) {
			return activity.getString(R.string.report_today);
		}
		todayCal.add(Calendar.DATE, -1);
		if (activity != null && isSameDay(dayCal, todayCal)) {
			return activity.getString(R.string.report_yesterday);
		}
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		dateFormat.setTimeZone(tz);
		return dateFormat.format(day);
	}

	/**
	 * The page's day as a date with its week day, e.g. "Tue, 14 Nov 2023", in the given time zone.
	 */
	public static String formatReportDate(FragmentActivity activity, long baselineMillis, int position, int totalDays, TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
		format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		return format.format(dateForDayOffset(totalDays, position, baselineMillis));
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// ----- date and time texts -----

	/**
	 * The time in the given pattern (SimpleDateFormat), in the device time zone; "" for null.
	 */
	public static String formatMillis(Long millis, String pattern) {
		if (millis == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Date and time as "14 Nov 2023 @ 3:05 PM"; "" for null or 0.
	 */
	public static String formatDateTimeAt(Long millis) {
		if (millis == null || millis == 0) {
			return "";
		}
		return formatMillis(millis, "dd MMM yyyy @ h:mm a");
	}

	/**
	 * Date and 12-hour time as "11/14/2023 03:05 PM"; "" for null.
	 */
	public static String formatDateTime12(Long millis) {
		return formatMillis(millis, "MM/dd/yyyy hh:mm a");
	}

	/**
	 * The day as "2023-11-14"; "" for null.
	 */
	public static String formatDayDashed(Long millis) {
		return formatMillis(millis, "yyyy-MM-dd");
	}

	/**
	 * The short time of day ("3:05 PM" or "15:05", as the device is set) in the given time zone.
	 */
	public static String formatTime(Context context, Long millis, TimeZone timeZone) {
		if (millis == null) {
			return "";
		}
		DateFormat format = context != null ? android.text.format.DateFormat.getTimeFormat(context)
				: DateFormat.getTimeInstance(DateFormat.SHORT);
		format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		return format.format(new Date(millis));
	}

	// ----- durations -----

	/**
	 * Hours and minutes of a duration in milliseconds, e.g. "1h 5m" or "12m".
	 */
	public static String formatMillisDuration(FragmentActivity activity, long millis) {
		return formatMinutesDuration(activity, (int) (millis / 60000L));
	}

	/**
	 * Hours, minutes and seconds of a duration in milliseconds, e.g. "1h 5m 3s", "5m 3s" or "3s".
	 */
	public static String formatMillisDurationWithSeconds(FragmentActivity activity, long millis) {
		long totalSeconds = Math.max(0L, millis) / 1000L;
		int hours = (int) (totalSeconds / 3600);
		int minutes = (int) ((totalSeconds % 3600) / 60);
		int seconds = (int) (totalSeconds % 60);
		if (hours > 0) {
			return activity.getString(R.string.report_duration_hms, hours, minutes, seconds);
		}
		if (minutes > 0) {
			return activity.getString(R.string.report_duration_ms, minutes, seconds);
		}
		return activity.getString(R.string.report_duration_s, seconds);
	}

	/**
	 * Hours and minutes of a duration in minutes, e.g. "2h 10m" or "45m".
	 */
	public static String formatMinutesDuration(FragmentActivity activity, int minutes) {
		int value = Math.max(0, minutes);
		int hours = value / 60;
		if (hours > 0) {
			return activity.getString(R.string.report_duration_hm, hours, value % 60);
		}
		return activity.getString(R.string.report_duration_m, value);
	}

	// ----- chart colours -----

	public static int[] getChartColors(FragmentActivity activity) {
		return CHART_COLORS.clone();
	}

	// ----- per-phone report flags -----

	/**
	 * The registration date of the kid phone as stored in the registration response; 0 when the
	 * phone or its date is unknown.
	 */
	public static long getRegistrationDate2(Context context, Long phoneId) {
		kidsPhoneId phone = ParentAppHelper.findKidsPhoneById(context, phoneId);
		if (phone == null || phone.getRegistrationDate() == null) {
			return 0;
		}
		return phone.getRegistrationDate();
	}

	/**
	 * Whether detailed call reports are collected on the kid phone. The phone's own flag is used,
	 * else the flag of its device settings; off when neither is set.
	 */
	public static boolean getCollectDetailedCall(FragmentActivity activity, Long phoneId) {
		kidsPhoneId phone = ParentAppHelper.findKidsPhoneById(activity, phoneId);
		if (phone == null) {
			return false;
		}
		if (phone.getCollectDetailedCall() != null) {
			return phone.getCollectDetailedCall();
		}
		return phone.getSetting() != null && Boolean.TRUE.equals(phone.getSetting().getCollectDetailedCall());
	}

	/**
	 * Whether detailed SMS reports are collected on the kid phone; read as getCollectDetailedCall.
	 */
	public static boolean getCollectDetailedSms(FragmentActivity activity, Long phoneId) {
		kidsPhoneId phone = ParentAppHelper.findKidsPhoneById(activity, phoneId);
		if (phone == null) {
			return false;
		}
		if (phone.getCollectDetailedSms() != null) {
			return phone.getCollectDetailedSms();
		}
		return phone.getSetting() != null && Boolean.TRUE.equals(phone.getSetting().getCollectDetailedSms());
	}

	/**
	 * Stores the detailed-call flag of the kid phone in the saved registration response, where
	 * getCollectDetailedCall reads it. Sending it to the kid phone is the update task's job.
	 */
	public static void setCollectDetailedCall(FragmentActivity activity, Long phoneId, boolean enabled) {
		if (activity == null || phoneId == null) {
			return;
		}
		RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(activity);
		if (registerResponse == null || registerResponse.getKidsPhoneId() == null) {
			return;
		}
		for (kidsPhoneId phone : registerResponse.getKidsPhoneId()) {
			if (phoneId.equals(phone.getID())) {
				phone.setCollectDetailedCall(enabled);
				if (phone.getSetting() != null) {
					phone.getSetting().setCollectDetailedCall(enabled);
				}
			}
		}
		ParentAppHelper.saveRegisterResponse(activity, registerResponse);
	}

	public static void setCollectDetailedCall2(FragmentActivity activity, long phoneId, boolean enabled) {
		setCollectDetailedCall(activity, phoneId, enabled);
	}

	// ----- SMS records -----

	/**
	 * The records without repeats: a record with the same phone, direction, message and time as an
	 * earlier one is left out. The order is kept; null gives an empty list.
	 */
	public static List<ReportSMSLogRecordTable> dedupeSmsLogs(List<ReportSMSLogRecordTable> records) {
		List<ReportSMSLogRecordTable> result = new ArrayList<>();
		if (records == null) {
			return result;
		}
		Set<String> seen = new HashSet<>();
		for (ReportSMSLogRecordTable record : records) {
			if (record == null) {
				continue;
			}
			String key = record.getPhone() + "\u0001" + record.getSmsType() + "\u0001" + record.getMessage()
					+ "\u0001" + record.getTimeLong() + "\u0001" + record.getCreateAt() + "\u0001" + record.getAppName();
			if (seen.add(key)) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * A new list of the day's SMS records that the conversation can sort and extend; repeated
	 * records are left out, and each record's list time is its createAt, or its timeLong when
	 * createAt is missing.
	 */
	public static List<ReportSMSLogRecordTable> toSmsLogRecordList(List<ReportSMSLogRecordTable> records) {
		List<ReportSMSLogRecordTable> result = dedupeSmsLogs(records);
		for (ReportSMSLogRecordTable record : result) {
			if (record.getShowOnListDateTime() == null) {
				Long time = record.getCreateAt();
				if (time == null && !TextUtils.isEmpty(record.getTimeLong())) {
					try {
						time = Long.parseLong(record.getTimeLong().trim());
					} catch (NumberFormatException e) {
						time = null;
					}
				}
				record.setShowOnListDateTime(time);
			}
		}
		return result;
	}

	// ----- commands -----

	public static CommandTable commandTableFromCursor(Cursor cursor) {
		CommandTable ct = new CommandTable();
		ct.setPhoneId(getString(cursor, "phoneId"));
		ct.setCommandId(getLong(cursor, "commandId"));
		ct.setContent(getString(cursor, "content"));
		ct.setCreateAt(getLong(cursor, "createAt"));
		ct.setLastModified(getLong(cursor, "lastModified"));
		ct.setExecutionTime(getLong(cursor, "executionTime"));
		String type = getString(cursor, "commandType");
		Integer commandType = null;
		if (!TextUtils.isEmpty(type)) {
			try {
				commandType = Integer.valueOf(type.trim());
			} catch (NumberFormatException e) {
				commandType = null;
			}
		}
		ct.setCommandType(commandType);
		ct.setStatus(getInt(cursor, "status"));
		return ct;
	}

	/**
	 * The command row of a command status push: the command info when the push has one, else the
	 * push's own id, code and time.
	 */
	public static CommandTable toCommandTable(GcmCommandParentResponse response) {
		CommandTable ct = new CommandTable();
		CommandInfo info = response.getCommandInfo();
		ct.setCommandId(response.getCommandId());
		ct.setCreateAt(response.getCreateAt());
		ct.setCommandType(response.getCommandCode());
		ct.setPhoneId(response.getPhoneId() != null ? response.getPhoneId().toString() : null);
		if (info != null) {
			if (info.getCommandId() != null) {
				ct.setCommandId(info.getCommandId());
			}
			if (info.getCommandType() != null) {
				ct.setCommandType(info.getCommandType());
			}
			if (info.getCreateAt() != null) {
				ct.setCreateAt(info.getCreateAt());
			}
			if (!TextUtils.isEmpty(info.getPhoneId())) {
				ct.setPhoneId(info.getPhoneId());
			}
			ct.setExecutionTime(info.getExecutionTime());
			ct.setLastModified(info.getLastModified());
			ct.setStatus(info.getStatus());
			ct.setContent(info.getDescription());
		}
		return ct;
	}

	/**
	 * The text of a command status: 0 sending, 1 queued, 2 success, 3 failed, 4 timed out, 12 in
	 * progress; anything else unknown.
	 */
	public static String getCommandStatusText(FragmentActivity activity, Integer status) {
		int resId;
		if (status == null) {
			resId = R.string.report_command_status_unknown;
		} else {
			switch (status) {
				case 0:
					resId = R.string.report_command_status_sending;
					break;
				case 1:
					resId = R.string.report_command_status_queued;
					break;
				case 2:
				case 13:
					resId = R.string.report_command_status_success;
					break;
				case 3:
					resId = R.string.report_command_status_failed;
					break;
				case 4:
					resId = R.string.report_command_status_timeout;
					break;
				case 12:
					resId = R.string.report_command_status_in_progress;
					break;
				default:
					resId = R.string.report_command_status_unknown;
					break;
			}
		}
		return activity.getString(resId);
	}

	/**
	 * Fills the "last command" views of the activity with the newest command; null shows that no
	 * command was sent and hides the time, status and resend views.
	 */
	public static void bindCommandView(Activity activity, CommandTable commandTable) {
		if (activity == null) {
			return;
		}
		TextView titlePhoneLabel = (TextView) activity.findViewById(R.id.title_phone_label);
		TextView commandName = (TextView) activity.findViewById(R.id.commandName);
		TextView actionedTimeText = (TextView) activity.findViewById(R.id.actionedTimeText);
		TextView sentTimeText = (TextView) activity.findViewById(R.id.sentTimeText);
		TextView commandStatus = (TextView) activity.findViewById(R.id.commandStatus);
		Button buttonResend = (Button) activity.findViewById(R.id.buttonResend);
		if (commandTable == null) {
			if (commandName != null) {
				commandName.setText(R.string.report_no_command_sent);
			}
			if (actionedTimeText != null) {
				actionedTimeText.setVisibility(View.INVISIBLE);
			}
			if (sentTimeText != null) {
				sentTimeText.setVisibility(View.INVISIBLE);
			}
			if (commandStatus != null) {
				commandStatus.setVisibility(View.GONE);
			}
			if (buttonResend != null) {
				buttonResend.setVisibility(View.GONE);
			}
			return;
		}
		if (titlePhoneLabel != null) {
			Long phoneId = null;
			try {
				phoneId = commandTable.getPhoneId() != null ? Long.valueOf(commandTable.getPhoneId()) : null;
			} catch (NumberFormatException e) {
				phoneId = null;
			}
			kidsPhoneId phone = ParentAppHelper.findKidsPhoneById(activity, phoneId);
			String name = "";
			if (phone != null) {
				name = TextUtils.isEmpty(phone.getName()) ? phone.getPhoneNumber() : phone.getName();
			}
			titlePhoneLabel.setText(activity.getString(R.string.commands_label_fmt, name));
		}
		if (commandName != null) {
			commandName.setText(ParentAppHelper.getErrorMessage(activity, commandTable.getCommandType()));
		}
		if (actionedTimeText != null) {
			actionedTimeText.setVisibility(View.VISIBLE);
			actionedTimeText.setText(formatDateTimeAt(commandTable.getExecutionTime()));
		}
		if (sentTimeText != null) {
			sentTimeText.setVisibility(View.VISIBLE);
			sentTimeText.setText(formatDateTimeAt(commandTable.getCreateAt()));
		}
		if (commandStatus != null && activity instanceof FragmentActivity) {
			Integer status = commandTable.getStatus();
			commandStatus.setVisibility(View.VISIBLE);
			commandStatus.setText(getCommandStatusText((FragmentActivity) activity, status));
			boolean failed = status != null && (status == 3 || status == 4);
			commandStatus.setTextColor(activity.getResources().getColor(failed
					? R.color.history_command_staus_failed : R.color.history_command_staus_success));
		}
		if (buttonResend != null) {
			buttonResend.setVisibility(View.GONE);
		}
	}

	// ----- daily reports -----

	public static DailyReportDataVO dailyReportFromCursor(Cursor cursor) {
		DailyReportDataVO vo = new DailyReportDataVO();
		vo.setId(getLong(cursor, "_id"));
		String phoneId = getString(cursor, "phoneId");
		try {
			vo.setPhoneId(phoneId != null ? Long.valueOf(phoneId) : null);
		} catch (NumberFormatException e) {
			vo.setPhoneId(null);
		}
		vo.setDayMillis(getLong(cursor, "dayMillis"));
		vo.setCallsIn(intOrZero(getInt(cursor, "callsIn")));
		vo.setCallsOut(intOrZero(getInt(cursor, "callsOut")));
		vo.setCallsMissed(intOrZero(getInt(cursor, "callsMissed")));
		vo.setSmsIn(intOrZero(getInt(cursor, "smsIn")));
		vo.setSmsOut(intOrZero(getInt(cursor, "smsOut")));
		vo.setWeb(intOrZero(getInt(cursor, "web")));
		return vo;
	}

	/**
	 * Shows the day of the newest daily report in the title when the screen was opened from a
	 * notification; the list itself is filled by the fragment.
	 */
	public static void bindDailyReportView(Activity activity, DailyReportDataVO newest, String launcherMode) {
		if (activity == null) {
			return;
		}
		if ("notification".equals(launcherMode) && newest != null && newest.getDayMillis() != null) {
			activity.setTitle(activity.getString(R.string.menu_daily_report_items) + " " + formatDayDashed(newest.getDayMillis()));
		} else {
			activity.setTitle(R.string.menu_daily_report_items);
		}
	}

	/**
	 * Stores the daily reports of a push in the daily report table, one row per day; a day already
	 * stored for the phone is replaced.
	 */
	public static void saveDailyReports(Context context, Long phoneId, DailyReportGcmResponse response) {
		if (context == null || phoneId == null || response == null || response.getData() == null) {
			return;
		}
		DBManager dbManager = DBManager.getInstance(context);
		try {
			for (DailyReportDataVO vo : response.getData()) {
				if (vo == null || vo.getDayMillis() == null) {
					continue;
				}
				dbManager.delete("dailyReportTable", "phoneId =? and dayMillis =?",
						new String[]{phoneId.toString(), vo.getDayMillis().toString()});
				ContentValues values = new ContentValues();
				if (vo.getId() != null) {
					values.put("_id", vo.getId());
				}
				values.put("phoneId", phoneId.toString());
				values.put("parameters", new Gson().toJson(vo));
				values.put("dayMillis", vo.getDayMillis());
				values.put("callsIn", intOrZero(vo.getCallsIn()));
				values.put("callsOut", intOrZero(vo.getCallsOut()));
				values.put("callsMissed", intOrZero(vo.getCallsMissed()));
				values.put("smsIn", intOrZero(vo.getSmsIn()));
				values.put("smsOut", intOrZero(vo.getSmsOut()));
				values.put("web", intOrZero(vo.getWeb()));
				dbManager.insert("dailyReportTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			dbManager.closeDatabase();
		}
	}

	// ----- locations -----

	public static LatestLocation latestLocationFromCursor(Cursor cursor) {
		LatestLocation location = new LatestLocation();
		String phoneId = getString(cursor, "phoneId");
		try {
			location.setPhoneId(phoneId != null ? Long.valueOf(phoneId) : null);
		} catch (NumberFormatException e) {
			location.setPhoneId(null);
		}
		location.setLocatedAt(getLong(cursor, "locatedAt"));
		location.setCreateAt(getLong(cursor, "createAt"));
		location.setTimeOfLocation(getLong(cursor, "locatedAt"));
		location.setStoresTrack(intOrZero(getInt(cursor, "hasTrack")) != 0);
		location.setTrack(intOrZero(getInt(cursor, "isTrack")) != 0);
		location.setAddress(getString(cursor, "address"));
		Integer accuracy = getInt(cursor, "accuracy");
		// the history screen shows a negative accuracy or speed as unknown ("-")
		location.setAccuracy(accuracy != null ? Double.valueOf(accuracy) : -1d);
		location.setTimeZoneName(getString(cursor, "timeZoneName"));
		location.setTimeZoneId(getString(cursor, "timeZoneId"));
		location.setLatitude(parseDouble(getString(cursor, "latitude")));
		location.setLongitude(parseDouble(getString(cursor, "longitude")));
		Double speed = parseDouble(getString(cursor, "speed"));
		location.setSpeed(speed != null ? speed : -1d);
		return location;
	}

	private static void saveLocation(DBManager dbManager, Long phoneId, LatestLocation location) {
		ContentValues values = new ContentValues();
		values.put("phoneId", phoneId.toString());
		values.put("parameters", new Gson().toJson(location));
		values.put("locatedAt", location.getLocatedAt());
		values.put("createAt", location.getCreateAt());
		values.put("hasTrack", location.isStoresTrack() ? 1 : 0);
		values.put("isTrack", location.isTrack() ? 1 : 0);
		values.put("status", 0);
		values.put("address", location.getAddress());
		if (location.getAccuracy() != null) {
			values.put("accuracy", location.getAccuracy().intValue());
		}
		values.put("timeZoneName", location.getTimeZoneName());
		values.put("timeZoneId", location.getTimeZoneId());
		values.put("latitude", location.getLatitude() != null ? location.getLatitude().toString() : null);
		values.put("longitude", location.getLongitude() != null ? location.getLongitude().toString() : null);
		values.put("speed", location.getSpeed() != null ? location.getSpeed().toString() : null);
		dbManager.insert("locationTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ----- demo data -----

	/**
	 * Demo: stores the demo location history of the phone, one location an hour apart, the newest
	 * an hour ago.
	 */
	public static void sendLocationTest(FragmentActivity activity, Long phoneId) {
		if (activity == null || phoneId == null) {
			return;
		}
		String raw = DemoUtils.readRawResource(activity, R.raw.d_location_320_gethistories_response);
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		long now = System.currentTimeMillis();
		raw = DemoUtils.replacePlaceholder(raw, "#kidPhoneId#", phoneId.toString());
		for (int i = 20; i >= 1; i--) {
			raw = DemoUtils.replacePlaceholder(raw, "#time" + i + "#", String.valueOf(now - i * 3600000L));
		}
		raw = DemoUtils.replacePlaceholder(raw, "#time#", String.valueOf(now));
		DBManager dbManager = DBManager.getInstance(activity);
		try {
			JSONObject json = new JSONObject(raw);
			List<LatestLocation> locations = new Gson().fromJson(json.get("data").toString(),
					new TypeToken<List<LatestLocation>>() {
					}.getType());
			if (locations == null) {
				return;
			}
			dbManager.delete("locationTable", "phoneId =?", new String[]{phoneId.toString()});
			for (LatestLocation location : locations) {
				if (location != null) {
					location.setPhoneId(phoneId);
					saveLocation(dbManager, phoneId, location);
				}
			}
		} catch (Exception e) {
			// demo data that does not parse leaves the history empty
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Demo: stores the demo daily reports of the phone, the newest for yesterday and one day
	 * earlier for each further report.
	 */
	public static void sendDailyReportTest(FragmentActivity activity, Long phoneId) {
		if (activity == null || phoneId == null) {
			return;
		}
		String raw = DemoUtils.readRawResource(activity, R.raw.dailyreport_history_response);
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		try {
			DailyReportGcmResponse response = new Gson().fromJson(raw, DailyReportGcmResponse.class);
			if (response == null || response.getData() == null) {
				return;
			}
			long day = DemoUtils.getDayStartMillis(1);
			for (DailyReportDataVO vo : response.getData()) {
				vo.setPhoneId(phoneId);
				vo.setDayMillis(day);
				vo.setId(null);
				day -= DAY_MILLIS;
			}
			saveDailyReports(activity, phoneId, response);
		} catch (Exception e) {
			// demo data that does not parse leaves the history empty
		}
	}

	/**
	 * Demo: stores a few answered commands (lock, device settings, time limits, app control) in the
	 * command history of the phone, ten minutes apart.
	 */
	public static void sendTestCommands(FragmentActivity activity, Long phoneId) {
		if (activity == null || phoneId == null) {
			return;
		}
		int[] commandTypes = {190, 160, 150, 180};
		long now = System.currentTimeMillis();
		DBManager dbManager = DBManager.getInstance(activity);
		try {
			for (int i = 0; i < commandTypes.length; i++) {
				long sentAt = now - (i + 1) * 600000L;
				ContentValues values = new ContentValues();
				values.put("phoneId", phoneId.toString());
				values.put("createAt", sentAt);
				values.put("commandId", DemoUtils.nextRequestId());
				values.put("content", "Command is success.");
				values.put("lastModified", sentAt + 5000L);
				values.put("executionTime", sentAt + 5000L);
				values.put("commandType", String.valueOf(commandTypes[i]));
				values.put("status", 2);
				dbManager.insert("commandTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			dbManager.closeDatabase();
		}
	}

	// ----- cursor reading -----

	private static int column(Cursor cursor, String name) {
		return cursor.getColumnIndex(name);
	}

	private static String getString(Cursor cursor, String name) {
		int index = column(cursor, name);
		return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
	}

	private static Long getLong(Cursor cursor, String name) {
		int index = column(cursor, name);
		return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
	}

	private static Integer getInt(Cursor cursor, String name) {
		int index = column(cursor, name);
		return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
	}

	private static int intOrZero(Integer value) {
		return value != null ? value : 0;
	}

	private static Double parseDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
