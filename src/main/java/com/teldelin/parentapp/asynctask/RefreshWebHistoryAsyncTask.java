package com.teldelin.parentapp.asynctask;

import webfilter.WebFilterStore;
import webfilter.WebFilterUrlsFragment;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.RefreshWebHistoryResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches the sites the kid's phone visited, merges them into the stored web history and shows
 * them on the custom URL screen, each with the allow/block override the web filter holds for it.
 */
public class RefreshWebHistoryAsyncTask extends BaseRefreshAsyncTask<Boolean, Void, Boolean> {
    private static final String URL = "/rest/parent/webhistory";
    private Activity activity;
    private Long phoneId;

    public RefreshWebHistoryAsyncTask(Activity activity, Long phoneId) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
    }

    @Override
    protected Boolean doInBackground(Boolean... args) {
        BaseRequest request = new BaseRequest();
        // The history belongs to the web filter, command 290.
        request.setCode(String.valueOf(290));
        SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
        // phoneId is unboxed here, so a null id throws NullPointerException.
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
        String phoneNumber = (String) ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        }

        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        try {
            String content;
            if (DemoUtils.isDemoMode(activity)) {
                content = DemoUtils.handleDemoCommand(activity, URL, requestString);
            } else {
                content = ServerApi.requestWithFallback(URL, requestString, activity.getApplicationContext());
            }
            if (ServerApi.isValidContent(content)) {
                RefreshWebHistoryResponse response = gson.fromJson(content, RefreshWebHistoryResponse.class);
                // Only a successful reply with a list is merged; otherwise the stored history is kept.
                if (ServerApi.isSuccess(response) && response.getData() != null) {
                    WebFilterStore.mergeWebHistory(activity, phoneId, response);
                    WebFilterStore.saveWebHistorySyncTime(activity, phoneId, System.currentTimeMillis());
                    return Boolean.TRUE;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The stored history is shown even after a failed fetch. Nothing is drawn once the user
        // has left the screen or switched phones.
        if (ParentAppHelper.currentFragment instanceof WebFilterUrlsFragment
                && ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            ((WebFilterUrlsFragment) ParentAppHelper.currentFragment).setUrls(
                    WebFilterStore.getWebHistoryUrls(activity, phoneId));
        }
    }
}
