/*
 * Lets a parent view and edit app-control settings for the selected child phone and send them to
 * it. onViewCreated binds the list and area views, and onStart loads the cached response for the
 * child, pushes it into AppControlHelper, records it as the baseline in oldAppControlData, binds
 * the listeners and starts a refresh task. Each edit loads the cached RefreshAppControlResponse
 * from AppControlHelper, changes it, saves it back and sets the phone's "_appControlSendStatus"
 * flag so the save button reflects unsent changes. AppControlHelper needs setActivity before its
 * load and save calls, so most handlers call it first. The save button checks the settings and may
 * show a warning dialog instead of starting UpdateAppControlSyncTask.
 */
package com.teldelin.parentapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAppControlSyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the App Control GUI
 */
@Deprecated
public class AppControlFragment extends BaseParentFragment {

    /**
     * Read by the save-time checks, where its selected position is compared with the stored block
     * mode values 1 and 2; assigned in onViewCreated, so onStart must not run before it.
     */
    private Spinner modeSpinner;
    private TextView appsListTitle;
    private TextView timedTitle;
    private TextView commandResponse;
    private ListView appList;
    private ListView timeList;
    /**
     * Snapshot of the settings as loaded in onStart; backPressesRefreshUI compares its time slots
     * with the edited ones to decide whether the send flag is set. Stays null if no cached data
     * was found.
     */
    private AppControlData oldAppControlData;
    private LinearLayout appArea;
    private LinearLayout timesArea;


    private static final String TAG = "AppControlFragment";

    /**
     * Only inflates the layout; views are looked up in onViewCreated and listeners bound in
     * onStart, which both run after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_control_activity, container, false);
        return rootView;
    }

    /**
     * Runs after onViewCreated, so getView() is non-null here. Fills the UI from cached data
     * first, then binds listeners, then asks the server for current data.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.app_control_title);
        }

        // bind the save button
        Button button = (Button)getView().findViewById(R.id.app_control_save_btn);
        button.setOnClickListener(new SaveAppControlListner());

        // set the correct state to all UI components
        AppControlHelper.getInstance().setActivity(getActivity());
        // The selected phone id keys both the cached response loaded here and the refresh task
        // started at the end of this method.
        Long childId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshAppControlResponse resp = ParentAppHelper.loadAppControl(getActivity(), childId);
        final Spinner appblockModeSpinner = (Spinner)getView().findViewById(R.id.app_block_mode_spinner);
        // Without cached data the view is not filled and oldAppControlData keeps its earlier
        // value, which is null on first start.
        if (resp != null  &&  resp.getData() != null) {
            AppControlHelper.getInstance().updateAppControlView(resp.getData());
            oldAppControlData = resp.getData();
            TimeLimitManager.getInstance().setActivity(getActivity());
        }

        // bind a listener to the mode spinner
        appblockModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are stored directly as the block mode. Only a position that
                // differs from the stored mode changes anything, so the selection event fired at
                // layout time with the current mode writes nothing. A null stored mode never
                // equals the position, so it is replaced. For example, stored mode 1 and position
                // 2 store 2, save and mark the phone for sending.
                AppControlHelper.getInstance().setActivity(getActivity());

                // have the view refreshed
                int newMode = appblockModeSpinner.getSelectedItemPosition();
                RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
                if (resp != null  &&  resp.getData() != null  &&
                        !Integer.valueOf(newMode).equals(resp.getData().getAppBlockMode())) {
                    resp.getData().setAppBlockMode(newMode);
                    AppControlHelper.getInstance().saveAppControlResponse(resp);
                    AppControlHelper.getInstance().updateAppControlView(resp.getData());

                    // update the button state if the mode will enforce new times and app settings
                    ParentAppHelper.getInstance().setActivity(getActivity());
                    // Marks the phone as having unsent app-control changes, then refreshes the
                    // save button from that flag.
                    Boolean appControlSendStatus = Boolean.TRUE;
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", appControlSendStatus);
                    ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);

                    // update the comm status area
                    AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // bind the new app install alert option
        CheckBox appInstallCheck = (CheckBox)getView().findViewById(R.id.app_install_alert_checkbox);
        // Uses a click listener, not a checked-change listener. The change is applied by
        // onAppInstallAlertChecked from the dialog listener passed to confirmSwitchChange.
        appInstallCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CheckBox checkBox = (CheckBox) v;
                ParentAppHelper.confirmSwitchChange(getActivity(), checkBox, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        onAppInstallAlertChecked(checkBox);
                    }
                });
            }
        });

        // bind the block new apps option
        CheckBox blockOption = (CheckBox) getView().findViewById(R.id.app_block_notify_checkbox);
        // Fires on every checked-state change, including ones made in code after this point, and
        // applies the new state without a confirmation step.
        blockOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean newCheckedState) {
                CheckBox checkBox = (CheckBox) buttonView;
                onAppBlockChecked(checkBox);
            }
        });


        // retrieve the current app control status
        new RefreshAppControlSyncTask(getActivity(), childId, false, false, false).execute();
    }

    /**
     * The app list and its surrounding area open the same app-selection screen, and the times list
     * and its area open the time schedule screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modeSpinner = (Spinner)view.findViewById(R.id.app_block_mode_spinner);
        appsListTitle = (TextView)view.findViewById(R.id.allowed_blocked_apps_title);
        timedTitle = (TextView)view.findViewById(R.id.allowed_blocked_apps_times);
        appList = (ListView)view.findViewById(R.id.app_control_apps_list);
        appList.setEmptyView(view.findViewById(R.id.app_control_apps_list_empty));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAppsFragment fragment = new SelectAppsFragment();
                showLowerLevelFragment(fragment);
            }
        });
        // setClickable(false) comes after the listener is set because setOnClickListener turns
        // clickability on; the listener only runs once the view is made clickable again.
        appList.setClickable(false);

        appArea = (LinearLayout)view.findViewById(R.id.allowed_blocked_apps_list_area);
        appArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectAppsFragment fragment = new SelectAppsFragment();
                showLowerLevelFragment(fragment);
            }
        });
        appArea.setClickable(false);

        timesArea = (LinearLayout)view.findViewById(R.id.allowed_blocked_times_list_area);
        timesArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimeScheduleFragment();
            }
        });
        timesArea.setClickable(false);

        timeList = (ListView)view.findViewById(R.id.app_control_times_list);
        timeList.setEmptyView(view.findViewById(R.id.app_control_times_list_empty));
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTimeScheduleFragment();
            }
        });
        timeList.setClickable(false);
    }



    @Override
    public void refreshUIWhenDataReceiveFromGCM(String dataId, String paramData)
    {
    }

    /**
     * Asks the server for the selected phone's app-control state again; nothing here changes the
     * cached settings directly.
     */
    public void refreshGUI()
    {
        // retrieve the current value through a web service
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new RefreshAppControlSyncTask(getActivity(), phoneId, true).execute();
    }

    /**
     * True when at least one app has control pattern 2. The loop scans every app without stopping
     * early, and a null response, data or inventory gives false.
     */
    private boolean timedAllowedAppsExist(RefreshAppControlResponse resp) {
        boolean rtn = false;
        if (resp != null  &&  resp.getData() != null  &&  resp.getData().getAppInventories() != null) {
            for (KidsApplication app : resp.getData().getAppInventories()) {
                if (app.getControlPattern() != null  &&
                        app.getControlPattern().intValue() == 2) {
                    rtn = true;
                }
            }
        }
        return rtn;
    }

    /**
     * Same scan as timedAllowedAppsExist, but for control pattern 3, e.g. patterns [0, 3] give
     * true.
     */
    private boolean timedBlockedAppsExist(RefreshAppControlResponse resp) {
        boolean rtn = false;
        if (resp != null  &&  resp.getData() != null  &&  resp.getData().getAppInventories() != null) {
            for (KidsApplication app : resp.getData().getAppInventories()) {
                if (app.getControlPattern() != null  &&
                        app.getControlPattern().intValue() == 3) {
                    rtn = true;
                }
            }
        }
        return rtn;
    }

    /**
     * Only mode position 1 can fail this check. Patterns 0 and 2 count as allowed apps. For
     * example, mode 1 with apps of patterns [1, 3] finds none and returns true, and so does mode 1
     * with no cached response.
     */
    private boolean allowedModeButNoAppsInList() {
        boolean rtn = false;
        int modeSelected = modeSpinner.getSelectedItemPosition();
        if (modeSelected == 1) {
            boolean foundOne = false;
            AppControlHelper.getInstance().setActivity(getActivity());
            RefreshAppControlResponse appControlResp = AppControlHelper.getInstance().loadAppControlResponse();
            if (appControlResp != null  &&  appControlResp.getData() != null) {

                // iterate over all apps, searching for at least one allowed app
                List<KidsApplication> allApps = appControlResp.getData().getAppInventories();
                if (allApps != null) {
                    for (KidsApplication curApp : allApps) {
                        if (curApp.getControlPattern() != null  &&
                                (curApp.getControlPattern().intValue() == 0  ||
                                        curApp.getControlPattern().intValue() == 2)) {
                            foundOne = true;
                        }
                    }
                }
            }

            // if none of the apps are set to allow, report it
            if (! foundOne) {
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * The OK button only dismisses the dialog; nothing is saved or sent.
     */
    private void showDialogNoAllowedApps() {
        MaterialAlertDialogBuilder d = new MaterialAlertDialogBuilder(getActivity());
        d.setTitle(R.string.no_allowed_apps_dialog_title);
        d.setMessage(R.string.no_allowed_apps_dialog_message);
        d.setIcon(R.drawable.icon_warning);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        d.show();
    }


    /**
     * Shown in place of saving; dismissing it leaves the settings and send flag unchanged.
     */
    private void showDialogNoTimes() {
        MaterialAlertDialogBuilder d = new MaterialAlertDialogBuilder(getActivity());
        d.setTitle(R.string.no_times_dialog_title);
        d.setMessage(R.string.no_times_dialog_message);
        d.setIcon(R.drawable.icon_warning);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        d.show();
    }


    /**
     * Mode 2 fails when pattern-3 apps exist with no blocked slots, and mode 1 fails when
     * pattern-2 apps exist with no allowed slots. The timed*Exist call returns false for null data
     * and short-circuits the && before the no*TimesConfigured call reads getData(). For example,
     * mode 2, one pattern-3 app and an empty blocked list give true.
     */
    private boolean timedAppsButNoTimeSchedulesExist() {
        boolean rtn = false;

        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse appControlResp = AppControlHelper.getInstance().loadAppControlResponse();
        if (appControlResp != null) {
            if (modeSpinner.getSelectedItemPosition() == 2  &&
                    timedBlockedAppsExist(appControlResp) && noBlockTimesConfigured(appControlResp)) {
                rtn = true;

            }
            if (modeSpinner.getSelectedItemPosition() == 1  &&
                    timedAllowedAppsExist(appControlResp) && noAllowedTimesConfigured(appControlResp)) {
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * Builds the time schedule screen's input. All slots are copied whenever a response exists,
     * but the selected slots depend on the spinner: position 1 uses the allowed list, 2 the
     * blocked list, and any other position leaves them unset.
     */
    private void showTimeScheduleFragment() {
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse appControlResp = AppControlHelper.getInstance().loadAppControlResponse();
        Spinner spinner = (Spinner)getActivity().findViewById(R.id.app_block_mode_spinner);
        UITimeSlots slots = new UITimeSlots();

        if (appControlResp != null) {
            slots.setAllTimeSlots(appControlResp.getAlltimeSlots());
        }

        if (appControlResp != null  &&  appControlResp.getData() != null) {
            if (spinner.getSelectedItemPosition() == 1) {
                slots.setSelectedTimeSlots(appControlResp.getData().getAppAllowedTimeSlots());
            } else if (spinner.getSelectedItemPosition() == 2) {
                slots.setSelectedTimeSlots(appControlResp.getData().getAppBlockedTimeSlots());
            }
        }

        // now show the TimeSheduleFragment
        TimeSchedulesFragment fragment = new TimeSchedulesFragment();
        fragment.setSlots(slots);
        fragment.setSlots(slots);

        Bundle b = new Bundle();
        b.putInt("SOURCE_TYPE", 3);
        fragment.setArguments(b);
        showLowerLevelFragment(fragment);
    }

    /**
     * If ParentAppHelper holds selected time slots, they are written into the allowed or blocked
     * list chosen by the stored block mode, not by the spinner. A null mode saves the response
     * unchanged.
     */
    public void backPressesRefreshUI() {
        ParentAppHelper helper = ParentAppHelper.getInstance();
        if (helper.getTimeSlots() != null  &&
                helper.getTimeSlots().getSelectedTimeSlots() != null) {

            RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
            if (resp != null && resp.getData() != null) {
                if (resp.getData().getAppBlockMode() != null) {
                    int mode = resp.getData().getAppBlockMode();
                    if (mode == 1) {
                        resp.getData().setAppAllowedTimeSlots(helper.getTimeSlots().getSelectedTimeSlots());
                    } else if (mode == 2) {
                        resp.getData().setAppBlockedTimeSlots(helper.getTimeSlots().getSelectedTimeSlots());
                    }
                }
                AppControlHelper.getInstance().saveAppControlResponse(resp);
                // Clearing the helper's slots keeps a later call from applying the same selection
                // again.
                helper.setTimeSlots(null);

                // have the button state updated, if the data has changed
                List<TimeSlots> oldAllowedSlots = new ArrayList<TimeSlots>();
                List<TimeSlots> oldBlockedSlots = new ArrayList<TimeSlots>();
                List<TimeSlots> newAllowedSlots = new ArrayList<TimeSlots>();
                List<TimeSlots> newBlockedSlots = new ArrayList<TimeSlots>();
                // The empty-list defaults are replaced by whatever the getters return, which may
                // be null; timeSlotsAreSame accepts nulls. The send flag is only set here, and the
                // save button state is not updated in this method.
                if (oldAppControlData != null) {
                    oldAllowedSlots = oldAppControlData.getAppAllowedTimeSlots();
                    oldBlockedSlots = oldAppControlData.getAppBlockedTimeSlots();
                }

                if (resp.getData() != null) {
                    newAllowedSlots = resp.getData().getAppAllowedTimeSlots();
                    newBlockedSlots = resp.getData().getAppBlockedTimeSlots();
                }
                Boolean appControlSendStatus = Boolean.TRUE;
                if (!timeSlotsAreSame(oldAllowedSlots, newAllowedSlots) ||
                        !timeSlotsAreSame(oldBlockedSlots, newBlockedSlots)) {
                    ParentAppHelper.getInstance().setActivity(getActivity());
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", appControlSendStatus);
                }
            }
        }

        // refresh the list data
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new RefreshAppControlSyncTask(getActivity(), phoneId, false, false, false).execute();
    }

    // compares two time slot lists by their size and slots
    public boolean timeSlotsAreSame(List<TimeSlots> list, List<TimeSlots> otherList) {
        if (list == null && otherList == null) {
            return true;
        }
        if (list == null || otherList == null) {
            return false;
        }
        return list.size() == otherList.size() && TimeSlotUtils.eachHasSameTimeSlot(list, otherList);
    }

    /**
     * Event listener to handle requests to save changes to the app control settings
     */
    public class SaveAppControlListner implements View.OnClickListener
    {
        /**
         * The missing-schedule check runs before the allowed-apps check, so when both fail only
         * the time dialog is shown. Only when neither fails is the status area set to sending, the
         * update task started and the button state refreshed.
         */
        public void onClick(View v) {
            // have logic here to provide warning when app list is empty or time list is empty for
            // the relevant app setting (e.g. app list is empty). Before any work is done, check to see
            // if we should show a dialog no saving activities are done.
            if (timedAppsButNoTimeSchedulesExist()) {
                showDialogNoTimes();
            } else if (allowedModeButNoAppsInList()) {
                showDialogNoAllowedApps();
            } else {
                showCommandStatusAsSending();
                new UpdateAppControlSyncTask(getActivity(), getPhoneId()).execute();
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);

            }
        }
    }

    /**
     * Puts the status area into its sending look: yellow background, dark gray text, made visible,
     * with the sending message.
     */
    private void showCommandStatusAsSending() {
        View statusArea = (LinearLayout)getView().findViewById(R.id.app_control_cmd_response_layout);
        statusArea.setBackgroundColor(getResources().getColor(R.color.leap_yellow));
        TextView text = (TextView)getView().findViewById(R.id.app_control_cmd_status);
        text.setTextColor(getResources().getColor(R.color.dark_gray));
        statusArea.setVisibility(View.VISIBLE);
        text.setText(R.string.command_is_sending);
    }


    /**
     * Stores the checkbox state as the install-alert setting in the cached response. The send
     * flag, button and status view are updated even when no cached response exists.
     */
    public void onAppInstallAlertChecked(CheckBox checkBox) {
        boolean alertChecked = checkBox.isChecked();
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
        if (resp != null  &&  resp.getData() != null) {
            resp.getData().setAppInstallAlert(alertChecked);
            AppControlHelper.getInstance().saveAppControlResponse(resp);
        }

        // update the button state
        Boolean appControlSendStatus = Boolean.TRUE;
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", appControlSendStatus);
        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);

        // update the comm status area
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
    }

    /**
     * Same flow as onAppInstallAlertChecked, but stores the checkbox state as the block-new-apps
     * setting.
     */
    public void onAppBlockChecked(CheckBox checkBox) {
        boolean alertChecked = checkBox.isChecked();
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
        if (resp != null  &&  resp.getData() != null) {
            resp.getData().setBlockNewApps(alertChecked);
            AppControlHelper.getInstance().saveAppControlResponse(resp);
        }

        // set the app control send flag and update the button state
        Boolean appControlSendStatus = Boolean.TRUE;
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", appControlSendStatus);
        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);

        // update the comm status area
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
    }

    /**
     * Needs non-null resp.getData(); it is only reached after timedBlockedAppsExist has returned
     * true. A null list counts as empty.
     */
    private boolean noBlockTimesConfigured(RefreshAppControlResponse resp) {
        return (resp.getData().getAppBlockedTimeSlots() == null  ||
                resp.getData().getAppBlockedTimeSlots().size() == 0) ;
    }

    /**
     * Needs non-null resp.getData(), which timedAllowedAppsExist has checked before this is
     * reached; a null or empty allowed list gives true.
     */
    private boolean noAllowedTimesConfigured(RefreshAppControlResponse resp) {
        return (resp.getData().getAppAllowedTimeSlots() == null  ||
                resp.getData().getAppAllowedTimeSlots().size() == 0);
    }
}
