package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshAllContactsRequest;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches the contact list of one kid phone and stores it through ParentAppHelper.saveAllContacts.
 * It blocks on the HTTP request, so it runs on a worker thread.
 */
public class RefreshAllContactsHelper {
    public void execute(Activity activity, Long phoneId) {
        final String URI = "/rest/parent/allContacts";
        RefreshAllContactsRequest request = new RefreshAllContactsRequest();
        // The contacts belong to the call block settings, command 170.
        request.setCode("170");
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp", Context.MODE_PRIVATE);
        // phoneId must not be null. An id of 0 or below is left out of the request.
        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        }
        String userID = prefs.getString("userid", "");
        if (userID.length() > 0) {
            request.setUserID(userID);
        }
        Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        String phoneNumber = (String) ParentAppHelper.getInstance().getPhoneIdToNumberMap()
                .get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String postdata = gson.toJson(request);
        try {
            String rp;
            if (DemoUtils.isDemoMode(activity)) {
                rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
            } else {
                rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
            }

            if (ServerApi.isJsonResponse(rp)) {
                RefreshAllContactsResponse response = gson.fromJson(rp,
                        RefreshAllContactsResponse.class);
                // Only a successful refresh replaces the stored contacts.
                if (ServerApi.isRefreshSuccess(response)) {
                    ParentAppHelper.saveAllContacts(activity, phoneId, response);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
