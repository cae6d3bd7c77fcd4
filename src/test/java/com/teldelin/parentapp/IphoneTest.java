package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.ApplicationRestrictionsFragment;
import com.teldelin.parentapp.fragment.ChildIosDeviceNotAcceptNewFunctionFragment;
import com.teldelin.parentapp.fragment.ContentRatingFragment;
import com.teldelin.parentapp.fragment.DeviceFunctionFragment;
import com.teldelin.parentapp.fragment.LimitedUseFragment;
import com.teldelin.parentapp.fragment.NewWebFilterFragment;
import com.teldelin.parentapp.fragment.ios.AllowedContentIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppControlIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppOnetimeIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppScheduleIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceFunctionsIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceLostIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.GcmCommandHandler;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PermissionCache;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.AppRestrictionResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** iOS child (device type 10) and its Family-Controls screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class IphoneTest {

    private static final String FC = "familycontrols.access.status";

    @Before
    public void start() throws Exception {
        // each test is a new process: the device-setting singleton starts without a context of an earlier test
        DeviceSettingManager.instance = new DeviceSettingManager();
        AppHost.startServer();
    }

    @After
    public void stop() {
        AppHost.stopServer();
    }

    /** Signed in with one iPhone kid; licensed: the subscriber's state is stored and the app started again. */
    private static MainActivity iphone(boolean licensed) throws Exception {
        MainActivity activity = AppHost.signedIn("ios@example.com", "secret1", 10);
        if (licensed) {
            AppHost.storeLicensed(activity);
            activity = AppHost.launch().get();
            AppHost.runFor(2000);
        }
        return activity;
    }

    /**
     * Signed in with one iPhone kid whose child app registered with Family Controls; granted: the kid's answer to
     * the permission request (push 255) says the Family-Controls access is on.
     */
    private static MainActivity familyControls(boolean granted) throws Exception {
        MainActivity activity = AppHost.signedIn("fc@example.com", "secret1", "{\"hasFamilyControlWhenReg\":\"1\"}", 10);
        if (granted) {
            push(activity, "{\"commandCode\":255,\"kidPhoneId\":\"" + kid(activity)
                    + "\",\"data\":{\"permissions\":{\"" + FC + "\":\"1\"}}}");
        }
        return activity;
    }

    /** A push from the kid device, handed over as the messaging service does. */
    private static void push(Context context, String json) throws Exception {
        GcmCommandHandler.handleGcmCommand(context, json, new JSONObject(json));
        AppHost.runFor(500);
    }

    private static Long kid(Context context) {
        return ParentAppHelper.getSelectedPhoneId(context);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The user opens the drawer; its onDrawerOpened rebuilds the toolbar menu with the kid spinner, which is done
     * here directly as Robolectric does not settle the drawer.
     */
    private static void openDrawer(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        activity.supportInvalidateOptionsMenu();
        AppHost.runFor(1000);
    }

    /** The drawer item picked as the user does; returns the screen shown after the looper ran. */
    private static Fragment open(MainActivity activity, int itemId) throws InterruptedException {
        openDrawer(activity);
        MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        assertNotNull("in the drawer: " + activity.getResources().getResourceEntryName(itemId), item);
        activity.onNavigationItemSelected(item);
        settle();
        return shown(activity);
    }

    private static void click(MainActivity activity, int id) throws InterruptedException {
        View view = AppHost.onScreen(activity, id);
        assertNotNull("on screen: " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /** Lets tasks reach the stand-in and their answers come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            AppHost.runFor(100);
        }
    }

    /**
     * The approve dialog (its 30 minutes button) shown on this activity, or null. The latest dialog need not be it:
     * Robolectric keeps the LocalBroadcastManager singleton across tests, so earlier tests' activities get the push
     * too and show their own dialogs, progress dialogs included, at times that vary with the machine's load.
     */
    private static Dialog approveDialog(MainActivity activity) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && dialog.isShowing() && dialog.findViewById(R.id.button_30_minutes) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** The command result stored for the selected kid under key: its status (null when none). */
    private static Integer status(Context context, String key) {
        GcmCommandParentResponse command = ParentAppHelper.loadGcmCommand(context, String.valueOf(kid(context)), key);
        return command == null || command.getCommandInfo() == null ? null : command.getCommandInfo().getStatus();
    }

    /** Whether the selected kid's screen has edits not yet sent (the Send button's flag). */
    private static boolean pending(Context context, String key) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getBoolean(kid(context) + key, false);
    }

    /** The command types the stand-in queued for the selected kid, as its command history lists them. */
    private static String queued(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        JsonObject ask = new JsonObject();
        ask.addProperty("userID", prefs.getString("userid", ""));
        ask.addProperty("phoneId", kid(context));
        StringBuilder types = new StringBuilder();
        JsonObject history = JsonParser.parseString(ServerApi.requestWithFallback("/rest/parent/commandhistory",
                ask.toString(), context)).getAsJsonObject();
        for (JsonElement c : history.getAsJsonArray("data")) {
            types.append(c.getAsJsonObject().get("commandType").getAsInt()).append(' ');
        }
        return types.toString();
    }

    /** What the kid's device reported to the server (its profile or settings), posted as it reaches the server. */
    private static void reported(Context context, String path, String code, String data) throws Exception {
        ServerApi.requestWithFallback(path, "{\"userID\":\"" + context.getSharedPreferences("parrentapp",
                Context.MODE_PRIVATE).getString("userid", "") + "\",\"phoneId\":\"" + kid(context)
                + "\",\"code\":\"" + code + "\",\"data\":" + data + "}", context);
    }

    /** The setting the server keeps for the selected kid (read path, command code). */
    private static JsonObject kept(Context context, String path, String code) throws Exception {
        String answer = ServerApi.requestWithFallback(path, "{\"userID\":\"" + context.getSharedPreferences("parrentapp",
                Context.MODE_PRIVATE).getString("userid", "") + "\",\"phoneId\":\"" + kid(context)
                + "\",\"code\":\"" + code + "\"}", context);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    /** The alert dialog on screen, its button pressed. */
    private static void press(int which) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** A field cleared (long press): OK keeps the edit dialog open; filled with the value, OK closes it. */
    private static void staysOpenUntilFilled(Dialog edit, int field, String value) throws InterruptedException {
        edit.findViewById(field).performLongClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(field)).setText(value);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(edit.isShowing());
    }

    // ---- G. iOS child ----------------------------------------------------------------------------

    /** App block schedules: Save shows once a schedule is added in the editor, and sends them (780). */
    @Test
    public void appBlockSchedulesAreSent() throws Exception {
        MainActivity activity = iphone(true);
        // the server answers the schedules with the full slot list, empty for a new kid
        reported(activity, "/rest/iosappschedule", "780", "[],\"alltimeSlots\":[]");
        assertEquals(AppScheduleIOSFragment.class, open(activity, R.id.appBlockSchedules).getClass());
        assertNull("nothing to send yet", AppHost.onScreen(activity, R.id.button_save));
        click(activity, R.id.submitbutton);
        // the editor's placeholder layout leaves its text fields no height: they are filled in directly
        ((EditText) activity.findViewById(R.id.time_schedule_name_editText)).setText("Homework");
        ((EditText) activity.findViewById(R.id.timeselection_tv)).setText("04:00 PM");
        ((EditText) activity.findViewById(R.id.to_timeselection_tv)).setText("06:00 PM");
        click(activity, R.id.every_day_button);
        click(activity, R.id.add_schedule_entry_button);
        activity.onBackPressed();
        settle();
        click(activity, R.id.button_save);
        assertEquals(Integer.valueOf(2), status(activity, "_ios_appScheduleGCMCommand_Msg"));
        assertFalse(pending(activity, "_ios_appScheduleSendStatus"));
        assertTrue(queued(activity).contains("780"));
    }

    /** App control: a switch flipped marks the screen unsent; Send takes the restrictions (710) to the server. */
    @Test
    public void appControlRestrictionsAreSent() throws Exception {
        MainActivity activity = iphone(true);
        reported(activity, "/rest/applerestrictions", "710", "{\"allowInAppPurchases\":true}");
        assertEquals(AppControlIOSFragment.class, open(activity, R.id.applications).getClass());
        click(activity, R.id.buttonAllowInAppPurchase);
        assertTrue(pending(activity, "_ios_appControlSendStatus"));
        click(activity, R.id.buttonSend);
        assertFalse(pending(activity, "_ios_appControlSendStatus"));
        assertNull("Send hides once sent", AppHost.onScreen(activity, R.id.buttonSend));
        assertEquals(Integer.valueOf(1), status(activity, "_ios_appControlGCMCommand_Msg"));
        assertFalse(kept(activity, "/rest/parent/applerestrictions", "710").get("allowInAppPurchases").getAsBoolean());
    }

    /** Allowed content: a rating changed and sent (740). */
    @Test
    public void allowedContentIsSent() throws Exception {
        MainActivity activity = iphone(true);
        reported(activity, "/rest/applerestrictions", "740", "{\"ratingRegion\":\"en\",\"ratingMovies\":1000}");
        assertEquals(AllowedContentIOSFragment.class, open(activity, R.id.contentRatings).getClass());
        ((Spinner) AppHost.onScreen(activity, R.id.spinner_item_movies)).setSelection(1);
        settle();
        assertTrue(pending(activity, "_ios_allowedContentSendStatus"));
        click(activity, R.id.button_send_allowed_content_ios);
        assertNull("Send hides once sent", AppHost.onScreen(activity, R.id.button_send_allowed_content_ios));
        assertEquals(Integer.valueOf(1), status(activity, "_ios_allowedContentGCMCommand_Msg"));
        assertTrue(1000 != kept(activity, "/rest/parent/applerestrictions", "740").get("ratingMovies").getAsInt());
    }

    /** Device functions: Siri switched and sent (700). */
    @Test
    public void deviceFunctionsAreSent() throws Exception {
        MainActivity activity = iphone(true);
        reported(activity, "/rest/applerestrictions", "700", "{\"allowAssistant\":true}");
        assertEquals(DeviceFunctionsIOSFragment.class, open(activity, R.id.deviceFunctions).getClass());
        click(activity, R.id.buttonAllowSiri);
        assertTrue(pending(activity, "_ios_deviceFunctionsSendStatus"));
        click(activity, R.id.buttonSend);
        assertNull("Send hides once sent", AppHost.onScreen(activity, R.id.buttonSend));
        assertEquals(Integer.valueOf(1), status(activity, "_ios_deviceFunctionsGCMCommand_Msg"));
        assertFalse(kept(activity, "/rest/parent/applerestrictions", "700").get("allowAssistant").getAsBoolean());
    }

    /** A new kid's Device functions (no restrictions reported yet) opens, with nothing to send. */
    @Test
    public void newKidsDeviceFunctionsOpen() throws Exception {
        MainActivity activity = iphone(true);
        assertEquals(DeviceFunctionsIOSFragment.class, open(activity, R.id.deviceFunctions).getClass());
        assertNull("nothing to send yet", AppHost.onScreen(activity, R.id.buttonSend));
    }

    /** Device lost: lock with a message (670); erase only after both confirmations (630). */
    @Test
    public void lostDeviceIsLockedAndErasedAfterTwoConfirmations() throws Exception {
        MainActivity activity = iphone(true);
        assertEquals(DeviceLostIOSFragment.class, open(activity, R.id.deviceLost).getClass());
        ((EditText) AppHost.onScreen(activity, R.id.editText_Message)).setText("Call home");
        click(activity, R.id.button_lock_ios);
        assertEquals(Integer.valueOf(1), status(activity, "_ios_lockDeviceGCMCommand_Msg"));
        assertTrue(queued(activity).contains("670"));

        click(activity, R.id.button_erase);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse("No sends nothing", queued(activity).contains("630"));
        click(activity, R.id.button_erase);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse("one Yes sends nothing", queued(activity).contains("630"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(1), status(activity, "_ios_eraseDeviceGCMCommand_Msg"));
        assertTrue(queued(activity).contains("630"));
    }

    /** Device settings (no licence): the kid's name edited and sent (160); the server keeps it. */
    @Test
    public void deviceSettingsRenameTheKid() throws Exception {
        MainActivity activity = iphone(false);
        reported(activity, "/rest/phonesetting", "160", "{\"name\":\"Kid 1\"}");
        assertEquals(DeviceSettingsIOSFragment.class, open(activity, R.id.myDeviceSettings).getClass());
        ((EditText) AppHost.onScreen(activity, R.id.deviceSettingPhoneName)).setText("Anna");
        settle();
        assertTrue(pending(activity, "_devicesettingSendStatus"));
        click(activity, R.id.deviceSettingsSendButton);
        assertFalse(pending(activity, "_devicesettingSendStatus"));
        assertEquals("Anna", kept(activity, "/rest/parent/phonesetting", "160").get("name").getAsString());
    }

    /** Quick app control: one-time disable (790) and enable (795). */
    @Test
    public void quickAppControlSendsBothCommands() throws Exception {
        MainActivity activity = iphone(true);
        assertEquals(AppOnetimeIOSFragment.class, open(activity, R.id.quickAppControl).getClass());
        click(activity, R.id.disableSend);
        click(activity, R.id.enableSend);
        assertEquals(Integer.valueOf(1), status(activity, "_iosAppOnetimeGCMCommand_Msg"));
        String queued = queued(activity);
        assertTrue(queued, queued.contains("790") && queued.contains("795"));
    }

    /** The iOS MDM info dialog belonged to a window in 2019: after a sign-in now it stays away. */
    @Test
    public void mdmInfoDialogStaysAwayAfterItsWindow() throws Exception {
        MainActivity activity = iphone(false);
        AppHost.runFor(2000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("IOS_DMD_DIALOG"));
        assertFalse(ParentAppHelper.shouldShowIosMdmDialog(activity));
    }

    /** The licence gate of the iOS screens: unpaid shows the not-licensed screen; device settings stay open. */
    @Test
    public void iosScreensNeedTheLicenceButSettings() throws Exception {
        MainActivity activity = iphone(false);
        for (int item : new int[] {R.id.appBlockSchedules, R.id.applications, R.id.contentRatings,
                R.id.deviceFunctions, R.id.deviceLost, R.id.quickAppControl}) {
            assertTrue(activity.getResources().getResourceEntryName(item),
                    open(activity, item) instanceof NotLicencedFragment);
        }
        assertEquals(DeviceSettingsIOSFragment.class, open(activity, R.id.myDeviceSettings).getClass());
    }

    // ---- H. Family Controls ----------------------------------------------------------------------

    /**
     * The app started again asks the kid for its permissions (255); without the kid's FC permission the FC
     * items show the no-permission screen; push 255 opens them.
     */
    @Test
    public void familyControlsScreensWaitForTheKidsPermission() throws Exception {
        MainActivity activity = familyControls(false);
        assertFalse("nothing asked before", queued(activity).contains("255"));
        // a new process: no permission monitor of an earlier start
        java.lang.reflect.Field monitor = com.teldelin.parentapp.util.KidPermissionMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
        activity = AppHost.launch().get();
        settle();
        assertTrue("the kid is asked at start", queued(activity).contains("255"));
        for (int item : new int[] {R.id.app_restrictions, R.id.web_filter_settings, R.id.contentRatings1,
                R.id.deviceFunctions1}) {
            assertEquals(ChildIosDeviceNotAcceptNewFunctionFragment.class, open(activity, item).getClass());
        }
        push(activity, "{\"commandCode\":255,\"kidPhoneId\":\"" + kid(activity)
                + "\",\"data\":{\"permissions\":{\"" + FC + "\":\"1\"}}}");
        assertTrue(PermissionCache.hasPermission(activity, kid(activity), FC));
        assertEquals(ApplicationRestrictionsFragment.class, open(activity, R.id.app_restrictions).getClass());
    }

    /** App restrictions: the kid's groups are loaded from the server; Send without a change sends nothing. */
    @Test
    public void appRestrictionsAreShown() throws Exception {
        MainActivity activity = familyControls(true);
        reported(activity, "/rest/fc/updateAppRestriction", "810",
                "{\"appGroups\":[{\"id\":\"g1\",\"name\":\"Games\",\"type\":\"LIMITED_USE\",\"appCount\":2,"
                + "\"usageLimitSchedule\":{\"id\":\"0\",\"isOn\":true,\"usageLimitMins\":\"60\"}}]}");
        assertEquals(ApplicationRestrictionsFragment.class, open(activity, R.id.app_restrictions).getClass());
        List<AppRestrictionResponse.Data.AppGroup> groups = AppRestrictionStore.getAppRestriction(activity, kid(activity))
                .getData().getAppGroups();
        StringBuilder names = new StringBuilder();
        groups.forEach(g -> names.append(g.getName()).append('/').append(g.getType()).append(' '));
        assertTrue(names.toString(), groups.stream().anyMatch(g -> "Games".equals(g.getName())));
        assertEquals(groups.size(), ((RecyclerView) AppHost.onScreen(activity, R.id.rvRestrictions)).getAdapter().getItemCount());
        click(activity, R.id.btnSend);
        assertEquals("no second update", queued(activity).indexOf("810"), queued(activity).lastIndexOf("810"));
    }

    /** A downtime group that has no schedules yet is listed beside a limited-use group. */
    @Test
    public void downtimeGroupWithoutSchedulesIsShown() throws Exception {
        MainActivity activity = familyControls(true);
        reported(activity, "/rest/fc/updateAppRestriction", "810",
                "{\"appGroups\":[{\"id\":\"g1\",\"name\":\"Games\",\"type\":\"LIMITED_USE\",\"appCount\":2,"
                + "\"usageLimitSchedule\":{\"id\":\"0\",\"isOn\":true,\"usageLimitMins\":\"60\"}},"
                + "{\"id\":\"g2\",\"name\":\"Bedtime\",\"type\":\"DOWNTIME\",\"appCount\":1,"
                + "\"usageLimitSchedule\":{\"id\":\"0\",\"isOn\":false,\"daysTime\":[]}}]}");
        assertEquals(ApplicationRestrictionsFragment.class, open(activity, R.id.app_restrictions).getClass());
        RecyclerView list = (RecyclerView) AppHost.onScreen(activity, R.id.rvRestrictions);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
    }

    /** The kid's restrictions are one downtime group (no usage limit) with these block schedules; the list is shown. */
    private static MainActivity downtimeGroup(String schedules) throws Exception {
        MainActivity activity = familyControls(true);
        reported(activity, "/rest/fc/updateAppRestriction", "810", "{\"appGroups\":[{\"id\":\"DownTime\",\"name\":"
                + "\"Bedtime\",\"type\":\"DOWNTIME\",\"appCount\":1,\"blockSchedules\":" + schedules + "}]}");
        assertEquals(ApplicationRestrictionsFragment.class, open(activity, R.id.app_restrictions).getClass());
        return activity;
    }

    /** The group's card tapped; the placeholder layout leaves the card no height, so it is clicked directly. */
    private static void openCard(MainActivity activity) throws InterruptedException {
        ((RecyclerView) AppHost.onScreen(activity, R.id.rvRestrictions)).getChildAt(0).findViewById(R.id.restrict_card)
                .performClick();
        settle();
    }

    /** The first schedule row of the downtime screen; its lower part lies below the list's visible height. */
    private static View row(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvDownTime)).getChildAt(1);
    }

    /** Restrictions without a usage limit are shown and kept as stored, not replaced by the built-in default. */
    @Test
    public void downtimeOnlyRestrictionsAreKept() throws Exception {
        MainActivity activity = downtimeGroup("[]");
        assertEquals(1, ((RecyclerView) AppHost.onScreen(activity, R.id.rvRestrictions)).getAdapter().getItemCount());
        assertEquals("Bedtime", AppRestrictionStore.getAppRestriction(activity, kid(activity)).getData().getAppGroups()
                .get(0).getName());
    }

    /** Downtime: a same-time range picked for a schedule that has no per-day list is stored. */
    @Test
    public void downtimeSameTimeRangeIsStored() throws Exception {
        MainActivity activity = downtimeGroup("[{\"id\":\"0\",\"isOn\":true,\"startTime\":\"21:00\","
                + "\"endTime\":\"23:00\",\"sameTimeEachDay\":true}]");
        openCard(activity);
        row(activity).findViewById(R.id.same_time_hours_range).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hours_picker)).setValue(8);
        picker.findViewById(R.id.btn_apply).performClick();
        settle();
        assertEquals("8:00", AppRestrictionStore.getAppRestriction(activity, kid(activity)).getData().getAppGroups()
                .get(0).getBlockSchedules().get(0).getStartTime());
        // no limit picked, then the schedule opened for editing
        row(activity).findViewById(R.id.same_time_hours_range).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        row(activity).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Downtime edit: OK with only one side of a day's times filled keeps the dialog open with what was entered. */
    @Test
    public void downtimeEditWithHalfADayStaysOpen() throws Exception {
        MainActivity activity = downtimeGroup("[{\"id\":\"0\",\"isOn\":true,\"sameTimeEachDay\":false,\"daysTime\":"
                + "[{\"weekday\":2,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"}]}]");
        // weekday 2 is Monday, as the edit dialog's fields read it
        assertTrue(((TextView) ((RecyclerView) AppHost.onScreen(activity, R.id.rvRestrictions)).getChildAt(0)
                .findViewById(R.id.scheduleText)).getText().toString().contains("Monday"));
        openCard(activity);
        row(activity).performClick();
        settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        staysOpenUntilFilled(edit, R.id.et_monday_to_time, "22:00");
        assertEquals("22:00", AppRestrictionStore.getAppRestriction(activity, kid(activity)).getData().getAppGroups()
                .get(0).getBlockSchedules().get(0).getDaysTime().get(0).getEndTime());
    }

    /** Limited-use edit: Save with every day's limit cleared keeps the dialog open with what was entered. */
    @Test
    public void limitedUseEditWithNoDayStaysOpen() throws Exception {
        MainActivity activity = familyControls(true);
        reported(activity, "/rest/fc/updateAppRestriction", "810", "{\"appGroups\":[{\"id\":\"g1\",\"name\":\"Games\","
                + "\"type\":\"LIMITED_USE\",\"appCount\":2,\"usageLimitSchedule\":{\"id\":\"0\",\"isOn\":true,"
                + "\"sameTimeEachDay\":false,\"daysTime\":[{\"weekday\":2,\"isOn\":true,\"usageLimitMins\":\"60\"}]}}]}");
        open(activity, R.id.app_restrictions);
        openCard(activity);
        ((LimitedUseFragment) shown(activity)).onRestrictionClick(null, 0); // no list on that screen calls it yet
        settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        staysOpenUntilFilled(edit, R.id.et_monday_from_time, "2Hours 00mins");
        assertEquals("120", AppRestrictionStore.getAppRestriction(activity, kid(activity)).getData().getAppGroups()
                .get(0).getUsageLimitSchedule().getDaysTime().get(0).getUsageLimitMins());
    }

    /** FC web filter: a domain added and saved (811). */
    @Test
    public void webFilterDomainIsSent() throws Exception {
        MainActivity activity = familyControls(true);
        // the kid runs in screen-time mode (its device setting); the parent has seen the kid's settings
        reported(activity, "/rest/phonesetting", "160", "{\"name\":\"Kid 1\",\"kidAppMode\":\"screen_time\"}");
        open(activity, R.id.myDeviceSettings);
        assertEquals(NewWebFilterFragment.class, open(activity, R.id.web_filter_settings).getClass());
        ((EditText) AppHost.onScreen(activity, R.id.et_domain_input)).setText("games.example");
        click(activity, R.id.btn_add);
        click(activity, R.id.btn_save);
        assertEquals("[\"games.example\"]",
                kept(activity, "/rest/fc/getWebFilter", "811").get("blockedDomains").toString());
    }

    /** FC content rating saved (812). */
    @Test
    public void contentRatingIsSent() throws Exception {
        MainActivity activity = familyControls(true);
        assertEquals(ContentRatingFragment.class, open(activity, R.id.contentRatings1).getClass());
        click(activity, R.id.mSmDenyExplicitContent);
        click(activity, R.id.btnSave);
        assertTrue(kept(activity, "/rest/fc/getContentRating", "812").get("denyExplicitContent").getAsBoolean());
    }

    /** FC device function saved (816). */
    @Test
    public void deviceFunctionIsSent() throws Exception {
        MainActivity activity = familyControls(true);
        assertEquals(DeviceFunctionFragment.class, open(activity, R.id.deviceFunctions1).getClass());
        click(activity, R.id.sm_deny_siri);
        click(activity, R.id.save_device_welfare_button);
        assertTrue(kept(activity, "/rest/fc/getDeviceFunction", "816").get("denySiri").getAsBoolean());
    }

    /**
     * A more-time request (push 813): with the app in front the dialog names the kid that asks, and its 30 minutes
     * approve it.
     */
    @Test
    public void moreTimeRequestIsApproved() throws Exception {
        MainActivity activity = familyControls(true);
        push(activity, "{\"commandCode\":813,\"kidPhoneId\":\"" + kid(activity)
                + "\",\"data\":{\"requestMoreTimeId\":\"r1\"}}");
        Dialog dialog = approveDialog(activity);
        assertNotNull("the approve dialog is shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Kid 1 asks for more time.", message.getText().toString());
        dialog.findViewById(R.id.button_30_minutes).performClick();
        settle();
        assertTrue(queued(activity).contains("814"));
    }

    /** The notification's button approves a request when no screen is in front. */
    @Test
    public void moreTimeRequestIsApprovedFromTheNotification() throws Exception {
        MainActivity activity = familyControls(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        push(activity, "{\"commandCode\":813,\"kidPhoneId\":\"" + kid(activity)
                + "\",\"data\":{\"requestMoreTimeId\":\"r2\"}}");
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001);
        assertNotNull("the approve notification is posted", shown);
        // the user expands it and taps its 15 minutes button, which sends the button's PendingIntent
        shown.bigContentView.apply(activity.getApplicationContext(), new FrameLayout(activity))
                .findViewById(R.id.button_15_minutes).performClick();
        settle();
        assertTrue(queued(activity).contains("814"));
    }
}
