/*
 * Runs the account screen, which either registers a new parent account or logs into an existing
 * one, depending on the launchMode argument read in onCreateView and applied to the views in
 * onStart. Submitting the form checks the email and password on the UI thread, builds a
 * RegisterRequest in makeRegisterRequest and executes a RegisterAccountTask; its result listener
 * opens a dialog that can lead to the password reset dialog. The reset dialog hands its email to
 * BroadCastReceiverBackendHttpPostJobIntentService and reacts to the codes returned to
 * HttpSendResetPasswordEmailResultReceiver. Google sign-in only fills the email field, while
 * isSigningIn, the shared handler and a timeout runnable keep a second sign-in attempt from
 * starting.
 */
package com.teldelin.parentapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.util.AppUpdateLogUploader;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppDataResetUtil;
import com.teldelin.parentapp.util.AdvertisingPrefs;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.UserAccountNew;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

// 登入 & 建立新帳號頁面
public class RegistrationFragment extends BaseParentFragment {
    private static final String TAG = RegistrationFragment.class.getSimpleName();
    protected ProgressDialog dialog;
    /**
     * Holds "register" or any other value, which is treated as login mode; it is only set in
     * onCreateView, so doRegisterSubmit and onStart depend on that having run first.
     */
    private String launchMode;
    /**
     * Bound in onStart; the submit listener is also attached there, so no click can reach this
     * field before it is set.
     */
    private TextView errorMessage;

    /**
     * Milliseconds the Google sign-in button stays disabled waiting for a result before
     * resetSignInStateRunnable re-enables it.
     */
    private static final long SIGN_IN_TIMEOUT = 30000; //30 seconds
    /**
     * Set by a sign-in click and cleared by resetSignInState, which runs from onActivityResult,
     * onResume or the timeout; while true, further clicks on the sign-in button return early.
     */
    private boolean isSigningIn = false;
    private SignInButton btnGoogleSignIn;
    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The same instance posts and later removes the timeout runnable, which is why removeCallbacks
     * in onActivityResult and onResume can cancel it.
     */
    private final Handler handler = new Handler();
    /**
     * Posted on each sign-in click; when it fires before a result arrives, the button is
     * re-enabled and the timeout is logged.
     */
    private final Runnable resetSignInStateRunnable = new Runnable() {
        @Override
        public void run() {
            resetSignInState();
            AppUpdateLogUploader.getInstance().logDebug(TAG, "time out, reset the satus");
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * configuration arrives through getArguments instead.
     */
    public RegistrationFragment() {
    }

    public class RegistrationSubmitListener implements View.OnClickListener {
        public RegistrationSubmitListener() {
        }

        @Override
        public void onClick(View v) {
            // The old error is hidden before validation so that, when the new input passes, no
            // stale message stays on screen.
            errorMessage.setVisibility(View.INVISIBLE);
            doRegisterSubmit();
        }
    }

    /**
     * Toggles the email container against the checkbox: checked hides it with INVISIBLE so the
     * layout keeps its space, unchecked shows it again.
     */
    @Deprecated
    public class AlreadyAccountListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DebugLog.debug(TAG, " AlreadyAccountListner :: onClick");

            CheckBox c_button = (CheckBox) getView().findViewById(R.id.cb_original_account_has);
            LinearLayout ll_memail_container = (LinearLayout) getView().
                    findViewById(R.id.ll_memail_container);

            if (c_button.isChecked()) {
                ll_memail_container.setVisibility(View.INVISIBLE);
            }

            else {
                ll_memail_container.setVisibility(View.VISIBLE);
            }
        }

    }

    private void doRegisterSubmit() {
        // The fields are looked up on every submit, so this needs a live view and always reads the
        // current text.
        EditText emailField = getView().findViewById(R.id.new_account_email);
        EditText inputPass1 = getView().findViewById(R.id.input_password);
        EditText inputPass2 = getView().findViewById(R.id.input_repeat_password);

        String email = emailField.getText().toString();
        String pass1 = inputPass1.getText().toString();
        if (launchMode.equals("register")) {
            // 註冊模式
            String pass2 = inputPass2.getText().toString();

            // Registration needs all five checks to pass. On failure only one message shows,
            // picked in the order mismatch, empty, email format, too short. Example: both
            // passwords "abc" and a valid email pass the first three tests, then 3 < 8 shows the
            // too-short message.
            if ((pass1.length() > 0)
                    && (pass2.length() > 0)
                    && pass1.equals(pass2)
                    && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    && (pass1.length() >= 8)) {

                registerNewAccount(email, pass1);
            } else {
                if (!pass1.equals(pass2)) {
                    errorMessage.setText(R.string.errorAccountPasswordRepeatNotMatch);
                    errorMessage.setVisibility(View.VISIBLE);
                } else if (pass1.length() <= 0) {
                    errorMessage.setText(R.string.errorAccountPasswordEmpty);
                    errorMessage.setVisibility(View.VISIBLE);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    errorMessage.setText(R.string.errorAccountEmailFormat);
                    errorMessage.setVisibility(View.VISIBLE);
                } else if (pass1.length() < 8) {
                    errorMessage.setText(R.string.errorAccountPasswordTooShort);
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // 登入模式

            if ((pass1.length() > 0) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                logInToExistingAccount(email, pass1);
            } else {
                // These two checks are independent, not else-if, so when both fail the
                // email-format message overwrites the empty-password one.
                if (pass1.length() <= 0) {
                    errorMessage.setText(R.string.errorAccountPasswordEmpty);
                    errorMessage.setVisibility(View.VISIBLE);
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    errorMessage.setText(R.string.errorAccountEmailFormat);
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Login mode "0" makes the task register the account, and isNewAccount true adds the trial
     * title to the result dialog.
     */
    private void registerNewAccount(String email, String password) {
        RegisterRequest req = makeRegisterRequest(email, password);
        req.setLoginMode("0");

        RegisterAccountTask registTask = new RegisterAccountTask(getActivity(), req);
        setRegisterResultListener(registTask, req, true);
        registTask.execute();
    }

    /**
     * Same request as registration but with login mode "1", and the result dialog is shown without
     * the trial title.
     */
    private void logInToExistingAccount(String email, String password) {
        RegisterRequest req = makeRegisterRequest(email, password);
        req.setLoginMode("1");

        RegisterAccountTask loginTask = new RegisterAccountTask(getActivity(), req);
        setRegisterResultListener(loginTask, req, false);
        loginTask.execute();
    }

    /**
     * Uses fixed credentials and marks the task as a demo account; no result listener is attached,
     * so this path never opens the password dialog.
     */
    private void enterDemoMode() {
        String email = "demo@demo-account.example";
        String pass1 = "1234";

        RegisterRequest req = makeRegisterRequest(email, pass1);
        req.setLoginMode("1");

        RegisterAccountTask registTask = new RegisterAccountTask(getActivity(), req);
        registTask.setDemoAccount(true);
        registTask.execute();
    }

    /**
     * The listener builds a dialog headed with the invalid-password text; its positive button
     * opens the reset dialog prefilled with the request's email, and its negative button just
     * closes it.
     */
    private void setRegisterResultListener(RegisterAccountTask task,
                                           final RegisterRequest req, final boolean isNewAccount) {
        // 登入結果
        task.setOnRegisterResultListener(new RegisterAccountTask.OnRegisterResultListener() {
            @Override
            public void onRegisterResult(final RegisterRequest registerRequest) {
                // The task can report back after the fragment has detached, and every later step
                // needs the activity for strings and the inflater.
                if (getActivity() == null) {
                    return;
                }

                String info = "";

                if (isNewAccount) {
                    info = getActivity().getString(R.string.dialogListTrialTitle) + "\n\n";
                }

                info += getActivity().getString(R.string.dialogListTrialMessage);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setNegativeButton(getResources().getString(R.string.confirmBoxCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.passwordResetLink), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showForgetPasswordDialog(registerRequest.getEmail(), null);

                    }
                });

                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmbox, null);
                ((TextView) view.findViewById(R.id.confirm_title)).setText(getActivity().getString(R.string.errorAccountPasswordInvalid));
                ((TextView) view.findViewById(R.id.confirm_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ((TextView) view.findViewById(R.id.confirm_message)).setText(info);
                builder.setIcon(R.drawable.ic_icon_parent);
                builder.setView(view);
                // Any exception from create or show is swallowed, so a late callback ends quietly
                // instead of crashing the screen.
                try {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {}

            }

        });
    }

    /**
     * Collects device, locale, campaign and app-version details into one request shared by
     * registration, login and demo mode; the caller sets the login mode afterwards.
     */
    private RegisterRequest makeRegisterRequest(String email, String password) {
        RegisterRequest request = new RegisterRequest();

        try {
            String xEmail = email;

            request.setCode("5");
            // Math.random() lies in [0, 1), so the id is a whole number from 0 to 9999; for
            // example 0.12345 * 10000 = 1234.5, which truncates to "1234".
            request.setCommandId(String.valueOf(Integer.valueOf((int) (Math.random() * 10000))));
            request.setConfirmCode("");
            request.setEmail(xEmail);

            // A stored UTM campaign value replaces the invite id and is uppercased, so "spring" is
            // sent as "SPRING"; without one the invite id is kept.
            request.setInvitedBy(AdvertisingPrefs.getInviteId(getContext()));

            AppPreferences prefs = new AppPreferences(getActivity());
            String campaign = prefs.getString("PREFS_KEY_UTM_CAMPAIGN_VALUE");
            if (campaign != null){
                request.setInvitedBy(campaign.toUpperCase());
            }


            request.setAdId(AdvertisingPrefs.getAdId(getActivity()));
            // The limit-tracking flag is sent as an int, 1 when enabled and 0 otherwise.
            request.setAdLimit(AdvertisingPrefs.isAdLimitTrackingEnabled(getActivity())
                    ?1:0);


            TimeZone defaultTimeZone = ParentAppHelper.getDefaultTimeZone();
            // The time zone id is only set when the helper returns a zone; otherwise the field
            // stays at whatever RegisterRequest defaults to.
            if (defaultTimeZone != null) {
                request.setTimeZoneId(defaultTimeZone.getID());
            }

            request.setBuild(Build.ID);

            // Locale.toString gives forms such as "en_US", which is what the request carries.
            request.setLocale(String.valueOf(Locale.getDefault()));
            request.setManu(Build.MANUFACTURER);
            request.setModel(Build.MODEL);
            request.setOS(Build.VERSION.RELEASE);
            request.setParent("1");

            // The password is hashed through MessageHasher.sha1Hex before it goes into the
            // request. If hashing throws, every later field (version, device id, the preference
            // write) is skipped and a partly filled request is still returned.
            String xPassword = MessageHasher.sha1Hex(password);
            request.setPassword(xPassword);
            request.setPhoneNumber("");
            request.setUserID("");

            // A lookup failure here only leaves the version, app code and package name unset;
            // building the request continues.
            try {
                PackageInfo pInfo = getActivity().getPackageManager().
                        getPackageInfo(getActivity().getPackageName(), 0);
                request.setVersion(pInfo.versionName);
                request.setAppCode(pInfo.versionCode);
                request.setPackageName(pInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //需要送到API的註冊資料
            final String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            request.setDeviceId(android_id);


            UserAccountNew useraccountNew = new UserAccountNew();
            useraccountNew.setPassword(xPassword);
            useraccountNew.setIdentifier(email);

            // Every call, the demo path included, writes false under "_demoMode" in this
            // preference file; apply writes to disk asynchronously.
            SharedPreferences tempSharedPref = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor spEdit = tempSharedPref.edit();
            spEdit.putBoolean("_demoMode", false);
            spEdit.apply();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Used both for a fresh reset request and to reopen the dialog after the server turns one
     * down, with the earlier email and the server's message filled in.
     */
    private void showForgetPasswordDialog(final String defaultEmail, String defaultErrorMsg) {
        if (getActivity() == null) {
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input2, null);
        builder.setView(view);
        builder.setTitle(getActivity().getString(R.string.passwordReset));
        // Null listeners here, replaced in onShow, keep the dialog open when the input is invalid,
        // because the default button handling dismisses on any click.
        builder.setPositiveButton(R.string.sendResetButton, null);
        builder.setNegativeButton(R.string.confirmBoxCancel, null);

        final TextView errorText = (TextView) view.findViewById(R.id.errorMessage);
        final EditText editText = (EditText)view.findViewById(R.id.edit_text);

        if(!TextUtils.isEmpty(defaultEmail)){
            editText.setText(defaultEmail);
        }

        if(!TextUtils.isEmpty(defaultErrorMsg)){
            errorText.setText(defaultErrorMsg);
            errorText.setVisibility(View.VISIBLE);
        }


        editText.setHint(getActivity().getString(R.string.promptEnterEmail));
        // Tapping the field clears the hint so it does not show next to typed text.
        editText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                editText.setHint("");
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 確定按鈕
                        if (editText != null) {
                            // Only a non-empty, well-formed email is sent; otherwise the dialog
                            // stays open and shows why.
                            if ((editText.getText().length() > 0)
                                    && Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                                doSendResetPasswordEmail(dialog, editText.getText().toString());

                            } else {
                                if (editText.getText().length() <= 0) {
                                    errorText.setText(R.string.promptPlease_email);
                                    errorText.setVisibility(View.VISIBLE);
                                }
                                else if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                                    errorText.setText(R.string.errorAccountEmailFormat);
                                    errorText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * The JSON body is built by string concatenation from the email. Both branches send the same
     * three extras with a receiver that holds the dialog; Android 8 and later enqueue the work,
     * while older versions start the service directly through an explicit component.
     */
    private void doSendResetPasswordEmail(AlertDialog dialog, String email) {
        String param = "{\"email\":\"" + email + "\"}";
        if(getActivity() != null) {
            //update for Android 8
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent httpIntent = new Intent(getActivity(),BroadCastReceiverBackendHttpPostJobIntentService.class);
                HttpSendResetPasswordEmailResultReceiver commandReceiver = new HttpSendResetPasswordEmailResultReceiver(getActivity(), dialog,email, new Handler());
                httpIntent.putExtra("REQUEST", "REQUEST_SEND_RESET_PASSWORD_EMAIL");
                httpIntent.putExtra("RECEIVER", commandReceiver);
                httpIntent.putExtra("REQUEST_REQUEST_SEND_RESET_PASSWORD_EMAIL_CONTENT", param);


                BroadCastReceiverBackendHttpPostJobIntentService.enqueue(getActivity(), httpIntent, 1000);


            } else {
                ComponentName comp = new ComponentName(
                        getActivity().getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                Intent backendIntent = new Intent().setComponent(comp);
                HttpSendResetPasswordEmailResultReceiver commandReceiver =
                        new HttpSendResetPasswordEmailResultReceiver(getActivity(), dialog, email, new Handler());

                backendIntent.putExtra(
                        "REQUEST",
                        "REQUEST_SEND_RESET_PASSWORD_EMAIL");
                backendIntent.putExtra(
                        "RECEIVER",
                        commandReceiver);
                backendIntent.putExtra(
                        "REQUEST_REQUEST_SEND_RESET_PASSWORD_EMAIL_CONTENT",
                        param);
                getActivity().startService(backendIntent);
            }
        }


    }

    /**
     * Reports the reset request's progress back to the UI; holding the dialog and email lets it
     * close the input dialog or reopen it with the same address.
     */
    private class HttpSendResetPasswordEmailResultReceiver extends ResultReceiver {
        private String email;
        private Activity mActivity;
        private AlertDialog dialog;
        public HttpSendResetPasswordEmailResultReceiver(Activity activity, AlertDialog dialog, String email, Handler handler) {
            super(handler);
            this.mActivity = activity;
            this.dialog = dialog;
            this.email = email;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The response body is read for every code but only parsed in the 1001 case.
            String response = resultData.getString("RESPONSE_RESULT", null);
            switch (resultCode) {
                // Both codes close the progress dialog and reopen the reset dialog with the email
                // and the returned description.
                case -21:
                case -20: {
                    dismissProcessDialog();
                    String description = resultData.getString("RESPONSE_DESCRIPTION", null);
                    showForgetPasswordDialog(email, description);
                    break;
                }

                // Closes the input dialog and shows the progress dialog in its place.
                case 1000: {
                    dialog.dismiss();
                    showProcessDialog();
                    break;
                }
                // A "data" key in the response is shown as an error in a reopened reset dialog;
                // without it a failure snackbar appears, provided the activity reference is
                // present.
                case 1001: {
                    dismissProcessDialog();


                    try {
                        JSONObject root = new JSONObject(response);

                        if (root.has("data")) {
                            String errorMsg = root.getString("data");
                            showForgetPasswordDialog(email, errorMsg);

                        }
                        else{
                            if(mActivity != null) {
                                TextCommandUtil.showSnackbar(mActivity, mActivity.getString(R.string.messageSendResetFailure), false, null, null);
                            }
                        }

                    } catch (Exception e) {

                    }

                    break;
                }
            }
            // Codes other than the four handled above only reach this call.
            super.onReceiveResult(resultCode, resultData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 must match the request code passed to startActivityForResult in the sign-in click
        // handler.
        if (requestCode == 10000) {
            Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(completedTask);
            // After the result is handled, the pending timeout is cancelled and the button
            // re-enabled, so the runnable cannot fire later and log a false timeout.
            if(handler != null && resetSignInStateRunnable != null){
                handler.removeCallbacks(resetSignInStateRunnable);
                resetSignInState();
            }
        }
    }

    //*************************************************************************
    // 表格配置

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        Bundle args = getArguments();
        // A missing argument or missing key defaults to registration mode.
        if (args != null && args.containsKey("launchMode")) {
            launchMode = args.getString("launchMode");
        } else {
            launchMode = "register";
        }

        view = inflater.inflate(R.layout.layout_login, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the keyboard is hidden while the view still exists.
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public boolean isVisiableDemoFloatingButton() {
        // This screen always returns false here.
        return false;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String type, String msg) {
        //Do Nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        // If a sign-in was still marked in progress when the fragment resumes, the timeout is
        // cancelled and the button re-enabled here, so the button does not wait for the full
        // timeout.
        if(isSigningIn){
            handler.removeCallbacks(resetSignInStateRunnable);
            resetSignInState();
            AppUpdateLogUploader.getInstance().logDebug(TAG, "login error, reset the status");

        }

    }

    @Override
    public void onStart() {
        // All view wiring happens here, so it repeats each time the fragment starts, including
        // rebuilding the Google sign-in client.
        super.onStart();

        if(getActivity() != null) {
            getActivity().setTitle(R.string.account);
        }

        TextView textView_Title = (TextView) getView().findViewById(R.id.tvwTitleContent);

        Button btnRegister = (Button) getView().findViewById(R.id.contactButtonSubmit);
        btnRegister.setOnClickListener(new RegistrationSubmitListener());

        CheckBox c_button = ((CheckBox) getView().findViewById(R.id.cb_original_account_has));
        c_button.setVisibility(View.GONE);

        errorMessage = (TextView) getView().findViewById(R.id.errorMessage);
        errorMessage.setVisibility(View.INVISIBLE);

        TextView note = (TextView) getView().findViewById(R.id.register_note);
        TextView term_note = (TextView) getView().findViewById(R.id.term_of_use);

        // In EU countries the terms note is hidden in both modes.
        if(AppDataResetUtil.isEuCountry()){
            term_note.setVisibility(View.GONE);
        }

        // Registration shows the terms link, the Google button and the "or" divider; login hides
        // the email container and terms, and shows the forgot-password button.
        if (launchMode.equals("register")) {

            btnRegister.setText(R.string.signUpButton);
            textView_Title.setText(R.string.titleNewAccountRegistration);
            term_note.setText(Html.fromHtml(getResources().getString(R.string.registrationTermsNotice)));
            // LinkMovementMethod makes the links in the HTML notice clickable.
            term_note.setMovementMethod(LinkMovementMethod.getInstance());

            getView().findViewById(R.id.btn_disconnect).setVisibility(View.GONE);
            getView().findViewById(R.id.btnGoogleSignIn).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.or_mark).setVisibility(View.VISIBLE);

        } else {
            btnRegister.setText(R.string.account);
            textView_Title.setText(R.string.titleLoginToExistingAccount);
            LinearLayout getLinearLayout = (LinearLayout) getView().findViewById(R.id.ll_memail_container);
            getLinearLayout.setVisibility(View.GONE);
            term_note.setVisibility(View.GONE);

            getView().findViewById(R.id.btn_disconnect).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Opens the reset dialog with no email and no error filled in.
                    showForgetPasswordDialog(null, null);
                }

            });

        }

        getView().findViewById(R.id.btnDemo).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){ enterDemoMode();}
        });

        //*************************************************************************
        // GOOGLE Login & Register

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        btnGoogleSignIn = (SignInButton) getView().findViewById(R.id.btnGoogleSignIn);
        btnGoogleSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignores clicks while a sign-in is pending, and the button is also disabled, so
                // only one sign-in intent is launched at a time.
                if(isSigningIn){
                    return;
                }

                isSigningIn = true;
                btnGoogleSignIn.setEnabled(false);

                // The timeout is posted before launching, so the button recovers even if no result
                // ever comes back.
                handler.postDelayed(resetSignInStateRunnable, SIGN_IN_TIMEOUT);
                // reset the sign in state when time out

                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                RegistrationFragment.this.startActivityForResult(signInIntent, 10000);
            }
        });
        btnGoogleSignIn.setSize(SignInButton.SIZE_STANDARD);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Method running when the fragment is created   **/

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        LinearLayout loginCardView = (LinearLayout) view.findViewById(R.id.upgrade_layout);
        MaterialButton loginBtn = (MaterialButton) view.findViewById(R.id.btnGoToPlayStore);
        // Opens the store page for the package named in the URI, then finishes the activity.
        loginBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                // Start "Google Play Store" activity to update child app.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.teldelin.childapp")
                    ));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // Runs whether or not a store activity was found, so the screen closes either way.
                getActivity().finish();
            }
        });

    }

    // ------------------------------------------------------------
    // Google Sign in handle

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {


        try {
            if(getActivity() == null || getView() == null){
                return;
            }

            // getResult throws ApiException when the sign-in failed, which skips straight to the
            // catch that logs the status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            if (account != null){

                // An account without an email leaves the form untouched, since the email is all
                // this screen takes from it.
                if(TextUtils.isEmpty(account.getEmail())){
                    return;
                }

                // Fills the email field and hides the Google button and divider, leaving the user
                // to finish with the normal submit.
                EditText emailField = getView().findViewById(R.id.new_account_email);
                TextView textView_Title = (TextView) getView().findViewById(R.id.tvwTitleContent);
                emailField.setText(account.getEmail());
                textView_Title.setText(getActivity().getString(R.string.googleAccountUsed));
                btnGoogleSignIn.setVisibility(View.GONE);
                getView().findViewById(R.id.or_mark).setVisibility(View.GONE);
            }

        } catch (ApiException e) {
            DebugLog.verbose("dev", "myAccount exception > " + e.getStatusCode());
        }
    }

    /**
     * Shared by the timeout, onActivityResult and onResume; it uses btnGoogleSignIn, which is only
     * assigned in onStart.
     */
    private void resetSignInState(){
        isSigningIn = false;
        btnGoogleSignIn.setEnabled(true);
    }


}
