/*
 * Shows the selected phone's apps with their control settings and lets the parent allow all, block
 * all, remove restrictions, or toggle auto-blocking of new apps. onViewCreated binds the views and
 * listeners. onStart then either draws a restricted-only list from the locally saved app control
 * response or starts a server reload task, and then syncs the auto-block switch. Each bulk action
 * goes through a confirmation dialog, then runs AppSelectOperateAllAsyncTask3 with an operation
 * keyword and sets the phone's "_appControlSendStatus" flag to true. The full list copies saved
 * control settings onto installed apps by label, while the restricted list filters the saved
 * inventory.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppSelectOperateAllAsyncTask3;
import com.teldelin.parentapp.asynctask.GetFromServerAllApplicationsSyncTask3;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

import app.adapters.AppControlAdapter2;

public class AppControl3AppsFragment extends BaseParentFragment implements OnClickListener {
    private static final String TAG = AppControl3AppsFragment.class.getSimpleName();

    private LinearLayout appNameArea;
    private RecyclerView appsList;
    private LinearLayout appsTitleArea;
    private View ibtnInfo;
    private ParentAppHelper appHelper;
    private Button buttonAllowAll;
    private Button buttonBlockAll;
    private Button buttonRemoveRestrictions;
    private SwitchCompat switchAutoBlockNewApps;
    private CheckBox checkboxShowRestricted;

    /**
     * Reads the switch state after the click has toggled it, writes it as blockNewApps into the
     * cached app control response and saves that back. If no response or data is cached, only the
     * send status is updated. The shared helper is given the current activity before loading.
     */
    private void onAppBlockChecked(SwitchCompat checkBox) {
        boolean isChecked = checkBox.isChecked();
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse appControlResp = AppControlHelper.getInstance().loadAppControlResponse();
        if (appControlResp != null) {
            if (appControlResp.getData() != null) {
                appControlResp.getData().setBlockNewApps(isChecked);
                AppControlHelper.getInstance().saveAppControlResponse(appControlResp);
            }
        }

        // Sets this phone's "_appControlSendStatus" flag to true, then refreshes the send status
        // display; every change made on this screen ends with this pair of calls.
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
    }

    /**
     * Starts the bulk task with the "remove_restrictions" keyword for the selected phone. It then
     * sets the send status flag, refreshes the status view and updates the visibility of
     * textview_app_control_send_status.
     */
    private void removeRestrictions() {
        AppSelectOperateAllAsyncTask3 appSelectOperateAllAsyncTask = new AppSelectOperateAllAsyncTask3(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        appSelectOperateAllAsyncTask.execute(new String[]{"remove_restrictions"});

        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        ParentAppHelper.updateViewVisibility(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.textview_app_control_send_status);
    }

    /**
     * Same sequence as removeRestrictions, with the "allow_all" keyword.
     */
    private void setAllAppsAllowed() {
        AppSelectOperateAllAsyncTask3 appSelectOperateAllAsyncTask = new AppSelectOperateAllAsyncTask3(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        appSelectOperateAllAsyncTask.execute(new String[]{"allow_all"});

        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        ParentAppHelper.updateViewVisibility(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.textview_app_control_send_status);
    }

    /**
     * Same sequence as removeRestrictions, with the "block_all" keyword.
     */
    private void setAllAppsAsBlocked() {
        AppSelectOperateAllAsyncTask3 appSelectOperateAllAsyncTask = new AppSelectOperateAllAsyncTask3(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        appSelectOperateAllAsyncTask.execute(new String[]{"block_all"});

        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        ParentAppHelper.updateViewVisibility(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.textview_app_control_send_status);
    }

    /**
     * Reads through ParentAppHelper.loadAppControl keyed by phone id, not through the
     * AppControlHelper cache. If the response, its data or blockNewApps is null, the switch falls
     * back to unchecked, so a null Boolean never reaches setChecked.
     */
    private void setAutoBlockStatus() {
        RefreshAppControlResponse appControlResp = ParentAppHelper.loadAppControl(getActivity(), getPhoneId());
        if (appControlResp != null) {
            AppControlData data = appControlResp.getData();
            if (data != null && data.getBlockNewApps() != null) {
                this.switchAutoBlockNewApps.setChecked(data.getBlockNewApps());
            } else {
                this.switchAutoBlockNewApps.setChecked(false);
            }
        } else {
            this.switchAutoBlockNewApps.setChecked(false);
        }
    }

    /**
     * Only the positive button acts, by calling invokeAllowAll; the empty negative listener just
     * lets the dialog close.
     */
    private void showDialogForAllowAll() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setMessage(R.string.MESSAGE_ALLOW_ALL_APPS);

        //set on positive
        builder.setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeAllowAll();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Only the positive button acts, by calling invokeBlockAll; cancelling changes nothing.
     */
    private void showDialogForBlockAll() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setMessage(R.string.MESSAGE_BLOCK_ALL_APPS);

        builder.setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeBlockAll();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    /**
     * Only the positive button acts, by calling removeRestrictions; cancelling changes nothing.
     */
    private void showDialogForRemoveRestrictions() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setMessage(R.string.MESSAGE_REMOVE_RESTRICTIONS);

        //set on positive
        builder.setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                removeRestrictions();
            }

        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Switches the buttons to restricted mode, with only Remove restrictions visible, and lists
     * the saved inventory apps that carry any restriction. If the saved response, its data, its
     * appBlockMode or its inventory is null, the buttons still switch but the list and its adapter
     * are left as they were.
     */
    private void showRestrictedAppsListUsingLocalDBData() {
        this.buttonAllowAll.setVisibility(View.GONE);
        this.buttonBlockAll.setVisibility(View.GONE);
        this.buttonRemoveRestrictions.setVisibility(View.VISIBLE);

        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse localDBData = AppControlHelper.getInstance().loadAppControlResponse();
        List<KidsApplication> appList;
        if (localDBData != null && localDBData.getData() != null && localDBData.getData().getAppBlockMode() != null) {
            if (localDBData.getData().getAppInventories() != null) {
                appList = localDBData.getData().getAppInventories();
                List<KidsApplication> filteredApps = new ArrayList<>();
                for (KidsApplication app : appList) {
                    // An app is included when its control pattern is set and any one of these
                    // holds: pattern 1 or 3, a positive weekend or weekday allowance, or a
                    // non-empty control group id. For example, pattern 2 with totalTimeAllowed 30
                    // is included, while an app with a null pattern is skipped even if it has a
                    // group id.
                    boolean include = false;
                    if (app.getControlPattern() != null) {
                        int patern = app.getControlPattern();
                        // control patterns 1 and 3 count as restricted
                        if (patern == 1 || app.getControlPattern() == 3) {
                            include = true;
                        }
                        if (app.getTotalTimeAllowedWeekend() != null && app.getTotalTimeAllowedWeekend() > 0) {
                            include = true;
                        }
                        if (app.getTotalTimeAllowed() != null && app.getTotalTimeAllowed() > 0) {
                            include = true;
                        }
                        if (app.getControlGroupId()  !=null && app.getControlGroupId().length() > 0) {
                            include = true;
                        }
                    }

                    if (include) {
                        filteredApps.add(app);
                    }
                }


                // The sort runs before the adapter is built, so the adapter receives the list
                // already in the order set by sortKidsApplications.
                ParentAppHelper.sortKidsApplications(filteredApps);
                AppControlAdapter2 els = new AppControlAdapter2(getActivity(), filteredApps, false, getActivity());
                // getView is null when the fragment's view does not exist, so in that case the
                // adapter is built but never attached.
                if (getView() != null) {
                    RecyclerView appsList = (RecyclerView) getView().findViewById(R.id.applist);
                    // An empty result hides the list and shows the no-restricted-apps text instead
                    // of an empty RecyclerView.
                    if (filteredApps.size() == 0) {
                        appsList.setVisibility(View.GONE);
                        TextView textView = (TextView) getView().findViewById(R.id.textView_no_restricted_apps);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        appsList.setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.textView_no_restricted_apps).setVisibility(View.GONE);
                        appsList.setAdapter(els);
                        appsList.refreshDrawableState();
                    }

                }
            }
        }
    }

    @Override
    public boolean isVisiableDemoFloatingButton() {
        return DemoUtils.isDemoMode(getActivity());
    }

    /**
     * One listener serves both the restricted-only checkbox and the auto-block switch, and
     * identity comparison picks the source. The checkbox's new state chooses between the filtered
     * local list and the merged full list.
     */
    @Override
    public void onClick(View v) {
        if (v == this.checkboxShowRestricted) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                showRestrictedAppsListUsingLocalDBData();
            } else {
                showAppListUsingLatestLocalDBData();
            }
        } else if (v == this.switchAutoBlockNewApps) {
            onAppBlockChecked((SwitchCompat) v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_control3_apps, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on every start, so coming back to the screen redraws in the mode the checkbox shows:
     * restricted-only from local data, otherwise a server reload task. The checkbox is bound in
     * onViewCreated, which the lifecycle runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.checkboxShowRestricted.isChecked()) {
            showRestrictedAppsListUsingLocalDBData();
        } else {
            reloadAppsFromServerOrLocalDB();
        }
        setAutoBlockStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.menu_appcontrol));
        this.appsTitleArea = (LinearLayout) view.findViewById(R.id.app_cap_list_area_title);
        // The title area of the app list stays hidden on this screen.
        this.appsTitleArea.setVisibility(View.GONE);

        this.checkboxShowRestricted = (CheckBox) view.findViewById(R.id.show_restricted_apps_only_checkbox);
        this.checkboxShowRestricted.setOnClickListener(this);

        this.switchAutoBlockNewApps = (SwitchCompat) view.findViewById(R.id.switch_auto_block_new_apps);
        this.switchAutoBlockNewApps.setOnClickListener(this);

        this.buttonAllowAll = (Button) view.findViewById(R.id.buttonAllowAllApps);
        this.buttonAllowAll.setVisibility(View.VISIBLE);
        this.buttonAllowAll.setText(R.string.allow_all_apps);
        this.buttonAllowAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllowAllDialog();
            }
        });

        this.buttonBlockAll = (Button) view.findViewById(R.id.buttonBlockAllApps);
        this.buttonBlockAll.setVisibility(View.VISIBLE);
        this.buttonBlockAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlockAllDialog();
            }
        });

        this.buttonRemoveRestrictions = (Button) view.findViewById(R.id.button_remove_restrictions);
        this.buttonRemoveRestrictions.setVisibility(View.VISIBLE);
        this.buttonRemoveRestrictions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemoveRestrictionsDialog();
            }
        });

        // Starts hidden, so the first view shows the full-list buttons;
        // showRestrictedAppsListUsingLocalDBData and showAppListUsingLatestLocalDBData swap the
        // two sets.
        this.buttonRemoveRestrictions.setVisibility(View.GONE);

        this.appsList = (RecyclerView) view.findViewById(R.id.applist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.appsList.setLayoutManager(linearLayoutManager);
        this.appsList.setHasFixedSize(false);
        // The singleton helper is bound to this activity here, before onStart first uses
        // ParentAppHelper to draw the list.
        this.appHelper = ParentAppHelper.getInstance();
        this.appHelper.setActivity(getActivity());

        ibtnInfo = view.findViewById(R.id.imageButton_info);
        // The info button opens a one-button dialog explaining the app control method; OK only
        // dismisses it.
        ibtnInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setMessage(R.string.MESSAGE_APP_CONTROL_METHOD);

                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                //create the dialog now
                builder.show();
            }
        });
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String tag, String msKidPhoneID) {
    }

    /**
     * No app group is involved here, unlike the group editing screen.
     */
    public void reloadAppsFromServerOrLocalDB() {
        // Starts GetFromServerAllApplicationsSyncTask3 for the selected phone with no arguments.
        // This method draws nothing itself, so any list update has to come from the task.
        Long kid_id = ParentAppHelper.getSelectedPhoneId(getActivity());
        GetFromServerAllApplicationsSyncTask3 readTask = new GetFromServerAllApplicationsSyncTask3(getActivity(), kid_id);
        readTask.execute(new String[0]);
    }

    /**
     * These package-private wrappers are called from the dialog and button listeners, and each
     * forwards to its private counterpart.
     */
    void invokeAllowAll() {
        setAllAppsAllowed();
    }

    void invokeBlockAll() {
        setAllAppsAsBlocked();
    }

    void openAllowAllDialog() {
        showDialogForAllowAll();
    }

    void openBlockAllDialog() {
        showDialogForBlockAll();
    }

    void openRemoveRestrictionsDialog() {
        showDialogForRemoveRestrictions();
    }


    /**
     * Unchecks the restricted filter first so the checkbox matches the full list it then draws
     * from local data, and finally resyncs the switch.
     */
    @Deprecated
    public void reloadDataAndShowAppsListUnfiltered() {
        this.checkboxShowRestricted.setChecked(false);
        showAppListUsingLatestLocalDBData();
        setAutoBlockStatus();
    }

    public void requestAppsListNotifyDataSetChanged() {
        // Looks the RecyclerView up again through the activity, stores it in appsList and notifies
        // its adapter. The cast requires an AppControlAdapter2 to be attached, which is the type
        // both list builders in this class attach.
        AppControlAdapter2 ela = (AppControlAdapter2) (this.appsList = (RecyclerView) getActivity().findViewById(R.id.applist)).getAdapter();
        ela.notifyDataSetChanged();
    }

    /**
     * Does nothing until onViewCreated has bound buttonAllowAll. Otherwise it restores the
     * full-list buttons, hides the no-restricted text and shows the list. It then lists all
     * installed apps with their saved control settings copied onto them.
     */
    public void showAppListUsingLatestLocalDBData() {
        if (this.buttonAllowAll != null) {
            List<KidsApplication> apps;
            this.buttonAllowAll.setVisibility(View.VISIBLE);
            this.buttonBlockAll.setVisibility(View.VISIBLE);
            this.buttonRemoveRestrictions.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.textView_no_restricted_apps).setVisibility(View.GONE);
            }

            if (this.appsList != null && this.appsList.getVisibility() == View.GONE) {
                this.appsList.setVisibility(View.VISIBLE);
            }
            if (this.appsList != null) {
                AppControlData appControlData = null;
                RefreshAppControlResponse appBlockMode = AppControlHelper.getInstance().loadAppControlResponse();
                if (appBlockMode != null && appBlockMode.getData() != null) {
                    appControlData = appBlockMode.getData();
                }
                if (appControlData != null) {
                    apps = appControlData.getAppInventories();
                    // A null inventory counts as empty, so the installed apps are listed with
                    // their own settings left unchanged.
                    if (apps == null) {
                        apps = new ArrayList<>();
                    }

                    List<KidsApplication> allInstalledApps = new ArrayList<>();
                    RefreshAllApplicationResponse appsResponse = ParentAppHelper.getInstance().getAllApplications();
                    if (appsResponse != null) {
                        allInstalledApps = appsResponse.getData();
                    }

                    if (allInstalledApps != null) {
                        // Each installed app takes settings from the first saved app whose label
                        // matches, ignoring case. The control pattern is always copied, even when
                        // null, while the allowances and group id are copied only when non-null.
                        // For example, installed "Chess" matched with saved "chess" that has
                        // pattern 1 and a null totalTimeAllowed gets pattern 1 and keeps its own
                        // totalTimeAllowed.
                        for (KidsApplication app : allInstalledApps) {

                            for (KidsApplication a : apps) {
                                if (app.getLabel().equalsIgnoreCase(a.getLabel())) {
                                    app.setControlPattern(a.getControlPattern());
                                    if (a.getTotalTimeAllowedWeekend() != null) {
                                        app.setTotalTimeAllowedWeekend(a.getTotalTimeAllowedWeekend());
                                    }

                                    if (a.getTotalTimeAllowed() != null) {
                                        app.setTotalTimeAllowed(a.getTotalTimeAllowed());
                                    }

                                    if (a.getControlGroupId() != null) {
                                        app.setControlGroupId(a.getControlGroupId());
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // A null or empty installed list leaves the previously attached adapter in
                    // place.
                    if (allInstalledApps != null && allInstalledApps.size() > 0) {
                        AppControlAdapter2 els2 = new AppControlAdapter2(getActivity(), allInstalledApps, false, getActivity());
                        this.appsList.setAdapter(els2);
                    }
                }
                this.appsList.refreshDrawableState();
                // In demo mode a null blockNewApps unchecks the switch. Outside demo mode a null
                // value, or missing data, leaves the switch as it was.
                if (DemoUtils.isDemoMode(getActivity()) && appControlData != null
                        && appControlData.getBlockNewApps() == null) {
                    this.switchAutoBlockNewApps.setChecked(false);
                } else if (appControlData != null && appControlData.getBlockNewApps() != null) {
                    this.switchAutoBlockNewApps.setChecked(appControlData.getBlockNewApps());
                }
            }
        }
    }
}
