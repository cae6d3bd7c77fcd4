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

    /** All phones -> License status lists each kid's licence as the server reports it; no transfer while unpaid. */
    @Test
    public void licenceStatusListsTheKids() throws Exception {
        MainActivity activity = AppHost.signedIn("status@parent.example", "password1", 0, 1);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.licenseStatus));
        AccountTest.waitFor(() -> shown(activity) instanceof LicenseStatusFragment
                && ((ListView) activity.findViewById(R.id.lv_licensestatus)).getAdapter() != null);
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_licensestatus)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_transferlicense).getVisibility());
    }

    /** An unpaid kid's gated screen offers the purchase: the plans show Play's prices, Buy starts Play's flow, which ends cancelled: still unpaid. */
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
            assertTrue(price.isShown() && price.isEnabled());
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

    /**
     * A licence the server holds moves to another kid of the account. While unpaid no transfer is offered; once
     * the server reports Kid 1's licence, Kid 2's gate offers it. An order the server doesn't hold is refused with its
     * text; Kid 1's order moves to Kid 2, and after the success dialog the server's answer has Kid 2 licensed, not Kid 1.
     */
    @Test
    public void transferMovesTheLicence() throws Exception {
        MainActivity unpaid = AppHost.signedIn("move@parent.example", "password1", 0, 0);
        assertTrue(shown(unpaid) instanceof NotLicencedFragment);
        assertEquals(View.GONE, unpaid.findViewById(R.id.buttonTransferLicense).getVisibility());
        long kid1 = kidId(unpaid, "Kid 1"), kid2 = kidId(unpaid, "Kid 2");
        stubserver.StubServer.addLicence(kid1, "single_annual_2999", "GPA.3300-1234-5678");

        // a fresh install logs in to the account; Kid 2 is picked in the toolbar's kid list
        prefs(unpaid).edit().clear().commit();
        MainActivity activity = AccountTest.toAccountForm(true);
        AccountTest.submit(activity, "move@parent.example", "password1");
        AccountTest.waitFor(() -> prefs(activity).contains("userid"));
        AppHost.runFor(2000);
        activity.invalidateOptionsMenu();
        AppHost.runFor(500);
        androidx.appcompat.widget.AppCompatSpinner spinner = AccountTest.kidSpinner(activity.getWindow().getDecorView());
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((com.teldelin.parentapp.vo.kidsPhoneId) spinner.getAdapter().getItem(i)).getID() == kid2) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
        AppHost.runFor(1000);
        AccountTest.nav(activity, R.id.phone_usage);
        AccountTest.waitFor(() -> AppHost.onScreen(activity, R.id.buttonTransferLicense) != null);
        AccountTest.click(activity, R.id.buttonTransferLicense);
        // Next with no order picked: the server holds no such order
        AccountTest.click(activity, R.id.btnNext);
        transferTo(activity, kid2);
        AccountTest.waitFor(() -> "No licence found for this order".equals(AccountTest.dialogText(android.R.id.message)));
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        activity.onBackPressed();
        AppHost.runFor(500);
        AccountTest.waitFor(() -> AppHost.onScreen(activity, R.id.checkBoxSelection) != null);
        AccountTest.click(activity, R.id.checkBoxSelection);
        AccountTest.click(activity, R.id.btnNext);
        transferTo(activity, kid2);
        AccountTest.waitFor(() -> activity.getString(R.string.transfer_license_sucess_description)
                .equals(AccountTest.dialogText(android.R.id.message)));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(500);
        assertTrue(kidBilling(activity, kid2).get("isSub").getAsBoolean());
        assertFalse(kidBilling(activity, kid1).get("isSub").getAsBoolean());
        assertTrue(activity.isLicensedForPremium());
        assertFalse(shown(activity) instanceof NotLicencedFragment);
    }

    /** Transfer step 2: picks the kid's row and presses Transfer. */
    private static void transferTo(MainActivity activity, long kid) throws Exception {
        AccountTest.waitFor(() -> AppHost.onScreen(activity, R.id.listView) != null
                && ((ListView) AppHost.onScreen(activity, R.id.listView)).getChildCount() == 2);
        ListView kids = (ListView) AppHost.onScreen(activity, R.id.listView);
        for (int i = 0; i < kids.getChildCount(); i++) {
            if (((com.teldelin.parentapp.vo.LicenseStatus) kids.getAdapter().getItem(i)).getPhoneId() == kid) {
                kids.getChildAt(i).findViewById(R.id.select_license_chkbox).performClick();
            }
        }
        AccountTest.click(activity, R.id.btnTransfer);
    }

    private static long kidId(Context context, String name) {
        for (com.google.gson.JsonElement kid : JsonParser.parseString(prefs(context).getString("regResponse", "{}"))
                .getAsJsonObject().getAsJsonArray("kidsPhoneId")) {
            if (name.equals(kid.getAsJsonObject().get("name").getAsString())) {
                return kid.getAsJsonObject().get("ID").getAsLong();
            }
        }
        throw new AssertionError("no kid " + name);
    }

    private static JsonObject kidBilling(Context context, long kid) {
        for (com.google.gson.JsonElement k : JsonParser.parseString(prefs(context).getString("regResponse", "{}"))
                .getAsJsonObject().getAsJsonArray("kidsPhoneId")) {
            if (k.getAsJsonObject().get("ID").getAsLong() == kid) {
                return k.getAsJsonObject().getAsJsonObject("billing");
            }
        }
        throw new AssertionError("no kid " + kid);
    }

    /** On start the licence is synced from the server: a licensed state it does not confirm goes back to unpaid. */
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
