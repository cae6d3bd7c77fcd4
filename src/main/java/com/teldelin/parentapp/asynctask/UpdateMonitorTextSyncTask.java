package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.res.Resources;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;
import com.teldelin.parentapp.vo.UpdateMonitorTextRequest;

import java.io.IOException;

/**
 * Same flow as the time-limit task, for the monitor-text list, with command code 130 and the
 * "_monitortext" keys. The request carries the phone's stored watch words.
 */
public class UpdateMonitorTextSyncTask extends BaseUpdateAsyncTask<UpdateMonitorTextRequest, ParentResponse> {

    public UpdateMonitorTextSyncTask(Activity activity, Long phoneId) {
        super(activity, 130, "/rest/monitortext", phoneId, true);
        MonitorTextController.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateMonitorTextRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateMonitorTextRequest request, String jsonStr) {
        return false;
    }

    /**
     * Network failure sets the send flag to true and records status 3 with a fixed message.
     * Nothing is stored without a phone id.
     */
    @Override
    public boolean onIOException(IOException exp) {
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_monitortextSendStatus", true);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 130, "_monitortextGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    @Override
    public String createDemoModeResponse(UpdateMonitorTextRequest request, String jsonStr) {
        // Demo mode answers locally for the same path and body.
        return DemoUtils.handleDemoCommand(getActivity(), "/rest/monitortext", jsonStr);
    }

    @Override
    public boolean onErrorResponseCodeSentFail(UpdateMonitorTextRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_monitortextSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), Long.valueOf(request.getPhoneId()), response.getKidappTextStatus());
        if (response.getDescription() != null && request.getPhoneId() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 130, "_monitortextGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    @Override
    public void onPostExecuteErrorResponse(UpdateMonitorTextRequest request, ParentResponse parentResponse) {
        updateScreen();
    }

    @Override
    public void onPostExecuteValidResponse(UpdateMonitorTextRequest request, ParentResponse parentResponse) {
        updateScreen();
    }

    /**
     * Only the monitor text screen of this task's phone is redrawn.
     */
    private void updateScreen() {
        if (ParentAppHelper.currentFragment instanceof MonitorTextFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            MonitorTextController.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_monitortextSendStatus", R.id.btnMonitorSave);
            ((MonitorTextFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getPhoneId(), 130);
        }
    }

    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateMonitorTextRequest request, ParentResponse parentResponse) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_monitortextSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), parentResponse.getKidappTextStatus());
        if (request.getPhoneId() != null) {
            Resources res = getActivity().getResources();
            String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 130, "_monitortextGCMCommand_Msg", 1, queuedMsg, parentResponse);
        }
        return true;
    }

    @Override
    public UpdateMonitorTextRequest preCreateRequest() {
        UpdateMonitorTextRequest request = new UpdateMonitorTextRequest();
        RefreshMonitorTextResponse monitorTextResponse = MonitorTextController.loadMonitorTextFromCache(getActivity(), getPhoneId());
        // With no stored watch words, the request is sent without data.
        if (monitorTextResponse != null) {
            request.setData(monitorTextResponse.getData());
        }
        return request;
    }
}
