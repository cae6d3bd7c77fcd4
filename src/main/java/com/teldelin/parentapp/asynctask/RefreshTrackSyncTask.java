package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;

/**
 * Loads the location-update schedules of one phone (command 140) from /rest/parent/track and keeps
 * them under "<phoneId>_track". It fetches only when forced or when nothing is stored, then redraws
 * the track screen if it still shows the same phone.
 */
public class RefreshTrackSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
    private Activity activity;
    private Long phoneId;
    private boolean justReceivedNotStored;

    public RefreshTrackSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    public RefreshTrackSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
                                boolean showProgress, boolean forceRefresh) {
        super(activity, showProgress, forceRefresh);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        RefreshTrackLocationResponse stored = TrackLocationHelper.loadTrackData(activity, phoneId);
        if (isForceRefresh() || stored == null || stored.getData() == null) {
            RefreshTrackLocationResponse response = RefreshRequestHelper.fetch(activity, phoneId, "140", "/rest/parent/track", RefreshTrackLocationResponse.class);
            // A reply with data is stored, then the failed command 140 records of this phone are cleared.
            if (response != null && response.getData() != null) {
                TrackLocationHelper.saveTrackData(activity, phoneId, response);
                PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 140);
            }
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (ParentAppHelper.currentFragment instanceof TrackFragment
                && ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            TrackLocationHelper.getInstance().setActivity(activity);
            TrackLocationHelper.getInstance().refreshTrackView();
            ParentAppHelper.updateButtonState(activity, phoneId, "_trackSendStatus", R.id.send_track);
            TrackLocationHelper.getInstance().handleCommandStatus(phoneId, justReceivedNotStored);
        }
    }
}
