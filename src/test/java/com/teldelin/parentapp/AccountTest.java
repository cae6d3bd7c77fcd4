package com.teldelin.parentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.DeleteAccountFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NoKidsDevicesNewAccountFragment;
import com.teldelin.parentapp.fragment.SortSpinnerChildrenFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.admin.AdminSettingFragment;
import com.teldelin.parentapp.fragment.admin.AskUseAppAccessOptionFragment;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.KidsPhoneAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        AppHost.stopServer();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    static void click(MainActivity activity, int id) {
        View view = AppHost.onScreen(activity, id);
        assertNotNull("on screen: " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppHost.runFor(500);
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the looper while the server stand-in answers, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppHost.runFor(100);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** The app's first run up to the account form: slides, parent phone, have an account (yes/no), terms. */
    static MainActivity toAccountForm(boolean existing) {
        MainActivity activity = AppHost.launch().get();
        AppHost.runFor(3000);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        AppHost.runFor(500);
        click(activity, R.id.buttonAction);
        click(activity, R.id.parent_phone);
        if (existing) {
            click(activity, R.id.buttonAccountYes);
        } else {
            click(activity, R.id.buttonAccountNo);
            click(activity, R.id.btn_continue);
        }
        click(activity, R.id.btn_accept);
        return activity;
    }

    /** An account (with kid phones) the server knows, on a phone where the app is freshly installed. */
    static void accountOnServer(String email, String password, int... kidDeviceTypes) throws Exception {
        prefs(AppHost.signedIn(email, password, kidDeviceTypes)).edit().clear().commit();
    }

    static void submit(MainActivity activity, String email, String password) {
        type(activity, R.id.new_account_email, email);
        type(activity, R.id.input_password, password);
        type(activity, R.id.input_repeat_password, password);
        click(activity, R.id.contactButtonSubmit);
    }

    /** Sign up through the screens; the account is stored and, with no kid phone, "add child phone" opens. */
    @Test
    public void signUpOpensAddChildPhone() throws Exception {
        MainActivity activity = toAccountForm(false);
        submit(activity, "new@parent.example", "password1");
        waitFor(() -> prefs(activity).contains("userid"));
        AppHost.runFor(2000);
        assertEquals("new@parent.example", prefs(activity).getString("userName", null));
        assertTrue(shown(activity) instanceof NoKidsDevicesNewAccountFragment);
    }

    /** Log in to an account with a kid phone; the kid is selected and the phone-usage controller opens. */
    @Test
    public void logInSelectsTheKidPhone() throws Exception {
        accountOnServer("old@parent.example", "password1", 0);
        MainActivity activity = toAccountForm(true);
        submit(activity, "old@parent.example", "password1");
        waitFor(() -> prefs(activity).contains("userid"));
        AppHost.runFor(2000);
        long kid = prefs(activity).getLong("selectedPhoneNewId", 0);
        assertTrue(kid > 0);
        assertTrue(!(shown(activity) instanceof NoKidsDevicesNewAccountFragment));
    }

    /** The sign-up form's rules; a wrong password (server "1") shows the invalid-password dialog, other refusals the server's reason. */
    @Test
    public void formRulesAndWrongPassword() throws Exception {
        MainActivity activity = toAccountForm(false);
        type(activity, R.id.new_account_email, "a@b.example");
        type(activity, R.id.input_password, "short");
        type(activity, R.id.input_repeat_password, "short");
        click(activity, R.id.contactButtonSubmit);
        assertEquals(activity.getString(R.string.errorAccountPasswordTooShort),
                ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());
        type(activity, R.id.input_repeat_password, "shorter");
        click(activity, R.id.contactButtonSubmit);
        assertEquals(activity.getString(R.string.errorAccountPasswordRepeatNotMatch),
                ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());

        accountOnServer("known@parent.example", "password1");
        MainActivity login = toAccountForm(true);
        submit(login, "known@parent.example", "wrongpass1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.errorAccountPasswordInvalid),
                ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        assertTrue(!prefs(login).contains("userid"));
        submit(login, "nobody@parent.example", "password1");
        waitFor(() -> "No account with this email".equals(((TextView) login.findViewById(R.id.errorMessage)).getText().toString()));
    }

    /** J02b: the register form's Google button signs in through Play services and fills the e-mail from the account. */
    @Test
    public void googleAccountFillsTheEmail() throws Exception {
        MainActivity activity = toAccountForm(false);
        // the button's own clickable view is its child
        ((ViewGroup) AppHost.onScreen(activity, R.id.btnGoogleSignIn)).getChildAt(0).performClick();
        Intent signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Play services' sign-in answers with the chosen account, as its SignInHubActivity hands it on
        Intent answer = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("chosen@gmail.example", "com.google")));
        Shadows.shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, answer);
        AppHost.runFor(500);
        assertEquals("chosen@gmail.example", ((TextView) activity.findViewById(R.id.new_account_email)).getText().toString());
        assertEquals(activity.getString(R.string.googleAccountUsed),
                ((TextView) activity.findViewById(R.id.tvwTitleContent)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnGoogleSignIn).getVisibility());
    }

    /** Picks a drawer entry through the app's own drawer handler. */
    static void nav(MainActivity activity, int id) {
        activity.onNavigationItemSelected(new RoboMenuItem(id));
        AppHost.runFor(1000);
    }

    static String sha1(String text) throws Exception {
        return MessageHasher.sha1Hex(text);
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /** The text of the view with this id in the dialog shown last, while it shows. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** "forgot password" on the log-in screen asks for the email and sends the reset-mail request. */
    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        accountOnServer("lost@parent.example", "password1");
        MainActivity activity = toAccountForm(true);
        click(activity, R.id.btn_disconnect);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_text)).setText("lost@parent.example");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the mail request is handed to the job service, whose first answer (1000, sending) closes the dialog
        waitFor(() -> !ask.isShowing());
        // and whose last (1001) opens the reset dialog again with the server's message
        waitFor(() -> "A password reset link was sent to lost@parent.example".equals(dialogText(R.id.errorMessage)));

        // an address with no account: the server says so (rc "0", in data), and the progress dialog is gone
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edit_text)).setText("nobody@parent.example");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "No account has the address nobody@parent.example".equals(dialogText(R.id.errorMessage)));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof ProgressDialog) || !shown.isShowing());
        }
    }

    /** On return the lock screen checks the stored password; right, the access-option choice follows. */
    @Test
    public void appLockChecksThePassword() throws Exception {
        AppHost.signedIn("lock@parent.example", "password1");
        MainActivity activity = AppHost.launch().get();
        AppHost.runFor(3000);
        assertTrue(shown(activity) instanceof LoginFragment);
        type(activity, R.id.login_password, "password2");
        click(activity, R.id.button_login);
        assertEquals(activity.getString(R.string.login_invalid_password_message),
                text(activity.getWindow().getDecorView(), R.id.login_error).getText().toString());
        type(activity, R.id.login_password, "password1");
        click(activity, R.id.button_login);
        assertTrue(shown(activity) instanceof AskUseAppAccessOptionFragment);
        click(activity, R.id.btn_password);
        click(activity, R.id.btn_done);
        AppHost.runFor(1000);
        assertTrue(shown(activity) instanceof NoKidsDevicesNewAccountFragment);
    }

    /** In the EU without stored consent the terms come back after unlock; accept starts, decline goes to splash. */
    @Test
    public void euConsentRenewal() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity signed = AppHost.signedIn("eu@parent.example", "password1");
            prefs(signed).edit().putBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME", true)
                    .putInt("_appAccessMode", 2).remove("EU_GDPR_CONSENT_ACCEPTED_KEY").commit();
            MainActivity activity = AppHost.launch().get();
            AppHost.runFor(4000);
            assertTrue(shown(activity) instanceof TermsAndConditionsFragment);
            click(activity, R.id.btn_accept);
            AppHost.runFor(1000);
            assertTrue(prefs(activity).getBoolean("EU_GDPR_CONSENT_ACCEPTED_KEY", false));
            assertTrue(shown(activity) instanceof NoKidsDevicesNewAccountFragment);

            prefs(activity).edit().remove("EU_GDPR_CONSENT_ACCEPTED_KEY").commit();
            MainActivity again = AppHost.launch().get();
            AppHost.runFor(4000);
            click(again, R.id.btn_decline);
            assertEquals(again.getString(R.string.str_privacy_check_cancel), dialogText(R.id.textViewMessage));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppHost.runFor(1000);
            assertTrue(shown(again) instanceof SplashScreenFragment);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** My account shows one Change password; the change is sent, the new hash stored; a wrong old password is refused. */
    @Test
    public void myAccountChangesPassword() throws Exception {
        MainActivity activity = AppHost.signedIn("me@parent.example", "password1");
        nav(activity, R.id.nav_account);
        assertTrue(shown(activity) instanceof AdminSettingFragment);
        // one Change password: the unused form above the working button is not shown
        for (int id : new int[] {R.id.changePasswordButton, R.id.selectNumberPassword1, R.id.selectNumberPassword2}) {
            assertNull(AppHost.onScreen(activity, id));
        }

        click(activity, R.id.btnChangePassword);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.currentPassword)).setText("password9");
        ((EditText) dialog.findViewById(R.id.change_password_field_1)).setText("password2");
        ((EditText) dialog.findViewById(R.id.change_password_field_2)).setText("password2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.err_incorrect_password),
                text(dialog.getWindow().getDecorView(), R.id.change_password_error).getText().toString());

        ((EditText) dialog.findViewById(R.id.currentPassword)).setText("password1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String newHash = sha1("password2");
        waitFor(() -> newHash.equals(prefs(activity).getString("password", null)));
        AppHost.runFor(500);
        assertTrue(!dialog.isShowing());

        click(activity, R.id.deleteAccountButton);
        boolean delete = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            delete |= fragment instanceof DeleteAccountFragment;
        }
        assertTrue(delete);
    }

    /** App settings: choosing PIN asks for one; the hashed PIN and PIN mode are stored and the lock asks for it. */
    @Test
    public void appSettingsSetsAPin() throws Exception {
        MainActivity activity = AppHost.signedIn("pin@parent.example", "password1");
        nav(activity, R.id.appSettings);
        ((Spinner) activity.findViewById(R.id.app_access_spinner)).setSelection(1);
        AppHost.runFor(1000);
        Fragment pin = activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.buttonDone}) {
            pin.getView().findViewById(id).performClick();
        }
        AppHost.runFor(1000);
        assertEquals(1, prefs(activity).getInt("_appAccessMode", 0));
        assertEquals(sha1("1234"), prefs(activity).getString("_appAccessPIN", null));
    }

    /** The lock asks for the stored PIN; a digit erased with backspace is not part of it. */
    @Test
    public void lockTakesACorrectedPin() throws Exception {
        MainActivity signed = AppHost.signedIn("pinlock@parent.example", "password1");
        prefs(signed).edit().putBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME", true)
                .putInt("_appAccessMode", 1).putString("_appAccessPIN", sha1("1234")).commit();
        MainActivity activity = AppHost.launch().get();
        AppHost.runFor(3000);
        assertTrue(shown(activity) instanceof LoginFragment);
        EditText pin = (EditText) activity.findViewById(R.id.login_password);
        pin.append("1");
        pin.append("5");
        pin.getText().delete(1, 2);
        for (String digit : new String[] {"2", "3", "4"}) {
            pin.append(digit);
        }
        assertEquals("****", pin.getText().toString());
        click(activity, R.id.button_login);
        assertTrue(!(shown(activity) instanceof LoginFragment));
    }

    static View dialogView(MainActivity activity, String tag, int id) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** With no kid phone the add-child screen shares the kid-app link by SMS, or asks the server to mail it. */
    @Test
    public void addChildPhoneSharesTheLink() throws Exception {
        MainActivity activity = AppHost.signedIn("add@parent.example", "password1");
        assertTrue(shown(activity) instanceof NoKidsDevicesNewAccountFragment);
        click(activity, R.id.llShareAppViaSms);
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(sms);
        // the second row says what it texts: the iPhone child app's link
        assertEquals(activity.getString(R.string.no_kid_share_iphone_app_by_sms),
                text(activity.getWindow().getDecorView(), R.id.llShareAppViaWhatApp).getText().toString());
        click(activity, R.id.llShareAppViaWhatApp);
        assertTrue(Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains("iPhone"));

        click(activity, R.id.tvSendAppLink);
        dialogView(activity, "sendAppLinkDialogFragment", R.id.btn2).performClick();
        AppHost.runFor(500);
        DialogFragment iphone = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NoKidAppShareIphoneDialogFragment");
        iphone.getDialog().findViewById(R.id.btn_2).performClick();
        AppHost.runFor(500);
        assertTrue(!iphone.isAdded());
        // the job service's answer (1001) tells the parent the mail was sent
        waitFor(() -> activity.getString(R.string.status_1001_message).equals(dialogText(android.R.id.message)));

        // the drawer's "Add a device" over the add-child screen keeps the screen's title
        nav(activity, R.id.manage_add_phone);
        assertEquals(activity.getString(R.string.title_no_kid_devices), activity.getSupportActionBar().getTitle().toString());
    }

    static AppCompatSpinner kidSpinner(View view) {
        if (view instanceof AppCompatSpinner) {
            return (AppCompatSpinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AppCompatSpinner found = kidSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rowOf(AppCompatSpinner spinner, int deviceType) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Integer type = ((kidsPhoneId) spinner.getAdapter().getItem(i)).getDeviceType();
            if (type != null && type == deviceType) {
                return i;
            }
        }
        throw new AssertionError("no row of device type " + deviceType);
    }

    /** The toolbar's kid list selects a kid; the drawer is rebuilt for its device type (iPhone, all phones). */
    @Test
    public void kidListSelectsAKid() throws Exception {
        MainActivity activity = AppHost.signedIn("kids@parent.example", "password1", 0, 10);
        activity.invalidateOptionsMenu();
        AppHost.runFor(500);
        AppCompatSpinner spinner = kidSpinner(activity.getWindow().getDecorView());
        assertNotNull(spinner);
        int iphone = rowOf(spinner, 10);
        spinner.setSelection(iphone);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, iphone, iphone);
        AppHost.runFor(1000);
        // the list is re-read (and re-ordered by use) on selection: the kid selected is the one the drawer is built for
        long selected = prefs(activity).getLong("selectedPhoneNewId", 0);
        Integer type = null;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            kidsPhoneId kid = (kidsPhoneId) spinner.getAdapter().getItem(i);
            if (kid.getID() != null && kid.getID() == selected) {
                type = kid.getDeviceType();
            }
        }
        assertNotNull(type);
        com.google.android.material.navigation.NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(type == 10, drawer.getMenu().findItem(R.id.myDeviceSettings) != null);
        assertEquals(type == 0, drawer.getMenu().findItem(R.id.lock_unlock) != null);

        int all = rowOf(spinner, -1);
        spinner.setSelection(all);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, all, all);
        AppHost.runFor(1000);
        assertNotNull(drawer.getMenu().findItem(R.id.nav_account));
    }

    /**
     * All phones: re-order opens the sort screen with every kid (also once "All phones" was picked; unchanged
     * order is not saved); refresh takes the server's kid list.
     */
    @Test
    public void reorderAndRefreshKidPhones() throws Exception {
        MainActivity activity = AppHost.signedIn("order@parent.example", "password1", 0, 1);
        activity.invalidateOptionsMenu();
        AppHost.runFor(500);
        AppCompatSpinner spinner = kidSpinner(activity.getWindow().getDecorView());
        // picking "All phones" gives its row the highest click order
        int all = rowOf(spinner, -1);
        spinner.setSelection(all);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, all, all);
        AppHost.runFor(1000);
        List<String> kids = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            kidsPhoneId kid = (kidsPhoneId) spinner.getAdapter().getItem(i);
            if (kid.getID() != -1L) {
                kids.add(kid.getDisplayName());
            }
        }
        assertEquals(2, kids.size());
        nav(activity, R.id.manage_reorder_phone);
        assertTrue(shown(activity) instanceof SortSpinnerChildrenFragment);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter rows = list.getAdapter();
        List<String> sortable = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
            rows.bindViewHolder(row, i);
            sortable.add(((KidsPhoneAdapter.KidsPhoneViewHolder) row).nameText.getText().toString());
        }
        assertEquals(kids, sortable);
        click(activity, R.id.saveDraggedSortedData);
        assertEquals(activity.getString(R.string.noDataChangedToMessage), ShadowToast.getTextOfLatestToast());

        long added = StubServer.addKidPhone("order@parent.example", "Kid 3", 0);
        nav(activity, R.id.manage_refresh_phone);
        waitFor(() -> activity.getString(R.string.refresh_device_list_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs(activity).getString("regResponse", "").contains(String.valueOf(added)));
    }

    /** After unlock the app's version is sent to the server once and kept as the server's. */
    @Test
    public void versionIsSyncedOnLogin() throws Exception {
        MainActivity signed = AppHost.signedIn("ver@parent.example", "password1");
        prefs(signed).edit().putBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME", true)
                .putInt("_appAccessMode", 2).commit();
        MainActivity activity = AppHost.launch().get();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        waitFor(() -> version.equals(prefs(activity).getString("CURRENT_PA_VERSION", null)));
    }
}
