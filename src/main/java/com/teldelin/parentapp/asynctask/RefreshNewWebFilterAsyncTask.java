/*
 * Runs RefreshNewWebFilterHelper on a worker thread and then, on the UI thread, redraws the
 * new-web-filter screen for the same kid phone. The helper's boolean goes to the base
 * onPostExecute, but the screen logic reads stored state: it repopulates the fragment, shows an
 * alert when WebFilterStore holds no filter for the phone, and then picks one of two
 * command-status handlers based on ParentAppHelper.getSendStatusChange. The UI is left untouched
 * when another fragment is showing or phoneId is not the current kid phone.
 */
package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterStore;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.NewWebFilterFragment;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public class RefreshNewWebFilterAsyncTask extends
        BaseRefreshAsyncTask<String, Void, Boolean> {
    private Activity activity;
    private Long phoneId = null;
    private boolean justReceivedNotStored;

    public RefreshNewWebFilterAsyncTask(Activity activity,
                                        Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    // doInBackground methods runs on a worker thread
    @Override
    protected Boolean doInBackground(String... args) {
        RefreshNewWebFilterHelper refreshNewWebFilterHelperCmdHelper = new RefreshNewWebFilterHelper();
        // Passes on the helper's result, which is true only when a successful response was saved.
        return refreshNewWebFilterHelperCmdHelper.execute(activity,
                phoneId);

    }

    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);
        if (ParentAppHelper.currentFragment instanceof NewWebFilterFragment) {
            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                ((NewWebFilterFragment) ParentAppHelper.currentFragment).populateWebFilterUI();
                // The check reads the store rather than the task result, so a failed refresh with
                // a filter saved earlier shows no alert; only a missing filter does.
                if (WebFilterStore.getWebFilter(activity, phoneId) == null) {
                    DialogUtils.showMessageDialog(activity,
                            activity.getResources().getString(R.string.alert),
                            activity.getResources().getString(R.string.get_web_filter_fail));
                }


                if (activity != null && activity instanceof MainActivity) {
                    if (ParentAppHelper.currentFragment instanceof NewWebFilterFragment) {

                        // When the "_webfilterSendStatus" change flag is set, the fragment gets
                        // status 3 with the pending-send-failed message; otherwise
                        // commonHandleCommandStatus receives status 0 and justReceivedNotStored.
                        if (ParentAppHelper.getSendStatusChange(activity, phoneId,
                                "_webfilterSendStatus")) {
                            ((NewWebFilterFragment) ParentAppHelper.currentFragment)
                                    .handleCommandStatus(
                                            3,
                                            phoneId,
                                            activity.getString(R.string.pending_send_failed_refresh_settings),
                                            null, false, false);

                        } else {
                            ((NewWebFilterFragment) ParentAppHelper.currentFragment)
                                    .commonHandleCommandStatus(phoneId,
                                            0, justReceivedNotStored);
                        }

                    }
                }

            }
        }
    }

    // Constructor
    public RefreshNewWebFilterAsyncTask(Activity activity,
                                        Long phoneId, boolean justReceivedNotStored, boolean showProgress, boolean closeProgress) {
        // Same as the first constructor, apart from handing the two progress flags to the base
        // class.
        super(activity, showProgress, closeProgress);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

}
