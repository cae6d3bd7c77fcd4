/*
 * Fetches the critical-alert settings of one kid phone from the server, or from the demo handler
 * in demo mode, and stores what comes back; it returns nothing. The request is built the same way
 * as the other refresh helpers, from the phone id and the stored user id and parent phone id.
 * Every JSON response first has its kid app SMS status saved. Only a response that passes
 * isRefreshSuccess is saved through CriticalAlertManager, and only then are failed local commands
 * with the same code removed. Callers learn the outcome only by reading the stores afterwards.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.CriticalAlertManager;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshCriticalAlertResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingRequest;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshCriticalAlertSettingHelper {

    private static final String TAG = "RefreshCriticalAlertSettingHelper";


    public RefreshCriticalAlertSettingHelper() {

    }

    public void execute(Activity activity,Long phoneId) {
        RefreshDeviceSettingRequest request = new RefreshDeviceSettingRequest();


        // Code 940 is sent with the request and is also the command code whose failed local
        // entries are cleared on success.
        request.setCode(String.valueOf(940));


        // The activity is dereferenced without a check, so callers must pass a non-null one;
        // phoneId is unboxed below and must not be null either.
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        }

        String uiD = prefs.getString("userid", "");
        if (uiD.length() > 0) {
            request.setUserID(uiD);
        }

        Long pid = prefs.getLong("parentPhoneId", 0);
        if (pid > 0) {
            request.setParentPhoneId(pid);
        }
        String response = null;

        Gson gson = new Gson();

        String jsonString = gson.toJson(request);


        try {
            if (DemoUtils.isDemoMode(activity)) {
                response = DemoUtils.handleDemoCommand(activity,
                        "/rest/getcriticalalertsetting", jsonString);
            } else {
                response = ServerApi.requestWithFallback("/rest/getcriticalalertsetting",
                        jsonString, activity.getApplicationContext());


            }
            if (ServerApi.isJsonResponse(response)) {
                RefreshCriticalAlertResponse objResponse = gson.fromJson(response,
                        RefreshCriticalAlertResponse.class);
                // This runs before the success check, so the SMS status is stored even from an
                // unsuccessful JSON response.
                ParentAppHelper.saveKidAppSmsStatus(activity, phoneId, objResponse.getKidappTextStatus());
                // The kid phone id is set on the object before it is saved, so the stored alerts
                // carry the phone they belong to.
                objResponse.setKidPhoneId(String.valueOf(phoneId));
                if (ServerApi.isRefreshSuccess(objResponse)) {
                    CriticalAlertManager.saveCriticalAlerts(activity, objResponse);
                    // Removes this phone's locally recorded failed commands with the same code
                    // used for this request.
                    PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId,
                            940);
                }
            }


        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
