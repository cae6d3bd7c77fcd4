/*
 * Uploads a set of invite ids for the registered account to the server. getDataFromServer reads
 * the saved registration response and user name from shared preferences. It builds an AppInviteVO
 * holding the account, phone id, package name and one entry per invite id, then posts it as JSON
 * to /rest/uploadinvite through ServerApi.requestWithFallback. The three result hooks are empty,
 * so this class does nothing with the server's reply.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AppInviteIdVO;
import com.teldelin.parentapp.vo.AppInviteVO;
import com.teldelin.parentapp.vo.RegisterResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppInviteAsyncTask extends BaseHttpAsyncTask<String, Void, String> {
    private static final String TAG = "AppInviteAsyncTask";
    private Activity activity;
    private String[] inviteIds;

    public AppInviteAsyncTask(final Activity activity, String[] inviteIds) {
        super(activity);
        this.activity = activity;
        this.inviteIds = inviteIds;
    }

    @Override
    protected String getDataFromServer() throws IOException {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
        String deviceInfoJson = settings.getString("regResponse", "");
        RegisterResponse deviceInfo = new Gson().fromJson(deviceInfoJson, RegisterResponse.class);
        String phoneId = "";
        String account = "";
        // The account is read only when a registration with a phone id exists; otherwise it stays
        // empty.
        if (deviceInfo != null && deviceInfo.getPhoneId() != null) {
            phoneId = String.valueOf(deviceInfo.getPhoneId());
            account = settings.getString("userName", "");
        }
        // Returns an error string as the result instead of throwing, and sends no request.
        if (account.isEmpty()) {
            return "Error: No Account Name";
        }
        AppInviteVO inviteVO = new AppInviteVO();
        inviteVO.setAccount(account);
        inviteVO.setPhoneId(phoneId);
        inviteVO.setFrom(activity.getPackageName());
        List<AppInviteIdVO> inviteIdVOs = new ArrayList<>();
        // inviteIds must be non-null. Each id becomes one entry in order, and duplicates are kept.
        for (String id: inviteIds) {
            AppInviteIdVO idVO = new AppInviteIdVO();
            idVO.setInviteId(id);
            inviteIdVOs.add(idVO);
        }
        inviteVO.setInvites(inviteIdVOs);

        return ServerApi.requestWithFallback("/rest/uploadinvite", AppUtils.toJson(inviteVO), activity.getApplicationContext());
    }

    @Override
    protected void processServerReturnedValidData(final String result) {

    }

    @Override
    protected void postBegin() {

    }

    @Override
    protected void postServerReturnedValidData() {

    }
}
