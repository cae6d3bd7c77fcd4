package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterFragment;
import webfilter.WebFilterStore;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;

/**
 * Refreshes the web filter of one phone when needed, then redraws the web-filter screen and its
 * send status if that screen still shows the same phone.
 */
public class RefreshWebFilterAsyncTask extends
        BaseRefreshAsyncTask<String, Void, Boolean> {
    private Activity activity;
    private Long phoneId = null;
    private boolean justReceivedNotStored;

    public RefreshWebFilterAsyncTask(Activity activity,
                                     Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    public RefreshWebFilterAsyncTask(Activity activity,
                                     Long phoneId, boolean justReceivedNotStored, boolean showProgress, boolean forceRefresh) {
        super(activity, showProgress, forceRefresh);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // The stored filter is used as it is, unless a forced refresh was asked for or nothing
        // usable is stored.
        RefreshWebFilterResponse stored = WebFilterStore.getWebFilter(activity, phoneId);
        if (isForceRefresh() || stored == null || stored.getData() == null) {
            return new RefreshWebFilterHelper().execute(activity, phoneId);
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Skips all UI work if the task finishes after the user left this screen or switched
        // phones.
        if (ParentAppHelper.currentFragment instanceof WebFilterFragment
                && ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            WebFilterFragment fragment = (WebFilterFragment) ParentAppHelper.currentFragment;
            // If no filter is stored after the refresh, the user sees the fetch-failure alert.
            if (WebFilterStore.getWebFilter(activity, phoneId) == null) {
                DialogUtils.showMessageDialog(activity,
                        activity.getResources().getString(R.string.alert),
                        activity.getResources().getString(R.string.get_web_filter_fail));
                return;
            }
            // The browser dialog may show when the screen opens, not on a refresh after a push.
            fragment.updateFilterState(phoneId, !justReceivedNotStored);
            if (activity instanceof MainActivity) {
                // A failed earlier send takes priority over the normal status handling.
                if (ParentAppHelper.getSendStatusChange(activity, phoneId, "_webfilterSendStatus")) {
                    fragment.handleCommandStatus(3, phoneId,
                            activity.getString(R.string.pending_send_failed_refresh_settings),
                            null, false, false);
                } else {
                    fragment.commonHandleCommandStatus(phoneId, 0, justReceivedNotStored);
                }
            }
        }
    }
}
