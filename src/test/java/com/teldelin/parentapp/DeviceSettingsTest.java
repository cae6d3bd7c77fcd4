package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Android device settings screens, each against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class DeviceSettingsTest {

    private MainActivity activity;
    private long kid;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** Signs in with one kid phone; licensed as a subscriber if asked (read again when the app resumes). */
    private void signIn(boolean licensed) throws Exception {
        activity = AppHost.signedIn("ds@example.com", "secret1", 0);
        kid = ParentAppHelper.getSelectedPhoneId(activity);
        if (licensed) {
            AppHost.storeLicensed(activity);
            // as after the server's answer to a purchase: the app reads the stored licence again
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PURCHASES_UPDATED_INTENT_ACTION"));
            AppHost.runFor(100);
        }
    }

    private Fragment open(int menuId) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(menuId));
        runUntil(() -> false, 1500);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        View shown = activity.findViewById(id);
        if (shown != null && shown.isShown()) {
            shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true); // scrolled to
            AppHost.runFor(100);
        }
        View view = AppHost.onScreen(activity, id);
        assertTrue("on screen: " + activity.getResources().getResourceEntryName(id), view != null);
        view.performClick();
        runUntil(() -> false, 500);
    }

    private void type(int id, String text) {
        ((EditText) AppHost.onScreen(activity, id)).setText(text);
    }

    /** Runs the looper (the host runs the enqueued work on its own thread) until the condition holds or the time is up. */
    private void runUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppHost.runFor(100);
        }
    }

    /** A POST to the stand-in, as the app (or the child app) sends it, identity added. */
    private JsonObject server(String path, JsonObject body) {
        body.addProperty("userID", activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString("userid", ""));
        body.addProperty("phoneId", String.valueOf(kid));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.server_url) + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject read(String path) {
        return server(path, new JsonObject());
    }

    /** The newest command the server holds for the kid phone. */
    private JsonObject lastCommand() {
        JsonArray list = read("/rest/parent/commandhistory").getAsJsonArray("data");
        return list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    /** The child app reports the command done (status 2) and the server pushes the news to the parent app. */
    private void childAnswers(long commandId, int status) throws Exception {
        JsonObject update = new JsonObject();
        update.addProperty("commandId", commandId);
        JsonObject info = new JsonObject();
        info.addProperty("status", status);
        update.add("commandInfo", info);
        assertEquals("0", server("/rest/updatecommand", update).get("responseCode").getAsString());
        JsonObject push = new JsonObject();
        push.addProperty("getFromServer", true);
        push.addProperty("commandId", String.valueOf(commandId));
        push.addProperty("phoneId", String.valueOf(kid));
        push.addProperty("userID", activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString("userid", ""));
        push(push);
    }

    /** A push from the server, handed to the app's messaging service as the host does. */
    private void push(JsonObject message) throws Exception {
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("parent@fcm").addData("commandReq",
                GzipStringCodec.compressString(message.toString())).build());
        runUntil(() -> false, 500);
    }

    /** The command state the app keeps for the kid under the screen's key. */
    private int storedStatus(String key) {
        String json = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString(kid + key, null);
        if (json == null) {
            return -1;
        }
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        JsonObject info = o.has("commandInfo") ? o.getAsJsonObject("commandInfo") : o.getAsJsonObject("data").getAsJsonObject("commandInfo");
        return info.get("status").getAsInt();
    }

    /** A watch word added on the Text monitor screen and sent reaches the server; the child's answer shows as done. */
    @Test
    public void monitorTextWordIsSentAndAnswered() throws Exception {
        signIn(true);
        assertEquals("MonitorTextFragment", open(R.id.txtMonitor).getClass().getSimpleName());
        click(R.id.btnAdd);
        assertEquals("an empty word is refused", "Please Enter Word", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(R.id.ilg_reg_txt_monitor_text, "sleepover");
        click(R.id.btnAdd);
        click(R.id.btnMonitorSave);
        runUntil(() -> storedStatus("_monitortextGCMCommand_Msg") == 0, 5000);

        JsonObject stored = read("/rest/parent/monitortext");
        assertTrue(stored.toString(), stored.toString().contains("\"sleepover\""));
        JsonObject command = lastCommand();
        assertEquals(130, command.get("commandType").getAsInt());
        childAnswers(command.get("commandId").getAsLong(), 2);
        assertEquals(2, storedStatus("_monitortextGCMCommand_Msg"));
    }

    /** Safe driving switched on with an auto-reply, sent, read back from the server, answered by the child. */
    @Test
    public void safeDrivingIsSentAndAnswered() throws Exception {
        signIn(false);
        assertEquals("SafeDrivingFragment", open(R.id.safeDriving).getClass().getSimpleName());
        click(R.id.cbSafeDriveEnable);
        click(R.id.cbEnableAutoResponse);
        type(R.id.etAutoReply, "Driving, call you later");
        click(R.id.btnSafeDriveSend);
        runUntil(() -> lastCommand() != null, 5000);

        JsonObject data = read("/rest/parent/safedriving").getAsJsonObject("data");
        assertTrue(data.toString(), data.get("safeDrivingMode").getAsBoolean() && data.get("safeDrivingRespEnabled").getAsBoolean());
        assertEquals("Driving, call you later", data.get("safeDrivingAutoResponse").getAsString());
        JsonObject command = lastCommand();
        assertEquals(210, command.get("commandType").getAsInt());
        childAnswers(command.get("commandId").getAsLong(), 2);
        assertEquals(2, storedStatus("_safedriveGCMCommand_Msg"));
        assertTrue(((TextView) activity.findViewById(R.id.txtSendStatus)).getText().toString()
                .startsWith(activity.getString(R.string.txtGCMStatusTextStatus))); // the command's state in the status bar
    }

    /** The settings the child app reports for its phone when it registers. */
    private long childReportsSettings() {
        JsonObject setting = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("name", "Kid 1");
        data.addProperty("dailyReport", true);
        data.addProperty("appVersion", "23.0");
        data.addProperty("messengerApp", true);
        data.addProperty("allowOtherTextingApps", false);
        setting.add("data", data);
        return server("/rest/phonesetting", setting).get("commandId").getAsLong();
    }

    /** The phone renamed on the Settings screen and sent; the server keeps the name, the child answers. */
    @Test
    public void deviceSettingNameIsSentAndAnswered() throws Exception {
        signIn(false);
        long reported = childReportsSettings();
        assertEquals("DeviceSettingFragment", open(R.id.settings).getClass().getSimpleName());
        click(R.id.button_name_change);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_number)).setText("Emma");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(R.id.send);
        runUntil(() -> lastCommand().get("commandId").getAsLong() != reported && storedStatus("_devicesettingGCMCommand_Msg") == 0, 5000);

        JsonObject data = read("/rest/parent/phonesetting").getAsJsonObject("data");
        assertEquals("Emma", data.get("name").getAsString());
        assertEquals("only the change is sent; the rest stays", "23.0", data.get("appVersion").getAsString());
        assertTrue("the switches show the loaded setting", data.get("dailyReport").getAsBoolean());
        childAnswers(lastCommand().get("commandId").getAsLong(), 2);
        assertEquals(2, storedStatus("_devicesettingGCMCommand_Msg"));
    }

    /** Uninstall protection switched off (which allows the camera again) and the daytime report on, in one edit: both are sent. */
    @Test
    public void cameraAndDaytimeReportAreSentTogether() throws Exception {
        signIn(false);
        JsonObject setting = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("name", "Kid 1");
        data.addProperty("dailyReport", true);
        data.addProperty("uninstallProtection", true);
        data.addProperty("cameraEnabled", false);
        data.addProperty("daytimeReport", false);
        setting.add("data", data);
        long reported = server("/rest/phonesetting", setting).get("commandId").getAsLong();
        assertEquals("DeviceSettingFragment", open(R.id.settings).getClass().getSimpleName());
        click(R.id.sc_uninstallprotect);
        click(R.id.sc_daily_report);
        click(R.id.send);
        runUntil(() -> lastCommand().get("commandId").getAsLong() != reported && storedStatus("_devicesettingGCMCommand_Msg") == 0, 5000);

        JsonObject stored = read("/rest/parent/phonesetting").getAsJsonObject("data");
        assertTrue(stored.toString(), stored.get("cameraEnabled").getAsBoolean());
        assertTrue(stored.toString(), stored.get("daytimeReport").getAsBoolean());
    }

    /** Pictures allowed on the Messaging app settings screen and sent; the server keeps it, the child answers. */
    @Test
    public void messagingSettingIsSentAndAnswered() throws Exception {
        signIn(true);
        long reported = childReportsSettings();
        assertEquals("MessagingSettingsFragment", open(R.id.messagingSettings).getClass().getSimpleName());
        runUntil(() -> activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).contains(kid + "_devicesetting"), 3000);
        click(R.id.messaging_settings_switch_picture_allow_send);
        assertEquals(activity.getString(R.string.message_setting_status_enabled), ((TextView) activity.findViewById(R.id.message_setting_status)).getText().toString());
        click(R.id.messaging_settings_send_btn);
        runUntil(() -> lastCommand().get("commandType").getAsInt() == 160 && lastCommand().get("commandId").getAsLong() != reported
                && storedStatus("_devicesettingGCMCommand_Msg") == 0, 5000);

        assertTrue(read("/rest/parent/phonesetting").getAsJsonObject("data").get("mmsSendAttachment").getAsBoolean());
        childAnswers(lastCommand().get("commandId").getAsLong(), 2);
        assertEquals(2, storedStatus("_devicesettingGCMCommand_Msg"));
    }

    /** The permission status asked for (getInformation type 8); the child's 255 answer fills the rows. */
    @Test
    public void appPermissionsAreAskedAndShown() throws Exception {
        signIn(false);
        assertEquals("CriticalAppPermissionsFragment", open(R.id.app_permissions).getClass().getSimpleName());
        click(R.id.btnRefreshPermission);
        runUntil(() -> lastCommand() != null && storedStatus("_CRITICAL_APP_PERMISSION_COMMAND_MSG") == 0, 5000);
        JsonObject command = lastCommand();
        assertEquals(500, command.get("commandType").getAsInt());

        JsonObject info = new JsonObject();
        info.addProperty("commandId", command.get("commandId").getAsLong());
        info.addProperty("commandType", 255);
        info.addProperty("status", 2);
        JsonObject permissions = new JsonObject();
        permissions.addProperty("android.permission.CAMERA", "1");
        JsonObject data = new JsonObject();
        data.add("commandInfo", info);
        data.add("permissions", permissions);
        JsonObject answer = new JsonObject();
        answer.addProperty("commandCode", 255);
        answer.addProperty("commandId", command.get("commandId").getAsLong());
        answer.addProperty("phoneId", String.valueOf(kid));
        answer.add("commandInfo", info);
        answer.add("data", data);
        push(answer);

        assertEquals(2, storedStatus("_CRITICAL_APP_PERMISSION_COMMAND_MSG"));
        RecyclerView rows = activity.findViewById(R.id.rvPermission);
        ImageButton camera = rows.getChildAt(0).findViewById(R.id.bt_status);
        assertEquals(activity.getString(R.string.camera_capturing), ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.button_flat, Shadows.shadowOf(camera.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.action_required, Shadows.shadowOf(((ImageButton) rows.getChildAt(1).findViewById(R.id.bt_status)).getDrawable()).getCreatedFromResId());
    }

    /** Sound siren on the Find phone screen sends 510; the child's answer shows as done. */
    @Test
    public void sirenIsSentAndAnswered() throws Exception {
        signIn(true);
        assertEquals("FindPhoneSirenFragment", open(R.id.findPhoneSiren).getClass().getSimpleName());
        click(R.id.send_sound_siren);
        runUntil(() -> lastCommand() != null && storedStatus("_soundSirenGCMCommand_Msg") == 0, 5000);
        JsonObject command = lastCommand();
        assertEquals(510, command.get("commandType").getAsInt());
        childAnswers(command.get("commandId").getAsLong(), 2);
        assertEquals(2, storedStatus("_soundSirenGCMCommand_Msg"));
        AppHost.runFor(61000);
        assertEquals("answered in time: no SMS offer", null, activity.getSupportFragmentManager().findFragmentByTag("THREE BUTTON"));
    }

    /**
     * No answer within 60 s: the command is marked timed out (4). SMS fallback is offered only to a kid app
     * known to take SMS commands (app code 181+ or version 3+); the stand-in's kids report no version, so none.
     * Once the kid app is one that takes them, Retry opens the SMS app to the kid's phone number.
     */
    @Test
    public void noAnswerIn60sTimesOut() throws Exception {
        signIn(true);
        childReportsSettings();
        open(R.id.findPhoneSiren);
        click(R.id.send_sound_siren);
        runUntil(() -> storedStatus("_soundSirenGCMCommand_Msg") == 0, 5000);
        AppHost.runFor(59000);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("THREE BUTTON"));
        AppHost.runFor(2000);
        assertEquals(4, storedStatus("_soundSirenGCMCommand_Msg"));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("THREE BUTTON"));

        android.content.SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        JsonObject registration = JsonParser.parseString(prefs.getString("regResponse", "{}")).getAsJsonObject();
        JsonObject phone = registration.getAsJsonArray("kidsPhoneId").get(0).getAsJsonObject();
        phone.addProperty("appCode", 181);
        phone.addProperty("phoneNumber", "+15550100777");
        prefs.edit().putString("regResponse", registration.toString()).commit();
        ParentAppHelper.cacheKidsPhoneIds(activity.getApplication());
        click(R.id.send_sound_siren);
        runUntil(() -> storedStatus("_soundSirenGCMCommand_Msg") == 0, 5000);
        AppHost.runFor(61000);
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("THREE BUTTON");
        assertTrue("the SMS is offered", offer != null);
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // what the app started before
        }
        offer.getDialog().findViewById(R.id.btn3).performClick(); // Retry
        AppHost.runFor(500);
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550100777", sms.getDataString());
    }
}
