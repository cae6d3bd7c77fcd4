package com.teldelin.parentapp.broadcaster;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.util.AlarmScheduler;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.NotificationAnalytics;
import com.teldelin.parentapp.util.NotificationUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DailyReportGcmResponse;

/**
 * Handles boot, main and user-present broadcasts by replaying a pending daily report, and
 * HANDLE_NOTIFICATION broadcasts sent when an app notification is tapped or dismissed.
 */
public class ParentServiceBCReceiver extends BroadcastReceiver {

	private static final String tag = ParentServiceBCReceiver.class.getSimpleName();

	/**
	 * Set at the start of every onReceive; the helper methods below read it instead of taking a
	 * parameter.
	 */
	private Context context = null;

	/**
	 * Posts the stored report only while its flag is set, then clears the flag and data, so one
	 * report is shown once across boot and unlock. Clearing comes after posting, so a throw while
	 * posting leaves the report pending.
	 */
	private void checkAndShowDailyReport() {
		if (ParentAppHelper.getDailyReportNotificationFlag(context)) {

			String dailyReport = ParentAppHelper.getDailyReportNotificationData(context);
			showDailyReportNotification(dailyReport);
			ParentAppHelper.saveDailyReportNotification(context, false, null);
		}
	}

	/**
	 * Posts one daily-report notification; tapping it opens NotificationDisplayActivity with the
	 * raw report JSON and the kid phone id.
	 */
	private void showDailyReportNotification(String dailyReport) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= 26) {
			ParentAppHelper.createNotificationChannels(context);
		}
		// The visible text is a fixed label; the report itself travels only in the tap intent.
		String msg = context.getResources().getString(R.string.rep_no_report_lbl);

		String title = context.getResources().getString(R.string.rep_notify_lbl);

		NotificationCompat.Builder builder;
		if (context.getResources().getDrawable(R.drawable.alert_icon) != null)
			builder = new NotificationCompat.Builder(context)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.alert_icon)
					.setContentTitle(title)
					.setContentText(msg);
		else
			builder = new NotificationCompat.Builder(context)
					.setAutoCancel(true)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(title).setContentText(msg);

		SharedPreferences teldeLinSettings = context.getSharedPreferences("parrentapp", 0);
		boolean isQuietTime = teldeLinSettings.getBoolean("quiet_time_key", false);
		boolean beBeInQuietTime = AlertHelper.isInQuietTime(context);

		boolean alertStyleVibeOnly = teldeLinSettings.getBoolean("_alert_style_vibe_only", false);
		boolean alertStyleNoVibe = teldeLinSettings.getBoolean("_alert_style_no_vibe", false);
		// With the quiet-time setting on, sound and vibration are attached only when
		// AlertHelper.isInQuietTime returns false; with it off, they are always attached. Vibe-only
		// wins if both style flags are set.
		if (isQuietTime) {
			if (!beBeInQuietTime) {
				// The first value is the delay, then on and off alternate: 500 ms wait, then four
				// 500 ms buzzes with 500 ms gaps, 4.5 s in all.
				if (alertStyleVibeOnly)
					builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
				else if (alertStyleNoVibe)
					builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				else {
					builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
					builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
			}
		} else {
			if (alertStyleVibeOnly)
				builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
			else if (alertStyleNoVibe)
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			else {
				builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		} // end private if (isQuietTime == true) {
		// From API 26 a notification is posted to a channel; channels are created above on the
		// same versions before this id is set.
		if (sdk >= android.os.Build.VERSION_CODES.O) {
			builder.setChannelId("0");
		}
		NotificationUtils.applySoundAndVibration(builder, isQuietTime, !beBeInQuietTime, alertStyleVibeOnly, alertStyleNoVibe);

		Intent button2Intent = new Intent(context, NotificationDisplayActivity.class);
		button2Intent.putExtra("input_json", dailyReport);

		Gson gson = new Gson();
		// Precondition: the stored report is non-empty JSON with a kid phone id, because the
		// parsed id is dereferenced without a check.
		DailyReportGcmResponse response = gson.fromJson(dailyReport, DailyReportGcmResponse.class);
		String phnId = response.getKidPhoneId().toString();
		button2Intent.putExtra("phone_id", phnId);

		button2Intent.putExtra(NotificationDisplayActivity.NOTIFICATION_TYPE_KEY, NotificationDisplayActivity.NOTIFICATION_TYPE_DAILY_REPORT);
		// Adds the manifest parent of NotificationDisplayActivity, so Back from the report returns
		// into the app.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		stackBuilder.addParentStack(NotificationDisplayActivity.class);
		stackBuilder.addNextIntent(button2Intent);

		// A fixed request code makes every daily-report notification share one PendingIntent. With
		// FLAG_UPDATE_CURRENT the newest extras replace older ones.
		int requestCode = 340;

		// From API 31 a PendingIntent must state its mutability or creation fails; 31 to 33 get
		// mutable with update, 34 and up immutable with update.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if ((android.os.Build.VERSION.SDK_INT >= 31) && (android.os.Build.VERSION.SDK_INT < 34)) {
			flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
		} else if (android.os.Build.VERSION.SDK_INT >= 34) {
			flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}

		PendingIntent viewPendingIntent2 = stackBuilder.getPendingIntent(requestCode, flags);

		builder.setContentIntent(viewPendingIntent2);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int unigID = NotificationUtils.nextNotificationId();

		mNotificationManager.notify(unigID, builder.build());

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug(tag, " START :: onReceive");
		this.context = context;
		// All three of these actions only replay a pending daily report.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
				Intent.ACTION_MAIN.equals(intent.getAction())) {
			checkAndShowDailyReport();
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			checkAndShowDailyReport();
		} else if ("com.teldelin.parentapp.HANDLE_NOTIFICATION".equals(intent.getAction())) {
			DebugLog.verbose(tag, "HANDLE_NOTIFICATION");

			DebugLog.verbose(tag, "intent ID is: " + intent.getIntExtra("intentActionID", 0));
			DebugLog.verbose(tag, "notification ID is: " + intent.getIntExtra("notificationID", 0));
			DebugLog.verbose(tag, "msgActionButtonType is: " + intent.getIntExtra("msgActionButtonType", -1));

			// Default analytics label; replaced below for action types 0 and 1.
			String tagName = intent.getStringExtra("noticeId");
			int notificationID = intent.getIntExtra("notificationID", 0);
			// 0 is the default for a missing extra, so only positive ids are cancelled. Only a
			// notification posted with the tag "HANDLE_NOTIFICATION" and this id is removed.
			if (notificationID > 0) {
				NotificationManagerCompat manager = NotificationManagerCompat.from(context);
				manager.cancel("HANDLE_NOTIFICATION", notificationID);
			}

			// A missing isDismiss counts as a dismissal and skips the action and analytics; the
			// noKidApp handling further down runs either way.
			boolean bIsDismiss = true;
			if (intent.getExtras() != null && intent.getExtras().containsKey("isDismiss")) {
				DebugLog.verbose(tag, "isDismiss is: " + intent.getBooleanExtra("isDismiss", true));
				bIsDismiss = intent.getExtras().getBoolean("isDismiss", true);
			}

			if (!bIsDismiss) {

				// -2 means no action type. Any value present passes the check, and anything other
				// than 0, 1 or 2 opens the main screen.
				int actionType = -2;
				String tagText = null;
				if (intent.getExtras() != null && intent.getExtras().containsKey("msgActionButtonType")) {
					actionType = intent.getExtras().getInt("msgActionButtonType", -2);
				}
				if (actionType > -2) {
					switch (actionType) {
						case 1:
							Intent startMainActivityIntent = new Intent(context, MainActivity.class);
							// NEW_TASK is required to start an activity from a receiver context;
							// with CLEAR_TASK the existing task is replaced.
							startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startMainActivityIntent.putExtra("EXTRA_NO_KID_APP_REG", true);
							context.startActivity(startMainActivityIntent);
							break;
						case 2:
							startMainActivityIntent = new Intent(context, MainActivity.class);
							startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(startMainActivityIntent);
							break;

						case 0:
							String openUrl = null;
							// An absent or empty url starts nothing, but the tap is still logged
							// as Open_Url.
							if (intent.getExtras() != null && intent.getExtras().containsKey("url")) {
								openUrl = intent.getExtras().getString("url");
							}

							if (!TextUtils.isEmpty(openUrl)) {
								Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
								openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(openUrlIntent);
							}
							break;

						default:
							startMainActivityIntent = new Intent(context, MainActivity.class);
							startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(startMainActivityIntent);
					}


					boolean isWatchVideo = false;
					if (intent.getExtras() != null && intent.getExtras().containsKey("isWatchVideo")) {
						isWatchVideo = intent.getExtras().getBoolean("isWatchVideo", false);
					}

					if (intent.getExtras() != null && intent.getExtras().containsKey("title")) {
						tagText = intent.getExtras().getString("title", null);
					}

					DebugLog.verbose("dev","logg?");


					if (isWatchVideo){
						// Tests that the key is present, not its value. Index 0 uses
						// logNotificationAction; index 3, for example, logs "No_Kids_App_Self_3".
						if (intent.getExtras().containsKey("noKidApp")){
							int notificationIndex = intent.getExtras().getInt("noKidAppNotiIdx",-1);
							if (notificationIndex == 0){
								NotificationAnalytics.logNotificationAction(actionType,isWatchVideo,tagText);
							}else{
								NotificationAnalytics.sendAnalyticsEvent(
										"Notification",
										"Watch_Video", "No_Kids_App_Self_" + notificationIndex);
							}
						}
						else{
							NotificationAnalytics.logNotificationAction(actionType,isWatchVideo,tagText);
						}
					}else {
						// Type 0 is labelled by the title extra, type 1 by "No_Kids_App", and
						// others keep noticeId.
						String action = "";
						if (actionType == 0) {
							action = "Open_Url";
							tagName = tagText;
						} else if (actionType == 1) {
							tagName = "No_Kids_App";
							action = "Open_App";
						} else {
							action = "Open_App";
						}
						NotificationAnalytics.sendAnalyticsEvent(
								"Notification",
								action, tagName);
					}

				}
			}

			boolean bNoKidApp = false;
			if (intent.getExtras() != null) {
				bNoKidApp = intent.getExtras().getBoolean("noKidApp", false);
			}

			DebugLog.verbose("mr1902", "noKidApp: " + bNoKidApp);

			if (bNoKidApp) {
				int noKidNotiIdx = intent.getExtras().getInt("noKidAppNotiIdx", -1);
				// A missing index (-1) or index 0 stores no choice, but the reminder is still
				// scheduled below.
				if (noKidNotiIdx > 0) {
					// Without a remainIn extra, AlarmScheduler.defaultChosen is stored. For
					// example, remainIn 3 at index 2 logs "Remind_3" under "No_Kids_App_Self_2",
					// while 0 or less logs Dont_Remind.
					int remainIn = AlarmScheduler.defaultChosen;
					if (intent.getExtras().containsKey("remainIn")) {
						remainIn = intent.getExtras().getInt("remainIn");

						DebugLog.verbose("mr1902", "remainIn: " + remainIn);

						if (remainIn > 0) {
							NotificationAnalytics.logNotificationEvent("Remind_" + remainIn, "No_Kids_App_Self_" + noKidNotiIdx);
						} else {
							NotificationAnalytics.logNotificationEvent("Dont_Remind", "No_Kids_App_Self_" + noKidNotiIdx);
						}

					} else {
						DebugLog.verbose("mr1902", "no remainIn in intent: ");
					}
					AppPreferences mAppPreferences = new AppPreferences(context);
					mAppPreferences.putInt("PREFS_KEY_REMIND_KID_APP_REG_ALERT_LAST_CHOOSEN", remainIn);
				}

				AlarmScheduler.scheduleKidAppRegReminder(context);

			}

		}

		DebugLog.debug(tag, " END :: onReceive");
	}


} // end public class ParentServiceBCReceiver extends BroadcastReceiver
