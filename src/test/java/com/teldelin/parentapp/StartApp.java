package com.teldelin.parentapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start, in Robolectric as its host: starts the server stand-in, launches MainActivity as a
 * launcher would (AppHost), lets it run for start.seconds (default 3), then prints the screen shown (the visible
 * fragments and their texts) and writes a screenshot to target/start/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(Integer.getInteger("stub.port", 8765));
        try {
            MainActivity activity = AppHost.launch().get();
            AppHost.runFor(Long.getLong("start.seconds", 3) * 1000);
            StringBuilder out = new StringBuilder("Screen shown:\n");
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    out.append("  fragment ").append(fragment.getClass().getSimpleName()).append('\n');
                }
            }
            appendTexts(activity.getWindow().getDecorView(), out);
            View root = activity.getWindow().getDecorView().getRootView();
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream stream = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                out.append("Screenshot: ").append(png.getAbsolutePath()).append('\n');
            }
            System.out.println(out);
        } finally {
            StubServer.stop();
        }
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text \"").append(((TextView) view).getText()).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }
}
