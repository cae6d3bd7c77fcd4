/*
 * Shows a first-time choice of app access mode and records it through AppPreferences. onStart
 * shows the current mode and the mode buttons; password or none are saved at once, while PIN and
 * fingerprint are saved only after BottomPinDialogFragment reports a saved PIN or the biometric
 * prompt succeeds. Each save goes through saveAndFinish, which also sets the asked-once flag,
 * hides the mode buttons and reveals the proceed button; tapping proceed calls the host activity's
 * OnLoginSuccessListener, captured in onAttach. The mode constants are shared with
 * AppSettingFragment.
 */
package com.teldelin.parentapp.fragment.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.util.DebugLog;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.util.BiometricHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;

import concurrency.BackgroundExecutors;

import java.util.concurrent.Executor;

public class AskUseAppAccessOptionFragment extends BaseParentFragment implements View.OnClickListener {
    private View mView;
    private Button buttonProceed;
    private MaterialButton btnNone;
    private MaterialButton btnPin;
    private MaterialButton btnPassword;
    private MaterialButton btnFingerprint;
    private TextView tvCurrentStatus;
    /**
     * Host activity cast in onAttach; used only when the proceed button is tapped.
     */
    private LoginFragment.OnLoginSuccessListener loginSuccessListener;
    /**
     * Read in onStart and used only to pick the status text.
     */
    private int currentMode;
    /**
     * Created lazily in onCreateView; the null check keeps the same instance if the view is
     * recreated.
     */
    private AppPreferences mPreferenceManager;
    private BiometricPrompt myBiometricPrompt;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // A host that is not an OnLoginSuccessListener fails here, at attach time, rather than
            // later when proceed is tapped.
            loginSuccessListener = (LoginFragment.OnLoginSuccessListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + "must implement OnLoginSuccessListener");
        }
    }

    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPreferenceManager == null) mPreferenceManager = new AppPreferences(getActivity());

        mView = inflater.inflate(R.layout.fragment_status_access_mode_first_time, container, false);
        tvCurrentStatus = mView.findViewById(R.id.tv_current_status);
        btnNone = mView.findViewById(R.id.btn_none);
        btnPin = mView.findViewById(R.id.btn_pin);
        btnPassword = mView.findViewById(R.id.btn_password);
        btnFingerprint = mView.findViewById(R.id.btn_fingerprint);
        // btn_done is the proceed button; it stays hidden until a mode is saved.
        buttonProceed = mView.findViewById(R.id.btn_done);
        //set onclick listener
        btnNone.setOnClickListener(this);
        btnPin.setOnClickListener(this);
        btnPassword.setOnClickListener(this);
        btnFingerprint.setOnClickListener(this);
        buttonProceed.setOnClickListener(this);

        return mView;
    }

    public void onStart(){
        super.onStart();
        // Each known mode picks its status string; any other stored value leaves the text as
        // inflated.
        currentMode = ParentAppHelper.getAppAccessMode(getActivity());
        if (currentMode == AppSettingFragment.ACCESS_MODE_PASSWORD) {
            tvCurrentStatus.setText(getString(R.string.status_access_mode_password));
        } else if (currentMode == AppSettingFragment.ACCESS_MODE_PIN) {
            tvCurrentStatus.setText(getString(R.string.status_access_mode_pin));
        } else if (currentMode == AppSettingFragment.ACCESS_MODE_NONE) {
            tvCurrentStatus.setText(getString(R.string.status_access_mode_none));
        } else if (currentMode == AppSettingFragment.ACCESS_MODE_FINGERPRINT) {
            tvCurrentStatus.setText(getString(R.string.status_access_mode_fingerprint));
        }
        // Resets the screen on every start: mode buttons shown (fingerprint only with biometrics)
        // and proceed hidden, even if a mode was chosen earlier.
        showModeButtons();
        buttonProceed.setVisibility(View.GONE);

    }
    public void refreshUIWhenDataReceiveFromGCM(String type, String msg) {

    }

    @Override
    public void onClick(View v) {
        if (v == btnNone) {
            saveAndFinish(AppSettingFragment.ACCESS_MODE_NONE);
        } else if (v == btnPassword) {
            saveAndFinish(AppSettingFragment.ACCESS_MODE_PASSWORD);
        } else if (v == btnFingerprint) {
            // Fingerprint and PIN do not save here; their dialogs call saveAndFinish only on
            // success.
            doShowFingerPrint();

        } else if (v == btnPin) {
            showPINBottomDialog();

        } else if (v == buttonProceed) {
            // Reachable only after saveAndFinish has made this button visible.
            loginSuccessListener.onLoginSuccess();
        }
    }

    /**
     * Returns without saving if detached, since the label needs the activity's strings. For
     * example, choosing none writes the flag true and mode 2, then sets the status to the
     * "currently" string, a space and the none string.
     */
    private void saveAndFinish(int accessMode) {
        if (getActivity() == null)
            return;

        // Marks the first-time question as answered, before the mode itself is stored.
        mPreferenceManager.putBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME", true);

        mPreferenceManager.putInt("_appAccessMode", accessMode);
        DebugLog.log("saveAndFinish, access mode: %s", accessMode);
        removeModeButtons();
        StringBuilder sb = new StringBuilder();
        sb.append(getActivity().getString(R.string.currently));
        sb.append(" ");
        // Unknown modes add nothing, leaving only the prefix and space.
        switch (accessMode) {
            case AppSettingFragment.ACCESS_MODE_PASSWORD:
                sb.append(getString(R.string.password));
                break;
            case AppSettingFragment.ACCESS_MODE_PIN:
                sb.append(getString(R.string.pin));
                break;
            case AppSettingFragment.ACCESS_MODE_NONE:
                sb.append(getString(R.string.none));
                break;
            case AppSettingFragment.ACCESS_MODE_FINGERPRINT:
                sb.append(getString(R.string.fingerprint));
                break;
            default:
                break;
        }

        tvCurrentStatus.setText(sb.toString());
        buttonProceed.setVisibility(View.VISIBLE);
    }


    private void removeModeButtons(){
        btnNone.setVisibility(View.GONE);
        btnPin.setVisibility(View.GONE);
        btnPassword.setVisibility(View.GONE);
        btnFingerprint.setVisibility(View.GONE);
    }
    private void showModeButtons(){
        btnNone.setVisibility(View.VISIBLE);
        btnPin.setVisibility(View.VISIBLE);
        btnPassword.setVisibility(View.VISIBLE);
        // The fingerprint button is hidden when BiometricHelper reports no biometrics, so
        // doShowFingerPrint is reachable only with them.
        btnFingerprint.setVisibility(BiometricHelper.isBiometricAvailable(getActivity())?View.VISIBLE:View.GONE);
    }

    /**
     * Replaces any earlier dialog with the same class-name tag in one transaction; the listener
     * turns a successful PIN save into PIN mode via saveAndFinish.
     */
    private void showPINBottomDialog(){
        FragmentManager ft = getActivity().getSupportFragmentManager();
        FragmentTransaction ft1 = ft.beginTransaction();
        Fragment prev = ft.findFragmentByTag(BottomPinDialogFragment.class.getSimpleName());
        if (prev != null) {
            ft1.remove(prev);
        }
        ft1.addToBackStack(null);
        BottomPinDialogFragment pinCreateDialogFragment = BottomPinDialogFragment.newInstance();
        pinCreateDialogFragment.setOnSaveSuccessListener(new BottomPinDialogFragment.OnSaveSuccessListener() {
            @Override
            public void OnSaveSuccessed() {
                saveAndFinish(AppSettingFragment.ACCESS_MODE_PIN);
            }
        });
        pinCreateDialogFragment.show(ft1, BottomPinDialogFragment.class.getSimpleName());
    }

    private void doShowFingerPrint(){
        Executor executor = BackgroundExecutors.executor;
        // The prompt is bound to this fragment and its callbacks run on
        // BackgroundExecutors.executor.
        myBiometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback(){
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors, including cancel, store nothing and leave the mode buttons shown so the
                // user can pick again.
                super.onAuthenticationError(errorCode, errString);

            }

            @Override
            public void onAuthenticationFailed() {
                // A failed attempt also stores nothing; the prompt may stay open for another try.
                super.onAuthenticationFailed();

            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                DebugLog.log("on FP AuthenticationSucceeded");
                // Only a matched fingerprint saves mode 3 and finishes.
                saveAndFinish(AppSettingFragment.ACCESS_MODE_FINGERPRINT);
            }
        });
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getActivity().getString(R.string.biometric_title_not_set))
                .setSubtitle(getActivity().getString(R.string.biometric_modes_instruct))
                .setDescription(getActivity().getString(R.string.biometric_modes_3_description_only))
                .setNegativeButtonText(getActivity().getString(R.string.cancel))
                .build();
        myBiometricPrompt.authenticate(promptInfo);
    }


}
