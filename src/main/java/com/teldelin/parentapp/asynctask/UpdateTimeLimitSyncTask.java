/*
 * Sends one phone's saved time-limit settings to /rest/timelimits under command code 150 by
 * filling in the hooks of BaseUpdateAsyncTask. preCreateRequest copies the stored time-limit data
 * and time slots into the request. The response hooks save a send flag under _timelimitSendStatus
 * and a command result under _timelimitGCMCommand_Msg, and on a parsed response they also save the
 * kid-app text status. The post-execute hooks update the save button and TimeLimitManager's send
 * status only while a TimeLimitsFragment shows the same phone. Demo mode returns an empty string
 * and saves nothing.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.res.Resources;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;
import com.teldelin.parentapp.vo.UpdateTimeLimitsRequest;

import java.io.IOException;

public class UpdateTimeLimitSyncTask extends BaseUpdateAsyncTask<UpdateTimeLimitsRequest, ParentResponse> {

    public UpdateTimeLimitSyncTask(Activity activity, Long phoneId) {
        super(activity, 150, "/rest/timelimits", phoneId, true);
        // The instance returned here is not stored; everything below calls ParentAppHelper
        // statically.
        ParentAppHelper.getInstance();
        // TimeLimitManager is a shared singleton, so it gets this task's activity now and again in
        // each post-execute hook.
        TimeLimitManager.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateTimeLimitsRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateTimeLimitsRequest request, String jsonStr) {
        return false;
    }

    @Override
    public boolean onIOException(IOException exp) {
        // The null check protects getPhoneId().toString(). The send flag is set to true here, the
        // opposite of the false saved when a response arrives.
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_timelimitSendStatus", true);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 150, "_timelimitGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    /**
     * Returns an empty string instead of a fake response and saves no results, unlike the
     * safe-driving and web-filter tasks.
     */
    @Override
    public String createDemoModeResponse(UpdateTimeLimitsRequest request, String jsonStr) {
        return "";
    }

    /**
     * Runs in this order: clear the send flag, store the response's kid-app text status, then save
     * a status-3 result only if the response has a description and the request has a phone id.
     * Long.valueOf needs the request's phone id as a numeric string.
     */
    @Override
    public boolean onErrorResponseCodeSentFail(UpdateTimeLimitsRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(),Long.valueOf(request.getPhoneId()),"_timelimitSendStatus",false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), Long.valueOf(request.getPhoneId()), response.getKidappTextStatus());
        if(response.getDescription() != null && request.getPhoneId()!=null) {
            ParentAppHelper.saveParentCommandResult (getActivity(), request.getPhoneId(), 150, "_timelimitGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    @Override
    public void onPostExecuteErrorResponse(UpdateTimeLimitsRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof TimeLimitsFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            TimeLimitManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_timelimitSendStatus",R.id.button_save_background);
            TimeLimitManager.getInstance().updateSendStatus(getPhoneId(), true);
        }
    }

    /**
     * Runs exactly the same steps as onPostExecuteErrorResponse. No view is redrawn from stored
     * data, unlike the safe-driving task.
     */
    @Override
    public void onPostExecuteValidResponse(UpdateTimeLimitsRequest request, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof TimeLimitsFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(),getPhoneId())) {
            TimeLimitManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_timelimitSendStatus",R.id.button_save_background);
            TimeLimitManager.getInstance().updateSendStatus(getPhoneId(), true);
        }
    }

    /**
     * Clears the flag and stores the text status keyed by the task's phone id rather than the
     * request's. When the request has a phone id, it then saves status 1 with the localized queued
     * message. It is the only boolean hook here that returns true.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateTimeLimitsRequest request, ParentResponse parentResponse) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_timelimitSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), parentResponse.getKidappTextStatus());
        if(request.getPhoneId()!=null) {
            Resources res = getActivity().getResources();
            String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 150, "_timelimitGCMCommand_Msg", 1, queuedMsg, parentResponse);
        }
        return true;
    }

    /**
     * If no time-limit response is stored, the request goes out with neither data nor time slots
     * set.
     */
    @Override
    public UpdateTimeLimitsRequest preCreateRequest() {
        UpdateTimeLimitsRequest request = new UpdateTimeLimitsRequest();
        RefreshTimeLimitResponse timelimitResponse = TimeLimitManager.loadTimeLimit(getActivity(), getPhoneId());
        if (timelimitResponse != null) {
            request.setData(timelimitResponse.getData());
            request.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(),getPhoneId()));
        }
        return request;
    }
}
