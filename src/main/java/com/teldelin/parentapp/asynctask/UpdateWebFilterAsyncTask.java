/*
 * Sends one phone's stored web-filter settings to /rest/webfilter under command code 290 by
 * filling in the hooks of BaseUpdateAsyncTask. preCreateRequest copies only the stored filter data
 * into the request. On a successful send, the phone's filter flags are reset and the filter is
 * saved back with sync set to true, and only then are the send flag, the text status and the
 * queued result saved. The post-execute hooks refresh the send button and pass a status text to
 * ParentAppHelper.updateCommandStatus, but only while a WebFilterFragment shows the same phone.
 * Demo mode saves a status-2 result and returns a serialized success response.
 */
package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterFragment;
import webfilter.WebFilterStore;

import android.app.Activity;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.UpdateWebFilterRequest;

import java.io.IOException;

public class UpdateWebFilterAsyncTask extends BaseUpdateAsyncTask<UpdateWebFilterRequest, ParentResponse> {

    public UpdateWebFilterAsyncTask(Activity activity, Long phoneId) {
        // No helper singleton needs the activity here; the post-execute hooks go through
        // ParentAppHelper alone.
        super(activity, 290, "/rest/webfilter", phoneId, true);
    }

    @Override
    public Class<ParentResponse> createResponseClazz() {
        return ParentResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(UpdateWebFilterRequest request, String... geoRespStr) { }

    @Override
    public boolean onErrorJsonResponse(UpdateWebFilterRequest request, String jsonStr) {
        return false;
    }

    @Override
    public boolean onIOException(IOException exp) {
        // The null check protects getPhoneId().toString(). The send flag is set to true here, but
        // to false when a response is parsed.
        if (getPhoneId() != null) {
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_webfilterSendStatus", true);
            ParentAppHelper.saveParentCommandResult(getActivity(), getPhoneId().toString(), 290, "_webfilterGCMCommand_Msg", 3, "Network failure. Please try again.", null);
        }
        return false;
    }

    /**
     * Unlike the safe-driving demo, only one result is saved, as status 2 with "Success", and it
     * is saved before sleepBriefly. The JSON carries DEMO_PHONE_ID and command id 120305.
     */
    @Override
    public String createDemoModeResponse(UpdateWebFilterRequest request, String jsonStr) {
        ParentResponse response = new ParentResponse();
        response.setResponseCode("0");
        response.setDescription("Success");
        response.setPhoneId(DemoIntroFragment.DEMO_PHONE_ID);
        response.setCommandId(Long.parseLong("120305"));

        // Clear the send flag and record the simulated command result
        ParentAppHelper.saveSendStatusForPhone (getActivity(),Long.valueOf(request.getPhoneId()), "_webfilterSendStatus", false);
        ParentAppHelper.saveParentCommandResult (getActivity(),request.getPhoneId(), 290,"_webfilterGCMCommand_Msg", 2,response.getDescription(),response);

        ParentAppHelper.sleepBriefly();
        Gson gson = new Gson();
        return gson.toJson(response);
    }

    /**
     * Clears the flag and stores the text status, then saves status 3 when the response has a
     * description. Long.valueOf above needs the request's phone id as a numeric string before any
     * save runs.
     */
    @Override
    public boolean onErrorResponseCodeSentFail(UpdateWebFilterRequest request, ParentResponse response) {
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_webfilterSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), response.getKidappTextStatus());
        if(response.getDescription()!=null) {
            ParentAppHelper.saveParentCommandResult(getActivity(), request.getPhoneId(), 290,"_webfilterGCMCommand_Msg", 3, response.getDescription(), response);
        }
        return false;
    }

    /**
     * Refreshes the send button, then passes both stored keys, the web_filter_command_status text,
     * true and a caller label to updateCommandStatus. The valid-response hook does the same with a
     * different label, so the two differ only in that label.
     */
    @Override
    public void onPostExecuteErrorResponse(UpdateWebFilterRequest webFilterRequest, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof WebFilterFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),"_webfilterSendStatus", R.id.buttonSendWF);
            String failureStatusMsg=
                    getActivity().getResources().getString(R.string.web_filter_command_status);
            ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(),
                    "_webfilterSendStatus", "_webfilterGCMCommand_Msg", failureStatusMsg, true, "UpdateWFAsyncTask - onPostExecuteErrorResponse");
        }
    }

    /**
     * Uses the same guard and calls as the error hook; only the label string passed last differs.
     */
    @Override
    public void onPostExecuteValidResponse(UpdateWebFilterRequest webFilterRequest, ParentResponse parentResponse) {
        if (ParentAppHelper.currentFragment instanceof WebFilterFragment && ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_webfilterSendStatus", R.id.buttonSendWF);

            String successStatusMsg=
                    getActivity().getResources().getString(R.string.web_filter_command_status);

            ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(),
                    "_webfilterSendStatus", "_webfilterGCMCommand_Msg", successStatusMsg, true, "UpdateWFAsyncTask - onPostExecuteValidResponse");
        }
    }

    /**
     * Resets the phone's web-filter flags first, then reloads the stored filter and saves it back
     * with the sync argument true, so the save follows the reset. After that, the send flag is
     * cleared, the text status is stored and status 1 is saved with the queued message. It returns
     * true, and the phone id is not checked before that save.
     */
    @Override
    public boolean onValidResponseCodeSentSuccess(UpdateWebFilterRequest request, ParentResponse parentResponse) {
        WebFilterStore.resetWebFilterFlags(getContext(), getPhoneId());
        RefreshWebFilterResponse webFilterResponse = WebFilterStore.getWebFilter(getActivity(), Long.valueOf(request.getPhoneId()));
        WebFilterStore.saveWebFilterWithSync(getActivity(), Long.valueOf(request.getPhoneId()), webFilterResponse, true);
        ParentAppHelper.saveSendStatusForPhone(getActivity(), Long.valueOf(request.getPhoneId()), "_webfilterSendStatus", false);
        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(), parentResponse.getKidappTextStatus());
        Resources res = getActivity().getResources(); String queuedMsg = res.getString(R.string.gcm_status_message_command_queued);

        ParentAppHelper.saveParentCommandResult (getActivity(), request.getPhoneId(), 290, "_webfilterGCMCommand_Msg", 1,queuedMsg,parentResponse);
        return true;
    }

    /**
     * Only filter data is copied, with no time slots unlike the other tasks. With nothing stored,
     * the request goes out empty.
     */
    @Override
    public UpdateWebFilterRequest preCreateRequest() {
        final UpdateWebFilterRequest request = new UpdateWebFilterRequest();
        RefreshWebFilterResponse webFilterResponse = WebFilterStore.getWebFilter(getContext(), getPhoneId());
        if (webFilterResponse != null) {
            request.setData(webFilterResponse.getData());
        }
        return request;
    }
}
