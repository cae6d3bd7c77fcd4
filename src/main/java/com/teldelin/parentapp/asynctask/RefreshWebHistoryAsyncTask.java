package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterStore;
import webfilter.WebFilterUrlsFragment;

import android.app.Activity;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshWebHistoryResponse;

/**
 * Fetches the sites the kid's phone visited, merges them into the stored web history and shows
 * them on the custom URL screen, each with the allow/block override the web filter holds for it.
 */
public class RefreshWebHistoryAsyncTask extends BaseRefreshAsyncTask<Boolean, Void, Boolean> {
    private Activity activity;
    private Long phoneId;

    public RefreshWebHistoryAsyncTask(Activity activity, Long phoneId) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
    }

    @Override
    protected Boolean doInBackground(Boolean... args) {
        // The history belongs to the web filter, command 290.
        RefreshWebHistoryResponse response = RefreshRequestHelper.fetch(activity, phoneId, "290", "/rest/parent/webhistory", RefreshWebHistoryResponse.class);
        // Only a successful reply with a list is merged; otherwise the stored history is kept.
        if (ServerApi.isRefreshSuccess(response) && response.getData() != null) {
            WebFilterStore.mergeWebHistory(activity, phoneId, response);
            WebFilterStore.saveWebHistorySyncTime(activity, phoneId, System.currentTimeMillis());
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The stored history is shown even after a failed fetch. Nothing is drawn once the user
        // has left the screen or switched phones.
        if (ParentAppHelper.currentFragment instanceof WebFilterUrlsFragment
                && ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            ((WebFilterUrlsFragment) ParentAppHelper.currentFragment).setUrls(
                    WebFilterStore.getWebHistoryUrls(activity, phoneId));
        }
    }
}
