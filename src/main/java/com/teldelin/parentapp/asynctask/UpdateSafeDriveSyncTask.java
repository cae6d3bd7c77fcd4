/*
 * Sends one phone's saved safe-driving settings to /rest/safedriving under command code 210 by
 * filling in the hooks of BaseUpdateAsyncTask. preCreateRequest builds the request from the stored
 * safe-driving response and the phone's time slots. The response hooks then save a per-phone send
 * flag under _safedriveSendStatus and a command result under _safedriveGCMCommand_Msg. The
 * post-execute hooks refresh the send button and the manager's send status only while a
 * SafeDrivingFragment shows the same phone. In demo mode, createDemoModeResponse writes those
 * results itself and returns a serialized success response.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.UpdateSafeDriveRequest;

import java.io.IOException;

public class UpdateSafeDriveSyncTask extends BaseUpdateAsyncTask<UpdateSafeDriveRequest, ParentResponse> {
    /**
     * Holds the shared SafeDrivingManager singleton, not a ParentAppHelper. It gets this task's
     * activity in the constructor and later redraws the safe-driving view in
     * onPostExecuteValidResponse.
     */
    private SafeDrivingManager parentAppHelper;

    public UpdateSafeDriveSyncTask(Activity activity, Long phoneId) {
        // The 210 passed here is the same code written into every command result this class saves,
        // so the two must be changed together.
        super(activity, 210, "/rest/safedriving", phoneId, true);
        parentAppHelper = SafeDrivingManager.getInstance();
        parentAppHelper.setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateSafeDriveRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateSafeDriveRequest request, String jsonStr) {
        return false;
    }

    @Override
    public boolean onIOException(IOException exp) {
        // The null check protects getPhoneId().toString() below. Note that the send flag is set to
        // true here, the opposite of the false written when a response is parsed.
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_safedriveSendStatus", true);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 210, "_safedriveGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    /**
     * The order matters. First the queued string is saved as status 1, then sleepBriefly runs,
     * then "Success" is saved as status 2. The returned JSON carries DEMO_PHONE_ID and the fixed
     * command id 120304, while both saves use the request's own phone id.
     */
    @Override
    public String createDemoModeResponse(UpdateSafeDriveRequest request, String requestUrl) {
        ParentResponse response = new ParentResponse();
        response.setResponseCode("0");
        response.setDescription("Success");
        response.setPhoneId(DemoIntroFragment.DEMO_PHONE_ID);
        response.setCommandId(Long.parseLong("120304"));

        // Clear the send flag and record the command as queued
        ParentAppHelper.saveSendStatusForPhone (getActivity(), Long.valueOf(request.getPhoneId()), "_safedriveSendStatus", false);
        ParentAppHelper.saveParentCommandResult (getActivity(),request.getPhoneId(), 210, "_safedriveGCMCommand_Msg", 1,getActivity().getResources().getString(R.string.gcm_status_message_command_queued),response);

        // Separates the status-1 save above from the status-2 save below; keep the two saves in
        // this order.
        ParentAppHelper.sleepBriefly();

        // simulate the command result
        ParentAppHelper.saveParentCommandResult (getActivity(),request.getPhoneId(), 210, "_safedriveGCMCommand_Msg", 2,response.getDescription(),response);
        Gson gson = new Gson();

        return gson.toJson(response);
    }

    /**
     * Clears the send flag, then saves a status-3 result with the server's description only when
     * both the description and the request's phone id are present. Long.valueOf first parses the
     * request's string phone id, so a non-numeric id throws before any save.
     */
    @Override
    public boolean onErrorResponseCodeSentFail(UpdateSafeDriveRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_safedriveSendStatus", false);
        if(response.getDescription()!=null && request.getPhoneId()!=null) {
            ParentAppHelper.saveParentCommandResult (getActivity(), request.getPhoneId(), 210, "_safedriveGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    /**
     * Touches the UI only when the current fragment is a SafeDrivingFragment and this task's phone
     * is the selected kid's phone; otherwise the method does nothing.
     */
    @Override
    public void onPostExecuteErrorResponse(UpdateSafeDriveRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof SafeDrivingFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            // The manager is a shared singleton, so it gets this activity again right before
            // updateSendStatus uses it.
            SafeDrivingManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_safedriveSendStatus",R.id.btnSafeDriveSend);
            SafeDrivingManager.getInstance().updateSendStatus(getPhoneId(), true);
        }
    }

    /**
     * Uses the same guard as the error path, but first reloads the saved safe-driving response for
     * this phone and redraws the view with it. After that it refreshes the button and the send
     * status.
     */
    @Override
    public void onPostExecuteValidResponse(UpdateSafeDriveRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof SafeDrivingFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(),getPhoneId())) {
            RefreshSafeDrivingResponse refreshResp = SafeDrivingManager.loadSafeDrivingResponse(getActivity(), getPhoneId());
            parentAppHelper.updateSafeDrivingView(refreshResp);
            SafeDrivingManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_safedriveSendStatus",R.id.btnSafeDriveSend);
            SafeDrivingManager.getInstance().updateSendStatus(getPhoneId(), true);
        }
    }

    /**
     * Clears the send flag and, when the request has a phone id, saves status 1 with the localized
     * queued message and the server response. It returns true, unlike every other boolean hook in
     * this class.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateSafeDriveRequest request, ParentResponse parentResponse) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_safedriveSendStatus", false);
        if(request.getPhoneId()!=null) {
            Resources res = getActivity().getResources();
            String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);
            ParentAppHelper.saveParentCommandResult (getActivity(), request.getPhoneId(), 210, "_safedriveGCMCommand_Msg", 1, queuedMsg, parentResponse);
        }
        return true;
    }

    /**
     * Builds the request only from locally stored state: the data of the saved safe-driving
     * response plus every time slot for this phone.
     */
    @Override
    public UpdateSafeDriveRequest preCreateRequest() {
        UpdateSafeDriveRequest request = new UpdateSafeDriveRequest();
        RefreshSafeDrivingResponse refreshResp = SafeDrivingManager.loadSafeDrivingResponse(getActivity(), getPhoneId());
        request.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), getPhoneId()));
        request.setData(refreshResp.getData());
        return request;
    }
}
