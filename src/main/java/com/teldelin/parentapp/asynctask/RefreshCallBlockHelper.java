/*
 * Fetches the call-block settings for one child phone with code 130 and stores them through
 * CallBlockManager. The request runs inline on the calling thread, and demo mode is served by
 * DemoUtils. Only after a successful refresh are failed commands under code 170 cleared and the
 * optional listener called.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshCallBlockRequest;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshCallBlockHelper {

    /**
     * Callback fired once per successful refresh; failures give no callback.
     */
    public interface OnCompletedListener {
        public void onCompleted();
    }

    /**
     * Replaced on every execute call, including with null by the two-argument form, so a listener
     * from an earlier call is not kept.
     */
    public OnCompletedListener onCompletedListener;

    public RefreshCallBlockHelper() {
    }

    public void execute(Activity activity, Long phoneId) {
        // Same refresh with no completion callback.
        execute(activity, phoneId, null);
    }

    public void execute(Activity activity, Long phoneId, OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;

        RefreshCallBlockRequest request = new RefreshCallBlockRequest();
        request.setCode("130");

        SharedPreferences sharedPref = activity.getSharedPreferences(
                "parrentapp", 0);

        // Optional request fields are filled only when present: positive ids, a non-empty user id
        // and a mapped non-empty phone number.
        if (phoneId > 0) {
            request.setPhoneId("" + phoneId);
        }

        String userId = sharedPref.getString("userid", "");
        if (userId.length() > 0) {
            request.setUserID(userId);
        }

        Long parentPhoneId = sharedPref.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }

        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap()
                .get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        }

        Gson server_gson = new Gson();
        String requestJson = server_gson.toJson(request);
        try {
            String responseJson;
            if (DemoUtils.isDemoMode(activity)) {
                responseJson = DemoUtils.handleDemoCommand(activity, "/rest/parent/callblock", requestJson);
            } else {
                responseJson = ServerApi.requestWithFallback("/rest/parent/callblock",
                        requestJson, activity.getApplicationContext());
            }
            // A reply must be JSON and pass isRefreshSuccess before anything is saved; otherwise
            // the method returns quietly.
            if (ServerApi.isJsonResponse(responseJson)) {
                RefreshCallBlockResponse serverResponseStatus = server_gson
                        .fromJson(responseJson, RefreshCallBlockResponse.class);

                if (ServerApi.isRefreshSuccess(serverResponseStatus)) {
                    // Saving comes before clearing failed commands and before the callback, so the
                    // listener runs after the new data is stored.
                    CallBlockManager.saveCallBlockResponse(activity, phoneId, serverResponseStatus);
                    PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 170);
                    if (this.onCompletedListener != null)
                        this.onCompletedListener.onCompleted();
                }
            }

        } catch (ClientProtocolException e) {
            // IO failures are only printed; the caller gets no signal besides the missing
            // callback.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
