package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.PermissionCache;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class DemoTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        AppHost.stopServer();
    }

    /** The Terms screen's way on offers the demo: demo kids (unpaid) with faked pushes, left by the exit button. */
    @Test
    public void demoModeShowsUnpaidDemoKidsUntilExit() throws Exception {
        MainActivity activity = AccountTest.toAccountForm(true);
        // the demo button sits below the form: the user scrolls down to it
        ((ScrollView) activity.findViewById(R.id.btnDemo).getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        AppHost.runFor(500);
        AccountTest.click(activity, R.id.btnDemo);
        AccountTest.waitFor(() -> DemoUtils.isDemoMode(activity) && AppHost.onScreen(activity, R.id.efb_exit_demo) != null);
        // the demo's pushes of the kid app come in (its permissions, two at once)
        AppHost.runFor(5000);
        assertNotNull(PermissionCache.getCachedPermissions(activity, 1393600000000001L));

        activity.invalidateOptionsMenu();
        AppHost.runFor(500);
        // the demo kids are in the toolbar's list; each one picked stays unpaid
        AppCompatSpinner spinner = AccountTest.kidSpinner(activity.getWindow().getDecorView());
        Set<Long> unpaid = new TreeSet<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((kidsPhoneId) spinner.getAdapter().getItem(i)).getDeviceType() != -1) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                AppHost.runFor(1000);
                activity.updateLicensedStatus();
                assertFalse(activity.isLicensedForPremium());
                unpaid.add(activity.getSharedPreferences("parrentapp", 0).getLong("selectedPhoneNewId", 0));
            }
        }
        assertEquals("[1393600000000001, 1393600000000002, 1393600000000003]", unpaid.toString());
        assertNotNull(AppHost.onScreen(activity, R.id.efb_demo));

        AccountTest.click(activity, R.id.efb_exit_demo);
        // back to the first-run screens, the demo account gone
        assertFalse(DemoUtils.isDemoMode(activity));
        assertFalse(activity.getSharedPreferences("parrentapp", 0).contains("regResponse"));
        assertNull(AppHost.onScreen(activity, R.id.efb_exit_demo));
    }
}
