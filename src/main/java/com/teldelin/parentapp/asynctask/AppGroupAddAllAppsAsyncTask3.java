/*
 * Puts every known app of a phone into one app group by giving it control pattern 3 and clearing
 * its time limits. doInBackground loads the full application list and the app-control response,
 * then merges them by label. Apps already in the inventory are updated in place, except those with
 * pattern 1, and unknown apps are appended. The merged response is saved only if something
 * changed. Loading and saving go through two protected hooks, getRefreshAppControlResponse and
 * doSaveRefreshAppControlResponse, which subclasses override to work on another copy of the
 * response. On success onPostExecute refreshes the add-apps fragment; otherwise it shows the
 * all-apps-blocked message.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppGroupAddAllAppsAsyncTask3 extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = AppGroupAddAllAppsAsyncTask3.class.getSimpleName();

    private FragmentActivity activity;
    private Long   phoneId;

    private ProgressDialog      dialog;
    private Exception           exp;

    private AppControlAppGroup appControlAppGroup;


    public AppGroupAddAllAppsAsyncTask3(final FragmentActivity activity, Long phoneId,  AppControlAppGroup appControlAppGroup) {
        this.activity = activity;
        this.phoneId = phoneId;
        this.appControlAppGroup= appControlAppGroup;
    }

    /**
     * Dismisses only a dialog that is still showing, and ignores the IllegalArgumentException
     * dismiss can throw once the window is detached.
     */
    private void closeLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {
                }
                dialog = null;
            }
        }
    }


    /**
     * Shows the message used whenever doInBackground returns false. The OK handler is empty, so
     * tapping it only closes the dialog.
     */
    private void showDialogAllAppsAreBlocked() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);

        alertDialog.setMessage(R.string.app_blocking_mode_all_desc);
        alertDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Save hook. By default the response is persisted for phoneId through ParentAppHelper.
     */
    protected void doSaveRefreshAppControlResponse(RefreshAppControlResponse response) {
        ParentAppHelper.saveAppControlResponse(activity, phoneId, response);
    }

    /**
     * Linear search by label that returns the first match, so duplicate labels resolve to the
     * earliest entry. A null or empty list returns null.
     */
    public KidsApplication findSameApp ( List<KidsApplication> kidAppList, KidsApplication anApp ) {
        if (kidAppList != null && !kidAppList.isEmpty()) {
            for (KidsApplication anApp2 : kidAppList) {
                if (anApp.getLabel().equals(anApp2.getLabel())) {
                    return anApp2;
                }
            }
        }

        return null;
    }


    @Override
    protected void onPreExecute() {
        exp = null;
        dialog =  new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.processing));
    }

    /**
     * Load hook. By default it reads the saved response for phoneId.
     */
    protected RefreshAppControlResponse getRefreshAppControlResponse() {
        return ParentAppHelper.loadAppControl(activity, phoneId);
    }

    @Override
    protected Boolean doInBackground (String ... params) {
        DebugLog.d(this.getClass().getSimpleName(), " doInBackground ");

        // At least one argument is required, although none is read. A null or empty call returns
        // FALSE, which makes onPostExecute show the blocked dialog.
        if (params == null || params.length == 0) {
            return Boolean.FALSE;
        }

        AppControlHelper.getInstance().setActivity(activity);
        RefreshAllApplicationResponse response = ParentAppHelper.loadAllApplications(activity, phoneId);

        RefreshAppControlResponse appControlResponse = getRefreshAppControlResponse();
        // Null fallbacks give the merge empty containers to work on. Freshly built objects are
        // saved only if an app ends up changed.
        appControlResponse = (appControlResponse != null ? appControlResponse : new RefreshAppControlResponse());

        AppControlData appControlData = appControlResponse.getData();
        appControlData = (appControlData != null ? appControlData : new AppControlData());

        List<KidsApplication> kidsAppList = appControlData.getAppInventories();
        kidsAppList = (kidsAppList != null ? kidsAppList : new ArrayList<KidsApplication>());

        List<KidsApplication> newApps = (response != null ? response.getData() : null);
        newApps = (newApps != null ? newApps : new ArrayList<KidsApplication>());

        if (appControlAppGroup.getTimeSlots() != null) {
            appControlAppGroup.getTimeSlots().size();
        }

        // Becomes true once any app is moved into the group, and decides whether the result is
        // saved.
        boolean addedNewList = false;

        if (!newApps.isEmpty()) {

            for (KidsApplication newApp : newApps) {

                // When a saved app has the same label, the saved object is updated, not the one
                // from the full list. This keeps its other stored fields.
                KidsApplication kidsApplication = findSameApp(kidsAppList, newApp);
                if (kidsApplication != null) {

                    // Apps with control pattern 1 are left unchanged
                    if (kidsApplication.getControlPattern() != null) {
                        // Example: a saved app with pattern 0 gets this group id and pattern 3,
                        // and its time limits are cleared; an app with pattern 1 is left as it is.
                        if (kidsApplication.getControlPattern().intValue() != 1) {
                            kidsApplication.setControlGroupId(appControlAppGroup.getId());
                            kidsApplication.setControlPattern(3);
                            kidsApplication.setTotalTimeAllowed(null);
                            kidsApplication.setTotalTimeAllowedWeekend(null);
                            addedNewList = true;
                        }
                    } else {
                        kidsApplication.setControlGroupId(appControlAppGroup.getId());
                        kidsApplication.setControlPattern(3);
                        kidsApplication.setTotalTimeAllowed(null);
                        kidsApplication.setTotalTimeAllowedWeekend(null);
                        addedNewList = true;
                    }
                }else {
                    // An app that is missing from the saved inventory is configured for the group
                    // and appended to it.
                    newApp.setControlGroupId(appControlAppGroup.getId());
                    newApp.setControlPattern(3);
                    newApp.setTotalTimeAllowed(null);
                    newApp.setTotalTimeAllowedWeekend(null);
                    kidsAppList.add(newApp);
                    addedNewList = true;
                }
            }
        } else {
            // With an empty full list the saved apps are still changed in memory, but addedNewList
            // stays false. Nothing is saved and the blocked dialog appears.
            for (KidsApplication kidsApplication : kidsAppList) {
                if (kidsApplication.getControlPattern() == null || kidsApplication.getControlPattern() != 1) {
                    kidsApplication.setControlGroupId(appControlAppGroup.getId());
                    kidsApplication.setControlPattern(3);
                    kidsApplication.setTotalTimeAllowed(null);
                    kidsApplication.setTotalTimeAllowedWeekend(null);
                }
            }
        }

        // Example: if every matched app already has pattern 1 and no new app appears, nothing is
        // changed and the result is false.
        final boolean returnValue = (kidsAppList != null && !kidsAppList.isEmpty() && addedNewList);

        if (returnValue) {
            appControlData.setAppInventories(kidsAppList);
            appControlResponse.setData(appControlData);

            doSaveRefreshAppControlResponse(appControlResponse);
        }

        return returnValue;
    }


    @Override
    protected void onPostExecute(final Boolean success) {
        DebugLog.d(this.getClass().getSimpleName(), " onPostExecute ");

        if (success) {
            // Reads the fragment recorded in ParentAppHelper's static field; only an add-apps
            // fragment is refreshed.
            Fragment currentFragment = ParentAppHelper.currentFragment;
            if (currentFragment instanceof AppControl3GroupAddAppsFragment) {
                ((AppControl3GroupAddAppsFragment)currentFragment).refreshUIAppList();
            }
        } else {
            showDialogAllAppsAreBlocked();
        }
    }


}
