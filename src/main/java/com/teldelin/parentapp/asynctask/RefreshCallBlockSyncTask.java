/*
 * Refreshes a kid phone's call-block settings in the background, then redraws the call-block
 * screen if it is still showing that phone. doInBackground reads the stored response through
 * CallBlockManager and runs RefreshCallBlockHelper only when a refresh is forced or nothing usable
 * is stored. onPostExecute reads the store again on the UI thread, so the screen shows whatever
 * the store holds after the helper ran. CallBlockManager is a shared singleton, and it is handed
 * this task's activity before each use.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.Spinner;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshCallBlockRequest;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

public class RefreshCallBlockSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {

    private Activity activity;
    private Long phoneId;
    private RefreshCallBlockResponse response;
    private RefreshCallBlockRequest request;
    /**
     * Not used to decide whether to fetch; it is passed on to handleCommandStatus after the UI has
     * been refreshed.
     */
    private boolean justReceivedNotStored;

    /**
     * Uses the base class defaults for force-refresh and progress display; the five-argument
     * constructor lets the caller set both.
     */
    public RefreshCallBlockSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;

    }

    @Override
    protected Boolean doInBackground(String... params) {
        DebugLog.debug(getClass().getSimpleName(), " doInBackground ");
        CallBlockManager.getInstance().setActivity(activity);
        RefreshCallBlockResponse response = CallBlockManager.loadCallBlockResponse(activity, phoneId);
        // Example: a stored response whose data is null still triggers a fetch without forcing,
        // while stored non-null data with forceRefresh false skips the network, so the UI shows
        // the cached copy.
        if (isForceRefresh() || response == null || response.getData() == null) {
            new RefreshCallBlockHelper().execute(activity,phoneId);
        }


        // Always true, whether or not the helper succeeded; onPostExecute decides what to show
        // from the store, not from this value.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        DebugLog.debug(getClass().getSimpleName(), " onPostExecute ");
        // The user may have moved to another screen or kid phone while the task ran; in that case
        // no UI work is done.
        if (ParentAppHelper.currentFragment instanceof CallBlockFragment &&
                ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            CallBlockManager.getInstance().setActivity(activity);
            RefreshCallBlockResponse response = CallBlockManager.loadCallBlockResponse(activity, phoneId);

            if (response != null && response.getData() != null) {
                DebugLog.debug(getClass().getSimpleName(), " onPostExecute 1 ");
                if (response.getData().getContactBlockMode() != null) {
                    DebugLog.debug(getClass().getSimpleName(), " onPostExecute 3 ");
                    // The mode value is used directly as the spinner position (mode 2 selects the
                    // third item), so the spinner's items must follow the order of the mode
                    // values.
                    int mode = response.getData().getContactBlockMode();
                    Spinner s = (Spinner) activity.findViewById(R.id.callblock_mode);
                    if (s != null) {
                        s.setSelection(mode);
                    }
                }
                DebugLog.debug(getClass().getSimpleName(), " onPostExecute 3 ");
                CallBlockManager.getInstance().refreshCallBlockUi(response.getData(), phoneId);

            }
            // Button state and command status are updated even when the store has no data.
            ParentAppHelper.updateButtonState(activity, phoneId, "_callBlockSendStatus", R.id.callblocksend);
            CallBlockManager.getInstance().setActivity(activity);
            CallBlockManager.getInstance().handleCommandStatus(phoneId, justReceivedNotStored);
        }

    }

    /**
     * With forceRefresh true, doInBackground fetches even when stored data exists.
     */
    public RefreshCallBlockSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
            boolean forceRefresh, boolean showProgress) {
        super(activity, forceRefresh, showProgress);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }
}
