package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.LockUnlockFragment;
import com.teldelin.parentapp.fragment.PleaseUpgradeFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.GzipStringCodec;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webfilter.WebFilterFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

/** The Android device controls, each sent through the app's own screen to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class DeviceControlsTest {

    /** What a current child app reports when it registers: its version and code. */
    private static final String KID_APP = "{\"appVersion\":\"3.1\",\"appCode\":363}";

    private MainActivity activity;
    private long kid;

    @Before
    public void signIn() throws Exception {
        // a spinner tells its listener of a new selection only, as on a device (pickers set each other)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        CallBlockManager.instance = new CallBlockManager(); // a new process holds no earlier screen's manager
        AppHost.startServer();
        signIn("controls@example.com", KID_APP, 0);
    }

    /** Signs in, licensed, with one kid of this type whose child app registered with kidApp. */
    private void signIn(String email, String kidApp, int deviceType) throws Exception {
        activity = AppHost.signedIn(email, "secret1", kidApp, deviceType);
        AppHost.storeLicensed(activity);
        activity.updateLicensedStatus();
        ParentAppHelper.cacheKidsPhoneIds(activity.getApplication()); // a new process would hold no other account's phones
        kid = ParentAppHelper.getSelectedPhoneId(activity);
    }

    @After
    public void stop() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppHost.stopServer();
    }

    /** A lock for 30 minutes is sent, the stand-in queues command 190, the child's answer marks it done. */
    @Test
    public void lockNowIsSentAndAnswered() throws Exception {
        Fragment screen = open(R.id.lock_unlock);
        assertEquals(LockUnlockFragment.class, screen.getClass());
        touch(R.id.edtTimeLimit);
        Dialog picker = ((DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag("CoarseDurationPickerDialogFragment")).getDialog();
        ((Spinner) picker.findViewById(R.id.dropMinutes)).setSelection(7); // 30 min
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(300);
        click(R.id.btnSend);
        answered(190, "_lockunlockGCMCommand_Msg");
        TextView bar = activity.findViewById(R.id.tvCommandResponse);
        assertTrue("the screen shows the status bar", bar.isShown());
        assertTrue("the screen shows the child's answer", bar.getText().toString().startsWith(
                activity.getString(R.string.txtLock) + ": " + activity.getString(R.string.command_status_syncing)));
    }

    /** The child's lock settings load, the parent changes the auto-reply, Send stores it on the server (120), the screen shows the answer. */
    @Test
    public void lockSettingsAreLoadedEditedAndSent() throws Exception {
        childUploads("/rest/locksetting", "{data:{lockAutoResponse:'Busy',autoResponseEnabled:true,endCall:true,silentMode:false,enablePanic:true,"
                + "lockContactsAllowed:[{name:'Mum',number:'5550100',admin:true}]}}");
        assertEquals(LockSettingFragment.class, open(R.id.lock_settings).getClass());
        assertEquals("Busy", ((EditText) activity.findViewById(R.id.lock_setting_auto_respone)).getText().toString());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_show_panic_status)).isChecked());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_lock_setting_admin_phone)).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.lock_setting_auto_respone)).setText("In class");
        View save = activity.findViewById(R.id.lock_setting_btn_save); // below the settings
        assertTrue("the change shows Send", save.getVisibility() == View.VISIBLE);
        assertNotNull("Save is laid out on screen below the contacts panel", AppHost.onScreen(activity, R.id.lock_setting_btn_save));
        assertEquals("the status bar tells of the unsent change", activity.getString(R.string.status_message_proc_begin_msg),
                ((TextView) activity.findViewById(R.id.command_status_bar_txt)).getText().toString());
        save.performClick();
        settle();
        assertEquals("In class", read("/rest/parent/locksetting").get("lockAutoResponse").getAsString());
        answered(120, "_locksettingGCMCommand_Msg");
        // the screen shows the child's answer
        AccountTest.waitFor(() -> commandStatus().startsWith(
                activity.getString(R.string.lock_setting) + ": " + activity.getString(R.string.command_status_syncing)));
    }


    /** With no auto-reply stored, a contact entered by hand is kept in the lock settings. */
    @Test
    public void allowedContactIsKeptWithoutAnAutoReply() throws Exception {
        childUploads("/rest/locksetting", "{data:{autoResponseEnabled:false,endCall:true,silentMode:false,enablePanic:false,"
                + "lockContactsAllowed:[{name:'Mum',number:'5550100',admin:true}]}}");
        // the helper keeps the context of the first test's application; an app has only one
        LockSettingHelper.getInstance().setContext(activity.getApplicationContext());
        open(R.id.lock_settings);
        AccountTest.waitFor(() -> ((ListView) activity.findViewById(R.id.list_lock_setting_admin_phone)).getAdapter().getCount() == 1);
        click(R.id.btn_edit_contacts);
        click(R.id.btn_enter_manually);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_contact_name)).setText("Dad");
        ((EditText) dialog.findViewById(R.id.et_phone_num)).setText("5550102");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, LockSettingHelper.loadLockSettings(activity, ParentAppHelper.getSelectedPhoneId(activity))
                .getData().getLockContactsAllowed().size());
    }

    /** The stored block mode shows in the mode spinner; the parent picks block-and-allow and sends it (170). */
    @Test
    public void callBlockModeIsLoadedEditedAndSent() throws Exception {
        childUploads("/rest/callblock", "{data:{contactBlockMode:1,callBlockAlert:true,contacts:[{name:'Ann',phoneNumber:'5550101',controlPattern:0,typedNumber:false}]}}");
        // the screen shows before the child's settings arrive, as a network answer is slower than the first frame
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.callBlock));
        AppHost.runFor(500);
        ShadowPausedAsyncTask.overrideExecutor(null);
        network.runAll();
        settle();
        assertEquals(CallBlockFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        Spinner mode = (Spinner) AppHost.onScreen(activity, R.id.callblock_mode);
        assertEquals(1, mode.getSelectedItemPosition());
        assertEquals(1, ((ListView) activity.findViewById(R.id.call_block_list_view)).getAdapter().getCount());
        mode.setSelection(2);
        AppHost.runFor(500);
        click(R.id.callblocksend);
        assertEquals(2, read("/rest/parent/callblock").get("contactBlockMode").getAsInt());
        answered(170, "_callblockGCMCommand_Msg");
    }

    /** On a kid app of version 2 or later the filter loads off; the parent turns it on and sends it (290). */
    @Test
    public void webFilterIsLoadedSwitchedOnAndSent() throws Exception {
        childUploads("/rest/webfilter", "{data:{webFilterEnabled:false,ageId:2,preventLocation:false,allowDownloads:true}}");
        assertEquals(WebFilterFragment.class, open(R.id.web_filter).getClass());
        CompoundButton filter = (CompoundButton) AppHost.onScreen(activity, R.id.btnWebFilterSwitch);
        assertFalse(filter.isChecked());
        filter.performClick();
        dismissDialogs();
        click(R.id.buttonSendWF);
        JsonObject sent = read("/rest/parent/webfilter");
        assertTrue(sent.get("webFilterEnabled").getAsBoolean());
        assertEquals(2, sent.get("ageId").getAsInt());
        answered(290, "_webfilterGCMCommand_Msg");
    }

    /** A kid app older than version 2 gets the upgrade screen instead of the web filter. */
    @Test
    public void webFilterAsksOldKidAppsToUpgrade() throws Exception {
        signIn("old@example.com", "{\"appVersion\":\"1.9\",\"appCode\":190}", 0);
        assertEquals(PleaseUpgradeFragment.class, open(R.id.web_filter).getClass());
    }

    /** The child's schedule loads into the time-limit list; the parent switches it off and sends it (150). */
    @Test
    public void timeLimitsAreLoadedAndSent() throws Exception {
        childUploads("/rest/timelimits", "{data:[{ID:7,label:'School',startTime:480,endTime:900,multiplePattern:'0111110',status:1},"
                + "{ID:8,label:'Night',startTime:1320,endTime:420,multiplePattern:'1111111',status:1,system:1}]}");
        assertEquals(TimeLimitsFragment.class, open(R.id.time_limits).getClass());
        dismissDialogs();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItemViewType(1)); // the system slot's row binds too
        list.getAdapter().getView(1, null, list);
        View toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.enabled);
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.performClick(); // the parent switches the schedule off
        AppHost.runFor(500);
        View save = activity.findViewById(R.id.button_save_background); // below the list
        assertTrue("the change shows Send", save.getVisibility() == View.VISIBLE);
        save.performClick();
        settle();
        JsonObject slot = post("/rest/parent/timelimits", new JsonObject()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("School", slot.get("label").getAsString());
        assertEquals(0, slot.get("status").getAsInt());
        answered(150, "_timelimitGCMCommand_Msg");
    }

    /** A kid app with groups gets app control 3; the child's settings load, Send stores them (180), the screen shows the answer. */
    @Test
    public void appControlIsLoadedAndSent() throws Exception {
        childUploads("/rest/appcontrol", "{convertedToGroup:1,data:{appBlockMode:1,blockNewApps:true,appInventories:[]}}");
        assertEquals(AppControl3ParentFragment.class, open(R.id.appControl).getClass());
        dismissDialogs();
        click(R.id.appControlSend);
        assertTrue(read("/rest/parent/appcontrol").get("blockNewApps").getAsBoolean());
        answered(180, "_appcontrolGCMCommand_Msg");
        // the screen shows the child's answer
        AccountTest.waitFor(() -> commandStatus().startsWith(activity.getString(R.string.command_status_syncing)));
    }

    /** On a tablet the app control screen reads the child's version-2 data; in block mode it keeps the legacy screen. */
    @Test
    public void legacyAppControlInBlockModeStaysOnATablet() throws Exception {
        signIn("tablet@example.com", KID_APP, 1);
        childUploads("/rest/appcontrol", "{data:{appBlockMode:1,appInventories:[{label:'Game',controlPattern:1}]}}");
        open(R.id.applicationControl);
        assertEquals(AppControlFragmentTablet.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals(1, ((ListView) activity.findViewById(R.id.appList)).getAdapter().getCount()); // the blocked app
    }

    // ---- helpers --------------------------------------------------------------------------------

    private Fragment open(int menuItem) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(menuItem));
        settle();
        settle(); // the screen's refresh from the server (HTTPS tried first) may take a while
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        View view = AppHost.onScreen(activity, id);
        assertNotNull("on screen: " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    private void touch(int id) {
        View view = AppHost.onScreen(activity, id);
        assertNotNull("on screen: " + activity.getResources().getResourceEntryName(id), view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.runFor(500);
    }

    /** Lets the background send (job service, retries) and its answer on the main looper finish. */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            AppHost.runFor(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The notices a screen opens with are read and closed by the user. */
    private void dismissDialogs() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        AppHost.runFor(300);
    }

    /** The settings as the child device reports them to the server (written under the kid phone). */
    private void childUploads(String path, String body) throws Exception {
        post(path, JsonParser.parseString(body).getAsJsonObject());
    }

    /** The server's copy of a setting, read back the way the app reads it. */
    private JsonObject read(String path) throws Exception {
        JsonObject answer = post(path, new JsonObject());
        assertEquals("0", answer.get("responseCode").getAsString());
        return answer.getAsJsonObject("data");
    }

    /** The stand-in queued the command; the child's answer reaches the app and marks it done. */
    private void answered(int code, String key) throws Exception {
        JsonObject command = lastCommand();
        assertEquals(code, command.get("commandType").getAsInt());
        childAnswers(command.get("commandId").getAsLong());
        assertEquals(2, stored(key).getCommandInfo().getStatus().intValue());
    }

    /** A POST to the stand-in as the app makes them, with this account's identity. */
    private JsonObject post(String path, JsonObject body) throws Exception {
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

    /** The newest command the stand-in queued for the kid phone. */
    private JsonObject lastCommand() throws Exception {
        JsonArray list = post("/rest/parent/commandhistory", new JsonObject()).getAsJsonArray("data");
        assertTrue("the stand-in queued a command", list.size() > 0);
        return list.get(0).getAsJsonObject();
    }

    /** The child device reports the command done; the server's push 110 reaches the app's messaging service. */
    private void childAnswers(long commandId) throws Exception {
        JsonObject update = new JsonObject();
        update.addProperty("commandId", commandId);
        JsonObject info = new JsonObject();
        info.addProperty("status", 2);
        info.addProperty("description", "Done");
        update.add("commandInfo", info);
        post("/rest/updatecommand", update);
        JsonObject push = new JsonObject();
        push.addProperty("getFromServer", true);
        push.addProperty("commandId", String.valueOf(commandId));
        push.addProperty("phoneId", String.valueOf(kid));
        push.addProperty("userID", activity.getSharedPreferences("parrentapp", 0).getString("userid", null));
        RemoteMessage message = new RemoteMessage.Builder("parent@fcm")
                .addData("commandReq", GzipStringCodec.compressString(push.toString())).build();
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(message);
        AppHost.runFor(1000);
    }

    /** The text of the screen's command status bar. */
    private String commandStatus() {
        return ((TextView) activity.findViewById(R.id.tvCommandResponse)).getText().toString();
    }

    private GcmCommandParentResponse stored(String key) {
        GcmCommandParentResponse response = ParentAppHelper.loadGcmCommand(activity, String.valueOf(kid), key);
        assertNotNull("stored command " + key, response);
        return response;
    }
}
