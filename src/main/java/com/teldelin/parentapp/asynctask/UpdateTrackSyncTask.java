/*
 * Sends one phone's saved tracking settings to /rest/track under command code 140 by filling in
 * the hooks of BaseUpdateAsyncTask. preCreateRequest copies the stored track data, the
 * getTrackUpdateByText value and the time slots into the request. The response hooks save a send
 * flag under _trackSendStatus, a command result under _trackGCMCommand_Msg and the kid-app text
 * status. The post-execute hooks refresh the send_track button and call
 * TrackLocationHelper.handleCommandStatus only while a TrackFragment shows the same phone. Demo
 * mode returns an empty string and saves nothing.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.res.Resources;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.UpdateTrackRequest;

import java.io.IOException;

public class UpdateTrackSyncTask extends BaseUpdateAsyncTask<UpdateTrackRequest, ParentResponse> {

    public UpdateTrackSyncTask(Activity activity, Long phoneId) {
        super(activity, 140, "/rest/track", phoneId, true);
        // TrackLocationHelper is shared, so it gets the activity now and again before
        // handleCommandStatus in each post-execute hook.
        TrackLocationHelper.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateTrackRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateTrackRequest request, String jsonStr) {
        return false;
    }

    @Override
    public boolean onIOException(IOException exp) {
        // This send-flag save runs before the null check, so it also runs with a null phone id.
        // Only the status-3 network-failure save needs the id, for toString.
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_trackSendStatus", true);
        if (getPhoneId() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 140,"_trackGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    /**
     * Returns an empty string and saves no results in demo mode.
     */
    @Override
    public String createDemoModeResponse(UpdateTrackRequest request, String jsonStr) {
        return "";
    }

    /**
     * Clears the flag and stores the text status, then saves status 3 only when the response has a
     * description and the request has a phone id. Long.valueOf needs the request's phone id as a
     * numeric string.
     */
    @Override
    public boolean  onErrorResponseCodeSentFail(UpdateTrackRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_trackSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), response.getKidappTextStatus());
        if(response.getDescription()!=null && request.getPhoneId()!=null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 140, "_trackGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    @Override
    public void onPostExecuteErrorResponse(UpdateTrackRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof TrackFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            TrackLocationHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_trackSendStatus",R.id.send_track);
            TrackLocationHelper.getInstance().handleCommandStatus(getPhoneId(), true);
        }
    }

    /**
     * Runs the same steps as onPostExecuteErrorResponse, so error and valid responses update the
     * screen in the same way.
     */
    @Override
    public void onPostExecuteValidResponse(UpdateTrackRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof TrackFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(),getPhoneId())) {
            TrackLocationHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_trackSendStatus",R.id.send_track);
            TrackLocationHelper.getInstance().handleCommandStatus(getPhoneId(), true);
        }
    }

    /**
     * Clears the flag, stores the text status, and saves status 1 with the localized queued
     * message when the request has a phone id. It returns true, while the other boolean hooks
     * return false.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateTrackRequest request, ParentResponse parentResponse) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_trackSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), parentResponse.getKidappTextStatus());
        if(request.getPhoneId()!=null) {
            Resources res = getActivity().getResources();
            String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);
            ParentAppHelper.saveParentCommandResult (getActivity(), request.getPhoneId(), 140, "_trackGCMCommand_Msg", 1, queuedMsg, parentResponse);
        }
        return true;
    }

    /**
     * When no track data is saved, all three setters are skipped and the request is sent empty.
     */
    @Override
    public UpdateTrackRequest preCreateRequest() {
        final UpdateTrackRequest request = new UpdateTrackRequest();
        RefreshTrackLocationResponse trackLocationResponse = TrackLocationHelper.loadTrackData(getActivity(), getPhoneId());
        if (trackLocationResponse != null) {
            request.setData(trackLocationResponse.getData());
            request.setTrackUpdateByText(trackLocationResponse.getTrackUpdateByText());
            request.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), getPhoneId()));
        }
        return request;
    }
}
