package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.LocationUpdateDisplayActivity;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.ReportPredatorActivity;
import com.teldelin.parentapp.asynctask.UpdateGeoZoneSyncTask;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.fragment.GeoZoneFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LocationHistoryFragment;
import com.teldelin.parentapp.fragment.TimeScheduleCreateNewOrEditFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.GcmCommandHandler;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.TimeSlots;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Alerts (history, acting on one, reports, settings, tags) and location (now, history, schedules, zones). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class AlertsLocationTest {

    private static final long DAY = 24L * 3600 * 1000;

    private MainActivity activity;
    private long kid;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // the kid app registers with its version
        activity = AppHost.signedIn("alerts@mail.example", "password1", "{\"appVersion\":\"3.0.0\",\"appCode\":300}", 0);
        AppHost.storeLicensed(activity);
        ParentAppHelper.cacheKidsPhoneIds(activity);
        activity.updateLicensedStatus();
        kid = ParentAppHelper.getSelectedPhoneId(activity);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    // ---- alerts ---------------------------------------------------------------------------------

    /** An alert pushed by the child shows in Alert history, opens, and is then no longer unread. */
    @Test
    public void alertHistoryShowsAndOpensPushedAlert() throws Exception {
        push(alert(501, 3, System.currentTimeMillis(), "{\"appName\":\"com.game.example\",\"appLabel\":\"Game\",\"add\":1}"));
        assertEquals(1, AlertHelper.getUnreadAlertCount(activity, kid));
        android.app.NotificationManager notifications = activity.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        assertTrue(open(R.id.alert_history) instanceof AlertHistoryListFragment);
        assertEquals(1, ((ListView) AppHost.onScreen(activity, R.id.listView)).getAdapter().getCount());
        assertNotNull("the alert's detail", AppHost.onScreen(activity, R.id.tv_detail));
        assertEquals(0, AlertHelper.getUnreadAlertCount(activity, kid));

        // the notification, tapped, shows the alert
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity shown = Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName())
                .asSubclass(Activity.class), tapped).setup().get();
        AppHost.runFor(500);
        assertNotNull("the tapped alert's detail", AppHost.onScreen(shown, R.id.tv_detail));
    }

    /** Opening the history drops alerts older than 30 days; "delete all" empties it. */
    @Test
    public void oldAlertsAreDeleted() throws Exception {
        long now = System.currentTimeMillis();
        push(alert(601, 3, now - 31 * DAY, "{\"appLabel\":\"Old\",\"add\":1}"));
        push(alert(602, 3, now - DAY, "{\"appLabel\":\"New\",\"add\":1}"));
        open(R.id.alert_history);
        open(R.id.alert_settings);
        open(R.id.alert_history);
        ListView list = (ListView) AppHost.onScreen(activity, R.id.listView);
        assertEquals(1, list.getAdapter().getCount());

        click(R.id.btnDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * On a new-app alert's notification the parent taps "Block this app" (App control never opened), which
     * sends the app blocked (block mode 2, pattern -1); on a priority alert "report predator" opens the report.
     */
    @Test
    public void actOnAlertOpensReport() throws Exception {
        blockFromNewAppAlert(700);
        JsonObject sent = post("/rest/parent/appcontrol").getAsJsonObject("data");
        assertEquals(2, sent.get("appBlockMode").getAsInt());
        JsonObject app = sent.getAsJsonArray("appInventories").get(0).getAsJsonObject();
        assertEquals("Game", app.get("label").getAsString());
        assertEquals(-1, app.get("controlPattern").getAsInt());

        push(alert(701, 22, System.currentTimeMillis(), predatorContent()));
        open(R.id.alert_settings);
        open(R.id.alert_history);
        click(R.id.btn_report_predator);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportPredatorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("input_json").contains("701"));
    }

    /** A new-app alert (Game) pushed, its notification tapped and "Block this app" pressed on the screen it opens. */
    private Activity blockFromNewAppAlert(int alertId) throws Exception {
        push(alert(alertId, 3, System.currentTimeMillis(), "{\"appName\":\"com.game.example\",\"appLabel\":\"Game\",\"add\":1}"));
        android.app.NotificationManager notifications = activity.getSystemService(android.app.NotificationManager.class);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity shown = Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName())
                .asSubclass(Activity.class), tapped).setup().get();
        AppHost.runFor(500);
        AppHost.onScreen(shown, R.id.tv_app_block_action).performClick();
        settle();
        return shown;
    }

    /** App control in mode 0 with no apps yet: "Block this app" on the alert is kept and sent (mode 2, pattern -1). */
    @Test
    public void blockOnAlertWithNoAppsInModeZeroIsSent() throws Exception {
        activity.getSharedPreferences("parrentapp", 0).edit()
                .putString(kid + "_appcontrol", "{\"data\":{\"appBlockMode\":0,\"appInventories\":[]}}").commit();
        Activity shown = blockFromNewAppAlert(750);
        assertEquals(shown.getString(R.string.status_pending),
                ((TextView) AppHost.onScreen(shown, R.id.tv_app_block_status)).getText().toString());
        JsonObject sent = post("/rest/parent/appcontrol").getAsJsonObject("data");
        assertEquals(2, sent.get("appBlockMode").getAsInt());
        assertEquals(-1, sent.getAsJsonArray("appInventories").get(0).getAsJsonObject().get("controlPattern").getAsInt());
    }

    /** The predator report form checks its fields, is sent, and the alert's report button goes away. */
    @Test
    public void predatorReportIsSent() throws Exception {
        String alert = alert(801, 22, System.currentTimeMillis(), predatorContent());
        push(alert);
        open(R.id.alert_history);
        assertNotNull(AppHost.onScreen(activity, R.id.btn_report_predator));
        // the report screen as the alert's button starts it, with the alert
        Intent intent = new Intent(activity, ReportPredatorActivity.class)
                .putExtra("input_json", new JSONObject(alert).getJSONArray("data").get(0).toString());
        Activity report = Robolectric.buildActivity(ReportPredatorActivity.class, intent).setup().get();
        AppHost.runFor(500);
        ((EditText) report.findViewById(R.id.edt_zip_code)).setText("123");
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.tvError).getVisibility());

        ((EditText) report.findViewById(R.id.edt_zip_code)).setText("94103");
        ((CheckBox) report.findViewById(R.id.cb_child_under_18)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        settle();
        report.finish();
        assertEquals("report button gone", null, AppHost.onScreen(activity, R.id.btn_report_predator));
        open(R.id.alert_settings);
        open(R.id.alert_history);
        assertEquals("and stays gone", null, AppHost.onScreen(activity, R.id.btn_report_predator));
    }

    /** Alert settings: a priority-alert switch is sent to the server; turning off app-install alerts drops them. */
    @Test
    public void alertSettingsAreSavedAndApplied() throws Exception {
        assertTrue(open(R.id.alert_settings) instanceof AlertConfigFragment);
        ((CompoundButton) activity.findViewById(R.id.switch_predator_alert_master)).setChecked(true);
        AppHost.runFor(300);
        activity.findViewById(R.id.addPhoneToAlertConfigButton).performClick();
        settle();
        JsonObject setting = post("/rest/getcriticalalertsetting").getAsJsonObject("data");
        assertTrue(setting.get("predatorAlertEnabled").getAsBoolean());

        ((CompoundButton) activity.findViewById(R.id.appInstall)).setChecked(false);
        push(alert(901, 3, System.currentTimeMillis(), "{\"appLabel\":\"Game\",\"add\":1}"));
        assertEquals(0, AlertHelper.getUnreadAlertCount(activity, kid));
    }

    /** A master switch sets its own category's outgoing scan: bullying on leaves pregnancy off. */
    @Test
    public void masterSwitchSetsItsOwnCategory() throws Exception {
        open(R.id.alert_settings);
        ((CompoundButton) activity.findViewById(R.id.switch_bullying_alert_master)).setChecked(true);
        AppHost.runFor(300);
        activity.findViewById(R.id.addPhoneToAlertConfigButton).performClick();
        settle();
        JsonObject setting = post("/rest/getcriticalalertsetting").getAsJsonObject("data");
        assertTrue(setting.get("bullyingAlertOutboundEnabled").getAsBoolean());
        assertFalse(setting.get("pregnancyAlertOutboundEnabled").getAsBoolean());
    }

    /** Quiet time picked on the screen; an interval may run past midnight. */
    @Test
    public void quietTimeFromTheScreen() {
        open(R.id.alert_settings);
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        pickTime(R.id.fromTime, (hour + 1) % 24);
        pickTime(R.id.toTime, hour);
        assertFalse("the hour left out", AlertHelper.isInQuietTime(activity));
        pickTime(R.id.fromTime, hour);
        pickTime(R.id.toTime, (hour + 1) % 24);
        assertTrue("the hour picked", AlertHelper.isInQuietTime(activity));
        assertEquals(String.format("%02d:00", hour), ((TextView) activity.findViewById(R.id.fromTime)).getText().toString());
    }

    /** A priority alert in the history brings the tag-feedback reminder, which opens the tagging list. */
    @Test
    public void priorityAlertAsksForTags() throws Exception {
        push(alert(1001, 22, System.currentTimeMillis(), predatorContent().replace("\"source\":2", "\"source\":0")));
        open(R.id.alert_history);
        settle();
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("feedback reminder", reminder);
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(500);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RequestUserTagAlertHistoryListFragment"));
    }

    // ---- location -------------------------------------------------------------------------------

    /**
     * Locate now asks the child (getInformation type 1); the 320 answer shows the place in the location text
     * and puts a marker at the kid's position on the map.
     */
    @Test
    public void locateNowShowsAnsweredLocation() throws Exception {
        Fragment screen = open(R.id.location_map);
        assertTrue(screen instanceof LocationFragment);
        click(R.id.btnLocateNow);
        settle();
        JsonObject command = lastCommand();
        assertEquals(500, command.get("commandType").getAsInt());
        push(location(command.get("commandId").getAsLong(), "City Hall", System.currentTimeMillis()));
        assertTrue(((TextView) AppHost.onScreen(activity, R.id.tvLocationInfo)).getText().toString().contains("City Hall"));
        HostMaps.HostMap map = HostMaps.shownIn(screen.getView());
        assertEquals(1, map.markers.size());
        assertEquals(new LatLng(37.77, -122.41), map.markers.get(0).getPosition());
    }

    /** A reported location is listed in Location history and opens on the map screen with its address and time. */
    @Test
    public void locationHistoryListsAndOpensMap() throws Exception {
        long time = System.currentTimeMillis();
        push(location(1, "Golden Gate Park", time));
        assertTrue(open(R.id.locationHistory) instanceof LocationHistoryFragment);
        settle();
        ListView list = (ListView) AppHost.onScreen(activity, R.id.locationhistorylist);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationUpdateDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("input_json").contains("Golden Gate Park"));
        Activity shown = Robolectric.buildActivity(LocationUpdateDisplayActivity.class, next).setup().get();
        AppHost.runFor(500);
        assertEquals("Golden Gate Park", ((TextView) AppHost.onScreen(shown, R.id.street_address)).getText().toString());
        assertEquals(new SimpleDateFormat("EEEE dd MMM yyyy hh:mm a").format(new Date(time)),
                ((TextView) AppHost.onScreen(shown, R.id.time)).getText().toString());
    }

    /** Track: two schedules added show Send, which sends them (140) for the server to keep. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the time picker's shapes take seconds to draw in legacy mode
    public void trackSchedulesAreSent() throws Exception {
        assertTrue(open(R.id.track) instanceof TrackFragment);
        settle();
        assertTrue("nothing to send yet", AppHost.onScreen(activity, R.id.send_track) == null);
        for (String name : new String[]{"School", "Evening"}) {
            click(R.id.btnAddTrack);
            ((EditText) activity.findViewById(R.id.et_track_name)).setText(name);
            click(R.id.timeScheduleLayout);
            ((EditText) activity.findViewById(R.id.time_schedule_name_editText)).setText(name);
            pickScheduleTime(R.id.timeselection_tv, 16);
            pickScheduleTime(R.id.to_timeselection_tv, 18);
            click(R.id.every_day_button);
            click(R.id.add_schedule_entry_button);
            activity.onBackPressed(); // the picker, back to the schedule
            settle();
            activity.onBackPressed(); // the schedule, kept, back to the list
            settle();
        }
        assertNotNull("Send shows once schedules are added", AppHost.onScreen(activity, R.id.send_track));
        open(R.id.time_limits);
        open(R.id.track);
        assertNotNull("and when the screen opens again with them unsent", AppHost.onScreen(activity, R.id.send_track));
        ((CheckBox) AppHost.onScreen(activity, R.id.showText)).performClick();
        click(R.id.send_track);
        settle();
        JsonObject track = post("/rest/parent/track");
        assertTrue(track.toString(), track.toString().contains("trackUpdateByText"));
        assertTrue(track.toString(), track.toString().contains("School") && track.toString().contains("Evening"));
    }

    /** A schedule added in the editor names its days (every day) and, deleted there again, is not kept for the new track. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the time picker's shapes take seconds to draw in legacy mode
    public void deletedScheduleIsNotKeptForTheTrack() throws Exception {
        assertTrue(open(R.id.track) instanceof TrackFragment);
        settle();
        click(R.id.btnAddTrack);
        ((EditText) activity.findViewById(R.id.et_track_name)).setText("School");
        click(R.id.timeScheduleLayout);
        ((EditText) activity.findViewById(R.id.time_schedule_name_editText)).setText("School");
        assertFalse("a time is picked, not typed", activity.findViewById(R.id.timeselection_tv).isFocusable());
        pickScheduleTime(R.id.timeselection_tv, 16);
        pickScheduleTime(R.id.to_timeselection_tv, 18);
        click(R.id.every_day_button);
        click(R.id.add_schedule_entry_button);
        ListView schedules = activity.findViewById(R.id.schedule_entry_listview);
        assertEquals(1, schedules.getAdapter().getCount());
        TextView days = schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.subtitle);
        assertTrue(days.getText().toString(), days.getText().toString().startsWith("04:00 PM - 06:00 PM"));
        assertTrue(days.getText().toString(), days.getText().toString()
                .endsWith(((TextView) activity.findViewById(R.id.every_day_button)).getText().toString()));
        schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.schedule_delete_button).performClick();
        AppHost.runFor(500);
        assertEquals(0, schedules.getAdapter().getCount());
        activity.onBackPressed(); // the picker, back to the schedule
        settle();
        activity.onBackPressed(); // the schedule, back to the list
        settle();
        assertTrue("no schedule left to send", AppHost.onScreen(activity, R.id.send_track) == null);
    }

    /**
     * Where the working week is Sunday to Thursday, the weekday button and then Saturday keep the days shown, for a
     * new schedule and in the editor.
     */
    @Test
    @Config(shadows = {HostJobScheduler.class, SundayWeekResources.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the time picker's shapes take seconds to draw in legacy mode
    public void weekdayButtonKeepsTheWorkingWeekShown() throws Exception {
        open(R.id.track);
        click(R.id.btnAddTrack);
        click(R.id.timeScheduleLayout);
        ((EditText) activity.findViewById(R.id.time_schedule_name_editText)).setText("School");
        pickScheduleTime(R.id.timeselection_tv, 16);
        pickScheduleTime(R.id.to_timeselection_tv, 18);
        activity.findViewById(R.id.week_day_button).performClick(); // below the fold
        click(R.id.saturday_button);
        click(R.id.add_schedule_entry_button);
        ListView schedules = activity.findViewById(R.id.schedule_entry_listview);
        String days = ((TextView) schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.subtitle))
                .getText().toString();
        assertTrue(days, days.contains(activity.getString(R.string.sunday)) && !days.contains(activity.getString(R.string.friday)));

        TimeSlots slot = new TimeSlots(); // the same in the time-limit schedule's editor
        slot.setStartTime(16 * 3600 * 1000L);
        slot.setEndTime(18 * 3600 * 1000L);
        slot.setMultiplePattern("5");
        TimeScheduleCreateNewOrEditFragment editor = new TimeScheduleCreateNewOrEditFragment();
        editor.setEditMode(true);
        editor.setOriginalTimeSlot(slot);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, editor).commitNow();
        for (int id : new int[]{R.id.week_day_button, R.id.saturday_button, R.id.button_save_time_slot}) {
            editor.getView().findViewById(id).performClick();
        }
        assertEquals("Monday to Thursday, Saturday, Sunday", "5,6,7,8,10,11", editor.getEditedTimeSlot().getMultiplePattern());
    }

    /** Geo-zones (no menu route): the screen reads the zones from the server; a change enables Save, which sends them (140). */
    @Test
    public void geoZonesAreLoadedAndSent() throws Exception {
        // a zone the server keeps, sent as the app sends its zones
        android.content.SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
        prefs.edit().putString(kid + "_geoZone", "{\"data\":[{\"zoneName\":\"School\",\"status\":false}]}").commit();
        new UpdateGeoZoneSyncTask(activity, false).execute();
        settle();
        prefs.edit().remove(kid + "_geoZone").commit();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new GeoZoneFragment()).commitNow();
        settle();
        assertFalse("Save waits for a change", activity.findViewById(R.id.saveButton).isEnabled());

        click(R.id.i_zone_select_button); // the zone read from the server, switched on
        assertTrue("a change enables Save", activity.findViewById(R.id.saveButton).isEnabled());
        click(R.id.saveButton);
        settle();
        assertEquals(140, lastCommand().get("commandType").getAsInt());
        assertTrue(post("/rest/parent/zone").getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsBoolean());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The drawer item, picked as the user does. */
    private Fragment open(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        View view = AppHost.onScreen(activity, id);
        assertNotNull("on screen: " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppHost.runFor(500);
    }

    /** Taps a time field and sets the picker it opens to the full hour. */
    private void pickTime(int field, int hour) {
        View view = activity.findViewById(field);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(300);
    }

    /** Taps a schedule's time field and types the full hour into the picker it opens (its keyboard mode). */
    private void pickScheduleTime(int field, int hour) {
        View view = activity.findViewById(field);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.runFor(300);
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MaterialTimePicker")).getDialog();
        picker.findViewById(R.id.material_timepicker_mode_button).performClick();
        picker.findViewById(hour < 12 ? R.id.material_clock_period_am_button : R.id.material_clock_period_pm_button).performClick();
        ((TextView) picker.findViewById(R.id.material_hour_text_input).findViewById(R.id.material_timepicker_edit_text))
                .setText(String.valueOf(hour % 12 == 0 ? 12 : hour % 12));
        ((TextView) picker.findViewById(R.id.material_minute_text_input).findViewById(R.id.material_timepicker_edit_text))
                .setText("00");
        picker.findViewById(R.id.material_timepicker_ok_button).performClick();
        AppHost.runFor(300);
    }

    /** Lets background tasks and their answers on the main looper finish. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            AppHost.runFor(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A push from the child device, handed over as the messaging service does. */
    private void push(String json) throws Exception {
        GcmCommandHandler.handleGcmCommand(activity, json, new JSONObject(json));
        AppHost.runFor(500);
    }

    private String alert(long id, int type, long time, String content) {
        return "{\"commandCode\":10,\"commandId\":" + id + ",\"kidPhoneId\":" + kid + ",\"phoneId\":" + kid
                + ",\"data\":[{\"id\":" + id + ",\"phoneId\":" + kid + ",\"time\":" + time + ",\"alertType\":" + type
                + ",\"content\":" + content + "}]}";
    }

    private static String predatorContent() {
        return "{\"source\":2,\"subType\":10,\"inbound\":true,\"from\":\"+15550100123\",\"details\":\"meet me\"}";
    }

    private String location(long commandId, String address, long time) {
        return "{\"commandCode\":320,\"commandId\":" + commandId + ",\"kidPhoneId\":" + kid + ",\"phoneId\":" + kid
                + ",\"createAt\":" + time + ",\"data\":{\"commandInfo\":{\"commandId\":" + commandId
                + ",\"commandType\":320,\"status\":2},\"latestLocation\":{\"latitude\":37.77,\"longitude\":-122.41,"
                + "\"accuracy\":10.0,\"speed\":0.0,\"address\":\"" + address + "\",\"createAt\":" + time + ",\"locatedAt\":" + time
                + ",\"phoneId\":" + kid + "}}}";
    }

    /** A build whose country and client resources name the Sunday-to-Thursday working week. */
    @Implements(Resources.class)
    public static class SundayWeekResources extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected String getString(int id) {
            return id == R.string.str_country_name || id == R.string.app_client ? "Mobily"
                    : reflector(Real.class, real).getString(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            String getString(int id);
        }
    }

    /** A POST to the stand-in as the app makes them, with this account's identity. */
    private JsonObject post(String path) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userID", activity.getSharedPreferences("parrentapp", 0).getString("userid", null));
        body.addProperty("phoneId", kid);
        HttpURLConnection http = (HttpURLConnection) new URL(activity.getString(R.string.server_url) + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private JsonObject lastCommand() throws Exception {
        return post("/rest/parent/commandhistory").getAsJsonArray("data").get(0).getAsJsonObject();
    }
}
