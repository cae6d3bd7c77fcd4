/*
 * Fetches content-rating settings for a kid phone through RefreshContentRatingHelper on every run,
 * without checking forceRefresh or a cache itself. On completion, if ContentRatingFragment is
 * current, it redraws that fragment. It shows an error dialog when the store holds no rating for
 * the phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ContentRatingFragment;
import com.teldelin.parentapp.util.ContentRatingStore;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public class RefreshContentRatingAsyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {

    private Activity activity;
    private Long phoneId;
    private boolean justReceivedNotStored;

    public RefreshContentRatingAsyncTask(Activity activity,Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
    	this.justReceivedNotStored = justReceivedNotStored;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without an activity, nothing is fetched and the task reports false.
        if (activity == null) {
            return false;
        }
        RefreshContentRatingHelper helper = new RefreshContentRatingHelper();
        // The helper returns true only after saving a successful response; that result goes to
        // super.onPostExecute.
        return helper.execute(activity,phoneId);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        
        Fragment frg = ParentAppHelper.currentFragment;
        // Only the fragment type is checked, not whether the selected kid phone matches phoneId.
        if (frg instanceof ContentRatingFragment) {
            ContentRatingFragment crf = (ContentRatingFragment) frg;
            // The UI is redrawn before the error check, so the fragment is repopulated even when
            // the refresh failed.
            crf.populateDeviceFunctionUI();
            boolean isCommandError = false;
            // The error is decided from the store, not from aBoolean. A failed fetch leaves any
            // earlier stored rating in place and shows no dialog.
            if (ContentRatingStore.loadContentRating(activity, phoneId) == null) {
                isCommandError = true;
            } 
            
            if (isCommandError) {
                DialogUtils.showMessageDialog(activity,
                        activity.getResources().getString(R.string.error_dialog_title),
                        activity.getResources().getString(R.string.refresh_settings_error));
            }
        }
    }

    public RefreshContentRatingAsyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
            boolean forceRefresh, boolean showProgress) {
        super(activity, forceRefresh, showProgress);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }
}
