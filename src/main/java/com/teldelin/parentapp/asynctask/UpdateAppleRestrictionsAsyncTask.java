/*
 * Sends the stored Apple restrictions for one kid phone to "/rest/applerestrictions" through
 * BaseUpdateHttpAsyncTask. The caller's command code decides which ParentAppHelper keys and which
 * iOS screen the outcome hooks use: 700 pairs with DeviceFunctionsIOSFragment, 710 with
 * AppControlIOSFragment and 740 with AllowedContentIOSFragment. makeRequestToServer builds and
 * submits the request. The onServer and onRequestException hooks store the send flag and result
 * message under the selected keys, and the onPostServer hooks redraw the matching screen when it
 * is current and shows the same phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.AllowedContentIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppControlIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceFunctionsIOSFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;
import com.teldelin.parentapp.vo.UpdateIosRestrictionsRequest;

import java.io.IOException;

public class UpdateAppleRestrictionsAsyncTask extends BaseUpdateHttpAsyncTask {

    /**
     * The command code is not checked here; the hooks below act only on 700, 710 and 740.
     */
    public UpdateAppleRestrictionsAsyncTask(Activity activity, int commandCode, Long kidPhoneId) {
        super(activity, commandCode, kidPhoneId);
    }

    /**
     * fillRequestForPhone fills the common fields first. The data is then copied from the stored
     * restrictions only when a stored response exists, so the same JSON payload goes to either the
     * demo handler or the server.
     */
    @Override
    protected String makeRequestToServer() throws IOException {
        UpdateIosRestrictionsRequest request = new UpdateIosRestrictionsRequest();
        ParentAppHelper.fillRequestForPhone(getActivity(), request, getCommandCode(), getKidPhoneId());
        RefreshAppleRestrictionsResponse response = ParentAppHelper.loadAppleRestrictions(getActivity(), getKidPhoneId());
        if (response != null) {
            request.setData(response.getData());
        }
        // Demo mode is checked at send time, so the request is never posted to ServerApi while it
        // is on.
        if (DemoUtils.isDemoMode(getContext())) {
            return DemoUtils.handleDemoCommand(getContext(), "/rest/applerestrictions", AppUtils.toJson(request));
        } else {
            return ServerApi.requestWithFallback("/rest/applerestrictions", AppUtils.toJson(request), getContext().getApplicationContext());
        }
    }

    /**
     * Redraws the screen from the stored send-status and message keys and does not read the error
     * argument. The body is the same as the success variant below.
     */
    @Override
    protected void onPostServerReturnedErrorCode(String response, ParentResponse error) {
        if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
            if (getCommandCode() == 700
                    && (ParentAppHelper.currentFragment instanceof DeviceFunctionsIOSFragment)
            ) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_deviceFunctionsSendStatus", R.id.buttonSend);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "Device Functions:  ", "_ios_deviceFunctionsSendStatus",
                        "_ios_deviceFunctionsGCMCommand_Msg", true);
            } else if (getCommandCode() == 710
                    && (ParentAppHelper.currentFragment instanceof AppControlIOSFragment)
            ) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_appControlSendStatus", R.id.buttonSend);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "App Control:  ", "_ios_appControlSendStatus",
                        "_ios_appControlGCMCommand_Msg", true);
            } else if (getCommandCode() == 740
                    && (ParentAppHelper.currentFragment instanceof AllowedContentIOSFragment)
            ) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_allowedContentSendStatus", R.id.button_send_allowed_content_ios);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "Allowed Content:  ", "_ios_allowedContentSendStatus",
                        "_ios_allowedContentGCMCommand_Msg", true);
            }
        }
    }

    /**
     * Same redraw as the error variant: the button state and command description are read back
     * from the keys chosen by command code.
     */
    @Override
    protected void onPostServerReturnedSuccessCode(String msg, ParentResponse commandResponse) {
        if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
            if (getCommandCode() == 700
                    && (ParentAppHelper.currentFragment instanceof DeviceFunctionsIOSFragment)) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_deviceFunctionsSendStatus", R.id.buttonSend);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "Device Functions:  ", "_ios_deviceFunctionsSendStatus",
                        "_ios_deviceFunctionsGCMCommand_Msg", true);
            } else if (getCommandCode() == 710
                    && (ParentAppHelper.currentFragment instanceof AppControlIOSFragment)) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_appControlSendStatus", R.id.buttonSend);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "App Control:  ", "_ios_appControlSendStatus",
                        "_ios_appControlGCMCommand_Msg", true);
            } else if (getCommandCode() == 740
                    && (ParentAppHelper.currentFragment instanceof AllowedContentIOSFragment)
            ) {
                ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_allowedContentSendStatus", R.id.button_send_allowed_content_ios);
                ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "Allowed Content:  ", "_ios_allowedContentSendStatus",
                        "_ios_allowedContentGCMCommand_Msg", true);
            }
        }
    }

    /**
     * Uses a fixed English message with status 3 and no response object, instead of the string
     * resource used for success. getKidPhoneId() is turned into a String for both calls.
     */
    @Override
    protected void onRequestException(Exception e) {
        String msgKey = "";
        String statusKey = "";
        if (getCommandCode() == 700) {
            statusKey = "_ios_deviceFunctionsSendStatus";
            msgKey = "_ios_deviceFunctionsGCMCommand_Msg";
        } else if (getCommandCode() == 710) {
            statusKey = "_ios_appControlSendStatus";
            msgKey = "_ios_appControlGCMCommand_Msg";
        } else if (getCommandCode() == 740) {
            statusKey = "_ios_allowedContentSendStatus";
            msgKey = "_ios_allowedContentGCMCommand_Msg";
        }
        ParentAppHelper.saveSendStatus(getActivity(), getKidPhoneId().toString(), statusKey, true);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
                msgKey, 3,
                "Network failure. Please try again.", null);
    }

    /**
     * The send flag is set to true in every case. The failure message with status 3 is stored only
     * when the server gave a description and a phone id exists.
     */
    @Override
    protected void onServerReturnedErrorCode(String errorMsg, ParentResponse error) {
        String statusKey = "";
        String msgKey = "";
        if (getCommandCode() == 700) {
            statusKey = "_ios_deviceFunctionsSendStatus";
            msgKey = "_ios_deviceFunctionsGCMCommand_Msg";
        } else if (getCommandCode() == 710) {
            statusKey = "_ios_appControlSendStatus";
            msgKey = "_ios_appControlGCMCommand_Msg";
        } else if (getCommandCode() == 740) {
            statusKey = "_ios_allowedContentSendStatus";
            msgKey = "_ios_allowedContentGCMCommand_Msg";
        }
        ParentAppHelper.saveSendStatus(getActivity(), getKidPhoneId().toString(), statusKey, true);

        if (error.getDescription() != null && getKidPhoneId() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
                    msgKey, 3,
                    error.getDescription(), error);
        }
    }

    /**
     * Clears the send flag and stores the localized success text with status 1, together with the
     * server's response.
     */
    @Override
    protected void onServerReturnedSuccessCode(String msg, ParentResponse commandResponse) {
        String statusKey = "";
        String msgKey = "";
        if (getCommandCode() == 700) {
            statusKey = "_ios_deviceFunctionsSendStatus";
            msgKey = "_ios_deviceFunctionsGCMCommand_Msg";
        } else if (getCommandCode() == 710) {
            statusKey = "_ios_appControlSendStatus";
            msgKey = "_ios_appControlGCMCommand_Msg";
        } else if (getCommandCode() == 740) {
            statusKey = "_ios_allowedContentSendStatus";
            msgKey = "_ios_allowedContentGCMCommand_Msg";
        }
        ParentAppHelper.saveSendStatus(getActivity(), getKidPhoneId().toString(), statusKey, false);
        String successMessage = getActivity().getResources().getString(R.string.message_setting_updated_success);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
                msgKey, 1,
                successMessage, commandResponse);
    }

    /**
     * Uses the same mapping from command code to keys as the other three outcome hooks; a new
     * command code needs an entry in all four.
     */
    @Override
    protected void onServerReturnedUnknownError(String errorStr) {
        String statusKey = "";
        String msgKey = "";
        if (getCommandCode() == 700) {
            statusKey = "_ios_deviceFunctionsSendStatus";
            msgKey = "_ios_deviceFunctionsGCMCommand_Msg";
        } else if (getCommandCode() == 710) {
            statusKey = "_ios_appControlSendStatus";
            msgKey = "_ios_appControlGCMCommand_Msg";
        } else if (getCommandCode() == 740) {
            statusKey = "_ios_allowedContentSendStatus";
            msgKey = "_ios_allowedContentGCMCommand_Msg";
        }
        // An unknown error sets the flag through saveSendStatusForPhone with the Long id and stores the raw
        // error string as the message, with status 3.
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getKidPhoneId(), statusKey, true);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), msgKey, 3, errorStr, null);
    }
}
