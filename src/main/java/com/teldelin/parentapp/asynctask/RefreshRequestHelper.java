package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;

import java.io.IOException;

/**
 * The fetch the refresh tasks share: posts a phone's refresh request (command code, account,
 * parent phone, phone id and number) to a path, or asks the demo data in demo mode, and reads the
 * reply as the given type. Ids of 0 or below and empty texts are left out of the request.
 */
class RefreshRequestHelper {
    // Null when the request fails or the reply is not JSON.
    static <T> T fetch(Activity activity, Long phoneId, String code, String uri, Class<T> type) {
        BaseRequest request = new BaseRequest();
        request.setCode(code);
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        if (phoneId != null && phoneId > 0) {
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
        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String postdata = gson.toJson(request);
        try {
            String rp = DemoUtils.isDemoMode(activity) ? DemoUtils.handleDemoCommand(activity, uri, postdata)
                    : ServerApi.requestWithFallback(uri, postdata, activity.getApplicationContext());
            return ServerApi.isJsonResponse(rp) ? gson.fromJson(rp, type) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
