package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(MainActivity activity, int id) {
        View view = AppHost.onScreen(activity, id);
        assertTrue("on screen: " + activity.getResources().getResourceEntryName(id), view != null);
        view.performClick();
        AppHost.runFor(500);
    }

    /** From a fresh install, the splash, the slides, which phone, have an account, to the Terms screen. */
    @Test
    public void firstRunReachesTheTermsScreen() {
        MainActivity activity = AppHost.launch().get();
        AppHost.runFor(3000);
        assertEquals(SplashPagerFragment.class, shown(activity).getClass());
        // with the phone's Play services (their security provider too) no dialog shows over the start
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog shows after the start", dialog.isShowing());
        }

        // the slides are swiped; the last one has the get started button
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        AppHost.runFor(500);
        click(activity, R.id.buttonAction);
        click(activity, R.id.parent_phone);
        click(activity, R.id.buttonAccountYes);

        boolean terms = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            terms |= fragment instanceof TermsAndConditionsFragment && fragment.isVisible();
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                terms |= child instanceof TermsAndConditionsFragment && child.isVisible();
            }
        }
        assertTrue("the Terms screen is shown", terms);
    }
}
