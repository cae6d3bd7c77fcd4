/*
 * Builds a content-rating request for one kid phone, sends it to the server, or to the demo
 * handler in demo mode, and saves a successful parsed response through ContentRatingStore. The
 * request is filled from the phone id, the stored user id and parent phone id in the "parrentapp"
 * preferences, and ParentAppHelper's phone-number map. Each field is set only when it has a value.
 * Returns true only when the response is JSON, passes isRefreshSuccess and has been saved. Every
 * other outcome, including caught network exceptions, returns false. The server call returns its
 * response directly, so this should run off the UI thread, as RefreshContentRatingAsyncTask does.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ContentRatingStore;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.RefreshContentRatingResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshContentRatingHelper {

    private static final String TAG = "RefreshContentRatingHelper";

    private static final String URL = "/rest/fc/getContentRating";

    public RefreshContentRatingHelper() {

    }

    public boolean execute(Activity activity,Long phoneId) {
        BaseRequest request = new BaseRequest();
        request.setCode(String.valueOf(812));
        
        // A null activity returns false before any preferences or network are touched.
        if(activity == null){
        	return false;
        }

        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        // phoneId must not be null, since it is unboxed here; zero or negative ids leave the
        // request's phone id unset.
        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        }

        // The empty-string default means a missing user id is simply not sent.
        String uiD = prefs.getString("userid", "");
        if (uiD.length() > 0) {
            request.setUserID(uiD);
        }

        // The default of 0 means no parent phone id is stored, so none is sent.
        Long pid = prefs.getLong("parentPhoneId", 0);
        if (pid > 0) {
            request.setParentPhoneId(pid);
        }
        // The number is looked up by the Long phone id; a missing or empty entry leaves the phone
        // number unset.
        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if(phoneNumber != null && phoneNumber.length() > 0){
            request.setPhoneNumber(phoneNumber);
        }

        String response = null;

        Gson gson = new Gson();

        String jsonString = gson.toJson(request);



        try {
            if (DemoUtils.isDemoMode(activity)) {
                response = DemoUtils.handleDemoCommand(activity,
                        URL, jsonString);
            } else {
                response = ServerApi.requestWithFallback(URL,
                        jsonString, activity.getApplicationContext());


            }
            // A non-JSON response skips parsing and the method returns false.
            if (ServerApi.isJsonResponse(response)) {
                RefreshContentRatingResponse objResponse = gson.fromJson(response,
                        RefreshContentRatingResponse.class);
                if (ServerApi.isRefreshSuccess(objResponse)) {
                    ContentRatingStore.saveContentRating(activity, phoneId, objResponse);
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
