/*
 * Shows the first screen of the new-account flow, with a continue button and a cancel button. The
 * launch mode comes from the "launchMode" argument, or is "register" when the argument is absent,
 * and it is passed on to TermsAndConditionsFragment when the user continues. Cancel finishes the
 * hosting activity. Both buttons first call logAnalysisEvent, which records the choice only once
 * per stored preference flag.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;

public class NewAccountParentFragment extends BaseParentFragment{
    private static final String TAG = "NewAccountParentFragment";
    private Button btnContinue;
    private Button btnCancel;
    private View mView;
    /**
     * Set in onCreateView, so it is ready before either button listener can read it.
     */
    private String launchMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("launchMode")) {
            launchMode = bundle.getString("launchMode");
        } else {
            launchMode = "register";
        }

        View convertView = inflater.inflate(R.layout.fragment_new_account_parent, container, false);
        this.mView = convertView;
        return convertView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the fragment is no longer attached when continue is pressed.
                if(getActivity() != null){
                    logAnalysisEvent(true);
                    Fragment registrationFragment = new TermsAndConditionsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("launchMode", launchMode);
                    registrationFragment.setArguments(bundle);
                    commitFragmentWithoutBackStack(registrationFragment);
                }
            }
        });

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAnalysisEvent(false);
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The flag "AddMustInstalledOnKidPhoneFragment_LOGGED" is shared by both buttons, so only the
     * first choice ever made is logged. For example, pressing cancel and later continue records
     * only "No". A "Yes" choice is sent to both Firebase ("child_ok") and the tracker, while "No"
     * goes to the tracker only.
     */
    private void logAnalysisEvent(boolean truthy){
        if(getActivity() != null){
            AppPreferences prefsStore = new AppPreferences(getActivity());
            boolean isEventLogged = prefsStore.getBoolean("AddMustInstalledOnKidPhoneFragment_LOGGED");
            if( ! isEventLogged){
                if(truthy){
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    firebaseAnalytics.logEvent("child_ok", null);
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("AcceptKid")
                            .setAction("Yes")
                            .setLabel("NewAccountParent")
                            .setValue(1l)
                            .build());
                }else{
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("AcceptKid")
                            .setAction("No")
                            .setLabel("NewAccountParent")
                            .setValue(1l)
                            .build());
                }
                // Set after sending so any later press skips logging.
                prefsStore.putBoolean("AddMustInstalledOnKidPhoneFragment_LOGGED", true);
            }
        }
    }

    /**
     * Replaces the current content fragment without adding it to the back stack.
     * @param targetFragment
     */
    private void commitFragmentWithoutBackStack(Fragment targetFragment) {
        DebugLog.debug(TAG, " commitFragment");
        // With no fragment manager, for example when detached, no transaction is made and
        // currentFragment stays unchanged.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragment != null) {
                ft.remove(currentFragment);
            }

            ft.replace(R.id.fragment_container, targetFragment);
            // commitAllowingStateLoss lets the switch go through even after the activity saved its
            // state, though the change can be lost if that state is restored.
            ft.commitAllowingStateLoss();

            // Kept in the shared static field so other code can tell which fragment now fills the
            // container.
            ParentAppHelper.currentFragment = targetFragment;
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String receiveCommandCode, String requestCommandCode) {

    }
}
