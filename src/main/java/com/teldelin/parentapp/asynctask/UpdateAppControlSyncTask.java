/*
 * Sends the app control settings stored on this device for one kid phone to "/rest/appcontrol"
 * under command code 180, by filling in the hooks of BaseUpdateAsyncTask. preCreateRequest builds
 * the request from locally loaded app control data, time slots and app control groups. The outcome
 * hooks record the result through ParentAppHelper under the "_appControlSendStatus" and
 * "_appcontrolGCMCommand_Msg" keys. The post-execute hooks then refresh whichever app control
 * screen is held in the static ParentAppHelper.currentFragment, provided that screen shows the
 * same phone. The task hands its activity to the CallBlockManager, TrackLocationHelper and
 * AppControlHelper singletons, so those shared objects keep whichever activity was set last.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.UpdateAppControlRequest;

import java.io.IOException;

@Deprecated
public class UpdateAppControlSyncTask extends BaseUpdateAsyncTask<UpdateAppControlRequest, ParentResponse> {

    private static final String TAG = UpdateAppControlSyncTask.class.getSimpleName();

    /**
     * The last argument to super is fixed to true here, where UpdateAppControlSyncTask3 lets the
     * caller choose it. Setting the activity on both singletons at construction means a later task
     * replaces the activity they hold.
     */
    public UpdateAppControlSyncTask(Activity activity, Long kidsPhoneId) {
        super(activity, 180, "/rest/appcontrol", kidsPhoneId, true);
        CallBlockManager.getInstance().setActivity(activity);
        TrackLocationHelper.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    /**
     * Nothing is changed here; the whole request is assembled in preCreateRequest.
     */
    @Override
    public void modifyRequestBeforeSubmit(UpdateAppControlRequest request, String... params) {
    }


    @Override
    public boolean onErrorJsonResponse(UpdateAppControlRequest appControlRequest, String jsonResp) {
        return false;
    }

    /**
     * The failure is recorded only when a phone id is known. The send-status flag is set to true
     * and the localized network-failure text is stored with status 3 and no response object. The
     * status call takes the Long id, while the result call needs it as a String.
     */
    @Override
    public boolean onIOException(IOException ex) {
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
            String errMsg = getActivity().getResources().getString(R.string.message_network_failure);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 180,
                    "_appcontrolGCMCommand_Msg", 3, errMsg, null);
        }
        return false;
    }

    /**
     * Builds a fixed response locally: code "0", description "Success", the demo phone id and a
     * constant command id. It records it as sent, with the flag cleared and status 2, pauses
     * briefly and returns it as JSON. The stored records use the request's phone id, not
     * DEMO_PHONE_ID. Long.valueOf throws NumberFormatException if that id is not numeric.
     */
    @Override
    public String createDemoModeResponse(UpdateAppControlRequest appControlRequest, String urlStr) {
        ParentResponse res = new ParentResponse();
        res.setResponseCode("0");
        res.setDescription("Success");
        res.setPhoneId(DemoIntroFragment.DEMO_PHONE_ID);
        res.setCommandId(120305L);
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(appControlRequest.getPhoneId()), "_appControlSendStatus", false);
        ParentAppHelper.saveParentCommandResult(getActivity(), appControlRequest.getPhoneId(), 180,
                "_appcontrolGCMCommand_Msg", 2, res.getDescription(), res);
        ParentAppHelper.sleepBriefly();
        return new Gson().toJson(res);
    }

    /**
     * Clears the send flag and saves the kid-app text status from the response. A failure message
     * with status 3 is stored only when the server gave a description; otherwise no new message is
     * written by this hook.
     */
    @Override
    public boolean onErrorResponseCodeSentFail(UpdateAppControlRequest updateAppControlRequest, ParentResponse res) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(updateAppControlRequest.getPhoneId()), "_appControlSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), res.getKidappTextStatus());
        if (res.getDescription() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), updateAppControlRequest.getPhoneId(), 180,
                    "_appcontrolGCMCommand_Msg", 3, res.getDescription(), res);
        }
        return false;
    }


    /**
     * Each branch needs both a matching fragment type and the current phone. The phone and tablet
     * screens refresh their save buttons by different view ids, while AppControl3ParentFragment
     * only gets its status view refreshed.
     */
    @Override
    public void onPostExecuteErrorResponse(UpdateAppControlRequest updateAppControlRequest, ParentResponse res) {
        if (ParentAppHelper.currentFragment instanceof AppControlFragment
                && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            AppControlHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
        } else if (ParentAppHelper.currentFragment instanceof AppControlFragmentTablet
                && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            AppControlHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.saveAppControlBtn);
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
        } else if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment
                && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            AppControlHelper.getInstance().setActivity(getActivity());
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
        }
    }

    /**
     * The phone check comes first here. For AppControl3ParentFragment the action button is hidden
     * instead of being re-enabled through updateButtonState.
     */
    @Override
    public void onPostExecuteValidResponse(UpdateAppControlRequest updateAppControlRequest, ParentResponse res) {
        if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            if (ParentAppHelper.currentFragment instanceof AppControlFragment) {
                AppControlHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.app_control_save_btn);
                AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
            } else if (ParentAppHelper.currentFragment instanceof AppControlFragmentTablet) {
                AppControlHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_appControlSendStatus", R.id.saveAppControlBtn);
                AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
            } else if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
                AppControlHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.hideActionButton(getActivity());
                AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), true);
            }
        }
        // This runs outside the phone check, so a successful update for any phone rewrites the
        // alert label while alert history is on screen.
        if (ParentAppHelper.currentFragment instanceof AlertHistoryFragment) {
            TextView alertTypeTextView = (TextView) getActivity().findViewById(R.id.alert_type);
            // findViewById returns null when the layout has no such view, so the label is only set
            // when it exists.
            if (alertTypeTextView != null) {
                alertTypeTextView.setText(getActivity().getString(R.string.display_text_settings_updated));
            }
        }
    }


    /**
     * Clears the send flag, saves the kid-app text status and stores the localized success text
     * with status 1 and the response. This is the only boolean hook in this class that returns
     * true.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateAppControlRequest request, ParentResponse res) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_appControlSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), res.getKidappTextStatus());
        String successMessage = getActivity().getResources().getString(R.string.message_setting_updated_success);
        ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 180,
                "_appcontrolGCMCommand_Msg", 1, successMessage, res);
        return true;
    }

    /**
     * AppControlHelper gets the activity before loading. If no stored response or data exists, the
     * request goes out without data but still carries the time slots and groups.
     */
    @Override
    public UpdateAppControlRequest preCreateRequest() {
        UpdateAppControlRequest appControlRequest = new UpdateAppControlRequest();
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse appControlResponse = ParentAppHelper.loadAppControl(getActivity(), getPhoneId());
        if (appControlResponse != null && appControlResponse.getData() != null) {
            appControlRequest.setData(appControlResponse.getData());
        }
        appControlRequest.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), getPhoneId()));
        appControlRequest.setAllAppControlGroups(ParentAppHelper.getAppControlGroups(getActivity()));

        return appControlRequest;
    }

}
