/*
 * Keeps one admin-setting command response per phone as JSON in the "parrentapp" shared
 * preferences, shows it in the screen's monitor text, and shows update dialogs for child-device
 * apps. saveLocalResponse loads the stored response through loadMonitorTextData, edits or creates
 * its command info, and writes it back through saveGcmResponse. updateMonitorTextView reads the
 * same entry back. The activity set by setActivity is shared state: saving needs it, and loading
 * falls back to its application context when the inherited context is null. The two dialog methods
 * fill each app entry's latest version and info from the server response and list them in one
 * dialog.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.KidsAppDialogFragmentWithList;
import com.teldelin.parentapp.vo.CheckLatestAppsResponse;
import com.teldelin.parentapp.vo.ChildDeviceAppUpdateInfo;
import com.teldelin.parentapp.vo.ChildDeviceAppsInfo;
import com.teldelin.parentapp.vo.ChildSyncAppUpdateInfo;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import java.util.ArrayList;
import java.util.Calendar;

public class AdminSettingManager extends BaseAppHelper {

    private static final String tag = "a";

    /**
     * Single shared instance returned by getInstance, so an activity set through setActivity is
     * seen by every caller until it is replaced.
     */
    public static AdminSettingManager instance = new AdminSettingManager();

    /**
     * Used for preferences when saving and for finding the monitor text view; saveLocalResponse
     * and updateMonitorTextView dereference it, so it must be set before either is called.
     */
    private Activity activity;

    public static AdminSettingManager getInstance() {
        return instance;
    }

    /**
     * Serializes the whole response with Gson and stores it under the response's phone id plus
     * "_adminsettingGCMCommand_Msg", replacing any earlier entry for that phone; apply writes to
     * disk asynchronously.
     */
    private void saveGcmResponse(GcmCommandParentResponse response) {
        DebugLog.debug(getClass().getSimpleName(), " saveMonitorTextGcmCommandResponse ");

        SharedPreferences mySavedData = activity.getSharedPreferences("parrentapp", 0);
        // Create JSon Message and save it in the DB
        DebugLog.debug(getClass().getSimpleName(), " matched !!! ");

        Gson gson = new Gson();
        String json = gson.toJson(response);

        DebugLog.debug(getClass().getSimpleName(), " Admin !!! " + response.getPhoneId());
        SharedPreferences.Editor editor = mySavedData.edit();
        editor.putString(response.getPhoneId() + "_adminsettingGCMCommand_Msg", json);
        DebugLog.debug(getClass().getSimpleName(), response.getPhoneId() + "_adminsettingGCMCommand_Msg");

        editor.apply();
    }

    /**
     * Reads the entry for the phone id stored under "parentPhoneId" (0 when absent); returns null
     * when no context is available or nothing is stored under that key, so an entry saved for
     * another phone id is not returned.
     */
    public GcmCommandParentResponse loadMonitorTextData() {
        DebugLog.debug(tag, " loadMonitorTextDataFromDB ");
        String json = "";
        // Falls back to the activity's application context so loading works before the inherited
        // context is set.
        if (context == null && this.activity != null) {
            context = this.activity.getApplicationContext();
        }
        if (context != null) {
            SharedPreferences mySavedData = context.getSharedPreferences("parrentapp", 0);
            Long parentPhoneId = mySavedData.getLong("parentPhoneId", 0L);

            DebugLog.debug(tag, " loadMonitorTextDataFromDB " + parentPhoneId + "_adminsettingGCMCommand_Msg");

            json = mySavedData.getString(parentPhoneId + "_adminsettingGCMCommand_Msg", "");

            DebugLog.debug(tag, " loadMonitorTextDataFromDB " + json);
        }

        // An empty string means no entry, so Gson only parses text that was actually stored.
        if (json.length() > 0) {
            return new Gson().fromJson(json, GcmCommandParentResponse.class);
        }

        return null;


    }

    /**
     * Reuses the stored response when there is one, keeping its command code and other fields and
     * replacing only description and status; otherwise builds a new response with command code 110
     * and command type 160. A phoneId that is null or not numeric makes new Long throw
     * NumberFormatException before anything is saved.
     */
    public void saveLocalResponse(String ms, String phoneId, Integer status) {

        DebugLog.debug(getClass().getSimpleName(), " saveLocalResponse ");

        GcmCommandParentResponse response = loadMonitorTextData();
        if (response != null) {
            CommandInfo commandInfo = response.getCommandInfo();
            // A stored response may lack command info; the new one gets the same command type 160
            // as a freshly built response.
            if (commandInfo == null) {
                commandInfo = new CommandInfo();
                commandInfo.setCommandType(160);
            }
            commandInfo.setDescription(ms);
            commandInfo.setStatus(status);
            response.setCommandInfo(commandInfo);
        } else {
            response = new GcmCommandParentResponse();
            response.setCommandCode(110);
            CommandInfo commandInfo = new CommandInfo();

            commandInfo.setCommandType(160);
            commandInfo.setStatus(status);
            commandInfo.setDescription(ms);

            response.setCommandInfo(commandInfo);
        }
        // The phone id set here also chooses the preference key the response is written under.
        response.setPhoneId(new Long(phoneId));
        saveGcmResponse(response);


    }

    public void setActivity(Activity activity) {
        this.activity = activity;

    }

    /**
     * Reads result and its extra data before any null check, so both must be non-null. Each child
     * app gets its latest version and info text by package name; a code above 1000000 picks the
     * Direct fields, so code 1000001 reads getLatestDirectKidsVersion and 999999 reads
     * getLatestKidsVersion. Unmatched packages keep their values.
     */
    public void showKidsAppUpdateDialog(CheckLatestAppsResponse result, FragmentActivity activity, FragmentManager fragmentManager) {
        ChildDeviceAppsInfo ex = result.getExtraData();
        ArrayList<ChildDeviceAppUpdateInfo> childDeviceAppUpdateInfoList = ex.getChildDeviceAppUpdateInfo();
        for (ChildDeviceAppUpdateInfo childDeviceAppUpdateInfo : childDeviceAppUpdateInfoList) {
            if ("com.teldelin".equals(childDeviceAppUpdateInfo.getPackageName()) || "com.teldelin.childapp".equals(childDeviceAppUpdateInfo.getPackageName())) {
                // kids app

                if (childDeviceAppUpdateInfo.getAppCode() > 1000000) {
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestDirectKidsVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestDirectKidsInfo());
                } else {
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestKidsVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestKidsInfo());
                }
            } else if ("com.teldelin.tabletsecurity".equals(childDeviceAppUpdateInfo.getPackageName())) {
                if (childDeviceAppUpdateInfo.getAppCode() > 1000000) {
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestDirectTabVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestDirectTabInfo());
                } else {
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestTabVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestTabInfo());
                }
            } else if ("com.teldelin.childapp.ios".equals(childDeviceAppUpdateInfo.getPackageName())) {
                childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestIosVersion());
                childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestIosInfo());
            }

        }

        // Each bad sync app with a non-empty ancillary type becomes an extra row named after its
        // device; types other than OSX and Windows (case-insensitive) are still added, but with no
        // version or info text.
        if (result.getExtraData() != null && result.getExtraData().getBadSyncApps() != null && !result.getExtraData().getBadSyncApps().isEmpty()) {
            for (ChildSyncAppUpdateInfo item : result.getExtraData().getBadSyncApps()) {
                if (!TextUtils.isEmpty(item.getAncillaryAppType())) {
                    ChildDeviceAppUpdateInfo child = new ChildDeviceAppUpdateInfo();
                    child.setName(item.getDeviceName());

                    if ("OSX".equalsIgnoreCase(item.getAncillaryAppType())) {
                        child.setLatestAppVersion(ex.getLatestOXSAncillaryVersion());
                        child.setAppInfoText(ex.getLatestOXSAncillaryInfo());
                    } else if ("Windows".equalsIgnoreCase(item.getAncillaryAppType())) {
                        child.setLatestAppVersion(ex.getLatestWinAncillaryVersion());
                        child.setAppInfoText(ex.getLatestWinAncillaryInfo());
                    }
                    childDeviceAppUpdateInfoList.add(child);
                }

            }

        }


        KidsAppDialogFragmentWithList dialog = KidsAppDialogFragmentWithList.newInstance(activity.getResources().getString(R.string.kid_app_update), activity.getResources().getString(R.string.kid_app_update_notice), childDeviceAppUpdateInfoList);
        // A null fragmentManager falls back to the activity's support fragment manager.
        dialog.show(fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager, "KidsAppDialog");

    }


    /**
     * Does nothing when result or its extra data is null. Unlike showKidsAppUpdateDialog, it fills
     * only kids and tablet packages from the non-Direct fields whatever the app code, adds no bad
     * sync rows and uses the general update title and notice.
     */
    public void showAppUpdateDialog(CheckLatestAppsResponse result, FragmentActivity activity) {
        if (result != null && result.getExtraData() != null) {
            ChildDeviceAppsInfo ex = result.getExtraData();
            ArrayList<ChildDeviceAppUpdateInfo> childDeviceAppUpdateInfoList = ex.getChildDeviceAppUpdateInfo();
            for (int i = 0; i < childDeviceAppUpdateInfoList.size(); i++) {
                ChildDeviceAppUpdateInfo childDeviceAppUpdateInfo = childDeviceAppUpdateInfoList.get(i);
                if ("com.teldelin".equals(childDeviceAppUpdateInfo.getPackageName()) || "com.teldelin.childapp".equals(childDeviceAppUpdateInfo.getPackageName())) {
                    // kids app
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestKidsVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestKidsInfo());
                } else if ("com.teldelin.tabletsecurity".equals(childDeviceAppUpdateInfo.getPackageName())) {
                    childDeviceAppUpdateInfo.setLatestAppVersion(ex.getLatestTabVersion());
                    childDeviceAppUpdateInfo.setAppInfoText(ex.getLatestTabInfo());
                }

            }


            KidsAppDialogFragmentWithList dialog = KidsAppDialogFragmentWithList.newInstance(activity.getResources().getString(R.string.app_update), activity.getResources().getString(R.string.app_update_notice), childDeviceAppUpdateInfoList);
            dialog.show(activity.getSupportFragmentManager(), "KidsAppDialog");

        }

    }


    // Change Dynamically the information shown by the Monitor Text View
    public void updateMonitorTextView(boolean useColor) {

        // Returns quietly when the current layout has no commandResponseText.
        TextView alertTv = (TextView) activity.findViewById(R.id.commandResponseText);


        if (alertTv == null) {
            return;
        }

        GcmCommandParentResponse response = loadMonitorTextData();

        // Dynamically change the monitor text view
        if (response != null) {
            // The "GCM" tag is set whenever a response exists, even if no text follows below.
            alertTv.setTag("GCM");
            // Starts at the current time, so a response without an execution time shows the moment
            // of display.
            Calendar c = Calendar.getInstance();
            if (response.getCommandInfo() != null && response.getCommandInfo().getExecutionTime() != null) {
                c.setTimeInMillis(response.getCommandInfo().getExecutionTime());
            }

            // Text and styling change only when a description exists; otherwise the view keeps its
            // previous text.
            if (response.getCommandInfo() != null && response.getCommandInfo().getDescription() != null) {

                alertTv.setText("Admin Setting: " + response.getCommandInfo().getDescription() + " \n " + c.getTime());
                applyCommandStatusStyle(activity, response, useColor);
            }

        }


    }


}
