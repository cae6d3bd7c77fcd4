package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.GcmCommandHandler;
import com.teldelin.parentapp.util.GzipStringCodec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class PushTest {

    private final List<String> toScreen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private void listen(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                toScreen.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("GCM_TO_PARENT_COMMUNICATION"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    private static JsonObject stored(Context context, String key) {
        return JsonParser.parseString(prefs(context).getString(key, "{}")).getAsJsonObject();
    }

    private static long kid(Context context, int index) {
        JsonObject reg = stored(context, "regResponse");
        return reg.getAsJsonArray("kidsPhoneId").get(index).getAsJsonObject().get("ID").getAsLong();
    }

    private static List<Notification> notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What the child device does at the stand-in when it has run a command. */
    private static void kidReports(String userId, long commandId, int status) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("stub.port", 8765)
                + "/rest/updatecommand").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("{\"userID\":\"" + userId + "\",\"commandId\":" + commandId
                    + ",\"commandInfo\":{\"status\":" + status + ",\"description\":\"done\"}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().close();
    }

    /** A 110 status push, as GcmCommandHandler gets it. */
    private static String statusPush(long kid, long commandId, int commandType, int status) {
        return "{\"commandCode\":110,\"commandId\":" + commandId + ",\"phoneId\":" + kid + ",\"createAt\":"
                + System.currentTimeMillis() + ",\"commandInfo\":{\"commandId\":" + commandId + ",\"commandType\":"
                + commandType + ",\"status\":" + status + ",\"phoneId\":\"" + kid + "\"}}";
    }

    /**
     * The parent sounds the siren, the kid phone runs it, the server's push names the command and the
     * app's messaging service fetches it from /rest/getcommand; the result is stored as the siren's state and
     * the screen in front is told.
     */
    @Test
    public void pushedCommandResultReachesTheApp() throws Exception {
        MainActivity activity = AppHost.signedIn("push@example.com", "secret1", 0);
        long kid = kid(activity, 0);
        prefs(activity).edit().putLong("selectedPhoneNewId", kid).apply();
        listen(activity);

        activity.sendSoundSirenCommand();
        String key = kid + "_soundSirenGCMCommand_Msg";
        for (int i = 0; i < 50 && !stored(activity, key).has("commandId"); i++) {
            Thread.sleep(100);
            AppHost.runFor(100);
        }
        long commandId = stored(activity, key).get("commandId").getAsLong();
        String userId = prefs(activity).getString("userid", "");
        kidReports(userId, commandId, 2);

        String announce = "{\"commandCode\":110,\"commandId\":\"" + commandId + "\",\"getFromServer\":true,\"userID\":\""
                + userId + "\",\"parentPhoneId\":" + prefs(activity).getLong("parentPhoneId", 0) + ",\"phoneId\":\"" + kid + "\"}";
        RemoteMessage push = new RemoteMessage.Builder("parent@push")
                .addData("commandReq", GzipStringCodec.compressString(announce)).build();
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(push);
        AppHost.runFor(500);

        JsonObject info = stored(activity, key).getAsJsonObject("commandInfo");
        assertEquals(2, info.get("status").getAsInt());
        assertEquals(commandId, info.get("commandId").getAsLong());
        assertTrue("the screen is told: " + toScreen, toScreen.contains("510"));
    }

    /**
     * The rules a command-status push (110) follows: it is stored under the key of the command it reports on
     * and told to the screen; in front, the screen takes it and no notification is posted; a later "in
     * progress" for a command already done is dropped; with the app in the background it becomes a
     * notification.
     */
    @Test
    public void commandStatusPushRules() throws Exception {
        MainActivity activity = AppHost.signedIn("status@example.com", "secret1", 0);
        long kid = kid(activity, 0);
        listen(activity);
        String lockKey = kid + "_lockunlockGCMCommand_Msg";

        String done = statusPush(kid, 7001, 190, 2);
        GcmCommandHandler.handleGcmCommand(activity, done, new JSONObject(done));
        AppHost.runFor(500);
        assertEquals(2, stored(activity, lockKey).getAsJsonObject("commandInfo").get("status").getAsInt());
        assertEquals("[190]", toScreen.toString());
        assertEquals("in front: no notification", 0, notifications(activity).size());

        String late = statusPush(kid, 7001, 190, 12);
        GcmCommandHandler.handleGcmCommand(activity, late, new JSONObject(late));
        AppHost.runFor(500);
        assertEquals(2, stored(activity, lockKey).getAsJsonObject("commandInfo").get("status").getAsInt());
        assertEquals("[190]", toScreen.toString());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        String timeLimits = statusPush(kid, 7002, 150, 2);
        GcmCommandHandler.handleGcmCommand(activity, timeLimits, new JSONObject(timeLimits));
        AppHost.runFor(500);
        assertEquals("in the background: a notification", 1, notifications(activity).size());
    }

    /**
     * A server notice (360) that says the kid list changed after the app's copy: the kid list is fetched again
     * (a kid added meanwhile appears) and then the notice is shown.
     */
    @Test
    public void noticeAfterKidChangeRefreshesTheKidList() throws Exception {
        MainActivity activity = AppHost.signedIn("notice@example.com", "secret1", 0);
        long changedAt = System.currentTimeMillis();
        StubServer.addKidPhone("notice@example.com", "New kid", 1);

        String notice = "{\"commandCode\":360,\"commandId\":1,\"extraData\":{\"kidUpdateTime\":" + changedAt
                + "},\"data\":{\"title\":\"Kid phone added\",\"message\":\"New kid\",\"actionType\":2,\"noticeId\":\"n1\"}}";
        GcmCommandHandler.handleGcmCommand(activity, notice, new JSONObject(notice));
        for (int i = 0; i < 50 && notifications(activity).isEmpty(); i++) {
            Thread.sleep(100);
            AppHost.runFor(100);
        }
        JsonArray kids = stored(activity, "regResponse").getAsJsonArray("kidsPhoneId");
        assertEquals(2, kids.size());
        assertEquals("Kid phone added", notifications(activity).get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
