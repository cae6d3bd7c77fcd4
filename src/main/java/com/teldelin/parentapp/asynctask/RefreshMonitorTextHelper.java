/*
 * Fetches the monitor-text settings of one kid phone synchronously from the monitortext endpoint
 * using code "130". Any JSON reply is cached through MonitorTextController, and then locally
 * stored failed commands with code 130 are cleared. Unlike the lock-setting helper, it makes no
 * isRefreshSuccess check. Exceptions are printed and swallowed, and nothing is returned.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshMonitorTextRequest;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshMonitorTextHelper {
    public void execute(Activity activity, Long phoneId) {
        final String URI = "/rest/parent/monitortext";
        RefreshMonitorTextRequest addCommandObj = new RefreshMonitorTextRequest();
        addCommandObj.setCode("130");
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", Context.MODE_PRIVATE);
        // The phone id is sent only when positive; phoneId must be non-null, since comparing it
        // unboxes the Long.
        if (phoneId > 0) {
            addCommandObj.setPhoneId(String.valueOf(phoneId));
        }

        // The "userid" preference is sent only when it is non-empty. A parent phone id of 0, which
        // is also the default, is omitted.
        String authtoken = prefs.getString("userid", "");
        if (authtoken.length() > 0) {
            addCommandObj.setUserID(authtoken);
        }

        Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            addCommandObj.setParentPhoneId(parentPhoneId);
        }
        // The number comes from ParentAppHelper's in-memory id-to-number map and is left out when
        // it is missing or empty.
        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            addCommandObj.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String postdata = gson.toJson(addCommandObj);
        try {
            String rp;
            // In demo mode the reply comes from DemoUtils.handleDemoCommand for the same URI and
            // body.
            if (DemoUtils.isDemoMode(activity)) {
                rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
            } else {
                rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
            }
            // A non-JSON reply leaves both the cache and the failed-command list unchanged.
            if (ServerApi.isJsonResponse(rp)) {
                RefreshMonitorTextResponse clmrr = gson.fromJson(rp,
                        RefreshMonitorTextResponse.class);
                MonitorTextController.saveMonitorTextToCache(activity, phoneId, clmrr);

                //Clear failed command
                PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 130);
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
