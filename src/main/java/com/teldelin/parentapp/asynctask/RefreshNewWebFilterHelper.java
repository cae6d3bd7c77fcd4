/*
 * Fetches the new web-filter settings for one kid phone and saves them through WebFilterStore. The
 * request carries code 811 and is filled from the "parrentapp" preferences and the phone-number
 * map, with each optional field set only when it has a usable value. Demo mode routes the request
 * through DemoUtils instead of ServerApi. execute returns true only when the reply is recognized
 * as JSON, parsed, accepted by ServerApi.isRefreshSuccess and saved; any other outcome, including
 * a caught network error, gives false.
 */
package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterStore;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.RefreshNewWebFilterResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class RefreshNewWebFilterHelper {
    private static final String URL = "/rest/fc/getWebFilter";

    public boolean execute(Activity activity, Long kidPhoneId) {
        // prepare request
        BaseRequest request = new BaseRequest();
        request.setCode(String.valueOf(811));
        // A null activity returns false before preferences or the network are touched.
        if (activity == null)
            return false;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", 0);
        // kidPhoneId is unboxed here, so it must be non-null; ids of zero or below are left out of
        // the request.
        if (kidPhoneId > 0) {
            request.setPhoneId(String.valueOf(kidPhoneId));
        }

        String userID = prefs.getString("userid", "");
        if (userID.length() > 0) {
            request.setUserID(userID);
        }

        Long parentPhoneId = prefs.getLong("parentPhoneId",
                0);

        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        Map<Long, String> map = ParentAppHelper.getInstance().getPhoneIdToNumberMap();
        // A missing map entry gives null, and the phone number is then omitted.
        String impactPhoneNumber = map.get(kidPhoneId);
        if (impactPhoneNumber != null && impactPhoneNumber.length() > 0) {
            request.setPhoneNumber(impactPhoneNumber);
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
                RefreshNewWebFilterResponse response = gson.fromJson(content,
                        RefreshNewWebFilterResponse.class);
                if (ServerApi.isRefreshSuccess(response)) {

                    // The store is written before true is returned, so a true result means the
                    // saved filter matches this response.
                    WebFilterStore.saveNewWebFilter(activity, kidPhoneId, response);
                    return true;
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached on non-JSON content, an unsuccessful response, or a caught exception.
        return false;
    }
}
