package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.TestActivity;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.fragment.InfoFragment;
import com.teldelin.parentapp.util.ServerApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShareRateHelpAndPingTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    /** A request to the stand-in as the app (or the kid device) makes it; returns the answer. */
    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("stub.port", 8765)
                + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void drawerItem(MainActivity activity, int id) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppHost.runFor(300);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        AppHost.runFor(500);
    }

    /**
     * The drawer header's share link offers the share ways; the pick goes to the app's share, which asks
     * Google's link service (the host's HostDynamicLinks) for a short link: the link is shared as text.
     */
    @Test
    public void shareTheApp() throws Exception {
        MainActivity activity = AppHost.signedIn("share@example.com", "secret1", 0);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppHost.runFor(300);
        AppHost.onScreen(activity, R.id.tv_share).performClick();
        AppHost.runFor(500);
        android.app.DialogFragment share = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("SHARE_APP_INFO");
        assertNotNull("the share dialog is shown", share);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened before
        }
        share.getDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.runFor(1000);
        assertTrue("the pick closes the dialog", share.getDialog() == null || !share.getDialog().isShowing());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the share sheet is opened", started);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        String text = started.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("share.example", Uri.parse(text.substring(text.lastIndexOf('\n') + 1)).getHost());
    }

    /** Info and Help from the drawer; the FAQ opens the online FAQ page, Contact us an email to support. */
    @Test
    public void helpFaqAndContact() throws Exception {
        MainActivity activity = AppHost.signedIn("help@example.com", "secret1", 0);
        drawerItem(activity, R.id.info_help);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof InfoFragment);

        AppHost.onScreen(activity, R.id.faqLayout).performClick();
        AppHost.runFor(500);
        Fragment help = activity.getSupportFragmentManager().findFragmentById(R.id.claimContainerDetail);
        assertTrue(help instanceof HelpFragment);
        WebView page = help.getView().findViewById(R.id.web_view);
        assertEquals("https://family.example/pages/faq/faq-categories.html", shadowOf(page).getLastLoadedUrl());

        activity.getSupportFragmentManager().popBackStackImmediate();
        AppHost.onScreen(activity, R.id.contactUsLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.contact_email_id), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * A lock sent from the Lock screen and done on the kid phone brings a user of more than a week the rate
     * prompt ("how are we doing").
     */
    @Test
    public void ratePromptAfterALock() throws Exception {
        // a spinner tells its listener of a new selection only, as on a device (the lock picker's spinners set each other)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        MainActivity activity = AppHost.signedIn("rate@example.com", "secret1", 0);
        AppHost.storeLicensed(activity);
        activity.updateLicensedStatus();
        prefs(activity).edit().putLong("_first_use_for_ratings", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        drawerItem(activity, R.id.lock_unlock);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View field = AppHost.onScreen(activity, R.id.edtTimeLimit);
        long now = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.runFor(500);
        Dialog picker = ((androidx.fragment.app.DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag("CoarseDurationPickerDialogFragment")).getDialog();
        ((android.widget.Spinner) picker.findViewById(R.id.dropMinutes)).setSelection(7); // 30 min
        ((androidx.appcompat.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(300);
        AppHost.onScreen(activity, R.id.btnSend).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            AppHost.runFor(100);
        }

        // the kid phone reports the lock done; the server's push reaches the app
        String user = "\"userID\":\"" + prefs(activity).getString("userid", "") + "\"";
        long kid = com.teldelin.parentapp.util.ParentAppHelper.getSelectedPhoneId(activity);
        long commandId = post("/rest/parent/commandhistory", "{" + user + ",\"phoneId\":" + kid + "}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("commandId").getAsLong();
        post("/rest/updatecommand", "{" + user + ",\"commandId\":" + commandId
                + ",\"commandInfo\":{\"status\":2,\"description\":\"Done\"}}");
        String push = "{\"getFromServer\":true,\"commandId\":\"" + commandId + "\",\"phoneId\":\"" + kid + "\"," + user + "}";
        Robolectric.setupService(com.teldelin.parentapp.service.MyGcmListenerService.class).onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage.Builder("parent@fcm").addData("commandReq",
                        com.teldelin.parentapp.util.GzipStringCodec.compressString(push)).build());
        AppHost.runFor(2000);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        assertNotNull("the rate prompt", activity.getSupportFragmentManager().findFragmentByTag("HOW_ARE_WE_DOING"));
    }

    /** Under the newer rating rules, a success after the user's first day brings the thumb-rate prompt. */
    @Test
    public void thumbRatePromptAfterTheFirstDay() throws Exception {
        MainActivity activity = AppHost.signedIn("thumb@example.com", "secret1", 0);
        prefs(activity).edit().putBoolean("IS_USING_V177_ALGORITHM", true)
                .putLong("_first_use_for_ratings", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        com.teldelin.parentapp.util.ParentAppHelper.showFeedbackPrompt(activity);
        AppHost.runFor(500);
        assertNotNull("the thumb-rate prompt", activity.getSupportFragmentManager().findFragmentByTag("THUMB_RATE"));
    }

    /**
     * A start after the ping period pings the server; a setting the kid device failed to apply comes back
     * in the ping's list and is read again from the server, which clears it from the app's retry list.
     */
    @Test
    public void pingRereadsFailedSettings() throws Exception {
        MainActivity activity = AppHost.signedIn("ping@example.com", "secret1", 0);
        String userId = prefs(activity).getString("userid", "");
        long kid = JsonParser.parseString(prefs(activity).getString("regResponse", "")).getAsJsonObject()
                .getAsJsonArray("kidsPhoneId").get(0).getAsJsonObject().get("ID").getAsLong();
        // an earlier lock-setting write that the kid device then reported as failed
        JsonObject sent = post("/rest/locksetting", "{\"userID\":\"" + userId + "\",\"phoneId\":" + kid
                + ",\"code\":120,\"data\":{\"lockPassword\":\"1234\"}}");
        post("/rest/updatecommand", "{\"userID\":\"" + userId + "\",\"commandId\":" + sent.get("commandId").getAsLong()
                + ",\"commandInfo\":{\"status\":3,\"description\":\"failed\"}}");

        prefs(activity).edit().remove("_ping_time").apply();
        AppHost.launch();
        // until the ping's list is kept and the lock setting was read again (a busy machine takes longer)
        for (int i = 0; i < 150 && prefs(activity).getString("_ping_failed_commands", "\"commandType\":120")
                .contains("\"commandType\":120"); i++) {
            Thread.sleep(100);
            AppHost.runFor(100);
        }
        AppHost.runFor(2000);
        assertTrue("the ping's failed commands are kept", prefs(activity).contains("_ping_failed_commands"));
        String failed = prefs(activity).getString("_ping_failed_commands", "");
        assertTrue("the lock setting was read again: " + failed, !failed.contains("\"commandType\":120"));

        // the Play in-app update check fails on a host without the Play Store: the app says so
        boolean told = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            told |= dialog.isShowing() && shows(dialog.getWindow().getDecorView(), activity.getString(R.string.update_error_title));
        }
        assertTrue("the update error is shown", told);
    }

    /** A request that the server answers with an error reaches the caller as that error; it is not posted again. */
    @Test
    public void aFailedRequestIsNotPostedAgain() throws Exception {
        AppHost.stopServer();
        AtomicInteger posts = new AtomicInteger();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("stub.port", 8765)), 0);
        busy.createContext("/", ex -> {
            posts.incrementAndGet();
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        try {
            ServerApi.requestWithFallback("/rest/ping", "{\"userID\":\"1\"}", RuntimeEnvironment.getApplication());
            fail("the server's error is reported");
        } catch (IOException expected) {
        } finally {
            busy.stop(0);
        }
        assertEquals("posts the server got", 1, posts.get());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dev harness starts the app and shows the share prompt. */
    @Test
    public void devHarness() {
        Activity harness = Robolectric.buildActivity(TestActivity.class).setup().get();
        harness.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(harness).getNextStartedActivity().getComponent().getClassName());
        harness.findViewById(R.id.btnTest).performClick();
        AppHost.runFor(500);
        assertNotNull(((androidx.fragment.app.FragmentActivity) harness).getSupportFragmentManager().findFragmentByTag("PROMPTED_SHARE"));
    }
}
