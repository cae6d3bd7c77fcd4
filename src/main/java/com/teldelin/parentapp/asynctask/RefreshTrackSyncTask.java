package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.RefreshtrackLocationRequest;

import java.io.IOException;

/**
 * Loads the location-update schedules of one phone (command 140) from /rest/parent/track and keeps
 * them under "<phoneId>_track". It fetches only when forced or when nothing is stored, then redraws
 * the track screen if it still shows the same phone.
 */
public class RefreshTrackSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
    private static final String TAG = "RefreshTrackSyncTask";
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
            fetchTrack();
        }
        return Boolean.TRUE;
    }

    private void fetchTrack() {
        final String URI = "/rest/parent/track";
        RefreshtrackLocationRequest request = new RefreshtrackLocationRequest();
        request.setCode("140");
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        if (phoneId != null && phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        }
        String userID = prefs.getString("userid", "");
        if (userID.length() > 0) {
            request.setUserID(userID);
        }
        Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        String phoneNumber = (String) ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String postdata = gson.toJson(request);
        try {
            String rp;
            if (DemoUtils.isDemoMode(activity)) {
                rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
            } else {
                rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
            }
            // Any JSON reply is stored, then the failed command 140 records of this phone are cleared.
            if (ServerApi.isJsonResponse(rp)) {
                RefreshTrackLocationResponse response = gson.fromJson(rp, RefreshTrackLocationResponse.class);
                TrackLocationHelper.saveTrackData(activity, phoneId, response);
                PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 140);
            }
        } catch (IOException e) {
            // The stored schedules stay as they were.
            DebugLog.error(TAG, URI, e);
        }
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
