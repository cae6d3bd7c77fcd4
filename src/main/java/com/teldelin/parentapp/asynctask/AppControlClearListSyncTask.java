/*
 * Clears app control patterns in a phone's saved app inventory, then starts a fresh load of the
 * app list. onPreExecute shows a progress dialog. doInBackground loads the saved app-control
 * response through ParentAppHelper, resets to -1 each app whose pattern belongs to the current
 * block mode, and saves the same response object back. onPostExecute closes the dialog and starts
 * GetFromServerAllApplicationsSyncTask with the same phone id and group. The group is not read
 * here; it is only passed on to that next task.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppControlClearListSyncTask extends AsyncTask<String, Void, Boolean> {

    private FragmentActivity activity;
    private Long   phoneId;

    private ProgressDialog      dialog;
    private Exception           exp;

    private AppControlAppGroup appControlAppGroup;


    public AppControlClearListSyncTask(final FragmentActivity activity, Long phoneId,  AppControlAppGroup appControlAppGroup) {
        this.activity = activity;
        this.phoneId = phoneId;
        this.appControlAppGroup= appControlAppGroup;
    }

    /**
     * Dismisses only a dialog that is still showing, and swallows the IllegalArgumentException
     * that dismiss can throw once the window is gone. The field is set to null only in that
     * showing case.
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

    @Override
    protected void onPreExecute() {
        exp = null;
        dialog =  new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground (String ... agrs) {
        DebugLog.d(this.getClass().getSimpleName(), " doInBackground ");

        // The helper singleton is given the activity before the load below runs.
        AppControlHelper.getInstance().setActivity(activity);
        RefreshAppControlResponse response = ParentAppHelper.loadAppControl(activity, this.phoneId);
        AppControlData appControlData = response != null ? response.getData() : null;

        if (null != appControlData ) {
            int appBlockMode = appControlData.getAppBlockMode();

            List<KidsApplication> apps = appControlData.getAppInventories();
            apps = apps != null ? apps : new ArrayList<KidsApplication>();
            for (KidsApplication app : apps) {
                // Apps with a null pattern keep -1, so none of the reset cases below match them.
                int oldPattern = -1;
                if(app.getControlPattern() != null) {
                    oldPattern = app.getControlPattern().intValue();
                    DebugLog.verbose(this.getClass().getSimpleName(), "DoIn: app name:"+app.getAppName()+" pattern:"+app.getControlPattern() +" blockmode: " + appBlockMode );
                }

                // Reset the control patterns that belong to the current block mode
                if (appBlockMode == 1) {
                    // In block mode 1, patterns 0 and 2 are cleared. For example, pattern 2
                    // becomes -1, while patterns 1 and 3 are kept.
                    if (oldPattern == 0 || oldPattern == 2) {
                        app.setControlPattern(-1);
                        DebugLog.verbose(this.getClass().getSimpleName(), "DoInBackground(): app name:"+app.getAppName()+" pattern:"+app.getControlPattern() );
                    }

                } else if (appBlockMode == 2) {
                    // In block mode 2, patterns 1 and 3 are cleared and the others are kept. Any
                    // other mode changes nothing, but the response is still saved.
                    if (oldPattern == 1) {
                        app.setControlPattern(-1);
                    }else if (oldPattern == 3) {
                        app.setControlPattern(-1);
                    }
                }

            }

            // The apps were changed in place inside response, so saving that same object stores
            // the reset patterns. The save happens only when data was loaded.
            ParentAppHelper.saveAppControlResponse(activity, this.phoneId, response);
            appControlData.getAppInventories();
        }
        // Always returns TRUE, even when nothing could be loaded, so the follow-up refresh always
        // starts.
        return Boolean.TRUE;
    }


    @Override
    protected void onPostExecute(final Boolean success) {
        DebugLog.d(this.getClass().getSimpleName(), " onPostExecute ");

        //trigger another refresh applist async task
        closeLoadingDialog();

        // Runs on the UI thread after the dialog is closed, and passes on the same phone id and
        // group.
        new GetFromServerAllApplicationsSyncTask(activity, phoneId, appControlAppGroup).execute();
    }
}
