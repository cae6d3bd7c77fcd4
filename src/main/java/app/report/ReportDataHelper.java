package app.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.table.ReportAppUsageRecordTable;
import com.teldelin.parentapp.table.ReportCallLogRecordTable;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.table.ReportSummaryRecordTable;
import com.teldelin.parentapp.table.ReportWebLogRecordTable;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.util.GzipStringCodec;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ReportAppUsageDayRecords;
import com.teldelin.parentapp.vo.ReportAppUsageDaysData;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSocialMessageConversationInfo;
import com.teldelin.parentapp.vo.ReportSummaryDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDomainDataVO;
import com.teldelin.parentapp.vo.ReportWebLogDomainSumDataVO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The report store: parses the report payloads the server and the kid phone send (Base64 of gzip
 * of JSON, the day's details nested the same way in its *JsonData fields), saves them in the report
 * tables, one set of rows per phone and day, and loads a range of days back into the report value
 * objects. A day saved again replaces what was stored for it.
 */
public class ReportDataHelper {

	private static final String CALL_TABLE = "callLogRecordTable";
	private static final String SMS_TABLE = "smsLogRecordTable";
	private static final String MESSAGE_TABLE = "messageLogRecordTable";
	private static final String APP_USAGE_TABLE = "appUsageRecordTable";
	private static final String APP_USAGE_DAY_TABLE = "appUsageDayRecordTable";
	private static final String WEB_TABLE = "webLogRecordTable";
	private static final String WEB_SUM_TABLE = "webLogDaySumTable";
	private static final String SUMMARY_TABLE = "reportSummaryRecordTable";

	private static final String DAY_SELECTION = "phoneId =? and dayMillis =?";
	private static final String RANGE_SELECTION = "phoneId =? and dayMillis >=? and dayMillis <=?";

	private static final Gson gson = new Gson();

	private ReportDataHelper() {
	}

	// ===== parsing =====

	/**
	 * The JSON text of a payload: Base64 of gzip as sent, or plain JSON as it is.
	 */
	private static String decode(String payload) {
		if (TextUtils.isEmpty(payload)) {
			return null;
		}
		String text = payload.trim();
		if (text.startsWith("{") || text.startsWith("[")) {
			return text;
		}
		try {
			return GzipStringCodec.decompressString(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The array under the key of a decoded payload; a bare array is taken as it is.
	 */
	private static JsonArray arrayOf(String payload, String key) {
		String json = decode(payload);
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			if (element.isJsonArray()) {
				return element.getAsJsonArray();
			}
			if (element.isJsonObject()) {
				JsonElement value = element.getAsJsonObject().get(key);
				if (value != null && value.isJsonArray()) {
					return value.getAsJsonArray();
				}
				if (value != null && value.isJsonPrimitive()) {
					// the value itself may be nested once more
					return arrayOf(value.getAsString(), key);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static <T> List<T> listOf(String payload, String key, Type type) {
		JsonArray array = arrayOf(payload, key);
		if (array == null) {
			return null;
		}
		try {
			return gson.fromJson(array, type);
		} catch (Exception e) {
			// a part that does not parse is left out, the rest of the report is kept
			return null;
		}
	}

	public static ReportCallLogDaysData parseCallLogData(String payload) {
		ReportCallLogDaysData daysData = new ReportCallLogDaysData();
		List<ReportCallLogDayRecords> days = listOf(payload, "data", new TypeToken<List<ReportCallLogDayRecords>>() {
		}.getType());
		daysData.setData(days != null ? days : new ArrayList<ReportCallLogDayRecords>());
		for (ReportCallLogDayRecords day : daysData.getData()) {
			if (day.getData() == null) {
				List<ReportCallLogRecordTable> rows = listOf(day.getCallLogJsonData(), "data",
						new TypeToken<List<ReportCallLogRecordTable>>() {
						}.getType());
				day.setData(rows != null ? rows : new ArrayList<ReportCallLogRecordTable>());
			}
		}
		return daysData;
	}

	public static ReportSMSLogDaysData parseSmsLogData(String payload) {
		ReportSMSLogDaysData daysData = new ReportSMSLogDaysData();
		String json = decode(payload);
		if (json != null) {
			try {
				JsonElement element = JsonParser.parseString(json);
				if (element.isJsonObject() && element.getAsJsonObject().has("lastSyncTime")) {
					daysData.setLastSyncTime(element.getAsJsonObject().get("lastSyncTime").getAsLong());
				}
			} catch (Exception e) {
				daysData.setLastSyncTime(null);
			}
		}
		List<ReportSmsLogDayRecords> days = listOf(payload, "data", new TypeToken<List<ReportSmsLogDayRecords>>() {
		}.getType());
		daysData.setData(days != null ? days : new ArrayList<ReportSmsLogDayRecords>());
		for (ReportSmsLogDayRecords day : daysData.getData()) {
			if (day.getData() == null) {
				List<ReportSMSLogRecordTable> rows = listOf(day.getSmsLogJsonData(), "data",
						new TypeToken<List<ReportSMSLogRecordTable>>() {
						}.getType());
				day.setData(rows != null ? rows : new ArrayList<ReportSMSLogRecordTable>());
			}
			if (day.getAppsData() == null) {
				List<ReportSocialMessageConversationInfo> conversations = listOf(day.getAppsDataJsonData(), "appsData",
						new TypeToken<List<ReportSocialMessageConversationInfo>>() {
						}.getType());
				day.setAppsData(conversations);
			}
		}
		return daysData;
	}

	public static ReportSummaryDaysData parseSummaryData(String payload) {
		ReportSummaryDaysData daysData = new ReportSummaryDaysData();
		List<ReportSummaryDayRecords> days = listOf(payload, "data", new TypeToken<List<ReportSummaryDayRecords>>() {
		}.getType());
		daysData.setData(days != null ? days : new ArrayList<ReportSummaryDayRecords>());
		for (ReportSummaryDayRecords day : daysData.getData()) {
			if (day.getData() == null) {
				List<ReportSummaryRecordTable> rows = listOf(day.getSummaryJsonData(), "data",
						new TypeToken<List<ReportSummaryRecordTable>>() {
						}.getType());
				day.setData(rows != null ? rows : new ArrayList<ReportSummaryRecordTable>());
			}
		}
		return daysData;
	}

	public static ReportWebLogDaysData parseWebLogData(String payload) {
		ReportWebLogDaysData daysData = new ReportWebLogDaysData();
		List<ReportWebLogDayRecords> days = listOf(payload, "data", new TypeToken<List<ReportWebLogDayRecords>>() {
		}.getType());
		daysData.setData(days != null ? days : new ArrayList<ReportWebLogDayRecords>());
		Type domainType = new TypeToken<List<ReportWebLogDomainDataVO>>() {
		}.getType();
		for (ReportWebLogDayRecords day : daysData.getData()) {
			if (day.getDomainsSumData() == null) {
				day.setDomainsSumData(ReportDataHelper.<ReportWebLogDomainSumDataVO>listOf(day.getDomainsSumJsonData(), "domainsSumData",
						new TypeToken<List<ReportWebLogDomainSumDataVO>>() {
						}.getType()));
			}
			if (day.getDomainsLogs() == null) {
				day.setDomainsLogs(ReportDataHelper.<ReportWebLogDomainDataVO>listOf(day.getDomainsDetailJsonData(), "domainsLogs", domainType));
			}
			if (day.getBlockedLogs() == null) {
				day.setBlockedLogs(ReportDataHelper.<ReportWebLogDomainDataVO>listOf(day.getBlockedLogsJsonData(), "blockedLogs", domainType));
			}
			if (day.getData() == null) {
				List<ReportWebLogRecordTable> rows = listOf(day.getWebJsonData(), "data",
						new TypeToken<List<ReportWebLogRecordTable>>() {
						}.getType());
				if (rows == null) {
					rows = new ArrayList<>();
					addDetails(rows, day.getDomainsLogs(), false);
					addDetails(rows, day.getBlockedLogs(), true);
				}
				day.setData(rows);
			}
			if (day.getTotalBlocked() == null) {
				day.setTotalBlocked(day.getTotalBlokced());
			}
			if (day.getTotalBlokced() == null) {
				day.setTotalBlokced(day.getTotalBlocked());
			}
		}
		return daysData;
	}

	private static void addDetails(List<ReportWebLogRecordTable> rows, List<ReportWebLogDomainDataVO> domains, boolean blocked) {
		if (domains == null) {
			return;
		}
		for (ReportWebLogDomainDataVO domain : domains) {
			if (domain == null || domain.getDetails() == null) {
				continue;
			}
			for (ReportWebLogRecordTable row : domain.getDetails()) {
				if (row.getDomain() == null) {
					row.setDomain(domain.getDomain());
				}
				if (row.getBlocked() == null) {
					row.setBlocked(blocked);
				}
				rows.add(row);
			}
		}
	}

	// ===== saving =====

	public static void saveCallLogData(Context activity, ReportCallLogDaysData daysData) {
		if (daysData == null || daysData.getData() == null) {
			return;
		}
		for (ReportCallLogDayRecords day : daysData.getData()) {
			saveCallLogDay(activity, day);
		}
	}

	public static void saveCallLogDay(Context context, ReportCallLogDayRecords day) {
		if (context == null || day == null || day.getPhoneId() == null || day.getDayMillis() == null) {
			return;
		}
		DBManager db = DBManager.getInstance(context);
		try {
			saveDayRows(db, CALL_TABLE, day.getPhoneId(), day.getDayMillis(), day.getData(), row -> {
				row.setPhoneId(day.getPhoneId());
				row.setDayMillis(day.getDayMillis());
				if (row.getDayStr() == null) {
					row.setDayStr(day.getDayStr());
				}
			});
		} finally {
			db.closeDatabase();
		}
	}

	public static void saveSmsLogDay(Context context, ReportSmsLogDayRecords day) {
		if (context == null || day == null || day.getPhoneId() == null || day.getDayMillis() == null) {
			return;
		}
		DBManager db = DBManager.getInstance(context);
		try {
			saveDayRows(db, SMS_TABLE, day.getPhoneId(), day.getDayMillis(), day.getData(), row -> {
				row.setPhoneId(day.getPhoneId());
				row.setDayMillis(day.getDayMillis());
				if (row.getCreateAt() == null) {
					row.setCreateAt(parseLong(row.getTimeLong()));
				}
			});
			// The day's app conversations, when the report carries them, replace the stored ones.
			if (day.getAppsData() != null) {
				db.delete(MESSAGE_TABLE, DAY_SELECTION, dayArgs(day.getPhoneId(), day.getDayMillis()));
				for (ReportSocialMessageConversationInfo conversation : day.getAppsData()) {
					insertConversation(db, day.getPhoneId(), day.getDayMillis(), conversation);
				}
			}
		} finally {
			db.closeDatabase();
		}
	}

	/**
	 * Saves one app conversation of a day (the day comes from the conversation, else from the
	 * day records), replacing the stored messages of the same app and title on that day, and adds
	 * it to the day records' conversations.
	 */
	public static void saveSocialMessageConversation(Context context, Long phoneId, ReportSocialMessageConversationInfo conversation,
			ReportSmsLogDayRecords dayRecords) {
		if (context == null || phoneId == null || conversation == null) {
			return;
		}
		Long dayMillis = conversation.getDayMillis() != null ? conversation.getDayMillis()
				: (dayRecords != null ? dayRecords.getDayMillis() : null);
		if (dayMillis == null) {
			return;
		}
		DBManager db = DBManager.getInstance(context);
		try {
			db.delete(MESSAGE_TABLE, DAY_SELECTION + " and appName =? and title =?",
					new String[]{phoneId.toString(), dayMillis.toString(), String.valueOf(conversation.getAppName()),
							String.valueOf(conversation.getTitle())});
			insertConversation(db, phoneId, dayMillis, conversation);
		} finally {
			db.closeDatabase();
		}
		if (dayRecords != null) {
			if (dayRecords.getAppsData() == null) {
				dayRecords.setAppsData(new ArrayList<ReportSocialMessageConversationInfo>());
			}
			dayRecords.getAppsData().add(conversation);
		}
	}

	private static void insertConversation(DBManager db, Long phoneId, Long dayMillis, ReportSocialMessageConversationInfo conversation) {
		if (conversation == null || conversation.getMessages() == null) {
			return;
		}
		for (ReportMessageLogRecordTable message : conversation.getMessages()) {
			message.setPhoneId(phoneId);
			message.setDayMillis(dayMillis);
			if (message.getAppName() == null) {
				message.setAppName(conversation.getAppName());
			}
			if (message.getTitle() == null) {
				message.setTitle(conversation.getTitle());
			}
			if (message.getCreateAt() == null) {
				message.setCreateAt(message.getTimeMillis());
			}
			message.setInboundOnly(Boolean.TRUE.equals(conversation.getInboundOnly()));
			insert(db, MESSAGE_TABLE, message);
		}
	}

	public static void deleteAllMessageLogs(Context context) {
		if (context == null) {
			return;
		}
		DBManager db = DBManager.getInstance(context);
		try {
			db.delete(SMS_TABLE, null, null);
			db.delete(MESSAGE_TABLE, null, null);
		} finally {
			db.closeDatabase();
		}
	}

	/**
	 * Saves the app usage of one day. The day is the rows' own day, else the start of the day the
	 * usage was collected on.
	 */
	public static void saveAppUsageDay(Context context, ReportAppUsageDayRecords day) {
		if (context == null || day == null || day.getPhoneId() == null || day.getUsage() == null) {
			return;
		}
		Long dayMillis = null;
		for (ReportAppUsageRecordTable row : day.getUsage()) {
			if (row.getDayMillis() != null) {
				dayMillis = row.getDayMillis();
				break;
			}
		}
		if (dayMillis == null) {
			if (day.getCollectedAt() == null) {
				return;
			}
			dayMillis = startOfDay(day.getCollectedAt());
		}
		DBManager db = DBManager.getInstance(context);
		try {
			db.delete(APP_USAGE_TABLE, DAY_SELECTION, dayArgs(day.getPhoneId(), dayMillis));
			db.delete(APP_USAGE_DAY_TABLE, DAY_SELECTION, dayArgs(day.getPhoneId(), dayMillis));
			for (ReportAppUsageRecordTable row : day.getUsage()) {
				row.setPhoneId(day.getPhoneId());
				row.setDayMillis(dayMillis);
				if (row.getTimeZone() == null) {
					row.setTimeZone(day.getTimeZone());
				}
				if (row.getTimeZoneID() == null) {
					row.setTimeZoneID(day.getTimeZoneID());
				}
				if (row.getHourTotal() == null) {
					row.setHourTotal(sumHours(row));
				}
				insert(db, APP_USAGE_TABLE, row);
			}
			ContentValues values = new ContentValues();
			values.put("phoneId", day.getPhoneId().toString());
			values.put("createAt", day.getCollectedAt());
			values.put("dayMillis", dayMillis);
			values.put("timeZone", day.getTimeZone());
			values.put("timeZoneID", day.getTimeZoneID());
			values.put("usage", gson.toJson(day.getUsage()));
			db.insert(APP_USAGE_DAY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.closeDatabase();
		}
	}

	public static void saveSummaryData(Context activity, ReportSummaryDaysData daysData) {
		if (activity == null || daysData == null || daysData.getData() == null) {
			return;
		}
		DBManager db = DBManager.getInstance(activity);
		try {
			for (ReportSummaryDayRecords day : daysData.getData()) {
				if (day.getPhoneId() == null || day.getDayMillis() == null) {
					continue;
				}
				saveDayRows(db, SUMMARY_TABLE, day.getPhoneId(), day.getDayMillis(), day.getData(), row -> {
					row.setPhoneId(day.getPhoneId());
					row.setDayMillis(day.getDayMillis());
				});
			}
		} finally {
			db.closeDatabase();
		}
	}

	public static void saveWebLogData(Context activity, ReportWebLogDaysData daysData) {
		saveWebLogDays(activity, daysData);
	}

	/**
	 * Parses a web report payload and saves its days.
	 */
	public static void saveWebLogFromJson(Context context, String payload) {
		saveWebLogDays(context, parseWebLogData(payload));
	}

	private static void saveWebLogDays(Context context, ReportWebLogDaysData daysData) {
		if (context == null || daysData == null || daysData.getData() == null) {
			return;
		}
		DBManager db = DBManager.getInstance(context);
		try {
			for (ReportWebLogDayRecords day : daysData.getData()) {
				if (day.getPhoneId() == null || day.getDayMillis() == null) {
					continue;
				}
				String[] args = dayArgs(day.getPhoneId(), day.getDayMillis());
				db.delete(WEB_SUM_TABLE, DAY_SELECTION, args);
				ContentValues values = new ContentValues();
				values.put("phoneId", day.getPhoneId().toString());
				values.put("dayMillis", day.getDayMillis());
				values.put("dayStr", day.getDayStr());
				values.put("totalTime", day.getTotalTime());
				values.put("totalAllowed", day.getTotalAllowed());
				values.put("totalBlocked", day.getTotalBlocked() != null ? day.getTotalBlocked() : day.getTotalBlokced());
				values.put("domainsSumData", gson.toJson(day.getDomainsSumData() != null ? day.getDomainsSumData()
						: new ArrayList<ReportWebLogDomainSumDataVO>()));
				values.put("createAt", System.currentTimeMillis());
				db.insert(WEB_SUM_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				saveDayRows(db, WEB_TABLE, day.getPhoneId(), day.getDayMillis(), day.getData(), row -> {
					row.setPhoneId(day.getPhoneId());
					row.setDayMillis(day.getDayMillis());
				});
			}
		} finally {
			db.closeDatabase();
		}
	}

	/**
	 * Replaces a phone's stored rows of one day in the table with the day's rows, each filled in
	 * (its phone, day and what else its type takes from the day) before it is stored.
	 */
	private static <T> void saveDayRows(DBManager db, String table, Long phoneId, Long dayMillis, List<T> rows, Consumer<T> fill) {
		db.delete(table, DAY_SELECTION, dayArgs(phoneId, dayMillis));
		if (rows != null) {
			for (T row : rows) {
				fill.accept(row);
				insert(db, table, row);
			}
		}
	}

	// ===== loading =====

	public static ReportCallLogDaysData loadCallLogDaysData(Context activity, long phoneId, long from, long to) {
		ReportCallLogDaysData daysData = new ReportCallLogDaysData();
		List<ReportCallLogDayRecords> days = new ArrayList<>();
		Map<Long, List<ReportCallLogRecordTable>> rows = loadRows(activity, CALL_TABLE, ReportCallLogRecordTable.class,
				RANGE_SELECTION, rangeArgs(phoneId, from, to), "beginAt asc");
		for (Map.Entry<Long, List<ReportCallLogRecordTable>> entry : rows.entrySet()) {
			ReportCallLogDayRecords day = new ReportCallLogDayRecords();
			day.setPhoneId(phoneId);
			day.setDayMillis(entry.getKey());
			day.setDayStr(entry.getValue().get(0).getDayStr());
			day.setData(entry.getValue());
			days.add(day);
		}
		daysData.setData(days);
		return daysData;
	}

	public static ReportSMSLogDaysData loadSmsLogDaysData(Context activity, long phoneId, long from, long to) {
		ReportSMSLogDaysData daysData = new ReportSMSLogDaysData();
		Map<Long, List<ReportSMSLogRecordTable>> sms = loadRows(activity, SMS_TABLE, ReportSMSLogRecordTable.class,
				RANGE_SELECTION, rangeArgs(phoneId, from, to), "createAt asc");
		Map<Long, List<ReportMessageLogRecordTable>> messages = loadRows(activity, MESSAGE_TABLE, ReportMessageLogRecordTable.class,
				RANGE_SELECTION, rangeArgs(phoneId, from, to), "timeMillis asc");
		Set<Long> dayKeys = new java.util.TreeSet<>(sms.keySet());
		dayKeys.addAll(messages.keySet());
		List<ReportSmsLogDayRecords> days = new ArrayList<>();
		for (Long dayMillis : dayKeys) {
			ReportSmsLogDayRecords day = new ReportSmsLogDayRecords();
			day.setPhoneId(phoneId);
			day.setDayMillis(dayMillis);
			day.setData(sms.containsKey(dayMillis) ? sms.get(dayMillis) : new ArrayList<ReportSMSLogRecordTable>());
			List<ReportMessageLogRecordTable> dayMessages = messages.containsKey(dayMillis) ? messages.get(dayMillis)
					: new ArrayList<ReportMessageLogRecordTable>();
			day.setAppsDataTables(dayMessages);
			ArrayList<ReportSocialMessageConversationInfo> conversations = toConversations(dayMillis, dayMessages);
			day.setAppsData(conversations);
			daysData.getHmDayMillisReportSocialMessageConversationInfo().put(dayMillis, conversations);
			days.add(day);
		}
		daysData.setData(days);
		return daysData;
	}

	private static ArrayList<ReportSocialMessageConversationInfo> toConversations(Long dayMillis, List<ReportMessageLogRecordTable> messages) {
		Map<String, ReportSocialMessageConversationInfo> byKey = new LinkedHashMap<>();
		for (ReportMessageLogRecordTable message : messages) {
			String key = message.getAppName() + "\u0001" + message.getTitle();
			ReportSocialMessageConversationInfo conversation = byKey.get(key);
			if (conversation == null) {
				conversation = new ReportSocialMessageConversationInfo();
				conversation.setAppName(message.getAppName());
				conversation.setTitle(message.getTitle());
				conversation.setDayMillis(dayMillis);
				conversation.setInboundOnly(message.isInboundOnly());
				conversation.setMessages(new ArrayList<ReportMessageLogRecordTable>());
				byKey.put(key, conversation);
			}
			conversation.getMessages().add(message);
		}
		return new ArrayList<>(byKey.values());
	}

	public static ReportAppUsageDaysData loadAppUsageDaysData(Context activity, long phoneId, long from, long to) {
		ReportAppUsageDaysData daysData = new ReportAppUsageDaysData();
		List<ReportAppUsageDayRecords> days = new ArrayList<>();
		Map<Long, List<ReportAppUsageRecordTable>> rows = loadRows(activity, APP_USAGE_TABLE, ReportAppUsageRecordTable.class,
				RANGE_SELECTION, rangeArgs(phoneId, from, to), "hourTotal desc");
		for (Map.Entry<Long, List<ReportAppUsageRecordTable>> entry : rows.entrySet()) {
			ReportAppUsageDayRecords day = new ReportAppUsageDayRecords();
			ReportAppUsageRecordTable first = entry.getValue().get(0);
			day.setPhoneId(phoneId);
			day.setCollectedAt(first.getCreateAt() != null ? first.getCreateAt() : entry.getKey());
			day.setTimeZone(first.getTimeZone());
			day.setTimeZoneID(first.getTimeZoneID());
			day.setUsage(entry.getValue());
			days.add(day);
		}
		daysData.setData(days);
		return daysData;
	}

	/**
	 * The summary rows of the days; a type of -1 (or any negative type) takes every type.
	 */
	public static ReportSummaryDaysData loadSummaryDaysData(Context activity, long phoneId, int type, long from, long to) {
		ReportSummaryDaysData daysData = new ReportSummaryDaysData();
		List<ReportSummaryDayRecords> days = new ArrayList<>();
		String selection = RANGE_SELECTION;
		String[] args = rangeArgs(phoneId, from, to);
		if (type >= 0) {
			selection = RANGE_SELECTION + " and type =?";
			args = new String[]{args[0], args[1], args[2], String.valueOf(type)};
		}
		Map<Long, List<ReportSummaryRecordTable>> rows = loadRows(activity, SUMMARY_TABLE, ReportSummaryRecordTable.class,
				selection, args, "beginAt asc");
		for (Map.Entry<Long, List<ReportSummaryRecordTable>> entry : rows.entrySet()) {
			ReportSummaryDayRecords day = new ReportSummaryDayRecords();
			day.setPhoneId(phoneId);
			day.setDayMillis(entry.getKey());
			day.setDayStr(entry.getValue().get(0).getDayStr());
			day.setData(entry.getValue());
			days.add(day);
		}
		daysData.setData(days);
		return daysData;
	}

	public static ReportWebLogDaysData loadWebLogDaysData(Context activity, long phoneId, long from, long to) {
		ReportWebLogDaysData daysData = new ReportWebLogDaysData();
		List<ReportWebLogDayRecords> days = new ArrayList<>();
		if (activity == null) {
			daysData.setData(days);
			return daysData;
		}
		Map<Long, List<ReportWebLogRecordTable>> rows = loadRows(activity, WEB_TABLE, ReportWebLogRecordTable.class,
				RANGE_SELECTION, rangeArgs(phoneId, from, to), "beginAt asc");
		DBManager db = DBManager.getInstance(activity);
		Cursor cursor = null;
		try {
			cursor = db.query(WEB_SUM_TABLE, null, RANGE_SELECTION, rangeArgs(phoneId, from, to), null, null, "dayMillis asc", null);
			while (cursor.moveToNext()) {
				ReportWebLogDayRecords day = new ReportWebLogDayRecords();
				Long dayMillis = cursor.getLong(cursor.getColumnIndex("dayMillis"));
				day.setPhoneId(phoneId);
				day.setDayMillis(dayMillis);
				day.setDayStr(cursor.getString(cursor.getColumnIndex("dayStr")));
				day.setTotalTime(intOrNull(cursor, "totalTime"));
				day.setTotalAllowed(intOrNull(cursor, "totalAllowed"));
				day.setTotalBlocked(intOrNull(cursor, "totalBlocked"));
				day.setTotalBlokced(day.getTotalBlocked());
				String sums = cursor.getString(cursor.getColumnIndex("domainsSumData"));
				List<ReportWebLogDomainSumDataVO> sumData = TextUtils.isEmpty(sums) ? null
						: gson.<List<ReportWebLogDomainSumDataVO>>fromJson(sums, new TypeToken<List<ReportWebLogDomainSumDataVO>>() {
						}.getType());
				day.setDomainsSumData(sumData != null ? sumData : new ArrayList<ReportWebLogDomainSumDataVO>());
				List<ReportWebLogRecordTable> details = rows.containsKey(dayMillis) ? rows.get(dayMillis)
						: new ArrayList<ReportWebLogRecordTable>();
				day.setData(details);
				day.setDomainsLogs(groupByDomain(details, false));
				day.setBlockedLogs(groupByDomain(details, true));
				days.add(day);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.closeDatabase();
		}
		daysData.setData(days);
		return daysData;
	}

	private static List<ReportWebLogDomainDataVO> groupByDomain(List<ReportWebLogRecordTable> rows, boolean blocked) {
		Map<String, ReportWebLogDomainDataVO> byDomain = new LinkedHashMap<>();
		for (ReportWebLogRecordTable row : rows) {
			if (Boolean.TRUE.equals(row.getBlocked()) != blocked) {
				continue;
			}
			ReportWebLogDomainDataVO domain = byDomain.get(row.getDomain());
			if (domain == null) {
				domain = new ReportWebLogDomainDataVO();
				domain.setDomain(row.getDomain());
				domain.setDetails(new ArrayList<ReportWebLogRecordTable>());
				byDomain.put(row.getDomain(), domain);
			}
			domain.getDetails().add(row);
		}
		return new ArrayList<>(byDomain.values());
	}

	// ===== names and icons =====

	/**
	 * The kid's contact name of a number, or null when no contact of the selected kid has it.
	 */
	public static String resolveSmsContactName(Context context, String phone) {
		if (context == null || TextUtils.isEmpty(phone)) {
			return null;
		}
		String name = ParentAppHelper.formatNameOrNumber(context, phone);
		if (TextUtils.isEmpty(name) || name.equals(phone)) {
			return null;
		}
		return name;
	}

	/**
	 * The name a message row of the overview shows: an app conversation's title, else the SMS
	 * contact's display name or name, else the kid's contact name of the number, else the number.
	 */
	public static String getSmsDisplayName(Context activity, ReportOverviewDataHolderSMS holder) {
		if (holder == null) {
			return "";
		}
		if (!TextUtils.isEmpty(holder.getAppName())) {
			return holder.getName() != null ? holder.getName() : "";
		}
		if (!TextUtils.isEmpty(holder.getDisplayName())) {
			return holder.getDisplayName();
		}
		if (!TextUtils.isEmpty(holder.getName()) && !holder.getName().equals(holder.getNumber())) {
			return holder.getName();
		}
		String number = !TextUtils.isEmpty(holder.getNumber()) ? holder.getNumber() : holder.getName();
		String contactName = resolveSmsContactName(activity, number);
		if (contactName != null) {
			return contactName;
		}
		return number != null ? number : "";
	}

	/**
	 * The icon of a messaging app by its name, or null for an app without one.
	 */
	public static Integer getSocialAppId(String appName) {
		if (TextUtils.isEmpty(appName)) {
			return null;
		}
		return ReportMessageLogRecordTable.hmSocialApp.get(appName);
	}

	/**
	 * The app icon of an overview message row; null for an SMS row.
	 */
	public static Integer getSocialAppIdForSms(ReportOverviewDataHolderSMS holder) {
		return holder == null ? null : getSocialAppId(holder.getAppName());
	}

	// ===== rows =====

	private static String[] dayArgs(Long phoneId, Long dayMillis) {
		return new String[]{phoneId.toString(), dayMillis.toString()};
	}

	private static String[] rangeArgs(long phoneId, long from, long to) {
		return new String[]{String.valueOf(phoneId), String.valueOf(from), String.valueOf(to)};
	}

	private static long startOfDay(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static Integer sumHours(ReportAppUsageRecordTable row) {
		Integer[] hours = {row.getHour1(), row.getHour2(), row.getHour3(), row.getHour4(), row.getHour5(), row.getHour6(),
				row.getHour7(), row.getHour8(), row.getHour9(), row.getHour10(), row.getHour11(), row.getHour12(),
				row.getHour13(), row.getHour14(), row.getHour15(), row.getHour16(), row.getHour17(), row.getHour18(),
				row.getHour19(), row.getHour20(), row.getHour21(), row.getHour22(), row.getHour23(), row.getHour24()};
		int total = 0;
		for (Integer hour : hours) {
			total += hour != null ? hour : 0;
		}
		return total;
	}

	private static Long parseLong(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Integer intOrNull(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
	}

	/**
	 * The instance fields of a row class (and its superclasses) that have a column of that name.
	 */
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static final Map<String, Set<String>> columnsByTable = new java.util.HashMap<>();

	private static synchronized Set<String> columnsOf(DBManager db, String table) {
		Set<String> known = columnsByTable.get(table);
		if (known != null) {
			return known;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, null, null, null, null, null, "0");
			known = new HashSet<>(Arrays.asList(cursor.getColumnNames()));
			columnsByTable.put(table, known);
			return known;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Inserts a row object: each field with a column of its name is stored, numbers and texts as
	 * they are, booleans as 1/0, lists and other objects as JSON.
	 */
	private static void insert(DBManager db, String table, Object row) {
		Set<String> columns = columnsOf(db, table);
		ContentValues values = new ContentValues();
		for (Field field : fieldsOf(row.getClass())) {
			String name = field.getName();
			if (!columns.contains(name) || "_id".equals(name)) {
				continue;
			}
			Object value;
			try {
				value = field.get(row);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Double) {
				values.put(name, (Double) value);
			} else if (value instanceof Float) {
				values.put(name, (Float) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else {
				values.put(name, gson.toJson(value));
			}
		}
		db.insert(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Reads the rows of a table into row objects, grouped by their day in ascending day order.
	 */
	private static <T> Map<Long, List<T>> loadRows(Context context, String table, Class<T> clazz, String selection,
			String[] args, String order) {
		Map<Long, List<T>> byDay = new java.util.TreeMap<>();
		if (context == null) {
			return byDay;
		}
		DBManager db = DBManager.getInstance(context);
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, selection, args, null, null, order, null);
			List<Field> fields = fieldsOf(clazz);
			while (cursor.moveToNext()) {
				T row = readRow(cursor, clazz, fields);
				int dayIndex = cursor.getColumnIndex("dayMillis");
				Long dayMillis = dayIndex < 0 || cursor.isNull(dayIndex) ? 0L : cursor.getLong(dayIndex);
				List<T> rows = byDay.get(dayMillis);
				if (rows == null) {
					rows = new ArrayList<>();
					byDay.put(dayMillis, rows);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			byDay.clear();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.closeDatabase();
		}
		return byDay;
	}

	private static <T> T readRow(Cursor cursor, Class<T> clazz, List<Field> fields) throws Exception {
		T row = clazz.newInstance();
		for (Field field : fields) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == Long.class || type == long.class) {
				field.set(row, cursor.getLong(index));
			} else if (type == Integer.class || type == int.class) {
				field.set(row, cursor.getInt(index));
			} else if (type == Double.class || type == double.class) {
				field.set(row, cursor.getDouble(index));
			} else if (type == Float.class || type == float.class) {
				field.set(row, cursor.getFloat(index));
			} else if (type == Boolean.class || type == boolean.class) {
				field.set(row, cursor.getInt(index) != 0);
			} else if (type == String.class) {
				field.set(row, cursor.getString(index));
			} else {
				field.set(row, gson.fromJson(cursor.getString(index), field.getGenericType()));
			}
		}
		return row;
	}
}
