package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.DeviceLostIOSFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.LockUnlock;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.UpdateIosLockDeviceRequest;

import java.io.IOException;

/**
 * Sends the lock command (670) with the parent's message to one iOS kid phone, records the
 * outcome under "_ios_lockDeviceGCMCommand_Msg" and shows it if the device-lost screen of that
 * phone is still on screen.
 */
public class UpdateIosLockDeviceAsyncTask extends BaseUpdateHttpAsyncTask {
    private final String url, storeKey;
    private final int sentMessage;
    private String lockMessage = "";

    public UpdateIosLockDeviceAsyncTask(Activity activity, int commandCode, Long kidPhoneId) {
        this(activity, commandCode, kidPhoneId, "/rest/parent/lockdevice", "_ios_lockDeviceGCMCommand_Msg", R.string.ios_lock_device_sent);
    }

    // The erase task sends the same request to its own path and keeps its outcome under its own key.
    protected UpdateIosLockDeviceAsyncTask(Activity activity, int commandCode, Long kidPhoneId, String url, String storeKey, int sentMessage) {
        super(activity, commandCode, kidPhoneId);
        this.url = url;
        this.storeKey = storeKey;
        this.sentMessage = sentMessage;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    @Override
    protected String makeRequestToServer() throws IOException {
        UpdateIosLockDeviceRequest request = new UpdateIosLockDeviceRequest();
        request.setCode(String.valueOf(getCommandCode()));
        if (getKidPhoneId() > 0) {
            request.setPhoneId(String.valueOf(getKidPhoneId()));
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        // The message shown on the locked phone travels as the pattern.
        LockUnlock data = new LockUnlock();
        data.setPattern(lockMessage);
        request.setData(data);

        if (DemoUtils.isDemoMode(getActivity())) {
            return DemoUtils.handleDemoCommand(getActivity(), url, AppUtils.toJson(request));
        } else {
            return ServerApi.requestWithFallback(url, AppUtils.toJson(request), getActivity().getApplicationContext());
        }
    }

    private void showOnScreen() {
        if ((ParentAppHelper.currentFragment instanceof DeviceLostIOSFragment) && (getKidPhoneId().equals(ParentAppHelper.getSelectedPhoneId(getActivity())))) {
            ((DeviceLostIOSFragment) ParentAppHelper.currentFragment).refreshUIWhenDataReceiveFromGCM(String.valueOf(getCommandCode()), null);
        }
    }

    @Override
    protected void onPostServerReturnedErrorCode(String servertoken, ParentResponse response) {
        showOnScreen();
    }

    @Override
    protected void onPostServerReturnedSuccessCode(String servertoken, ParentResponse response) {
        showOnScreen();
    }

    @Override
    protected void onRequestException(Exception exp) {
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), storeKey, 3, exp.getLocalizedMessage(), null);
    }

    @Override
    protected void onServerReturnedErrorCode(String servertoken, ParentResponse response) {
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), storeKey, 3, response.getDescription(), response);
    }

    @Override
    protected void onServerReturnedSuccessCode(String servertoken, ParentResponse response) {
        String message = getActivity().getResources().getString(sentMessage);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), storeKey, 1, message, response);
    }

    @Override
    protected void onServerReturnedUnknownError(String servertoken) {
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), storeKey, 3, servertoken, null);
    }
}
