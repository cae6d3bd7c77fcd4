package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.broadcaster.ParentServiceBCReceiver;
import com.teldelin.parentapp.fragment.CommandHistoryFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.GzipStringCodec;
import com.teldelin.parentapp.util.ParentAppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.report.ReportDataHelper;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Scrolls the day page in view to the view with this id, as the user does. */
    private static void scrollTo(MainActivity activity, int id) {
        ViewPager pager = activity.findViewById(R.id.report_day_view_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && view != null) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            }
        }
        AppHost.runFor(100);
    }

    /** The view with this id the user sees, scrolled to on a day page; waits (up to 5 s) for the page to load. */
    private static View seen(MainActivity activity, int id) throws InterruptedException {
        View view = null;
        for (int i = 0; i < 50 && view == null; i++) {
            scrollTo(activity, id);
            view = AppHost.onScreen(activity, id);
            if (view == null) {
                Thread.sleep(50);
                AppHost.runFor(100);
            }
        }
        assertTrue("on screen: " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    private static String text(MainActivity activity, int id) throws InterruptedException {
        return ((TextView) seen(activity, id)).getText().toString();
    }

    /**
     * Waits (up to 5 s) until the view with this id (scrolled to on a day page) shows a text that starts with the
     * given one: requests and the day page's loading run on threads of their own.
     */
    private static String showing(MainActivity activity, int id, String start) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            scrollTo(activity, id);
            View view = AppHost.onScreen(activity, id);
            if (view != null && ((TextView) view).getText().toString().startsWith(start)) {
                break;
            }
            Thread.sleep(50);
            AppHost.runFor(100);
        }
        return text(activity, id);
    }

    /** What the kid's child app reports when it registers: its version and code. */
    private static final String KID_APP = "{\"appVersion\":\"3.0.0\",\"appCode\":300}";

    /**
     * A parent whose kids are subscribed; the app reads the kid list and the licence again as after a refresh of the
     * phones.
     */
    private static MainActivity licensed(MainActivity activity) {
        AppHost.storeLicensed(activity);
        ParentAppHelper.cacheKidsPhoneIds(activity);
        activity.updateLicensedStatus();
        return activity;
    }

    /** Phone usage from the drawer, as the user picks it. */
    private static void phoneUsage(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.phone_usage));
        AppHost.runFor(1000);
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String gz(String json) throws Exception {
        return GzipStringCodec.compressString(json);
    }

    /** A push from the kid phone, gzipped as it comes, handed to the app's messaging service. */
    private static void push(String json) throws Exception {
        RemoteMessage message = new RemoteMessage.Builder("parent@fcm").addData("commandReq", gz(json)).build();
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(message);
        AppHost.runFor(1000);
    }

    /** The kid's all-in-one report (560): the given parts (name, gzipped JSON) of its data. */
    private static String report560(long kid, String parts) {
        return "{\"commandCode\":560,\"commandId\":7,\"kidPhoneId\":\"" + kid + "\",\"phoneId\":" + kid
                + ",\"createAt\":" + System.currentTimeMillis() + ",\"commandInfo\":{\"status\":2,\"commandType\":560}"
                + ",\"data\":{" + parts + "}}";
    }

    /** App usage of today: 25 minutes of one app. */
    private static String chessToday() throws Exception {
        return "\"appUsage\":\"" + gz("{\"data\":[{\"collectedAt\":" + System.currentTimeMillis() + ",\"usage\":[{"
                + "\"appName\":\"Chess Club\",\"appLabel\":\"org.chess\",\"dayMillis\":" + today()
                + ",\"hour10\":25,\"hourTotal\":25}]}]}") + "\"";
    }

    /** Phone usage, "get update" (550) to the kid phone, its 560 report on today's page and in the apps detail. */
    @Test
    public void phoneUsageShowsTheKidsReport() throws Exception {
        MainActivity activity = licensed(AppHost.signedIn("reports@example.com", "secret", KID_APP, 0));
        phoneUsage(activity);
        scrollTo(activity, R.id.report_get_update_button);
        seen(activity, R.id.report_get_update_button).performClick();
        AppHost.runFor(1000);
        String pending = activity.getString(R.string.sent_command_SMS_pending);
        assertTrue(showing(activity, R.id.tvGenerating, pending).startsWith(pending));

        push(report560(ParentAppHelper.getSelectedPhoneId(activity), chessToday()));
        scrollTo(activity, R.id.card_apps_report);
        String minutes = activity.getString(R.string.report_duration_m, 25);
        assertEquals(minutes, showing(activity, R.id.tv_total_apps, minutes));
        seen(activity, R.id.card_apps_report).performClick();
        AppHost.runFor(1000);
        assertEquals(ReportAppUsageFragment.class, shown(activity).getClass());
        assertEquals(View.VISIBLE, seen(activity, R.id.trialUserLockedLayout).getVisibility());
    }

    /** "Get update" while the server can't be reached: the status bar says there is no service. */
    @Test
    public void getUpdateWithoutServerShowsTheError() throws Exception {
        MainActivity activity = licensed(AppHost.signedIn("reports@example.com", "secret", KID_APP, 0));
        phoneUsage(activity);
        AppHost.stopServer();
        scrollTo(activity, R.id.report_get_update_button);
        seen(activity, R.id.report_get_update_button).performClick();
        String noService = activity.getString(R.string.parent_dashboard_no_service_dialog_header);
        assertTrue(showing(activity, R.id.tvCommandResponse, noService).startsWith(noService));
    }

    /** The 560 parts (calls, SMS, web; calls as a summary when the kid says so) go to the tables and read back by day. */
    @Test
    public void reportPushPartsAreSavedByDay() throws Exception {
        AppHost.launch();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        long kid = 42L, day = today(), at = day + 36000000L;
        String calls = "{\"data\":[{\"dayMillis\":" + day + ",\"callLogJsonData\":\"" + gz("{\"data\":[{\"beginAt\":" + at
                + ",\"endAt\":" + (at + 60000) + ",\"callType\":2,\"phone\":\"+15550100010\",\"name\":\"Mom\",\"dayMillis\":" + day + "}]}") + "\"}]}";
        String sms = "{\"data\":[{\"dayMillis\":" + day + ",\"smsLogJsonData\":\"" + gz("{\"data\":[{\"smsType\":1,\"blocked\":0,"
                + "\"phone\":\"+15550100010\",\"name\":\"Mom\",\"message\":\"Home by six\",\"timeLong\":\"" + at + "\",\"dayMillis\":" + day + "}]}") + "\"}]}";
        String web = "{\"data\":[{\"dayMillis\":" + day + ",\"totalTime\":420,\"domainsDetailJsonData\":\"" + gz("{\"domainsLogs\":[{\"domain\":"
                + "\"wikipedia.org\",\"details\":[{\"beginAt\":" + at + ",\"duration\":420,\"accessUrl\":\"https://wikipedia.org/wiki/Moon\"}]}]}") + "\"}]}";
        push(report560(kid, "\"call\":\"" + gz(calls) + "\",\"sms\":\"" + gz(sms) + "\",\"web\":\"" + gz(web) + "\""));

        assertEquals("Mom", ReportDataHelper.loadCallLogDaysData(context, kid, day, day + 86399999L).getData().get(0).getData().get(0).getName());
        assertEquals("Home by six", ReportDataHelper.loadSmsLogDaysData(context, kid, day, day + 86399999L).getData().get(0).getData().get(0).getMessage());
        assertEquals("wikipedia.org", ReportDataHelper.loadWebLogDaysData(context, kid, day, day + 86399999L).getData().get(0).getData().get(0).getDomain());
        assertTrue("another day holds nothing", ReportDataHelper.loadCallLogDaysData(context, kid, day - 86400000L, day - 1).getData().isEmpty());

        String summary = "{\"data\":[{\"dayMillis\":" + day + ",\"summaryJsonData\":\"" + gz("{\"data\":[{\"type\":1,\"total\":3,\"totalDuration\":240}]}") + "\"}]}";
        push(report560(kid, "\"call\":\"" + gz(summary) + "\"").replace("\"data\":{", "\"isSummaryData\":true,\"data\":{"));
        assertEquals(Integer.valueOf(240), ReportDataHelper.loadSummaryDaysData(context, kid, -1, day, day + 86399999L).getData().get(0).getData().get(0).getTotalDuration());
    }

    /** A contact's calls that went to voicemail, were rejected or were blocked (the phone's call types 4, 5, 6). */
    @Test
    public void callConversationNamesEachCallType() throws Exception {
        MainActivity activity = licensed(AppHost.signedIn("reports@example.com", "secret", KID_APP, 0));
        long kid = ParentAppHelper.getSelectedPhoneId(activity), day = today();
        StringBuilder rows = new StringBuilder();
        for (int type = 4; type <= 6; type++) {
            long at = day + 3600000L * type;
            rows.append(type > 4 ? "," : "").append("{\"beginAt\":").append(at).append(",\"endAt\":").append(at + 60000)
                    .append(",\"callType\":").append(type).append(",\"phone\":\"+15550100010\",\"name\":\"Mom\",\"dayMillis\":").append(day).append("}");
        }
        push(report560(kid, "\"call\":\"" + gz("{\"data\":[{\"dayMillis\":" + day + ",\"callLogJsonData\":\"" + gz("{\"data\":[" + rows + "]}") + "\"}]}") + "\""));
        phoneUsage(activity);
        seen(activity, R.id.card_calls_report).performClick();
        AppHost.runFor(1000);
        ListView contacts = (ListView) seen(activity, R.id.report_call_list);
        contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.report_call_details_button).performClick();
        AppHost.runFor(1000);
        ListView calls = null;
        for (int i = 0; i < 50 && (calls == null || calls.getAdapter() == null); i++) {
            Thread.sleep(50);
            AppHost.runFor(100);
            calls = (ListView) AppHost.onScreen(activity, R.id.call_conversation_list);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < calls.getAdapter().getCount(); i++) {
            View row = calls.getAdapter().getView(i, null, calls);
            String label = ((TextView) row.findViewById(R.id.sent_or_received_time_text)).getText().toString();
            shown.add(label.substring(0, label.indexOf(':')) + (row.findViewById(R.id.flag_blocked).getVisibility() == View.VISIBLE ? " (flag)" : ""));
        }
        // newest first: blocked (6), rejected (5), voicemail (4)
        assertEquals("[Blocked (flag), Rejected, Voicemail]", shown.toString());
    }

    /** A licence that lapsed while the report is open: the apps detail swaps to the upgrade layout. */
    @Test
    public void unlicensedDetailShowsTheUpgradeLayout() throws Exception {
        MainActivity activity = AppHost.signedIn("lapsed@example.com", "secret", KID_APP, 0);
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String unpaid = prefs.getString("regResponse", "");
        licensed(activity);
        push(report560(ParentAppHelper.getSelectedPhoneId(activity), chessToday()));
        phoneUsage(activity);
        scrollTo(activity, R.id.card_apps_report);
        showing(activity, R.id.tv_total_apps, activity.getString(R.string.report_duration_m, 25));

        prefs.edit().putString("regResponse", unpaid).apply();
        activity.updateLicensedStatus();
        scrollTo(activity, R.id.card_apps_report);
        seen(activity, R.id.card_apps_report).performClick();
        AppHost.runFor(1000);
        assertEquals(ReportAppUsageFragment.class, shown(activity).getClass());
        assertEquals(View.VISIBLE, seen(activity, R.id.notPremiumSection).getVisibility());
        assertTrue(AppHost.onScreen(activity, R.id.trialUserLockedLayout) == null);
    }

    /** The kid's daily reports (340 push) listed by day in the daily report history. */
    @Test
    public void dailyReportHistoryListsTheKidsDays() throws Exception {
        MainActivity activity = licensed(AppHost.signedIn("reports@example.com", "secret", KID_APP, 0));
        long kid = ParentAppHelper.getSelectedPhoneId(activity);
        push("{\"commandCode\":340,\"kidPhoneId\":\"" + kid + "\",\"data\":[{\"dayMillis\":" + (today() - 86400000L)
                + ",\"callsIn\":3,\"callsOut\":2,\"smsIn\":5,\"smsOut\":4,\"web\":9}]}");
        activity.reselectThePage("FRAG_TAG_DAILY_REPORT");
        AppHost.runFor(1000);
        assertEquals(DailyReportFragment.class, shown(activity).getClass());
        String calls = activity.getString(R.string.daily_report_list_call_msg, "3", "2");
        assertEquals(calls, showing(activity, R.id.dailly_report_calls_id, calls));
        assertEquals(activity.getString(R.string.daily_report_list_sms_msg, "5", "4"), text(activity, R.id.dailly_report_sms_id));
    }

    /**
     * Quiet time on (an hour that is not now): the daily report shown at unlock sounds; in the quiet hour it is silent.
     * So are a command's result, a report and a location pushed while the parent is out of the app.
     */
    @Test
    public void dailyReportNotificationKeepsQuietTime() throws Exception {
        MainActivity activity = licensed(AppHost.signedIn("reports@example.com", "secret", KID_APP, 0));
        long kid = ParentAppHelper.getSelectedPhoneId(activity);
        String report = "{\"commandCode\":340,\"kidPhoneId\":\"" + kid
                + "\",\"data\":[{\"dayMillis\":" + (today() - 86400000L) + ",\"callsIn\":3}]}";
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity); // the parent leaves the app
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        List<String> delayed = new ArrayList<>();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> channels = new ArrayList<>();
        // quiet from two hours on to the hour before now, then from the hour before now for three hours (safe if the hour turns)
        for (int[] quiet : new int[][]{{hour + 2, hour + 23}, {hour + 23, hour + 26}}) {
            int from = quiet[0] % 24;
            activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit().putBoolean("quiet_time_key", true)
                    .putLong("quiet_time_start24_key", from * 60L).putLong("quiet_time_end_24_key", quiet[1] % 24 * 60L).apply();
            push(report);
            new ParentServiceBCReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));
            List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
            channels.add(shown.get(shown.size() - 1).getChannelId());
            for (String pushed : new String[]{"{\"commandCode\":110,\"commandId\":" + from + ",\"kidPhoneId\":\"" + kid
                    + "\",\"commandInfo\":{\"commandId\":" + from + ",\"commandType\":190,\"status\":2,\"phoneId\":\"" + kid + "\"}}",
                    report560(kid, ""), "{\"commandCode\":320,\"kidPhoneId\":\"" + kid
                    + "\",\"data\":{\"commandInfo\":{\"commandType\":320,\"status\":10}}}"}) {
                push(pushed);
                shown = Shadows.shadowOf(manager).getAllNotifications();
                delayed.add(shown.get(shown.size() - 1).getChannelId());
            }
        }
        assertEquals("sounding channel, then the silent one", "[0, 4]", channels.toString());
        assertEquals("command result, report, location: sounding, then silent", "[0, 0, 0, 4, 4, 4]", delayed.toString());
    }

    /** A command's result pushed while the app is in the background; its notification opens the command screen. */
    @Test
    public void commandResultNotificationOpensTheCommandScreen() throws Exception {
        MainActivity activity = AppHost.signedIn("commands@example.com", "secret", 0);
        long kid = ParentAppHelper.getSelectedPhoneId(activity);
        long sent = System.currentTimeMillis() - 60000L;
        // the parent leaves the app: the host pauses and stops it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        push("{\"commandCode\":110,\"commandId\":9,\"kidPhoneId\":\"" + kid + "\",\"createAt\":" + sent
                + ",\"commandInfo\":{\"commandId\":9,\"commandType\":190,\"status\":2,\"phoneId\":\"" + kid
                + "\",\"description\":\"Command is success.\",\"createAt\":" + sent + ",\"executionTime\":" + (sent + 5000) + "}}");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = Shadows.shadowOf(manager).getAllNotifications().get(0);
        Intent[] stack = Shadows.shadowOf(note.contentIntent).getSavedIntents(); // MainActivity, then the screen
        Intent tap = stack[stack.length - 1];
        NotificationDisplayActivity screen = Robolectric.buildActivity(NotificationDisplayActivity.class, tap).setup().get();
        AppHost.runFor(1000);
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        assertEquals(CommandHistoryFragment.class, fragment.getClass());
        assertEquals(ParentAppHelper.getErrorMessage(screen, 190), ((TextView) screen.findViewById(R.id.commandName)).getText().toString());
    }
}
