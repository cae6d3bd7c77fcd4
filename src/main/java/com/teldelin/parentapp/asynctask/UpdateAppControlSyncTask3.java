/*
 * Sends stored app control settings for one kid phone to "/rest/appcontrol" under command code
 * 180, with the same hook flow as UpdateAppControlSyncTask plus a few changes. The caller decides
 * the progress flag, and silentSend leaves the send-status flag alone on success. An optional
 * TextView is also marked when the update succeeds. preCreateRequest normalises the stored data
 * before sending and writes it back when it changed. The demo path runs a freshly built request
 * through DemoUtils rather than building a fixed reply.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.UpdateAppControlRequest;

import java.io.IOException;

import commandcodes.CommandCodeMapper;

public class UpdateAppControlSyncTask3 extends BaseUpdateAsyncTask<UpdateAppControlRequest, ParentResponse> {

    private static final String TAG = UpdateAppControlSyncTask3.class.getSimpleName();
    /**
     * Optional view supplied through setTvAppBlockStatus; it stays null unless set, and in that
     * case the success hook skips it.
     */
    private TextView tvAppBlockStatus;
    /**
     * Fixed at construction. When true, a successful send does not clear the
     * "_appControlSendStatus" flag, though the result message is still stored.
     */
    boolean silentSend;

    /**
     * showProgress is passed straight to the base class in the position UpdateAppControlSyncTask
     * fixes to true.
     */
    public UpdateAppControlSyncTask3(Activity activity, Long kidsPhoneId, boolean showProgress, boolean silentSend) {
        super(activity, 180, "/rest/appcontrol", kidsPhoneId, showProgress);
        this.silentSend = silentSend;
        CallBlockManager.getInstance().setActivity(activity);
        TrackLocationHelper.getInstance().setActivity(activity);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateAppControlRequest request, String... params) {
    }


    @Override
    public boolean onErrorJsonResponse(UpdateAppControlRequest appControlRequest, String jsonResp) {
        return false;
    }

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
     * The view is read only in onPostExecuteValidResponse, so it must be set before the task
     * reaches that hook for it to be updated.
     */
    public void setTvAppBlockStatus(TextView textView) {
        this.tvAppBlockStatus = textView;
    }

    @Override
    public String createDemoModeResponse(UpdateAppControlRequest appControlRequest, String urlStr) {
        // Ignores both arguments and calls preCreateRequest again. The demo therefore sees a
        // freshly built request, and that call may save normalised settings just like a real send.
        return DemoUtils.handleDemoCommand(getActivity(), "/rest/appcontrol", AppUtils.toJson(preCreateRequest()));
    }

    /**
     * Both the flag and the kid-app text status use the request's phone id, parsed with
     * Long.valueOf. A non-numeric id throws NumberFormatException before anything is stored.
     */
    @Override
    public boolean onErrorResponseCodeSentFail(UpdateAppControlRequest updateAppControlRequest, ParentResponse res) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(updateAppControlRequest.getPhoneId()), "_appControlSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), Long.valueOf(updateAppControlRequest.getPhoneId()), res.getKidappTextStatus());
        if (res.getDescription() != null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), updateAppControlRequest.getPhoneId(), 180,
                    "_appcontrolGCMCommand_Msg", 3, res.getDescription(), res);
        }
        return false;
    }


    /**
     * Each branch needs a matching fragment type and the current phone. Phone and tablet screens
     * refresh their own save buttons, and AppControl3ParentFragment only refreshes its status
     * view.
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
     * The phone check wraps the three app control screens only. The alert history label and the
     * optional status view below are updated for any phone.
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
        if (ParentAppHelper.currentFragment instanceof AlertHistoryFragment) {
            TextView alertTypeTextView = (TextView) getActivity().findViewById(R.id.alert_type);
            if (alertTypeTextView != null) {
                alertTypeTextView.setText(getActivity().getString(R.string.display_text_settings_updated));
            }
        }
        // Shows the settings-updated text in bold and upper case. toUpperCase() without an
        // argument follows the device's default locale.
        if (tvAppBlockStatus != null) {
            tvAppBlockStatus.setTypeface(null, Typeface.BOLD);
            tvAppBlockStatus.setText(getActivity().getString(R.string.display_text_settings_updated).toUpperCase());
        }
    }


    /**
     * With silentSend true, only the kid-app text status and the success message with status 1 are
     * saved. The send flag keeps whatever value it had.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateAppControlRequest request, ParentResponse res) {
        if (!silentSend) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_appControlSendStatus", false);
        }
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), Long.valueOf(request.getPhoneId()), res.getKidappTextStatus());
        String successMessage = getActivity().getResources().getString(R.string.message_setting_updated_success);
        ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 180,
                "_appcontrolGCMCommand_Msg", 1, successMessage, res);
        return true;
    }

    /**
     * Builds the request from stored settings, correcting them on the way. For example, stored
     * block mode 1 with no converted-to-group value gets both fields set, and the response is
     * saved back. Stored mode 2 with the marker already equal to CONVERTED_TO_GROUP leaves
     * isModified false, so nothing is written.
     */
    @Override
    public UpdateAppControlRequest preCreateRequest() {
        UpdateAppControlRequest appControlRequest = new UpdateAppControlRequest();
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse appControlResponse = ParentAppHelper.loadAppControl(getActivity(), getPhoneId());
        if (appControlResponse != null && appControlResponse.getData() != null) {
            boolean isModified = false;
            // Force the block mode to 2 and persist the response when anything had to change
            if (appControlResponse.getData().getAppBlockMode() == null) {
                appControlResponse.getData().setAppBlockMode(2);
                isModified = true;
            } else if (appControlResponse.getData().getAppBlockMode().intValue() != 2) {
                appControlResponse.getData().setAppBlockMode(2);
                isModified = true;
            }
            // A null marker is caught before equals is called, and any value other than
            // CONVERTED_TO_GROUP is replaced.
            if (appControlResponse.getConvertedToGroup() == null || !appControlResponse.getConvertedToGroup().equals(CommandCodeMapper.CONVERTED_TO_GROUP)) {
                isModified = true;
                appControlResponse.setConvertedToGroup(CommandCodeMapper.CONVERTED_TO_GROUP);
            }
            // The write-back runs only when one of the corrections above actually changed the
            // loaded object.
            if (isModified) {
                ParentAppHelper.saveAppControlResponse(getContext(), getPhoneId(), appControlResponse);
            }
            // The request shares the corrected data object, so it carries block mode 2.
            appControlRequest.setData(appControlResponse.getData());
        }
        // The marker is set on the request even when no stored response exists and the data is
        // left unset.
        appControlRequest.setConvertedToGroup(CommandCodeMapper.CONVERTED_TO_GROUP);
        appControlRequest.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), getPhoneId()));
        appControlRequest.setAllAppControlGroups(ParentAppHelper.getAppControlGroups(getActivity()));

        return appControlRequest;
    }

}
