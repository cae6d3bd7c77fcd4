/*
 * Demo mode setup: when the button is pressed, sample data read from raw resources is written into
 * the app's "parrentapp" preferences and into several helper caches, using fixed demo parent,
 * phone and tablet ids. The host activity must implement OnDemoSuccessListener, which onAttach
 * checks. onStart wipes the preferences and installs the click listener. The click handler sets
 * the demo flag, runs the populate steps in a fixed order, asks AlertHelper and ReportHelper to
 * produce demo alerts, location history, screen time and commands for the demo phone, and then
 * calls the host back.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.RegisterRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class DemoIntroFragment extends BaseParentFragment {

    protected ProgressDialog dialog ;

    public static final String DEMO_USER_NAME = "demo@demo-account.example";

    public static final String DEMO_PASSWORD = "1234";

    /**
     * The phone and tablet ids also prefix the per-device preference keys built below. The parent
     * id is stored both as a string ("userid") and as a long ("parentPhoneId").
     */
    public static final Long DEMO_PARENT_PHONE_ID = 1393600000000000L;

    public static final Long DEMO_PHONE_ID = 1393600000000001L;

    public static final Long DEMO_TABLET_ID = 1393600000000002L;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;
    private OnDemoSuccessListener demoSuccessListener;

    /**
     * While true, populateDemoKidsPhoneData stores the sample child list; if false, that step
     * writes nothing.
     */
    private static final boolean LOCAL_DEBUG = true;

    private static final String TAG = "DemoIntroFragment";

    /**
     * Called once per button press, after every demo write and report call has returned.
     */
    public interface OnDemoSuccessListener {
        void onDemoSuccess();
    }

    public DemoIntroFragment() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, not later on
            // the first click.
            demoSuccessListener = (OnDemoSuccessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnDemoSuccessListener");
        }
    } // End of onAttach



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_fragment, container, false);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener and the editor are both set inside onStart, and a click can only arrive
        // after onStart returns, so the handler always finds editor assigned.
        Button demoSubmitBtn = getView().findViewById(R.id.demo_submit);
        demoSubmitBtn.setOnClickListener(new DemoSubmitListner());
        preferences = getActivity().getSharedPreferences(
                "parrentapp", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Clearing the whole preferences file on every start drops any earlier login or demo
        // entries, so each demo run begins from an empty store. This also means data from an
        // earlier press is gone once the fragment starts again.
        editor.clear();
        editor.apply();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    public class DemoSubmitListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag goes in first. apply updates the in-memory preferences at once, so the
            // later helpers and the host already see demo mode while the disk write is still
            // pending.
            editor.putBoolean("_demoMode", true);
            editor.apply();
            populateDemoRegistrationData();
            populateDemoKidsPhoneData();
            populateDemoAppControlConfig();
            populateDemoAppListData();
            populateDemoAllTimeSlots();
            populateDemoTrackConfig();
            populateDemoLockSettingsConfig();
            populateDemoTimeLimitsConfig();
            populateDemoContactList();
            populateDemoCallBlockConfig();
            populateDemoTextMonitorConfig();
            populateDemoSafeDriveConfig();
            populateDemoPhoneSettingConfig();

            // Populate all alerts in Demo mode
            AlertHelper.refreshAlertHistory(getActivity(), DEMO_PHONE_ID);

            // Populate Demo Location History
            ReportHelper.sendLocationTest(getActivity(), DEMO_PHONE_ID);


            // Populate Daily Screentime report
            ReportHelper.sendDailyReportTest(getActivity(), DEMO_PHONE_ID);


            // Populate demo commands
            ReportHelper.sendTestCommands(getActivity(), DEMO_PHONE_ID);

            demoSuccessListener.onDemoSuccess();
        }

    }
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String receiveCommandCode, String receiveXML) {

    }

    /**
     * Saves the demo login: the email, the password as a SHA-1 hex string from MessageHasher, and
     * the parent id under two keys.
     */
    private void populateDemoRegistrationData() {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setEmail(DEMO_USER_NAME);
        String password = null;
        try {
            // If hashing throws, setPassword is skipped and only a stack trace is printed;
            // "password" then gets whatever getPassword returns for an unset request.
            password = MessageHasher.sha1Hex(DEMO_PASSWORD);
            registerRequest.setPassword(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        editor.putString("userName", registerRequest.getEmail());
        editor.putString("password", registerRequest.getPassword());
        editor.putString("userid", DEMO_PARENT_PHONE_ID.toString());
        editor.putLong("parentPhoneId", DEMO_PARENT_PHONE_ID);
        editor.apply();
    }

    private void populateDemoKidsPhoneData() {
        if (LOCAL_DEBUG) {
            // The raw file is read twice, once for the log line and once for the stored value.
            DebugLog.verbose(TAG, "JSON " + readRawTextFile(getActivity(), R.raw.sample_child_list));
            editor.putString("regResponse", readRawTextFile(getActivity(), R.raw.sample_child_list));
            editor.apply();
        }

    }

    private void populateDemoAppControlConfig() {
        // Keys are the id followed by a suffix, so the phone's entry is
        // "1393600000000001_appcontrol". Phone and tablet get the same content.
        editor.putString(DEMO_PHONE_ID + "_appcontrol", readRawTextFile(getActivity(), R.raw.sample_app_control));
        editor.putString(DEMO_TABLET_ID + "_appcontrol", readRawTextFile(getActivity(), R.raw.sample_app_control));
        editor.apply();
    }

    private void populateDemoAppListData() {
        editor.putString(DEMO_PHONE_ID + "_allApplications", readRawTextFile(getActivity(), R.raw.sample_app_list));
        editor.putString(DEMO_TABLET_ID + "_allApplications", readRawTextFile(getActivity(), R.raw.sample_app_list));
        editor.apply();
    }

    private void populateDemoAllTimeSlots() {
        editor.putString(DEMO_PHONE_ID + "_allTimeSlot", readRawTextFile(getActivity(), R.raw.sample_all_time_slots));
        editor.putString(DEMO_TABLET_ID + "_allTimeSlot", readRawTextFile(getActivity(), R.raw.sample_all_time_slots));
        editor.apply();
    }

    /**
     * Parsed settings go to helpers that choose their own storage. Gson returns null when
     * readRawTextFile returned null, and that null is passed on. Only the phone gets track, lock,
     * contact, call block, text monitor and safe driving data.
     */
    private void populateDemoTrackConfig() {
        Gson gson = new Gson();
        RefreshTrackLocationResponse refreshTrackLocationResponse = gson.fromJson(readRawTextFile(getActivity(), R.raw.sample_location_setting), RefreshTrackLocationResponse.class);
        TrackLocationHelper.saveTrackData(getActivity(), DEMO_PHONE_ID, refreshTrackLocationResponse);
    }

    private void populateDemoLockSettingsConfig() {
        Gson gson = new Gson();
        RefreshLockSettingResponse refreshResponse = gson.fromJson(
                readRawTextFile(getActivity(), R.raw.sample_lock_setting), RefreshLockSettingResponse.class);
        LockSettingHelper.saveLockSetting(getActivity(), DEMO_PHONE_ID, refreshResponse);
    }

    private void populateDemoTimeLimitsConfig() {
        // For Phone and Tablet
        Gson gson = new Gson();
        RefreshTimeLimitResponse refreshTimeLimitResponse = gson.fromJson(
                readRawTextFile(getActivity(), R.raw.sample_time_limits), RefreshTimeLimitResponse.class);
        // One parsed object is saved for both devices.
        TimeLimitManager.saveTimeLimit(getActivity(), DEMO_PHONE_ID, refreshTimeLimitResponse);
        TimeLimitManager.saveTimeLimit(getActivity(), DEMO_TABLET_ID, refreshTimeLimitResponse);
    }

    private void populateDemoContactList() {
        editor.putString(DEMO_PHONE_ID + "_allContacts", readRawTextFile(getActivity(), R.raw.sample_contact_list));
        editor.apply();
    }

    private void populateDemoCallBlockConfig() {
        editor.putString(DEMO_PHONE_ID + "_callblock", readRawTextFile(getActivity(), R.raw.sample_call_block));
        editor.apply();
    }

    private void populateDemoTextMonitorConfig() {
        // For Phone
        Gson gson = new Gson();
        RefreshMonitorTextResponse refreshMonitorTextResponse = gson
                .fromJson(readRawTextFile(getActivity(), R.raw.sample_monitor_text), RefreshMonitorTextResponse.class);
        MonitorTextController.saveMonitorTextToCache(getActivity(), DEMO_PHONE_ID, refreshMonitorTextResponse);
    }

    private void populateDemoSafeDriveConfig() {
        // For Phone
        Gson gson = new Gson();
        RefreshSafeDrivingResponse refreshSafeDrivingResponse = gson
                .fromJson(readRawTextFile(getActivity(), R.raw.sample_safedriving), RefreshSafeDrivingResponse.class);
        SafeDrivingManager.saveSafeDrivingResponse(getActivity(), DEMO_PHONE_ID, refreshSafeDrivingResponse);
    }

    private void populateDemoPhoneSettingConfig() {
        // For Phone
        Gson gson = new Gson();
        RefreshDeviceSettingResponse refreshDeviceSettingResponse = gson
                .fromJson(readRawTextFile(getActivity(), R.raw.check_device_setting), RefreshDeviceSettingResponse.class);
        // saveDeviceSetting takes no phone id, so the demo phone id is set on the response itself
        // before it is saved.
        refreshDeviceSettingResponse.setKidPhoneId(DEMO_PHONE_ID.toString());
        DeviceSettingManager.saveDeviceSetting(getActivity(), refreshDeviceSettingResponse, false);
    }



    /**
     * Reads a raw resource line by line and puts '\n' after each line, so a file "a\nb" with no
     * final newline comes back as "a\nb\n". Returns null if a read throws. The reader is closed in
     * finally on both paths, and the full text is logged before it is returned.
     */
    public static String readRawTextFile(Context context, int resId)
    {
        InputStream inputStream = context.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DebugLog.verbose(TAG, "JSON " + text);
        return text.toString();
    }

}
