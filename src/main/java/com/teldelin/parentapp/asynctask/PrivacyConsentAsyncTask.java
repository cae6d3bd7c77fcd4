/*
 * Sends a privacy consent record for a kid phone to "/rest/privacy_consent" with command code 1
 * and no progress display. The record holds the email hash, guid, consent, type and version. A
 * request exception, an error code or an unknown error each set the stored
 * "EU_GDPR_CONSENT_ACCEPTED_KEY" preference to false. Success calls markUpdateSuccess, which does
 * nothing, and both onPost hooks are empty.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.PrivacyConsentData;
import com.teldelin.parentapp.vo.PrivacyConsentRequest;

import java.io.IOException;

public class PrivacyConsentAsyncTask extends BaseUpdateHttpAsyncTask {
    private static final String TAG = "PrivacyConsentAsyncTask";
    private String guid;
    private String consent;
    private String type;
    private String version;
    private String emailHash;

    public PrivacyConsentAsyncTask(Activity activity, Long kidPhoneId, String emailHash, String guid, String consent, String type, String version)  {
        super(activity, 1, kidPhoneId);
        setShowProgress(false);
        this.guid = guid;
        this.consent = consent;
        this.type = type;
        this.version = version;
        this.emailHash = emailHash;
    }

    @Override
    protected void onPostServerReturnedErrorCode(String servertoken, ParentResponse response) {
    }

    @Override
    protected void onPostServerReturnedSuccessCode(String servertoken, ParentResponse response) {
    }

    @Override
    protected void onRequestException(Exception exp) {
        markUpdateFailure();
    }

    @Override
    protected void onServerReturnedErrorCode(String servertoken, ParentResponse response) {
        markUpdateFailure();
    }

    @Override
    protected void onServerReturnedSuccessCode(String servertoken, ParentResponse response) {
        markUpdateSuccess();
    }

    @Override
    protected void onServerReturnedUnknownError(String servertoken) {
        markUpdateFailure();
    }

    @Override
    protected String makeRequestToServer() throws IOException {
        PrivacyConsentRequest request = new PrivacyConsentRequest();
        // Common request fields are filled for the command code and kid phone before the consent
        // data is attached.
        ParentAppHelper.fillRequestForPhone(getActivity(), request, getCommandCode(), getKidPhoneId());
        PrivacyConsentData data = new PrivacyConsentData();
        data.setPhoneId(getKidPhoneId());
        data.setEmailHash(emailHash);
        data.setGuid(guid);
        data.setConsent(consent);
        data.setType(type);
        data.setVersion(version);
        request.setData(data);
        // The request goes to the server without a demo-mode branch.
        return ServerApi.requestWithFallback("/rest/privacy_consent", AppUtils.toJson(request), getContext().getApplicationContext());
    }

    private void markUpdateSuccess() {
    }

    /**
     * After any failed attempt the stored flag is left false, whatever it held before. apply
     * writes it in the background.
     */
    private void markUpdateFailure() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("EU_GDPR_CONSENT_ACCEPTED_KEY", false);
        editor.apply();
    }
}
