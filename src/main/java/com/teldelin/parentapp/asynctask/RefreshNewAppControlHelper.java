/*
 * Builds an app-control refresh request for one kid phone, sends it as JSON, and on a successful
 * reply stores the app-control settings, all time slots and app groups locally. Request fields are
 * set only when they hold usable values: phoneId above zero, a non-empty "userid" and a positive
 * "parentPhoneId" from the "parrentapp" preferences, and a non-empty number from the phone-id map.
 * In demo mode DemoUtils answers the request instead of ServerApi. Network errors are printed and
 * swallowed, and execute returns nothing, so callers get no signal of success.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshAppControlRequest;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class RefreshNewAppControlHelper {
    private static final String API_UPDATE_APP_CONTROL_NEW = "/rest/fc/getAppRestriction";
    private static final String TAG = "RefreshNewAppControlHelper";
    public void execute(Activity activity, Long phoneId) {
        // The short overload uses the default path and the request code "810".
        execute(activity, phoneId, API_UPDATE_APP_CONTROL_NEW, "810");
    }

    public void execute(Activity activity, Long phoneId, String path, String code) {

        // prepare request
        RefreshAppControlRequest request = new RefreshAppControlRequest();
        request.setCode(code);

        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", 0);
        // phoneId is unboxed for this comparison, so it must not be null; zero or a negative id
        // leaves the field unset.
        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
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
        // A phone id with no entry in the map gives null, and the request then goes out without a
        // phone number.
        String impactPhoneNumber = map.get(phoneId);
        if (impactPhoneNumber != null && impactPhoneNumber.length() > 0) {
            request.setPhoneNumber(impactPhoneNumber);
        }
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        try {
            String content;
            if (DemoUtils.isDemoMode(activity)) {
                content = DemoUtils.handleDemoCommand(activity, path, requestString);
            } else {
                content = ServerApi.requestWithFallback(path, requestString,
                        activity.getApplicationContext());
            }


            // Content that ServerApi does not recognize as JSON is dropped without storing
            // anything.
            if (ServerApi.isJsonResponse(content)) {
                RefreshAppControlResponse response = gson.fromJson(content,
                        RefreshAppControlResponse.class);

                // The three saves and the removal of failed commands for phoneId (called with 180)
                // happen only after isRefreshSuccess accepts the parsed response.
                if (ServerApi.isRefreshSuccess(response)) {
                    ParentAppHelper.saveAppControlResponse(activity,
                            phoneId, response);
                    ParentAppHelper.saveAllTimeSlots(activity, response.getAlltimeSlots());
                    ParentAppHelper.saveAppControlAppGroups(activity, response.getAllAppControlGroups());
                    PingServerAsyncTask.removeFailedCommandsFromLocale(activity,phoneId, 180);
                }
            }
        }  catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
