package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterStore;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshWebFilterRequest;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches the web filter settings, command 290, of one child phone and saves them through
 * WebFilterStore as synced with the server. It blocks on the HTTP request.
 */
public class RefreshWebFilterHelper {
    private static final String URL = "/rest/parent/webfilter";

    public boolean execute(Activity activity, Long kidPhoneId) {
        RefreshWebFilterRequest request = new RefreshWebFilterRequest();
        request.setCode(String.valueOf(290));
        // A null activity returns false before any preference or network access.
        if (activity == null)
            return false;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", 0);
        // kidPhoneId is unboxed here, so a null id throws NullPointerException.
        if (kidPhoneId > 0) {
            request.setPhoneId(String.valueOf(kidPhoneId));
        }

        Long parentPhoneId = prefs.getLong("parentPhoneId",
                0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }

        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        try {
            String content;
            if (DemoUtils.isDemoMode(activity)) {
                content = DemoUtils.handleDemoCommand(activity, URL, requestString);
            } else {
                content = ServerApi.requestWithFallback(URL, requestString,
                        activity.getApplicationContext());
            }

            if (ServerApi.isJsonResponse(content)) {
                RefreshWebFilterResponse response = gson.fromJson(content,
                        RefreshWebFilterResponse.class);
                // Returns true only after a valid, successful reply has been saved. Any other
                // outcome leaves the stored filter untouched.
                if (ServerApi.isRefreshSuccess(response)) {
                    WebFilterStore.saveWebFilterWithSync(activity, kidPhoneId, response, true);
                    PingServerAsyncTask.removeFailedCommandsFromLocale(activity, kidPhoneId, 290);
                    return true;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
