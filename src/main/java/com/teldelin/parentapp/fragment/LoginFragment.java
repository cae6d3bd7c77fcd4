/*
 * Gates entry to the app behind a password, a four-digit PIN, a biometric prompt or a timed
 * welcome screen, and tells the host activity through OnLoginSuccessListener once access is
 * granted. onAttach captures the host as the listener. onResume wires every view listener and
 * picks a layout from the access mode read through ParentAppHelper, which demo mode forces to the
 * welcome screen. In PIN mode a TextWatcher keeps the real digits in pinEntered while the field
 * shows only asterisks, so attemptLogin has to read pinEntered rather than the field. attemptLogin
 * hashes the input with MessageHasher and compares it with values stored in the "parrentapp"
 * shared preferences.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.BiometricHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.MessageHasher;
import concurrency.BackgroundExecutors;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class LoginFragment extends BaseParentFragment {
    private static final String TAG = "LoginFragment";

    /**
     * Delay before the welcome screen (mode 2) calls onLoginSuccess without any credential check.
     */
    private static final int SPLASH_DELAY_REGISTERED = 1500; //milliseconds
    /**
     * Hidden when BiometricHelper reports no biometrics; setUIForFingerprint makes it visible and
     * binds it to reopen the prompt.
     */
    private Button btnFingerPrint;
    // use to call activity back
    private LoginFragment.OnLoginSuccessListener loginSuccessListener;
    private AppPreferences mPreferenceManager;
    /**
     * One input field serves both password and PIN entry. setUIForPassword, setUIForPIN and
     * setUIForFingerprint switch its hint and input type, and in PIN mode it holds only asterisks.
     */
    private EditText passwordOrPINEntered;
    /**
     * Visible only in PIN mode; clicking it switches the app back to password access.
     */
    private Button buttonPINForgot;
    protected ProgressDialog dialog;
    private TextView welcomeMessage;
    private TextView errorMessage;
    // access modes: 0 password, 1 PIN, 2 no login (welcome screen), 3 fingerprint
    private int accessMode;
    /**
     * Real PIN digits typed so far, in order. The watcher appends the last typed character or
     * truncates this string on deletion. It is reset to empty on PIN setup, after a wrong PIN and
     * when a fifth digit is typed.
     */
    private String pinEntered;
    /**
     * Kept so it can be detached around programmatic setText calls, by the forgot-PIN button and
     * in onPause. It stays null until setUIForPIN runs.
     */
    private TextWatcher textWatcher;
    /**
     * A new prompt object replaces this one on every doShowFingerPrint call.
     */
    private BiometricPrompt myBiometricPrompt;

    @Override
    public boolean isVisiableDemoFloatingButton() {
        return false;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String childPROFILEId, String messageId) {
    }

    public LoginFragment()
    {
    }

    public interface OnLoginSuccessListener {
        void onLoginSuccess();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            loginSuccessListener = (LoginFragment.OnLoginSuccessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnLoginSuccessListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debug(TAG, " onCreateView");

        if (mPreferenceManager == null)
            mPreferenceManager = new AppPreferences(getActivity());

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    /**
     * Hides the keyboard and checks the entered password or PIN.
     */
    public class LoginSubmitListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DebugLog.debug(TAG, " LoginSubmitListner :: onClick");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            attemptLogin();
            return;
        }
    }

    public class LoginforgotListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DebugLog.debug(TAG, " LoginforgotListner :: onClick");
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug(TAG, " onResume");
        final View view = getView();
        // getView is null before onCreateView or after the view is destroyed; nothing is wired in
        // that case.
        if (view != null) {
            Button buttonSubmit = (Button) view.findViewById(R.id.button_login);
            buttonSubmit.setOnClickListener(new LoginFragment.LoginSubmitListner());
            Button buttonForgot = (Button) view.findViewById(R.id.button_forgotPassword);
            buttonForgot.setOnClickListener(new LoginFragment.LoginforgotListner());

            errorMessage = (TextView) view.findViewById(R.id.login_error);
            errorMessage.setVisibility(View.INVISIBLE);
            passwordOrPINEntered = (EditText) view.findViewById(R.id.login_password);
            passwordOrPINEntered.setText("");
            passwordOrPINEntered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field hides the error left by a previous attempt.
                    if (errorMessage.getVisibility() == View.VISIBLE) {
                        errorMessage.setVisibility(View.INVISIBLE);
                    }
                }
            });

            passwordOrPINEntered.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // The callback can fire after the fragment is detached, when getActivity is
                    // null and the input-method lookup below would fail.
                    if (getActivity() == null)
                        return false;

                    // Only the keyboard's Done action submits. Other actions return false so the
                    // default handling still applies.
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        attemptLogin();
                        return true;
                    }
                    return false;
                }
            });

            buttonPINForgot = (Button) view.findViewById(R.id.button_forgotPIN);
            buttonPINForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forgetting the PIN switches to password access for good. Mode 0 is written
                    // to the preferences, so later resumes and the stored-mode check in
                    // attemptLogin both use the password path. The PIN watcher is detached before
                    // setUIForPassword so that later typing is no longer masked.
                    SharedPreferences p = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = p.edit();
                    editor.putInt("_appAccessMode", 0);
                    editor.apply();
                    accessMode = 0;
                    TextView errorDisplay = (TextView) getActivity().findViewById(R.id.login_error);
                    errorDisplay.setText("");
                    errorDisplay.setVisibility(View.INVISIBLE);
                    if (textWatcher != null) {
                        passwordOrPINEntered.removeTextChangedListener(textWatcher);
                    }
                    setUIForPassword();
                    Toast.makeText(getActivity(), R.string.login_pin_forgot_message, Toast.LENGTH_LONG).show();
                }
            });

            welcomeMessage = (TextView) view.findViewById(R.id.welcome_message);

            // Demo mode overrides the stored mode with the welcome screen in memory only; the
            // preferences are not changed.
            accessMode = ParentAppHelper.getAppAccessMode(getActivity());
            if (DemoUtils.isDemoMode(getActivity())) {
                accessMode = 2;
            }
            btnFingerPrint = (Button) view.findViewById(R.id.fingerPrintBtn);
            // Both branches lay out modes 0, 1 and 2 in the same way; only the branch for
            // available biometrics handles mode 3.
            if (!BiometricHelper.isBiometricAvailable(getActivity())) {
                btnFingerPrint.setVisibility(View.GONE);
                if (accessMode == 0) {
                    setUIForPassword();
                } else if (accessMode == 1) {
                    setUIForPIN();
                } else if (accessMode == 2) {
                    buttonSubmit.setVisibility(View.GONE);
                    buttonPINForgot.setVisibility(View.GONE);
                    passwordOrPINEntered.setVisibility(View.GONE);
                    welcomeMessage.setVisibility(View.VISIBLE);
                    welcomeMessage.setText(R.string.login_welcome_message);
                    checkGCMRegisterd();
                    // The no-argument Handler posts to the looper of the calling main thread;
                    // after 1500 ms the host is told that login succeeded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginSuccessListener.onLoginSuccess();
                        }
                    }, SPLASH_DELAY_REGISTERED);
                }
            } else {
                if (accessMode == 0) {
                    setUIForPassword();
                } else if (accessMode == 1) {
                    setUIForPIN();
                } else if (accessMode == 3) {
                    // In fingerprint mode the submit button stays usable, so a password can be
                    // typed instead of using the prompt.
                    buttonSubmit.setVisibility(View.VISIBLE);
                    setUIForFingerprint();
                } else if (accessMode == 2) {
                    buttonSubmit.setVisibility(View.GONE);
                    buttonPINForgot.setVisibility(View.GONE);
                    passwordOrPINEntered.setVisibility(View.GONE);
                    welcomeMessage.setVisibility(View.VISIBLE);
                    welcomeMessage.setText(R.string.login_welcome_message);
                    checkGCMRegisterd();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginSuccessListener.onLoginSuccess();
                        }
                    }, SPLASH_DELAY_REGISTERED);
                }
            }
            // The click handler casts the host to MainActivity to open its share dialog.
            View buttonShare = view.findViewById(R.id.button_share);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.showShareSelectionDialog();
                }
            });
        }
    }


    private void checkGCMRegisterd() {
    }

    /**
     * Shows the password field next to the fingerprint button and opens the prompt at once; the
     * button reopens it after a cancel or an error. attemptLogin checks a typed password against
     * the stored password, because only stored mode 1 selects the PIN comparison.
     */
    private void setUIForFingerprint() {
        welcomeMessage.setVisibility(View.GONE);
        buttonPINForgot.setVisibility(View.GONE);
        passwordOrPINEntered.setVisibility(View.VISIBLE);
        passwordOrPINEntered.setHint(R.string.login_password_hint);
        passwordOrPINEntered.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnFingerPrint.setVisibility(View.VISIBLE);
        btnFingerPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowFingerPrint();
            }
        });
        doShowFingerPrint();
    }

    private void doShowFingerPrint() {
        // Each call builds a new BiometricPrompt bound to this fragment, and its callbacks run on
        // BackgroundExecutors.executor. Errors and failed matches are only logged, which leaves
        // retrying to the prompt, the fingerprint button or the password field. The negative
        // button text is required because this prompt offers no device-credential fallback.
        myBiometricPrompt = new BiometricPrompt(this, BackgroundExecutors.executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        DebugLog.log("onAuthenticationError");
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        DebugLog.log("onAuthenticationFailed");
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        DebugLog.log("on FP AuthenticationSucceeded");
                        DebugLog.log("calling onLoginSuccess NOW !!");
                        loginSuccessListener.onLoginSuccess();
                    }
                });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getActivity().getString(R.string.please_authenticate))
                .setSubtitle(getActivity().getString(R.string.fp_authentication_required))
                .setNegativeButtonText(getActivity().getString(R.string.btn_cancel))
                .build();

        myBiometricPrompt.authenticate(promptInfo);

    }

    private void setUIForPIN() {
        // Switches the field to numeric entry and installs a watcher that masks each digit. Every
        // change either truncates pinEntered to the new length or appends the last typed
        // character, then rewrites the field as that many asterisks. For example, typing 7 gives s
        // "7", pinEntered "7" and field "*"; typing 3 gives s "*3", pinEntered "73" and field
        // "**"; a backspace gives s "*" and pinEntered "7".
        welcomeMessage.setVisibility(View.GONE);
        buttonPINForgot.setVisibility(View.VISIBLE);
        passwordOrPINEntered.setText("");
        passwordOrPINEntered.setHint(R.string.login_pin_hint);
        passwordOrPINEntered.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinEntered = "";
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "After Text Changed length " + s.length());
                // Text shorter than the stored digits means a deletion, and only the first
                // s.length() digits are kept.
                if (s.length() < pinEntered.length()) {
                    pinEntered = pinEntered.substring(0, s.length());
                } else if (s.length() > 0) {
                    // Appending only the last character relies on the cursor staying at the end,
                    // which setSelection restores after each rewrite below.
                    pinEntered = pinEntered + s.charAt(s.length() - 1);
                    Log.d(TAG, "PIN length NOW " + pinEntered.length());
                    switch (s.length()) {
                        case 1:
                            // The watcher is detached around setText so that the asterisk rewrite
                            // does not re-enter afterTextChanged and get recorded as a digit.
                            passwordOrPINEntered.removeTextChangedListener(textWatcher);
                            passwordOrPINEntered.setText("*");
                            passwordOrPINEntered.addTextChangedListener(textWatcher);
                            passwordOrPINEntered.setSelection(s.length());
                            break;
                        case 2:
                            passwordOrPINEntered.removeTextChangedListener(textWatcher);
                            passwordOrPINEntered.setText("**");
                            passwordOrPINEntered.addTextChangedListener(textWatcher);
                            passwordOrPINEntered.setSelection(s.length());
                            break;
                        case 3:
                            passwordOrPINEntered.removeTextChangedListener(textWatcher);
                            passwordOrPINEntered.setText("***");
                            passwordOrPINEntered.addTextChangedListener(textWatcher);
                            passwordOrPINEntered.setSelection(s.length());
                            break;
                        case 4:
                            passwordOrPINEntered.removeTextChangedListener(textWatcher);
                            passwordOrPINEntered.setText("****");
                            passwordOrPINEntered.addTextChangedListener(textWatcher);
                            passwordOrPINEntered.setSelection(s.length());
                            break;
                        case 5:
                            // A fifth character discards the whole PIN and clears the field, so at
                            // most four digits are ever kept, and the dialog reports the error.
                            pinEntered = "";
                            passwordOrPINEntered.removeTextChangedListener(textWatcher);
                            passwordOrPINEntered.setText("");
                            passwordOrPINEntered.addTextChangedListener(textWatcher);
                            showMaxDigitsDialog();
                            break;
                        default:
                            ;
                    }
                }
            }
        };
        passwordOrPINEntered.addTextChangedListener(textWatcher);
    }

    private void setUIForPassword() {
        // Does not detach a PIN watcher itself. Callers leaving PIN mode must remove textWatcher
        // first, as the forgot-PIN button does.
        welcomeMessage.setVisibility(View.GONE);
        buttonPINForgot.setVisibility(View.INVISIBLE);
        passwordOrPINEntered.setText("");
        passwordOrPINEntered.setHint(R.string.login_password_hint);
        passwordOrPINEntered.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void showMaxDigitsDialog() {
        // Cancelable error dialog; OK only dismisses it, and the caller has already cleared the
        // PIN field.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.generic_error));
        builder.setMessage(getActivity().getResources().getString(R.string.extended_feature_pin_error_message));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do here.
            }
        });
        builder.show();

    }

    /**
     * In PIN mode the field holds only asterisks, so the real digits come from pinEntered. The
     * in-memory accessMode decides what is read, but the stored _appAccessMode decides what it is
     * compared with: 1 compares against _appAccessPIN and any other value against password. A
     * match needs both hashes to be non-empty and equal ignoring case. A mismatch shows an error
     * and clears the field, while hashing exceptions are only printed and leave the screen
     * unchanged with no error shown.
     */
    private void attemptLogin() { // checks the entered password or PIN against the stored hash
        String passwordEntered = passwordOrPINEntered.getText().toString();
        if (accessMode == 1)
            passwordEntered = pinEntered;
        // Any earlier error is hidden before the new check runs.
        errorMessage.setVisibility(View.INVISIBLE);
        try {
            // get stored credentials
            SharedPreferences p = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // hash the entered value and compare it with the stored hash
            if (passwordEntered.length() > 0) {
                String encryptPassword = MessageHasher.sha1Hex(passwordEntered);
                int storedAccessMode = p.getInt("_appAccessMode", 0);
                if (storedAccessMode == 1) {
                    String storedPIN = p.getString("_appAccessPIN", "0000");
                    // The null and length checks mean an empty stored value never matches.
                    if (encryptPassword != null && storedPIN != null && encryptPassword.length() > 0 && storedPIN.length() > 0 && encryptPassword.equalsIgnoreCase(storedPIN)) {
                        checkGCMRegisterd();
                        loginSuccessListener.onLoginSuccess();
                    } else {
                        errorMessage.setText(R.string.login_invalid_pin_message);
                        errorMessage.setVisibility(View.VISIBLE);
                        passwordOrPINEntered.setText("");
                        pinEntered = "";
                    }
                } else {
                    String password = p.getString("password", "");
                    if (encryptPassword != null && password != null && encryptPassword.length() > 0 && password.length() > 0 && encryptPassword.equalsIgnoreCase(password)) {
                        checkGCMRegisterd();
                        loginSuccessListener.onLoginSuccess();
                    } else {
                        errorMessage.setText(R.string.login_invalid_password_message);
                        errorMessage.setVisibility(View.VISIBLE);
                        passwordOrPINEntered.setText("");
                    }
                }
            } else {
                // Empty input is rejected without hashing, and the message shown depends on the
                // stored mode.
                int storedAccessMode = p.getInt("_appAccessMode", 0);
                if (storedAccessMode == 1)
                    errorMessage.setText(R.string.login_invalid_pin_message);
                else
                    errorMessage.setText(R.string.login_empty_password_message);
                errorMessage.setVisibility(View.VISIBLE);
                passwordOrPINEntered.setText("");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the PIN watcher; if PIN mode is still active, onResume installs a new one.
        passwordOrPINEntered.removeTextChangedListener(textWatcher);
    }
}
