/*
 * Fakes the parent app's server and kid-device traffic for demo mode by filling canned JSON from
 * raw resources with kid and parent phone ids, request ids and times computed around the current
 * day. handleDemoCommand is the entry point: it maps a REST path to either a canned response
 * returned straight away, or a generic response plus one or more payloads queued through
 * sendDelayedCommand, which later feeds them to GcmCommandHandler on the main thread as if pushed
 * from the kid device. The report builders gzip nested JSON for those payloads and also write
 * three past days of sample records into the local report store through ReportDataHelper.
 * exitDemoMode undoes demo state by resetting the database and restoring or deleting preferences,
 * and buildRegisterRequest clears the demo flag while building a registration.
 */
package com.teldelin.parentapp.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.table.ReportCallLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.table.ReportWebLogRecordTable;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.AppRestrictionResponse;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.DemoAlertItem;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportAppUsageDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSocialMessageConversationInfo;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDomainDataVO;
import com.teldelin.parentapp.vo.UserAccountNew;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.report.ReportDataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Demo mode specific code.
 */
public abstract class DemoUtils {

	/**
	 * Source of request and command ids for simulated commands; incrementAndGet makes the first id
	 * 1, ids stay unique across threads, and the count starts over only when the process restarts.
	 */
	private static final AtomicLong requestCounter = new AtomicLong(0L);	
	
	/**
	 * Preference keys that exitDemoMode leaves untouched, whether or not an original registration
	 * is being restored.
	 */
	public static final String[] skippedPrefKeys = new String[] {
			"_first_open",
			"ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY",
			"ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY",
			"EU_GDPR_CONSENT_ACCEPTED_KEY",
			"LAST_GET_PRIORITY_ALERT_FEEDBACK_TIME",
			"PREFS_KEY_NOTIFICATION_CHANNEL_IS_CREATED",
			"PRIORITY_ALERT_FEEDBACK_PREFS_KEY",
			"SAVED_REMOTE_CONFIG_PREFS_KEY",
			"SHORT_LINK_PREFS_KEY",
			"THIS_IS_PARENT_PHONE_PREFS_KEY",
			"USE_NEW_SLIDERS_PREFS_KEY",
			"PREFS_KEY_WAS_SHOWN_REMIND_KID_APP_REG_ALERT"
	};

	/**
	 * Keys whose value is restored from the matching "org_" key as a long when leaving demo mode
	 * with an original registration.
	 */
	public static final String[] parentPrefKeys = new String[] {
			"_first_use_for_ratings",
			"parentPhoneId"
	};
	
	/**
	 * Keys restored from the matching "org_" key as strings when leaving demo mode with an
	 * original registration.
	 */
	public static final String[] credentialKeys = new String[] {
			"userid",
			"gcmRegId",
			"password",
			"regResponse",
			"userName",
			"lockPassword"
	};

	/**
	 * Keys meant to be restored as ints; the array is empty, so the binarySearch against it never
	 * finds a key.
	 */
	public static final String[] emptyKeys = new String[0];

	/**
	 * Keys restored from the matching "org_" key as booleans when leaving demo mode with an
	 * original registration.
	 */
	public static final String[] accountFlagKeys = new String[] {
			"ACCOUNT_CREATED_FROM_PARENT_APP"
	};
	
	/**
	 * exit demo mode 
	 */
	public static int exitDemoMode(Context context) {
		// The exit event goes out before the null check, so it is logged even when no context is
		// given and the method returns -1.
		MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Demo_Mode").setAction("Exit").setLabel("Exit_Demo_Mode").setValue(1L).build());
		// Returns -1 for a null context, 1 when an "org_regResponse" was found and the other
		// listed preferences were restored from it, and 0 when everything outside skippedPrefKeys
		// was deleted.
		if (context == null) return -1;
		
		FirebaseAnalytics.getInstance(context).logEvent("tutorial_complete", null);
		
		// delete all the data in database.
		ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient("com.teldelin.parentapp.provider.MyProvider");
		MyProvider localProvider = (MyProvider) providerClient.getLocalContentProvider();
		if (localProvider != null) localProvider.resetDatabase();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			providerClient.release();
		} else {
			//noinspection deprecation
			providerClient.release();
		}
		
		AppPreferences appPreferences = new AppPreferences(context);
		
		// restore or remove preferences when leaving demo mode.
		RegisterResponse currentRegisterResponse = AppUtils.fromJson(appPreferences.getString("regResponse"), RegisterResponse.class);
		// A non-empty saved original registration response chooses the restore path for every
		// preference below; an empty or missing one wipes all non-skipped keys.
		String orgRegResponse = appPreferences.getString("org_regResponse");
		
		// Only keys present in the store at this moment are looked at, so an "org_" copy whose
		// plain key is absent is never restored.
		Map<String, ?> allPreference = appPreferences.getAll();
		ArrayList<String> keysToDelete = new ArrayList<String>();
		
		// binarySearch needs sorted arrays; sorting reorders these shared public arrays in place,
		// and sorting them again on later calls changes nothing.
		Arrays.sort(skippedPrefKeys);
		Arrays.sort(parentPrefKeys);
		Arrays.sort(emptyKeys);
		Arrays.sort(credentialKeys);
		Arrays.sort(accountFlagKeys);
		
		for (Map.Entry<String, ?> entry : allPreference.entrySet()) {
			// Skipped keys survive both the restore path and the wipe path.
			if (Arrays.binarySearch(skippedPrefKeys, entry.getKey()) >= 0) {
				continue;
			}
			
			if (!TextUtils.isEmpty(orgRegResponse)) {
				if (Arrays.binarySearch(parentPrefKeys, entry.getKey()) >= 0) {
					// A listed key with no "org_" copy keeps its current demo value, because the
					// continue below prevents it from reaching keysToDelete.
					if (appPreferences.hasKey("org_" + entry.getKey())) {
						appPreferences.putLong(entry.getKey(), appPreferences.getLong("org_" + entry.getKey()));
					}
					continue;
				}
				
				if (Arrays.binarySearch(emptyKeys, entry.getKey()) >= 0) {
					if (appPreferences.hasKey("org_" + entry.getKey())) {
						appPreferences.putInt(entry.getKey(), appPreferences.getInt("org_" + entry.getKey()));
					}
					continue;
				}
				
				if (Arrays.binarySearch(credentialKeys, entry.getKey()) >= 0) {
					if (appPreferences.hasKey("org_" + entry.getKey())) {
						appPreferences.putString(entry.getKey(), appPreferences.getString("org_" + entry.getKey()));
					}
					continue;
				}
				
				if (Arrays.binarySearch(accountFlagKeys, entry.getKey()) >= 0) {
					if (appPreferences.hasKey("org_" + entry.getKey())) {
						appPreferences.putBoolean(entry.getKey(), appPreferences.getBoolean("org_" + entry.getKey()));
					}
					continue;
				}
				
				// Everything not in a list is deleted, which includes the "org_" backup keys
				// themselves, so a second exit finds no original and takes the wipe path.
				keysToDelete.add(entry.getKey());
			} else {
				// With no original registration, every non-skipped key, credentials included, is
				// deleted.
				keysToDelete.add(entry.getKey());
			}
		}
		
		// Removal happens after the scan, not during it, so the loop never removes from the store
		// while walking the map taken from it.
		for (String key : keysToDelete) {
			if (appPreferences.hasKey(key)) {
				appPreferences.remove(key);
			}
		}
		
		// These keys were just deleted or left with demo content, so they are written back with
		// empty JSON collections and access mode 0 for code that reads them next.
		appPreferences.putString("_APPCONTROL_APP_GROUPS", "{\"allAppControlAppGroups\":[]}");	// clean app groups
		appPreferences.putString("_allTimeSlot", "{\"allTimeSlots\":[]}"); // clean time slots
		appPreferences.putInt("_appAccessMode", 0);
		
		// Unread alert counts are cleared for ids 2, 3 and 4 as given; other ids are not touched
		// here.
		AlertHelper.clearUnreadAlerts(context, 2L);	// clean unread alerts count
		AlertHelper.clearUnreadAlerts(context, 3L);
		AlertHelper.clearUnreadAlerts(context, 4L);
		
		return !TextUtils.isEmpty(orgRegResponse) ? 1 : 0;
	}	
	
    /**
     * Read in a text file from the raw folder in the resources
     */
	public static String readRawResource(Context context, int textFileResourceId) {  
	    // Reads the whole resource line by line with the platform default charset, and the finally
	    // block closes the reader whether or not reading failed.
	    InputStream inputStream = context.getResources().openRawResource(textFileResourceId);
	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();
	
	    try {
	        // A '\n' follows every line, the last one included, so "a\r\nb" comes back as
	        // "a\nb\n".
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	    } catch (IOException e) {
	        // A read error returns null; callers then pass that null to replacePlaceholder, which
	        // turns the whole result into an empty string.
	        return null;
	    } finally {
	        try {
	            buffreader.close();
	        } catch (IOException e) {}
	    }
	    return text.toString();
	}
	
	/**
	 * replace place holders with real values (String type)
	 */
	public static String replacePlaceholder(String src, String placeHolder, String value) {
		// If any argument is null the result is "", not src, so one null value wipes the entire
		// text; for example, a report builder returning null empties the payload it was meant to
		// fill.
		if (src == null || placeHolder == null || value == null) return "";
		return src.replace(placeHolder, value);
	}
	
	/**
	 * place GCM commands in queue to be executed in the future
	 */
	public static void sendDelayedCommand(long relativeSeconds, final Context context, final String res) {
		// The handler is bound to the main looper, so the command runs on the UI thread whatever
		// thread calls this; the context and payload stay referenced until it runs.
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        try {
		        	// The payload is parsed first and the same string is passed on with its parsed
		        	// form; a parse failure or any exception from GcmCommandHandler is swallowed,
		        	// so an empty or broken payload is silently dropped.
		        	JSONObject json = new JSONObject(res);
					GcmCommandHandler.handleGcmCommand(context, res, json);
		        } catch (Exception ex) {}
		    }
		}, relativeSeconds * 1000L);
	}
	
	/**
	 * Replaces each registered kid's alert history with demo alerts timed on yesterday at noon and
	 * marks every one unread; null responses or kid lists return with nothing done.
	 */
	public static void refreshAlertHistories(Context parentContext, RegisterResponse regResponse) {
		// reset demo alerts 
		long zeroTime = getYesterdayNoon();
		String raw = null;
		if (regResponse == null) return;
		List<kidsPhoneId> kids = regResponse.getKidsPhoneId();
		if (kids == null) return;
		for (kidsPhoneId kid : kids) {
			// Device type 10 takes the _ios resource, and type 1 and every other type take the
			// _tablet resource; command id and code are filled with empty strings.
			if (kid.getDeviceType().intValue() == 10)
				raw = fillCommandPlaceholders(readRawResource(parentContext, R.raw.d_alert_history_10_get_alerts_response_ios), kid.getID().toString(), "", "", String.valueOf(regResponse.getPhoneId()));
			else if (kid.getDeviceType().intValue() == 1)
				raw = fillCommandPlaceholders(readRawResource(parentContext, R.raw.d_alert_history_10_get_alerts_response_tablet), kid.getID().toString(), "", "", String.valueOf(regResponse.getPhoneId()));
			else
				raw = fillCommandPlaceholders(readRawResource(parentContext, R.raw.d_alert_history_10_get_alerts_response_tablet), kid.getID().toString(), "", "", String.valueOf(regResponse.getPhoneId()));
			// Fills #dayMillis# and #time1#..#time20# from yesterday noon, so the alert times land
			// on yesterday's clock times as worked out in fillTimeSlots.
			String fillPlaceHolders = fillDayMillis(raw, zeroTime);
			// The try is per kid, so one kid's bad or missing "data" array skips only that kid and
			// the loop goes on.
			try {
				JSONObject jsonObject = new JSONObject(fillPlaceHolders);
				ArrayList<AdminAlertVo> alertHistoryResponse = (ArrayList<AdminAlertVo>) AppUtils.fromJsonType(jsonObject.get("data").toString(),
						new TypeToken<ArrayList<AdminAlertVo>>() {
						}.getType());
				
				RefreshAlertHistoryResponse refreshAlertHistory = new RefreshAlertHistoryResponse();
				refreshAlertHistory.setData(alertHistoryResponse);
				
				// store
				AlertHelper.storeAlertHistory(parentContext, kid.getID(), refreshAlertHistory);
				
				// mark new alerts
				for (AdminAlertVo alertItem : alertHistoryResponse) {
					AlertHelper.markAlertUnread(parentContext, alertItem.getId(), kid.getID());
				}
				
			} catch (Exception e) {}
		}
	}
	
	
	public static void refreshAlertHistoriesForKids(final Context parentContext, RegisterResponse regResponse) {
		// Forwards unchanged; parentContext is final but is not used in an inner class here.
		DemoUtils.refreshAlertHistories(parentContext, regResponse);
	}
	
	/**
	 * Get a URL response string with relevant place holders replaced
	 */
	public static String fillCommandPlaceholders(String res, String kidsPhoneId, String commandId, String data, String parentPhoneId) {
		// The substitutions run in order on the text produced by the previous one, and a null res
		// or argument turns the result into "" (see replacePlaceholder).
		res = replacePlaceholder(res, "#kidPhoneId#", kidsPhoneId);
		res = replacePlaceholder(res, "#parentPhoneId#", parentPhoneId);
		res = replacePlaceholder(res, "#commandId#", commandId);		
		res = replacePlaceholder(res, "#code#", data);
		// #time# gets the current time; "#time#" does not match the numbered slots such as
		// "#time1#", so fillTimeSlots can still fill those later.
		res = replacePlaceholder(res, "#time#", String.valueOf(new Date().getTime()));
		return res;
	}
	
	/**
	 * replace dayMillis place holder
	 */
	public static String fillDayMillis(String res, Long dayMillis) {
		// Fills #dayMillis# and the twenty numbered time slots from dayMillis; a null dayMillis
		// throws NullPointerException in fillTimeSlots.
		return fillTimeSlots(res, dayMillis, 0);
	}
	
	/**
	 * time slots start with 8 a.m.
	 */
	private static String fillTimeSlots(String src, Long dayMillis, int baseSlot) {
		// baseSlot is accepted but plays no part in the values; every slot is derived from
		// dayMillis alone.
		String res = replacePlaceholder(src, "#dayMillis#", dayMillis.toString());
		
		for (int i = 1; i <= 20; i ++) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dayMillis);
			// Slot i is set to hour i+7 and minute i+8 on dayMillis's date, keeping its seconds
			// and millis, plus i*15 s; with dayMillis at 12:00:00.000, #time1# is 08:09:15 and
			// #time4# is 11:12:00+60 s = 11:13:00.
			c.set(Calendar.HOUR_OF_DAY, i + 7);
			// Calendar is lenient by default, so hour 24 and above rolls into the next day:
			// #time17# becomes 00:25:00+255 s = 00:29:15 on the day after dayMillis, and #time20#
			// becomes 03:33:00 on that next day.
			c.set(Calendar.MINUTE, i + 8);
			
			// Slots the text does not contain are skipped, so a template may use any subset of
			// #time1#..#time20#.
			if (res.contains("#time" + String.valueOf(i) + "#")) {
				long timeInMillis = c.getTimeInMillis();
				timeInMillis += i * 15000;
				res = replacePlaceholder(res, "#time" + String.valueOf(i) + "#", String.valueOf(timeInMillis));						
			}
		}
		
		return res;
	}

	/**
	 * time slots start every second hour from 8 a.m.
	 */
	private static String fillHourlyTimes(String src, Long dayMillis) {
		// Gives #time1#..#time12# a rising sequence: each odd slot starts a new clock time and the
		// following even slot adds a few seconds to it.
		String res = replacePlaceholder(src, "#dayMillis#", dayMillis.toString());
		long currTime = 0;
		for (int i = 1; i <= 12; i ++) {
			// Odd i sets hour i+7, minute i+8 and adds i*(i+15) s; on a noon dayMillis, #time1# =
			// 08:09:16, #time3# = 10:11:54 and #time11# = 18:19:00+286 s = 18:23:46.
			if (i % 2 != 0) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(dayMillis);
				c.set(Calendar.HOUR_OF_DAY, i + 7);
				c.set(Calendar.MINUTE, i + 8);
				currTime = c.getTimeInMillis();
				currTime += i * (i + 15) * 1000;
			} else {
				// Even i adds i*i s to the previous odd slot: #time2# = 08:09:16+4 s = 08:09:20
				// and #time12# = 18:23:46+144 s = 18:26:10.
				currTime += i * i * 1000;			
			}
			
			// Every slot is replaced unconditionally; replacing a placeholder the text lacks
			// leaves it unchanged.
			res = replacePlaceholder(res, "#time" + String.valueOf(i) + "#", String.valueOf(currTime));						
		}
		
		return res;
	}	
		
	/**
	 * Loads the demo alert list for one kid; kidsPhoneId must parse as a long, because a
	 * non-numeric id throws NumberFormatException before the try.
	 */
	public static ArrayList<DemoAlertItem> getDemoAlerts(Context context, String kidsPhoneId) {
		// load demo alerts 
		String raw = null;
		
		// Device type 0 picks d_demonstratealerts, 10 the _ios variant and anything else the
		// _tablet variant; getDeviceType is looked up once per test.
		if (ParentAppHelper.getDeviceType(context, Long.valueOf(kidsPhoneId)) == 0)
			raw = readRawResource(context, R.raw.d_demonstratealerts);
		else if (ParentAppHelper.getDeviceType(context, Long.valueOf(kidsPhoneId)) == 10)
			raw = readRawResource(context, R.raw.d_demonstratealerts_ios);
		else
			raw = readRawResource(context, R.raw.d_demonstratealerts_tablet);
		
		String fillPlaceHolders = raw.replace("#kidPhoneId#", kidsPhoneId); 
		// #time# becomes now, and the call below uses now as the day, so slot times keep now's
		// seconds and millis; at 15:42:37.250, #time1# is 08:09:37.250+15 s = 08:09:52.250 today.
		fillPlaceHolders = fillPlaceHolders.replace("#time#", String.valueOf(new Date().getTime()));
		fillPlaceHolders = fillDayMillis(fillPlaceHolders, new Date().getTime());
		
		ArrayList<DemoAlertItem> demoAlerts = null;
		try {
			JSONObject jsonObject = new JSONObject(fillPlaceHolders);
			demoAlerts = (ArrayList<DemoAlertItem>) AppUtils.fromJsonType(jsonObject.get("data").toString(),
					new TypeToken<ArrayList<DemoAlertItem>>() {
					}.getType());
		} catch (Exception e) {
			// A missing "data" array or bad JSON gives null, not an empty list, so callers must
			// check for null.
			return null;
		}
		
		return demoAlerts;		
	}
	
	public static String buildStatusReport(Context context, String code, int status, String desc,
			String kidsPhoneId, Long commandId, String parentPhoneId, long dayMillis) {
		// Builds a command-status payload from the 320 template with the given code, status and
		// description; dayMillis is not used by the template filling.
		String statusDeviceRaw = readRawResource(context, R.raw.demo_320_update_command_status);
		// place holders
		statusDeviceRaw = fillCommandPlaceholders(statusDeviceRaw, kidsPhoneId, String.valueOf(commandId), code, parentPhoneId);
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#status#", String.valueOf(status));
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#des#", desc);
		return statusDeviceRaw;
	}	

	public static String buildStatusReportAlt(Context context, String code, int status, String desc,
			String kidsPhoneId, Long commandId, String parentPhoneId, long dayMillis) {
		// Same filling as buildStatusReport but on the 560 template; handleDemoCommand uses it for
		// the "550" report-in-progress status.
		String statusDeviceRaw = readRawResource(context, R.raw.demo_560_update_command_status);
		// place holders
		statusDeviceRaw = fillCommandPlaceholders(statusDeviceRaw, kidsPhoneId, String.valueOf(commandId), code, parentPhoneId);
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#status#", String.valueOf(status));
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#des#", desc);
		return statusDeviceRaw;
	}	
	
	/**
	 * return an incremental request id
	 */
	public static Long nextRequestId() {
		// Each call returns a fresh id, so a handler that calls this twice moves the counter by
		// two.
		return requestCounter.incrementAndGet();
	}
	
	/**
	 * 560 reports
	 */
	public static String buildAppUsageReport(Context context, String kidsPhoneId, Long commandId, String parentPhoneId, Long dayMillis) {

		// Returns the gzipped app-usage report for dayMillis, and as a side effect saves app usage
		// for the three days before today to the local store.
		String resultFromService = null;
		try {
			String rawFromFile = readRawResource(context, R.raw.demo_560_appusage);
			
			String result = fillCommandPlaceholders(rawFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId);
			// Only #dayMillis# is filled in the returned report; its numbered time slots, if any,
			// are not filled here.
			result = replacePlaceholder(result, "#dayMillis#", String.valueOf(dayMillis));
			
			// Compression happens before the local saves, so a failed save never changes the
			// returned string.
			resultFromService = GzipStringCodec.compressString(result);
			// save demo data of the last three days to the local db 
			for (int slot = 1; slot <= 3; slot ++) {				
				// Slots 1..3 are yesterday, two days ago and three days ago at noon; fillTimeSlots
				// also fills #dayMillis#, so each saved day carries its own date.
				String res = fillTimeSlots(fillCommandPlaceholders(rawFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId), getDayStartMillis(slot), slot);		
				try {
					JSONObject jsonObject = new JSONObject(res);
					ArrayList<ReportAppUsageDayRecords> demoRecords = (ArrayList<ReportAppUsageDayRecords>) AppUtils.fromJsonType(
							jsonObject.get("data").toString(),
							new TypeToken<ArrayList<ReportAppUsageDayRecords>>() {
							}.getType());

					// save to local database				
					if ((demoRecords != null) && (demoRecords.size() > 0)) {
						for (ReportAppUsageDayRecords demoAppUsageDayRecords: demoRecords) {
							if (demoAppUsageDayRecords != null) {
								// Each non-null day record is saved on its own; null entries from
								// the parsed array are skipped.
								ReportDataHelper.saveAppUsageDay(context, demoAppUsageDayRecords);
							}
						}
					}
				} catch (Exception e) {}
			}		
			
		} catch (Exception e) {
			// An exception outside the per-day try, such as a null commandId or a failed
			// compression, makes the whole report null, and that null then empties any payload it
			// is put into.
			return null;
		}
		
		return resultFromService;
	}
	
	/**
	 * Builds a call-log report whose details are gzipped separately and embedded in the stub,
	 * which is then gzipped as a whole; it also saves three past days of calls locally.
	 */
	public static String buildCallLogReport(Context context, String kidsPhoneId, Long commandId, String parentPhoneId, Long dayMillis) {

		String resultFromService = null;
		try {
			String stubFromFile = readRawResource(context, R.raw.demo_560_call);
			String rawFromFile = readRawResource(context, R.raw.demo_560_call_calllogjsondata);
			
			String result = fillCommandPlaceholders(stubFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId);			
			// Detail times come from fillHourlyTimes on dayMillis, and that JSON is compressed
			// before embedding, so the final result is gzip text that itself contains gzip text.
			String detailsCompress = GzipStringCodec.compressString(fillHourlyTimes(fillCommandPlaceholders(rawFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId), dayMillis));
			result = replacePlaceholder(result, "#dayMillis#", dayMillis.toString());
			// The detail placeholder is replaced after #dayMillis#, so the compressed text is
			// never scanned for other placeholders.
			result = replacePlaceholder(result, "#callLogJsonData#", detailsCompress);
			resultFromService = GzipStringCodec.compressString(result);

			// save demo data of the last three days to the local db 
			for (int slot = 1; slot <= 3; slot ++) {				
				// The local copies are built from the raw details file with only its times and day
				// filled; #kidPhoneId# and the other command placeholders are not replaced in
				// these records.
				String res = fillHourlyTimes(rawFromFile, getDayStartMillis(slot));		
				try {
					JSONObject jsonObject = new JSONObject(res);
					ArrayList<ReportCallLogRecordTable> demoRecords = (ArrayList<ReportCallLogRecordTable>) AppUtils.fromJsonType(
							jsonObject.get("data").toString(),
							new TypeToken<ArrayList<ReportCallLogRecordTable>>() {
							}.getType());

					// save to local database				
					if ((demoRecords != null) && (demoRecords.size() > 0)) {
						// The day record gets the kid id and the slot's noon, and its list holds
						// the parsed calls; kidsPhoneId must parse as a long or this day's save is
						// skipped by the catch.
						ReportCallLogDayRecords reportcallLogDayRecords = new ReportCallLogDayRecords();
						reportcallLogDayRecords.setPhoneId(Long.valueOf(kidsPhoneId));
						reportcallLogDayRecords.setDayMillis(getDayStartMillis(slot));
						reportcallLogDayRecords.setData(new ArrayList<ReportCallLogRecordTable>());
						reportcallLogDayRecords.getData().addAll(demoRecords);						
						ReportDataHelper.saveCallLogDay(context, reportcallLogDayRecords);
					}
				} catch (Exception e) {}
			}
			
		} catch (Exception e) {
			return null;
		}
		
		return resultFromService;
	}
	
	public static String buildSmsReport(Context context, String kidsPhoneId, Long commandId, String parentPhoneId, Long dayMillis) {

		try {
			// Builds the SMS report: SMS details and social-message details are each filled,
			// gzipped and embedded in the stub, and the stub is gzipped last; three past days of
			// both are saved locally too.
			String smsreportStubFromFile = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_sms), kidsPhoneId, commandId.toString(), "", parentPhoneId);
			String smsDetailsRaw = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_sms_smslogjsondata), kidsPhoneId, commandId.toString(), "", parentPhoneId);
			
			String smsDetailsToSend = null;
			// For device type 10 the SMS details are an empty data array; other types use the SMS
			// log resource.
			if (ParentAppHelper.getDeviceType(context, Long.valueOf(kidsPhoneId)) == 10)
				smsDetailsToSend = fillCommandPlaceholders("{\"data\":[]}", kidsPhoneId, commandId.toString(), "", parentPhoneId); 
			else	
			smsDetailsToSend = fillCommandPlaceholders(smsDetailsRaw, kidsPhoneId, commandId.toString(), "", parentPhoneId); 			
			String smsDetailsCompress = GzipStringCodec.compressString(fillDayMillis(smsDetailsToSend, dayMillis));
		
			String socialMessageDetailsRaw = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_sms_appsdatajsondata), kidsPhoneId, commandId.toString(), "", parentPhoneId);
			
			String socialDetailsToSend = fillCommandPlaceholders(socialMessageDetailsRaw, kidsPhoneId, commandId.toString(), "", parentPhoneId);
			
			// Type 10 also swaps the social-message details for the _ios resource; the local saves
			// further down still use socialMessageDetailsRaw.
			if (ParentAppHelper.getDeviceType(context, Long.valueOf(kidsPhoneId)) == 10)
				socialDetailsToSend = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_sms_appsdatajsondata_ios), kidsPhoneId, commandId.toString(), "", parentPhoneId);			
		
			String socialMessageDetailsCompress = GzipStringCodec.compressString(fillDayMillis(socialDetailsToSend, dayMillis));
			// The compressed details are inserted before fillDayMillis runs on the result, which
			// then fills the stub's own #dayMillis# and time slots.
			String result = replacePlaceholder(smsreportStubFromFile, "#smsLogJsonData#", smsDetailsCompress);
			
			result = replacePlaceholder(result, "#appsDataJsonData#", socialMessageDetailsCompress);			
			result = fillDayMillis(result, dayMillis);
			
			// In demo mode all stored message logs are removed first, so the loop below starts
			// from an empty message log.
			if (isDemoMode(context)) {
				ReportDataHelper.deleteAllMessageLogs(context);
			}
			
			// save demo data of the last three days to the local db 
			for (int slot = 1; slot <= 3; slot ++) {				
				// #time# is replaced with the slot's noon before fillCommandPlaceholders runs;
				// otherwise that call would put the current time in instead.
				String smsResp = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_sms_smslogjsondata).replace("#time#", String.valueOf(getDayStartMillis(slot))), kidsPhoneId, commandId.toString(), "", parentPhoneId);				
				String res = fillTimeSlots(smsResp, getDayStartMillis(slot), slot);				
				try {
					JSONObject jsonObject = new JSONObject(res);
					ArrayList<ReportSMSLogRecordTable> demoSmsRecords = (ArrayList<ReportSMSLogRecordTable>) AppUtils.fromJsonType(
							jsonObject.get("data").toString(),
							new TypeToken<ArrayList<ReportSMSLogRecordTable>>() {
							}.getType());
										
					if ((demoSmsRecords != null) && (demoSmsRecords.size() > 0)) {
						ReportSmsLogDayRecords reportcallLogDayRecords = new ReportSmsLogDayRecords();
						reportcallLogDayRecords.setPhoneId(Long.valueOf(kidsPhoneId));
						reportcallLogDayRecords.setDayMillis(getDayStartMillis(slot));
						reportcallLogDayRecords.setData(new ArrayList<ReportSMSLogRecordTable>());
						reportcallLogDayRecords.setData(demoSmsRecords);						
						ReportDataHelper.saveSmsLogDay(context, reportcallLogDayRecords);						
					}
				} catch (Exception e) {}
				
				String socialResp = fillCommandPlaceholders(socialMessageDetailsRaw, kidsPhoneId, commandId.toString(), "", parentPhoneId);				
				res = fillTimeSlots(socialResp, getDayStartMillis(slot), slot);		
				
				try {
					JSONObject jsonSocialObject = new JSONObject(res);
					// Social records sit under "appsData", not "data"; an empty or missing array
					// saves nothing for that day.
					ArrayList<ReportSocialMessageConversationInfo> demoSocialMessageRecords = (ArrayList<ReportSocialMessageConversationInfo>) AppUtils.fromJsonType(
							jsonSocialObject.get("appsData").toString(),
							new TypeToken<ArrayList<ReportSocialMessageConversationInfo>>() {
							}.getType());
					
					if ((demoSocialMessageRecords != null) && (demoSocialMessageRecords.size() > 0)) {
						// Only the day is set on this holder; the kid id is passed to
						// saveSocialMessageConversation separately for each conversation.
						ReportSmsLogDayRecords smsDayRecords = new ReportSmsLogDayRecords();						
						smsDayRecords.setDayMillis(getDayStartMillis(slot));
						
						for (ReportSocialMessageConversationInfo conv: demoSocialMessageRecords) {						
							ReportDataHelper.saveSocialMessageConversation(context, Long.valueOf(kidsPhoneId), conv, smsDayRecords);						
						}
					}
				} catch (Exception e) {}				
			}
			
			// The outer try logs and returns null on any failure outside the per-day tries.
			result = GzipStringCodec.compressString(result);
		
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	public static String buildWebLogReport(Context context, String kidsPhoneId, Long commandId, String parentPhoneId, Long dayMillis) {
		try {
			
		// Builds the web-log report from three compressed parts (domain details, a per-domain
		// hourly summary and blocked logs) put into one stub, then saves three past days of the
		// same structure locally.
		String rawResultFromFile = readRawResource(context, R.raw.demo_560_web);
		String rawWebLogDomainsDetailsFromFile = readRawResource(context, R.raw.demo_560_web_domainsdetailjsondata);
		
		String result = fillDayMillis(fillCommandPlaceholders(rawResultFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId), dayMillis);
		// The summary below is built from this uncompressed text, so the details must already have
		// their times filled before the summary is worked out.
		String domainDetailsForServer = fillDayMillis(fillCommandPlaceholders(rawWebLogDomainsDetailsFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId), dayMillis);
		
		String domainsDetailJsonData = GzipStringCodec.compressString(domainDetailsForServer);
		result = replacePlaceholder(result, "#domainsDetailJsonData#", domainsDetailJsonData);
		
		String webDomainsSumStub = buildDomainSummary(context, domainDetailsForServer);
		
		String domainsSumJsonData = GzipStringCodec.compressString(webDomainsSumStub);
		result = replacePlaceholder(result, "#domainsSumJsonData#", domainsSumJsonData);
		
		// Blocked logs get the same command placeholders and day filling as the details before
		// compression.
		String rawFromFile = readRawResource(context, R.raw.demo_560_web_blockedlogsjsondata);
		rawFromFile = fillCommandPlaceholders(rawFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId);
		rawFromFile = fillDayMillis(rawFromFile, dayMillis);
		
		String blockedDetailsJsonData = GzipStringCodec.compressString(rawFromFile);
		result = replacePlaceholder(result, "#blockedLogsJsonData#", blockedDetailsJsonData);
		String resultFromService = null;
		try {
			// The returned value is fixed here; an exception in the loop below still discards it
			// and returns null.
			resultFromService = GzipStringCodec.compressString(result);		

			// save demo data of the last three days to the local db 
			for (int slot = 1; slot <= 3; slot ++) {				
				// Each past day rebuilds the stub on that day's noon; the details and blocked logs
				// for it are filled only with times, not with command placeholders.
				String res = fillDayMillis(fillCommandPlaceholders(rawResultFromFile, kidsPhoneId, commandId.toString(), "", parentPhoneId), getDayStartMillis(slot));				
				
				String domainDetails = fillTimeSlots(rawWebLogDomainsDetailsFromFile, getDayStartMillis(slot), slot);
				domainsDetailJsonData = GzipStringCodec.compressString(domainDetails);
				res = replacePlaceholder(res, "#domainsDetailJsonData#", domainsDetailJsonData);
				
				String webDetailsSumStub = buildDomainSummary(context, domainDetails);				
				
				domainsSumJsonData = GzipStringCodec.compressString(webDetailsSumStub);
				res = replacePlaceholder(res, "#domainsSumJsonData#", domainsSumJsonData);
				
				String blockedDetails = fillTimeSlots(readRawResource(context, R.raw.demo_560_web_blockedlogsjsondata), getDayStartMillis(slot), slot);				
				
				blockedDetailsJsonData = GzipStringCodec.compressString(blockedDetails);
				res = replacePlaceholder(res, "#blockedLogsJsonData#", blockedDetailsJsonData);				
				
				// The local store gets the full per-day report still gzipped, just as the
				// server-side form is.
				ReportDataHelper.saveWebLogFromJson(context, GzipStringCodec.compressString(res));
			}
		} catch (Exception e) {
			return null;
		}
		
		return resultFromService;
		} catch (Exception e) {
			// Any earlier failure, such as a missing resource or a null commandId, returns null.
			return null;
		}
	}
	
	/**
	 * recieved command with data 110
	 */
	public static String buildCommandResultWithData(Context context, String code, int status, String desc,
			String kidsPhoneId, Long commandId, String parentPhoneId, long dayMillis) {
		// receieved command without data 
		String result = buildCommandResult(context, code, status, desc, kidsPhoneId, commandId, parentPhoneId, dayMillis);
		// Gzips the plain command result and embeds it in the push wrapper; the wrapper's own
		// #code# is "110", while the given code goes into the inner result.
		try {
			String fullData = GzipStringCodec.compressString(result);
			
			String statusDeviceRaw = readRawResource(context, R.raw.demo_remote_push_wrapper);
			// place holders
			statusDeviceRaw = fillCommandPlaceholders(statusDeviceRaw, kidsPhoneId, String.valueOf(commandId), "110", parentPhoneId);
			statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#fullData#", fullData);
			return statusDeviceRaw;
			
		} catch (Exception e) {
			// A compression failure returns null, which sendDelayedCommand later drops when
			// parsing fails.
			return null;
		}
	} 
	
	/**
	 * Recieved command without data
	 */
	public static String buildCommandResult(Context context, String code, int status, String desc,
			String kidsPhoneId, Long commandId, String parentPhoneId, long dayMillis) {
		// Fills the 110 status template with code, status and description; dayMillis has no
		// effect.
		String statusDeviceRaw = readRawResource(context, R.raw.demo_110_update_command_status);
		// place holders
		statusDeviceRaw = fillCommandPlaceholders(statusDeviceRaw, kidsPhoneId, String.valueOf(commandId), code, parentPhoneId);
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#status#", String.valueOf(status));
		statusDeviceRaw = replacePlaceholder(statusDeviceRaw, "#des#", desc);
		return statusDeviceRaw;
	}
	
	/**
	 * return the noon time (12 p.m.) of the day N days ago 
	 */
	public static long getDayStartMillis(int minusDays) {
		// Returns noon, not midnight, of the day minusDays before today: 0 gives today
		// 12:00:00.000 and 3 gives noon three days back.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, minusDays * -1);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);				
		return cal.getTime().getTime();		
	}

	/**
	 * Maps request paths to labels for demo analytics events; getInformation is missing because
	 * getCommandLabel labels it from the request body.
	 */
	public static final HashMap commandLabels = new HashMap() {{
		put("/rest/parent/lock", "Lock");
		put("/rest/parent/unlock", "Unlock");
		put("/rest/parent/lockdevice", "Lock Ios");
		put("/rest/track", "Update schedules to receive location updates");
		put("/rest/timelimits", "Time Limit");
		put("/rest/appcontrol", "App Control");
		put("/rest/webfilter", "Web Filter");
		put("/rest/callblock", "Contact Block");
		put("/rest/monitortext", "Text Monitor");
		put("/rest/phonesetting", "Phone Setting");
		put("/rest/locksetting", "Lock Setting");
		put("/rest/parent/soundsiren", "Sound Siren");
		put("/rest/parent/changephonenumber", "Kid Number");
		put("/rest/criticalalertsetting", "Critical Alert");
		put("/rest/parent/erasedevice", "Erase iOS");
		put("/rest/parent/getReports", "Get Reports");
	}};
	
	/**
	 * Returns null for an empty url or an unlabelled path, and callers then send no analytics
	 * event.
	 */
	public static String getCommandLabel(String url, String bodyText) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
		if ("/rest/parent/getInformation".equals(url)) {
			KidLocationRequest locationRequest = AppUtils.fromJson(bodyText, KidLocationRequest.class);
			if (locationRequest != null && locationRequest.getData() != null && locationRequest.getData().getType() != null) {
				// Only body types 1 and 8 get labels; a body that fails to parse or has another
				// type yields null.
				if (locationRequest.getData().getType().intValue() == 1) {
					return "Location";
				} else if (locationRequest.getData().getType().intValue() == 8) {
					return "Permissions";
				}
			}
		} else if (commandLabels.containsKey(url)) {
			return (String) commandLabels.get(url);
		}
		
		return null;
	}
	

	/**
	 * return the 3 days ago start-time in millis
	 */
	public static long getThreeDaysAgoStart() {
		// Midnight at the start of the day three days before today, for example 00:00:00.000 three
		// days back.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -3); 		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);				
		return cal.getTime().getTime();		
	}
	
	/**
	 * Fills the domain-summary template with a 24-value hourly profile for each domain in the
	 * details JSON; domains with no details leave their "#domain#" placeholder in place.
	 */
	private static String buildDomainSummary(Context context, String json) {
		String res = readRawResource(context, R.raw.demo_560_web_domainssumjsondata);

		ReportWebLogDayRecords reportWebLogDayRecords = AppUtils.fromJson(json, ReportWebLogDayRecords.class);

		for (ReportWebLogDomainDataVO detail : reportWebLogDayRecords.getDomainsLogs()) {
			HashMap<Integer, Long> hourlyHitsMap = new HashMap<>();
			
			for (ReportWebLogRecordTable domainDetails : detail.getDetails()) {
	        	//	get hourly hits				
				Calendar cal = Calendar.getInstance();
				// A null json or missing domain list throws here, and buildWebLogReport's catch
				// turns that into a null report.
				cal.setTimeInMillis(domainDetails.getBeginAt());
				// The local hour (0–23) plus one becomes the key, so a visit starting at 14:30
				// fills #h15#; a later visit in the same hour replaces the earlier duration
				// instead of adding to it.
				hourlyHitsMap.put((Integer.valueOf(new SimpleDateFormat("H").format(cal.getTime())) + 1), domainDetails.getDuration());						
			}
			
			if (hourlyHitsMap.size() > 0) {
				String prop = readRawResource(context, R.raw.demo_560_web_domainsumjsondata_hourly);
				
				// All 24 hourly placeholders are filled, with 0 for hours that had no visit.
				for (int i = 1; i <= 24; i ++) {
					if (hourlyHitsMap.containsKey(i)) {
						prop = replacePlaceholder(prop, "#h" + i + "#", hourlyHitsMap.get(i).toString());						
					} else {
						prop = replacePlaceholder(prop, "#h" + i + "#", "0");
					}
				}
				
				// Each domain's profile is put where "#" + domain + "#" appears in the summary
				// template; a domain the template lacks changes nothing.
				res = replacePlaceholder(res, "#" + detail.getDomain() + "#", prop);
			}
			
		}
		
		return res;				
	}
	
	/**
	 * returns today's time in millis at the given hour, minute and second
	 */
	public static Long getTimeMillisOfDay(int hour, int minute, int second) {
		// Only the time of day changes, so getTimeMillisOfDay(12, 0, 0) is today's noon and (0, 0,
		// 0) is today's midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime().getTime();
	}
	

	/**
	 * return the yesterday noon time in millis
	 */
	public static long getYesterdayNoon() {
		// Noon of yesterday; most canned responses use it as #dayMillis# so their times show as
		// yesterday.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);				
		return cal.getTime().getTime();		
	}
	

	/**
	 * is demo mode currently?
	 */
	public static boolean isDemoMode(Context context) {
		// A null context counts as not in demo mode.
		if (context == null) return false;
		AppPreferences prefs = new AppPreferences(context);
		return prefs.getBoolean("_demoMode");
	}	
	
	/**
	 * returns a full regsiter request
	 */
	public static RegisterRequest buildRegisterRequest(Context context, String email, String password) {
		
		// Builds a fresh registration request from device and advertising data and clears the demo
		// flag as a side effect.
		RegisterRequest regObj = new RegisterRequest();
		String sha1Pass = password;
		AppPreferences appPreferences = new AppPreferences(context);
		
		try {									
			regObj.setCode("5");
			// The command id is a random string from "0" to "9999", since Math.random()*10000 is
			// cast down to an int.
			int randomNum = (int )(Math.random() * 10000);		
			String Rand = String.valueOf(randomNum);
			regObj.setCommandId(Rand);


			regObj.setConfirmCode("");
			regObj.setEmail(email);			
			regObj.setInvitedBy(AdvertisingPrefs.getInviteId(context));
			regObj.setAdId(AdvertisingPrefs.getAdId(context));
			regObj.setAdLimit(AdvertisingPrefs.isAdLimitTrackingEnabled(context) ? 1 : 0);
			TimeZone timeZone = ParentAppHelper.getDefaultTimeZone();
			if(timeZone != null)
				regObj.setTimeZoneId(timeZone.getID());
			regObj.setBuild(Build.ID);
			regObj.setLocale(String.valueOf(Locale.getDefault()));
			regObj.setManu(Build.MANUFACTURER);
			regObj.setModel(Build.MODEL);
			regObj.setOS(Build.VERSION.RELEASE);
						
			regObj.setParent("1");
			// A given password is sent as its SHA-1 hex; an empty one sends the stored "password"
			// preference as it is.
			if (!TextUtils.isEmpty(password)) {
				sha1Pass = MessageHasher.sha1Hex(password);
				regObj.setPassword(sha1Pass);				
			} else {
				regObj.setPassword(appPreferences.getString("password"));
			}
			
			
			regObj.setPhoneNumber("");
			regObj.setUserID("");
						
			
			// get the version name
			PackageInfo pInfo = null;
			try {
				// If the package lookup fails, version, app code and package name are left unset
				// and the request is still returned.
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				regObj.setVersion(pInfo.versionName);
				regObj.setAppCode(pInfo.versionCode);
				regObj.setPackageName(pInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
			
			// get the deviceId
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			regObj.setDeviceId(deviceId);
			
			UserAccountNew userAccount = new UserAccountNew();
			userAccount.setPassword(sha1Pass);
			userAccount.setIdentifier(email);

			// clear the demo mode flag
			SharedPreferences pref = context
					.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			// The flag is cleared with apply, which writes asynchronously; if hashing threw
			// earlier, this step is skipped and the flag stays set.
			SharedPreferences.Editor editors = pref.edit();
			editors.putBoolean("_demoMode", false);
			editors.apply();			
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		// After a caught hashing or encoding exception the request comes back only partly filled,
		// with no password set.
		return regObj;
	}
	
	public static void sendAlertItem(Context context, DemoAlertItem alertItem, String kidsPhoneId, String parentPhoneId) {
		// Sends one demo alert as a push after 2 s, with a new request id in the command id.
		if (context == null) return;
		Long requestId = nextRequestId();
		String raw = DemoUtils.readRawResource(context, R.raw.demo_alert_push);
		raw = DemoUtils.fillCommandPlaceholders(raw , kidsPhoneId, String.valueOf(requestId), "", parentPhoneId);
		// A null alert type throws NullPointerException here.
		raw = raw.replace("#alertType#", alertItem.getAlertType().toString());
		
		// fill place holders
		raw = DemoUtils.fillDayMillis(raw, new Date().getTime());
		
		String content = AppUtils.toJson(alertItem.getContent()); 
		// replace inserts content literally, so '$' and '\' keep their plain meaning.
		raw = raw.replace("#content#", content);
		sendDelayedCommand(2, context, raw);
		
	}
	
	/**
	 * return a url specific demo mode response as a String
	 */
	@SuppressWarnings("unused")
	public static String handleDemoCommand(Context context, String url, String bodyText) {		
		// The common acknowledgement is read for every request, but only the phoneusage case
		// returns it; other cases that break return the fixed string at the end.
		String raw_gcm_acknowledge = readRawResource(context, R.raw.demo_common_http_response);
		
		BaseRequest baseReq;
		String kidsPhoneId = "";
		String commandName = "";
		String parentPhoneId = "";
		// Phone ids and the command code come from the body; when the body is empty or unparsable
		// they stay "", and cases that need a numeric kid id will throw.
		if (!AppUtils.isEmpty(bodyText)) {
			baseReq = AppUtils.fromJson(bodyText, BaseRequest.class);
			if (baseReq != null) {
				kidsPhoneId = !TextUtils.isEmpty(baseReq.getPhoneId()) ? baseReq.getPhoneId() : "";
				parentPhoneId = baseReq.getParentPhoneId() != null ? String.valueOf(baseReq.getParentPhoneId()) : "";
				commandName = !TextUtils.isEmpty(baseReq.getCode()) ? baseReq.getCode() : "";
			}
		}
		
		Log.d("tester", "url>>" + url + " with request is>>" + bodyText);
		
		// Only labelled commands produce an analytics event, and the event is sent before any
		// response is built.
		String commandLabel = getCommandLabel(url, bodyText);
		if (!TextUtils.isEmpty(commandLabel)) {
			MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Demo_Mode").setAction("Command").setLabel(commandLabel).setValue(1L).build());
		}
		
		// Switching on a String throws NullPointerException for a null url, so url must not be
		// null.
		switch (url) {
			case "/rest/parent/getReports": {
				Long requestId = nextRequestId();

				// The acknowledgement gets the request id, but after break the method returns the
				// fixed response from the end, not this string.
				raw_gcm_acknowledge = replacePlaceholder(raw_gcm_acknowledge, "#data#", String.valueOf(requestId));
				
				String recevieId = fillCommandPlaceholders(readRawResource(context, R.raw.demo_remote_push_wrapper), kidsPhoneId, requestId.toString(), "560", parentPhoneId);

				String deviceInfoRaw = null;
				
				String commonData = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_push), kidsPhoneId, String.valueOf(requestId), "", parentPhoneId);
				// Despite the variable name, this is today's noon; the four reports are built for
				// today while their local saves cover the three days before.
				final Long yesterdayNoon = getTimeMillisOfDay(12, 0, 0);				 
				// Each report is gzip text put into the push; if any builder returns null,
				// replacePlaceholder empties the whole push and its delayed send is dropped.
				deviceInfoRaw = replacePlaceholder(commonData, "#sms#", buildSmsReport(context, kidsPhoneId, requestId, parentPhoneId, yesterdayNoon));
				deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#call#", buildCallLogReport(context, kidsPhoneId, requestId, parentPhoneId, yesterdayNoon));					
				deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#web#", buildWebLogReport(context, kidsPhoneId, requestId, parentPhoneId, yesterdayNoon));
				deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#appUsage#", buildAppUsageReport(context, kidsPhoneId, requestId, parentPhoneId, yesterdayNoon));
				
				// The "550" status goes out at once and the report push 3 s later, so the status
				// arrives first.
				sendDelayedCommand(0, context, buildStatusReportAlt(context, "550", 12, "Kid app is generating report.", kidsPhoneId, requestId, parentPhoneId, yesterdayNoon));
				sendDelayedCommand(3, context, deviceInfoRaw);
				Log.d("tester", "demo_560_push>>>" + deviceInfoRaw);
				
				break;
				
			}
			
			case "/rest/parent/track": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_track_location_get_track_resp);
				// Command id and code are empty, and times are based on yesterday noon.
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				
				return raw;
			}
			
			case "/rest/track": {
				Long requestId = nextRequestId();

				raw_gcm_acknowledge = replacePlaceholder(raw_gcm_acknowledge, "#data#", String.valueOf(requestId));
				// Like the other command cases, the success result is queued 1 s later while the
				// caller receives the fixed response at the end.
				sendDelayedCommand(1, context, buildCommandResult(context, "140", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/appcontrol": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "180", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/timelimits": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "150", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/phonesetting": {				
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "160", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/locksetting": {				
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "120", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/callblock": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "170", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/webfilter": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "290", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/monitortext": {				
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "130", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/criticalalertsetting": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "940", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/getcriticalalertsetting": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.demo_getcriticalalertsetting_response);
				raw = fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId);
				raw = fillDayMillis(raw, zeroTime);
				
				return raw;
				
			}	

			case "/rest/iosappschedule": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "780", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	
			
			case "/rest/parent/soundsiren": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "510", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	
			
			case "/rest/parent/changephonenumber": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, "920", 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	
			
			case "/rest/applerestrictions": {			
				Long requestId = nextRequestId();

				// These cases echo the code from the request body; an empty body sends "" as the
				// code.
				sendDelayedCommand(1, context, buildCommandResult(context, commandName, 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	
			
			case "/rest/parent/erasedevice": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, commandName, 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	

			case "/rest/parent/lock": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, commandName, 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}	
			case "/rest/parent/lockdevice": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, commandName, 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			// The three paths share one case and all queue the same success result with the body's
			// code.
			case "/rest/parent/appblockdisable":
			case "/rest/parent/appblockenable":
			case "/rest/parent/unlock": {
				Long requestId = nextRequestId();

				sendDelayedCommand(1, context, buildCommandResult(context, commandName, 2, "Command is success.", kidsPhoneId, requestId, parentPhoneId, 0L));
				break;
			}
			
			case "/rest/parent/getInformation": {
				// The body must parse to a request with data and a type; a null at any step throws
				// before any case below is chosen.
				KidLocationRequest request = AppUtils.fromJson(bodyText, KidLocationRequest.class);
				Long requestId = nextRequestId();
				if (request.getData().getType().intValue() == 1) // location
				{
					try {
						// Today's midnight, despite the name, is the day used for the location
						// histories.
						final Long yesterday100m = getTimeMillisOfDay(0, 0, 0);							
						String commonData = fillCommandPlaceholders(readRawResource(context, R.raw.d_location_320_gethistories_response), kidsPhoneId, String.valueOf(requestId), "320", parentPhoneId);
						
						String demoLastLocations = fillDayMillis(commonData, yesterday100m);

						String latestLocation = "";
						try {

							JSONObject jsonObject = new JSONObject(demoLastLocations);
							ArrayList<LatestLocation> demoLatestLocations = (ArrayList<LatestLocation>) AppUtils.fromJsonType(
									jsonObject.get("data").toString(),
									new TypeToken<ArrayList<LatestLocation>>() {
									}.getType());


							// Picks index 0 to 3 at random; with fewer than four entries the
							// lookup fails, the catch keeps latestLocation as "", and the push is
							// still sent.
							latestLocation = AppUtils.toJson(demoLatestLocations.get((int) ((0 + Math.random() * (4 - 0)))));
						} catch (Exception e) {}					
						fillCommandPlaceholders(readRawResource(context, R.raw.demo_remote_push_wrapper), kidsPhoneId, String.valueOf(requestId), "320", parentPhoneId);
						String commandString = fillCommandPlaceholders(readRawResource(context, R.raw.d_location_320_getupdate_push), kidsPhoneId, String.valueOf(requestId), "320", parentPhoneId);
						commandString = commandString.replace("#latestLocation#", latestLocation);
						// The status goes out after 1 s and the location push after 3 s, so status
						// comes first.
						sendDelayedCommand(1, context, buildStatusReport(context, "320", 12, "", kidsPhoneId, requestId, parentPhoneId, yesterday100m));
						sendDelayedCommand(3, context, commandString );		
					} catch (Exception ep) { break; }
					
				} else if (request.getData().getType().intValue() == 8) { // app permissions
					
					final Long yesterday100m = getTimeMillisOfDay(0, 0, 0);
					String res = fillCommandPlaceholders(DemoUtils.readRawResource(context, R.raw.d_app_permission), kidsPhoneId, String.valueOf(requestId), "255", parentPhoneId);					
					// The wrapped status goes out at once and the permission payload after 1 s.
					sendDelayedCommand(0, context, buildCommandResultWithData(context, "255", 12, "", kidsPhoneId, requestId, parentPhoneId, yesterday100m));
					sendDelayedCommand(1, context, res);
				} else if ((request.getData().getType().intValue() == 6) ||
						(request.getData().getType().intValue() == 7)) { // reports
						// A second id is taken for the reports, so the counter has moved by two
						// for this request.
						Long requestIdReports = nextRequestId();

						raw_gcm_acknowledge = replacePlaceholder(raw_gcm_acknowledge, "#data#", String.valueOf(requestIdReports));
						
						String recevieId = fillCommandPlaceholders(readRawResource(context, R.raw.demo_remote_push_wrapper), kidsPhoneId, requestIdReports.toString(), "560", parentPhoneId);
						Long yesterdayNoon = getTimeMillisOfDay(12, 0, 0);
					
						String deviceInfoRaw = null;
						
						String commonData = fillCommandPlaceholders(readRawResource(context, R.raw.demo_560_push), kidsPhoneId, String.valueOf(requestIdReports), "", parentPhoneId);
						
						deviceInfoRaw = replacePlaceholder(commonData, "#sms#", buildSmsReport(context, kidsPhoneId, requestIdReports, parentPhoneId, yesterdayNoon));
						deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#call#", buildCallLogReport(context, kidsPhoneId, requestIdReports, parentPhoneId, yesterdayNoon));					
						deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#web#", buildWebLogReport(context, kidsPhoneId, requestIdReports, parentPhoneId, yesterdayNoon));
						deviceInfoRaw = replacePlaceholder(deviceInfoRaw, "#appUsage#", buildAppUsageReport(context, kidsPhoneId, requestIdReports, parentPhoneId, yesterdayNoon));
						
						// Matches getReports except that the "550" status is wrapped through
						// buildCommandResultWithData.
						sendDelayedCommand(0, context, buildCommandResultWithData(context, "550", 12, "Kid app is generating report.", kidsPhoneId, requestIdReports, parentPhoneId, yesterdayNoon));
						sendDelayedCommand(3, context, deviceInfoRaw);
						
				}
				break;
			}
			
			case "/rest/parent/allApplications": {
				
				// The id is taken only to advance the counter; the canned response does not use
				// it.
				nextRequestId();
				
				String deviceInfoRaw = null;
				final Long yesterdayNoon = getYesterdayNoon();
				
				// Device type 1 gets the tablet application list; every other type gets the
				// default list.
				if (ParentAppHelper.getDeviceType(context, Long.valueOf(kidsPhoneId)) == 1) {
					String deviceDetailsRaw = fillCommandPlaceholders(readRawResource(context, R.raw.d_appcontrol_getallapplications_resp_tablet), kidsPhoneId, "", "", parentPhoneId);
					deviceInfoRaw = fillDayMillis(deviceDetailsRaw, yesterdayNoon);
				} else {
					String deviceDetailsRaw = fillCommandPlaceholders(readRawResource(context, R.raw.d_appcontrol_getallapplications_resp), kidsPhoneId, "", "", parentPhoneId);
					deviceInfoRaw = fillDayMillis(deviceDetailsRaw, yesterdayNoon);
				}
				return deviceInfoRaw;
			}
			
			case "/rest/fc/updateAppRestriction": {				
				AppRestrictionResponse appRestrictionResponse = null;

				if (!TextUtils.isEmpty(bodyText)) {
					try {
						appRestrictionResponse = AppUtils.fromJson(bodyText, AppRestrictionResponse.class);
					
						if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
							// Only positive phone ids are stored; the success response is returned
							// even when nothing was saved or parsing failed.
							long phoneId = appRestrictionResponse.getPhoneId();
							if (phoneId > 0) {
								AppRestrictionStore.saveAppRestriction(context, phoneId, appRestrictionResponse);
							}
						}						
					} catch (Exception e) { }
				}
				return "{\"responseCode\":\"0\",\"description\":\"Success\"}";
			}
			
			case "/rest/fc/getAppRestriction": {
				
				// retrieve response data from demo
				if (!TextUtils.isEmpty(kidsPhoneId)) {
					try {
						// A non-numeric id or a missing stored restriction falls through to the
						// fixed response at the end.
						long kidsPhoneIdLong = Long.parseLong(kidsPhoneId);
						AppRestrictionResponse data = AppRestrictionStore.getAppRestriction(context, kidsPhoneIdLong);
						if (data != null) {
							// The stored object's ids and response code are overwritten from this
							// request before it is serialised.
							data.setResponseCode("0");
							data.setPhoneId(kidsPhoneIdLong);
							data.setKidPhoneId(kidsPhoneIdLong);
							if (!TextUtils.isEmpty(parentPhoneId))
								data.setParentPhoneId(Long.parseLong(parentPhoneId));
							
							return AppUtils.toJson(data);
						}
					} catch (Exception e) {
						
					}
				}
				
				break;
			}
			
			case "/rest/parent/sendEmailNotice": {
				// place holders
				String fillPlaceHolders = "{\"responseCode\": 0, \"description\": \"12345\"}"; 
				return fillPlaceHolders;				
			}
			
			case "/rest/parent/webfilter": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_web_filter_get_web_filter_resp);
				String fillPlaceHolders = DemoUtils.fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId);
				fillPlaceHolders = DemoUtils.fillDayMillis(fillPlaceHolders, zeroTime);
				
				return fillPlaceHolders;			
			}
			
			case "/rest/parent/webhistory": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_webfilter_getwebhistories_resp);
				
				String fillPlaceHolders = DemoUtils.fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId);
				fillPlaceHolders = DemoUtils.fillDayMillis(fillPlaceHolders, zeroTime);
				
				return fillPlaceHolders;			
			}
			case "/rest/parent/phoneusage": {
				// All four reports are built for today's noon with command id 0 and go in the
				// canned usage response's own placeholders.
				Long zeroTime = getTimeMillisOfDay(12, 0, 0); 
				
				String raw = DemoUtils.readRawResource(context, R.raw.d_device_usage_15_get_reports_response);
				raw = fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId);
				// place holders
				String collectedReport = replacePlaceholder(raw, "#dataForSms#", buildSmsReport(context, kidsPhoneId, Long.valueOf(0), parentPhoneId, zeroTime));
				collectedReport = replacePlaceholder(collectedReport, "#dataForCall#", buildCallLogReport(context, kidsPhoneId, Long.valueOf(0), parentPhoneId, zeroTime));
				collectedReport = replacePlaceholder(collectedReport, "#dataForWebLog#", buildWebLogReport(context, kidsPhoneId, Long.valueOf(0), parentPhoneId, zeroTime));
				collectedReport = replacePlaceholder(collectedReport, "#dataForAppUsage#", buildAppUsageReport(context, kidsPhoneId, Long.valueOf(0), parentPhoneId, zeroTime));				
				
				// The whole collected report goes into the common acknowledgement's #data#, and
				// that is returned straight away, with nothing queued.
				raw = replacePlaceholder(raw_gcm_acknowledge, "#data#", collectedReport);
				
				return raw;				
			}			
			case "/rest/parent/predatorReport": {
				// place holders
				String fillPlaceHolders =  "{\"responseCode\": 0, \"description\": \"12345\"}";
				
				return fillPlaceHolders;			
			}
			
			case "/rest/parent/allContacts": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_contact_block_get_all_contacts_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/locksetting": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_locksetting_getlocksetting_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/callblock": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_contact_block_get_contact_block_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/applerestrictions": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_ios_get_apple_restrictions_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/appcontrol": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_app_control_get_app_control_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/monitortext": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_text_monitor_get_text_monitor_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			case "/rest/parent/getKidPermissions": {
				getYesterdayNoon();
				// Only the ids are filled; this template gets no day or time filling.
				return fillCommandPlaceholders(DemoUtils.readRawResource(context, R.raw.d_get_kid_permission), kidsPhoneId, "", "", parentPhoneId);
			}
			
			case "/rest/parent/timelimits": {
				Long zeroTime = getYesterdayNoon();
				String raw = DemoUtils.readRawResource(context, R.raw.d_timelimits_gettimelimits_resp);
				raw = fillDayMillis(fillCommandPlaceholders(raw, kidsPhoneId, "", "", parentPhoneId), zeroTime);
				return raw;
			}
			
			// Paths with no case get the fixed response below.
			default:
				break;
		}
				
		// Returned after every case that breaks, including command cases whose real result arrives
		// later through sendDelayedCommand.
		return "{\"responseCode\": 0}";
				
	}
}
