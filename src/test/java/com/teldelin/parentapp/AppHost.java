package com.teldelin.parentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.vo.RegisterRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the app as the Android host does: Robolectric creates the application but not the manifest's
 * content providers, so they are created here (Firebase's init provider and the app's own), and then
 * MainActivity is launched as a launcher would.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ActivityController<MainActivity> launch() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.teldelin.parentapp.firebaseinitprovider");
        Robolectric.setupContentProvider(MyProvider.class, "com.teldelin.parentapp.provider.MyProvider");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Starts the server stand-in on the port the build gave R.string.server_url. */
    public static void startServer() throws IOException {
        StubServer.start(Integer.getInteger("stub.port", 8765));
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * A parent account on the server stand-in, signed up and then signed in through the app's own register task,
     * with one kid phone of each given device type (0 phone, 1 tablet, 10 iPhone), which the stand-in is told of
     * as the child app would. Returns the launched MainActivity after the sign-in.
     */
    public static MainActivity signedIn(String email, String password, int... kidDeviceTypes) throws Exception {
        return signedIn(email, password, null, kidDeviceTypes);
    }

    /**
     * The same, with kid phones whose child app reports kidApp when it registers (JSON: its appVersion and appCode,
     * the Family-Controls flags, the detailed report flags; see StubServer.addKidPhone).
     */
    public static MainActivity signedIn(String email, String password, String kidApp, int... kidDeviceTypes)
            throws Exception {
        MainActivity activity = launch().get();
        register(activity, email, password, "0");
        for (int i = 0; i < kidDeviceTypes.length; i++) {
            StubServer.addKidPhone(email, "Kid " + (i + 1), kidDeviceTypes[i], kidApp);
        }
        register(activity, email, password, "1");
        runFor(2000);
        return activity;
    }

    private static void register(MainActivity activity, String email, String password, String loginMode) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.setCode("5");
        request.setEmail(email);
        request.setPassword(MessageHasher.sha1Hex(password));
        request.setLoginMode(loginMode);
        request.setParent("1");
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        prefs.edit().remove("regResponse").apply();
        RegisterAccountTask task = new RegisterAccountTask(activity, request, true);
        task.execute();
        // its own task's answer: a background refresh of an account signed in before may store "regResponse" meanwhile
        for (int i = 0; i < 100 && (task.getStatus() != AsyncTask.Status.FINISHED || !prefs.contains("regResponse")); i++) {
            Thread.sleep(50);
            runFor(100);
        }
        if (task.getStatus() != AsyncTask.Status.FINISHED || !prefs.contains("regResponse")) {
            throw new AssertionError("the register task stored no account");
        }
    }

    /**
     * The licence check's input, stored as a paying account's server would send it: every kid subscribed (tests
     * only; the stand-in grants none of itself).
     */
    public static void storeLicensed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        JsonObject response = JsonParser.parseString(prefs.getString("regResponse", "{}")).getAsJsonObject();
        for (JsonElement kid : response.getAsJsonArray("kidsPhoneId")) {
            JsonObject billing = new JsonObject();
            billing.addProperty("isSub", true);
            billing.addProperty("isSubCancelled", false);
            billing.addProperty("isTrail", false);
            billing.addProperty("isTrailExp", true);
            kid.getAsJsonObject().add("billing", billing);
        }
        prefs.edit().putString("regResponse", response.toString()).apply();
    }

    /** The view with this id that the user sees (a pager also lays out the pages beside the shown one). */
    public static View onScreen(Activity activity, int id) {
        return onScreen(activity.getWindow().getDecorView(), id);
    }

    private static View onScreen(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run for the given time, in steps, as the clock would. */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
