package com.teldelin.parentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.provider.FirebaseInitProvider;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.provider.MyProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
