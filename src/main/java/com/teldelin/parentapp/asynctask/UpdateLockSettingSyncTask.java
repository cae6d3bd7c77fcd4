package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.res.Resources;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;
import com.teldelin.parentapp.vo.UpdateLockSettingRequest;

import java.io.IOException;

/**
 * Same flow as the time-limit task, for the lock settings, with command code 120 and the
 * "_locksetting" keys. The request carries the phone's stored lock settings.
 */
public class UpdateLockSettingSyncTask extends BaseUpdateAsyncTask<UpdateLockSettingRequest, ParentResponse> {

    public UpdateLockSettingSyncTask(Activity activity, Long phoneId) {
        super(activity, 120, "/rest/locksetting", phoneId, true);
        LockSettingHelper.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateLockSettingRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateLockSettingRequest request, String jsonStr) {
        return false;
    }

    /**
     * Network failure sets the send flag to true and records status 3 with a fixed message.
     * Nothing is stored without a phone id.
     */
    @Override
    public boolean onIOException(IOException exp) {
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", true);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 120, "_locksettingGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    @Override
    public String createDemoModeResponse(UpdateLockSettingRequest request, String jsonStr) {
        // Demo mode answers locally for the same path and body.
        return DemoUtils.handleDemoCommand(getActivity(), "/rest/locksetting", jsonStr);
    }

    @Override
    public boolean onErrorResponseCodeSentFail(UpdateLockSettingRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_locksettingSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), Long.valueOf(request.getPhoneId()), response.getKidappTextStatus());
        if (response.getDescription() != null && request.getPhoneId() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 120, "_locksettingGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    @Override
    public void onPostExecuteErrorResponse(UpdateLockSettingRequest request, ParentResponse parentResponse) {
        updateScreen();
    }

    @Override
    public void onPostExecuteValidResponse(UpdateLockSettingRequest request, ParentResponse parentResponse) {
        updateScreen();
    }

    /**
     * Only the lock settings screen of this task's phone is redrawn.
     */
    private void updateScreen() {
        if (ParentAppHelper.currentFragment instanceof LockSettingFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            LockSettingHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lock_setting_btn_save);
            ((LockSettingFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getPhoneId(), 120);
        }
    }

    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateLockSettingRequest request, ParentResponse parentResponse) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_locksettingSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), parentResponse.getKidappTextStatus());
        if (request.getPhoneId() != null) {
            Resources res = getActivity().getResources();
            String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 120, "_locksettingGCMCommand_Msg", 1, queuedMsg, parentResponse);
        }
        return true;
    }

    @Override
    public UpdateLockSettingRequest preCreateRequest() {
        UpdateLockSettingRequest request = new UpdateLockSettingRequest();
        RefreshLockSettingResponse lockSettingResponse = LockSettingHelper.loadLockSettings(getActivity(), getPhoneId());
        // With no stored lock settings, the request is sent without data.
        if (lockSettingResponse != null) {
            request.setData(lockSettingResponse.getData());
        }
        return request;
    }
}
