/*
 * Fetches the lock settings of one kid phone synchronously from the locksetting endpoint. When the
 * reply is JSON and isRefreshSuccess accepts it, the settings are saved through LockSettingHelper
 * and locally stored failed commands with code 120 are cleared. Exceptions are printed and
 * swallowed, and the method returns nothing, so callers cannot tell success from failure.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshLockSettingRequest;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshLockSettingHelper {
    public void execute(Activity activity, Long phoneId) {
        final String URI = "/rest/parent/locksetting";
        // The request carries code "120" and the phone id when it is positive. It also carries the
        // "userid" preference when non-empty, a positive parent phone id, and the mapped phone
        // number when known.
        RefreshLockSettingRequest addCommandObj = new RefreshLockSettingRequest();
        addCommandObj.setCode("120");
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", Context.MODE_PRIVATE);
        if (phoneId > 0) {
            addCommandObj.setPhoneId(String.valueOf(phoneId));
        }

        String authtoken = prefs.getString("userid", "");
        if (authtoken.length() > 0) {
            addCommandObj.setUserID(authtoken);
        }
        Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            addCommandObj.setParentPhoneId(parentPhoneId);
        }
        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap()
                .get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            addCommandObj.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String postdata = gson.toJson(addCommandObj);
        try {
            String rp;

            // In demo mode the reply comes from DemoUtils.handleDemoCommand instead of ServerApi.
            if (DemoUtils.isDemoMode(activity)) {
                rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
            } else {
                rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
            }

            if (ServerApi.isJsonResponse(rp)) {
                RefreshLockSettingResponse clmrr = gson.fromJson(rp,
                        RefreshLockSettingResponse.class);
                // A rejected or non-JSON reply leaves both the saved settings and the
                // failed-command list untouched.
                if (ServerApi.isRefreshSuccess(clmrr)) {
                    LockSettingHelper.saveLockSetting(activity, phoneId, clmrr);

                    //Clear failed command
                    PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 120);
                }
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it has to be caught first.
            // Both exceptions are only printed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
