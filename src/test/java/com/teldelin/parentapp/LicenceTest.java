package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.util.ParentAppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class LicenceTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        AppHost.stopServer();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static JsonObject billing(Context context) {
        return JsonParser.parseString(prefs(context).getString("regResponse", "{}")).getAsJsonObject()
                .getAsJsonArray("kidsPhoneId").get(0).getAsJsonObject().getAsJsonObject("billing");
    }

    /** J53: All phones -> License status lists each kid's licence as the server reports it; no transfer while unpaid. */
    @Test
    public void licenceStatusListsTheKids() throws Exception {
        MainActivity activity = AppHost.signedIn("status@parent.example", "password1", 0, 1);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.licenseStatus));
        AccountTest.waitFor(() -> shown(activity) instanceof LicenseStatusFragment
                && ((ListView) activity.findViewById(R.id.lv_licensestatus)).getAdapter() != null);
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_licensestatus)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_transferlicense).getVisibility());
    }

    /** J54: an unpaid kid's gated screen offers the purchase: the plans show Play's prices, Buy starts Play's flow, which ends cancelled: still unpaid. */
    @Test
    public void cancelledPurchaseStaysUnpaid() throws Exception {
        MainActivity activity = AppHost.signedIn("buy@parent.example", "password1", 0);
        assertTrue(shown(activity) instanceof NotLicencedFragment);
        String licence = billing(activity).toString();
        AccountTest.click(activity, R.id.buttonPurchase);
        int[] plans = {R.id.monthlySingle, R.id.annualSingle, R.id.monthlyFamily, R.id.annualFamily};
        AccountTest.waitFor(() -> shown(activity) instanceof PurchaseFragment
                && activity.findViewById(R.id.annualFamily).isEnabled());
        for (int plan : plans) {
            TextView price = activity.findViewById(plan);
            assertTrue(price.isEnabled());
            assertTrue(price.getText().toString(), price.getText().toString().matches(".*\\d.*"));
        }
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.monthlySingle).performClick();
        activity.findViewById(R.id.buyButton).performClick();
        AppHost.runFor(1000);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(ParentAppHelper.getSelectedPhoneId(activity).longValue(),
                prefs(activity).getLong("purchase_phone_id", 0));
        assertTrue(shown(activity) instanceof PurchaseFragment);
        activity.updateLicensedStatus();
        assertFalse(activity.isLicensedForPremium());
        assertEquals(licence, billing(activity).toString());
    }

    /** J55: the transfer button is there only with an active subscription: not for an unpaid kid; with one, step 2 lists the kids. */
    @Test
    public void noTransferWithoutSubscription() throws Exception {
        MainActivity activity = AppHost.signedIn("move@parent.example", "password1", 0);
        assertTrue(shown(activity) instanceof NotLicencedFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonTransferLicense).getVisibility());

        AppHost.storeLicensed(activity);
        activity.updateLicensedStatus();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.licenseStatus));
        AccountTest.waitFor(() -> AppHost.onScreen(activity, R.id.tv_transferlicense) != null);
        AccountTest.click(activity, R.id.tv_transferlicense);
        AccountTest.click(activity, R.id.btnNext);
        AccountTest.waitFor(() -> AppHost.onScreen(activity, R.id.listView) != null
                && ((ListView) AppHost.onScreen(activity, R.id.listView)).getChildCount() == 1);
        ListView kids = (ListView) AppHost.onScreen(activity, R.id.listView);
        android.widget.TextView name = kids.getChildAt(0).findViewById(R.id.kidsPhoneNameText);
        assertEquals(com.teldelin.parentapp.util.ParentAppHelper.getKidsPhoneName(activity,
                com.teldelin.parentapp.util.ParentAppHelper.getSelectedPhoneId(activity)), name.getText().toString());
    }

    /** J56: on start the licence is synced from the server: a licensed state it does not confirm goes back to unpaid. */
    @Test
    public void backgroundSyncTakesTheServersLicence() throws Exception {
        MainActivity activity = AppHost.signedIn("sync@parent.example", "password1", 0);
        AppHost.storeLicensed(activity);
        activity.updateLicensedStatus();
        assertTrue(activity.isLicensedForPremium());
        MainActivity again = AppHost.launch().get();
        AccountTest.waitFor(() -> !billing(again).get("isSub").getAsBoolean());
        again.updateLicensedStatus();
        assertFalse(again.isLicensedForPremium());
    }

    /** The check: isSub || (isTrail && !isTrailExp), for the selected kid only. */
    @Test
    public void licenceRule() throws Exception {
        MainActivity activity = AppHost.signedIn("rule@parent.example", "password1", 0);
        boolean[][] cases = {
            // isSub, isTrail, isTrailExp, licensed
            {true, false, true, true}, {false, true, false, true}, {false, true, true, false}, {false, false, false, false},
        };
        for (boolean[] c : cases) {
            JsonObject reg = JsonParser.parseString(prefs(activity).getString("regResponse", "{}")).getAsJsonObject();
            JsonObject b = reg.getAsJsonArray("kidsPhoneId").get(0).getAsJsonObject().getAsJsonObject("billing");
            b.addProperty("isSub", c[0]);
            b.addProperty("isTrail", c[1]);
            b.addProperty("isTrailExp", c[2]);
            prefs(activity).edit().putString("regResponse", reg.toString()).commit();
            activity.updateLicensedStatus();
            assertEquals(c[3], activity.isLicensedForPremium());
        }
        prefs(activity).edit().putLong("selectedPhoneNewId", 1L).commit();
        assertFalse(activity.isLicensedForPremium());
    }
}
