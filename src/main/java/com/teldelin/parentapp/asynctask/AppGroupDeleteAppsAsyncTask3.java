/*
 * Removes every app of one group from that group in the phone's app inventory. The group id comes
 * from the first argument. doInBackground loads the response through an overridable hook, resets
 * each matching app's group, pattern and time limits, and saves through a second hook.
 * onPostExecute then refreshes whichever of the two app-control fragments is current. A subclass
 * overrides both hooks to work on an edit fragment's copy.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppGroupDeleteAppsAsyncTask3 extends AsyncTask<String, Void, Boolean> {

    private FragmentActivity activity;
    private Long   phoneId;

    private ProgressDialog      dialog;
    private Exception           exp;


    public AppGroupDeleteAppsAsyncTask3(final FragmentActivity activity, Long phoneId) {
        this.activity = activity;
        this.phoneId = phoneId;
    }

    /**
     * Dismisses only a showing dialog and ignores the IllegalArgumentException dismiss can throw
     * once the window is gone.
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
     * Save hook. By default the response is persisted for phoneId through ParentAppHelper.
     */
    protected void doSaveRefreshAppControlResponse(RefreshAppControlResponse response) {
        ParentAppHelper.saveAppControlResponse(activity, phoneId, response);
    }

    /**
     * Returns the first list entry whose label equals anApp's label, or null for a null or empty
     * list.
     */
    public KidsApplication findSameApp ( List<KidsApplication> kidAppList, KidsApplication anApp ) {
        if (kidAppList != null && !kidAppList.isEmpty()) {
            for (KidsApplication anApp2 : kidAppList) {
                if (anApp.getLabel().equals(anApp2.getLabel())){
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
    protected Boolean doInBackground (String ... agrs) {
        DebugLog.d(this.getClass().getSimpleName(), " doInBackground ");

        // The first argument is the group id. A null or empty call returns FALSE without saving.
        if (agrs == null || agrs.length == 0) {
            return Boolean.FALSE;
        }

        String appControlGroupId = agrs[0];
        AppControlHelper.getInstance().setActivity(activity);

        RefreshAppControlResponse appControlResponse = getRefreshAppControlResponse();
        // Null fallbacks let the loop run on empty containers.
        appControlResponse = (appControlResponse != null ? appControlResponse : new RefreshAppControlResponse() );

        AppControlData appControlData = appControlResponse.getData();
        appControlData = (appControlData != null ? appControlData : new AppControlData() );

        List<KidsApplication> kidsAppList = appControlData.getAppInventories();
        kidsAppList = (kidsAppList != null ? kidsAppList : new ArrayList<KidsApplication>() );

        // Detach every app of the given group
        for (KidsApplication anApp : kidsAppList) {
            // Exact string match, and apps with a null group id are skipped. Example: with id
            // "g1", apps in "g1" are reset and apps in "g2" are untouched.
            if (anApp.getControlGroupId() != null && anApp.getControlGroupId().equals(appControlGroupId)) {
                // An empty string, not null, marks the app as having no group, and pattern -1
                // marks it as having no control.
                anApp.setControlGroupId("");
                anApp.setControlPattern(-1);
                anApp.setTotalTimeAllowed(null);
                anApp.setTotalTimeAllowedWeekend(null);
            }
        }

        // The result is saved whenever the inventory is non-empty, even if no app matched. An
        // empty inventory returns false.
        if (kidsAppList != null && !kidsAppList.isEmpty()) {
            appControlData.setAppInventories(kidsAppList);
            appControlResponse.setData(appControlData);

            doSaveRefreshAppControlResponse(appControlResponse);
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onPostExecute(final Boolean success) {
        DebugLog.d(this.getClass().getSimpleName(), " onPostExecute ");

        // Both refreshes run whatever the result, and each one only if its fragment type is
        // current.
        Fragment currentFragment = ParentAppHelper.currentFragment;
        if (currentFragment instanceof AppControl3GroupAddAppsFragment) {
            ((AppControl3GroupAddAppsFragment)currentFragment).refreshUIAppList();
        }
        if( currentFragment instanceof AppControl3ParentFragment){
            ((AppControl3ParentFragment)currentFragment).updateAppGroupUIWhenShowingOnAppChangesMade();
        }
    }


}
