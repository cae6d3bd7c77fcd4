/*
 * Sends a one-time app block change for a kid's iOS phone. makeRequestToServer builds a
 * LockUnlockRequest from the command code, the kid and parent phone ids and the selected pattern,
 * and picks the endpoint from the command code. It sends the request to the demo handler or to the
 * server. The onServerReturned* and onRequestException hooks store the outcome through
 * saveParentCommandResult under "_iosAppOnetimeGCMCommand_Msg", with status 1 on success and 3
 * otherwise. The onPostServerReturned* hooks update AppOnetimeIOSFragment only while it is the
 * current fragment and shows the same kid.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.AppOnetimeIOSFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.LockUnlock;
import com.teldelin.parentapp.vo.LockUnlockRequest;
import com.teldelin.parentapp.vo.ParentResponse;

import java.io.IOException;

public class IosAppOnetimeAsyncTask extends BaseUpdateHttpAsyncTask {
    private LockUnlockRequest request;
    private String selectedValue;

    public IosAppOnetimeAsyncTask(int commandCode, String seletedValue, Activity activity, Long kidPhoneId)  {
        super(activity, commandCode, kidPhoneId);
        this.selectedValue = seletedValue;
    }

    @Override
    protected String makeRequestToServer() throws IOException {
        // The request is rebuilt on every call and kept in the field.
        request = new LockUnlockRequest();
        request.setCode(String.valueOf(getCommandCode()));
        SharedPreferences auoboLockCheckPref = getActivity().getSharedPreferences ("parrentapp", Context.MODE_PRIVATE);
        // Ids are set only when positive. A missing parentPhoneId preference reads as the default
        // 0 and leaves the field unset.
        if(getKidPhoneId() > 0){
            request.setPhoneId(String.valueOf(getKidPhoneId()));
        }
        Long parentPhoneId = auoboLockCheckPref.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        LockUnlock data = new LockUnlock();

        data.setPattern(selectedValue);
        request.setData(data);
        String url = "";
        // Code 790 selects the disable path and 795 the enable path. Any other code keeps the
        // empty url, which is passed on as it is.
        if (790 == getCommandCode()) {
            url = "/rest/parent/appblockdisable";
        } else if (795 == getCommandCode()) {
            url = "/rest/parent/appblockenable";
        }
        // In demo mode the same url and JSON go to DemoUtils and no server call is made.
        if (DemoUtils.isDemoMode(getActivity())) {
            return DemoUtils.handleDemoCommand(getActivity(), url, AppUtils.toJson(request));
        } else {
            return ServerApi.requestWithFallback(url, AppUtils.toJson(request), getActivity().getApplicationContext());
        }
    }

    @Override
    protected void onPostServerReturnedErrorCode(String servertoken, ParentResponse response) {
        Activity activity = getActivity();
        // The task can finish after the user has moved to another screen or another kid. Both
        // checks keep another kid's view from being reset.
        if ((ParentAppHelper.currentFragment instanceof AppOnetimeIOSFragment) && (getKidPhoneId().equals(ParentAppHelper.getSelectedPhoneId(activity)))) {
            AppOnetimeIOSFragment fragment = (AppOnetimeIOSFragment) ParentAppHelper.currentFragment;
            // Both buttons are re-enabled on error as well as on success, so the user can send the
            // command again.
            fragment.disabledButtonEnable(true);
            fragment.enableButtonEnable(true);
            fragment.displayCommandStatusForError(response.getDescription());
        }
    }

    @Override
    protected void onPostServerReturnedSuccessCode(String servertoken, ParentResponse response) {
        Activity activity = getActivity();
        if ((ParentAppHelper.currentFragment instanceof AppOnetimeIOSFragment) && (getKidPhoneId().equals(ParentAppHelper.getSelectedPhoneId(activity)))) {
            AppOnetimeIOSFragment fragment = (AppOnetimeIOSFragment) ParentAppHelper.currentFragment;
            fragment.disabledButtonEnable(true);
            fragment.enableButtonEnable(true);
            fragment.resetLockUnlockValue();

        }
    }

    @Override
    protected void onRequestException(Exception exp) {
        // A failed request stores the exception's message with status 3 and no response.
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), "_iosAppOnetimeGCMCommand_Msg", 3, exp.getLocalizedMessage(), null);
    }

    @Override
    protected void onServerReturnedErrorCode(String servertoken, ParentResponse response) {
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), "_iosAppOnetimeGCMCommand_Msg", 3, response.getDescription(), response);
    }

    @Override
    protected void onServerReturnedSuccessCode(String servertoken, ParentResponse response) {
        // On success the stored text is a fixed string resource, not the server's description.
        String message = getActivity().getResources().getString(R.string.lbl_auto_lock_vallue);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), "_iosAppOnetimeGCMCommand_Msg", 1, message, response);
    }

    @Override
    protected void onServerReturnedUnknownError(String servertoken) {
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), "_iosAppOnetimeGCMCommand_Msg", 3, servertoken, null);
    }

}
