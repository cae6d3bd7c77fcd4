/*
 * Fetches the current settings of one child phone from the phone-setting endpoint and stores them
 * locally. execute does nothing for a null context or in demo mode. Otherwise it builds a request
 * from the phone id and the stored user and parent phone ids, posts it, and on a successful JSON
 * reply saves the settings, merges them into the stored original copy and clears failed commands
 * with the request's code 160 for that phone. It returns nothing, so callers cannot tell whether
 * the refresh worked; caught exceptions are only printed.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshDeviceSettingRequest;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshDeviceSettingHelper {

	public void execute(Context context, Long phoneId){
		if(context==null)
			return;
		
		// Demo mode returns before any request is built, so no demo reply is stored for device
		// settings.
		if(DemoUtils.isDemoMode(context)) {
			return;
		}
		
		RefreshDeviceSettingRequest request = new RefreshDeviceSettingRequest();
		request.setCode("160");
		SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
		// Unboxing a null phoneId here throws a NullPointerException.
		long selectedPhoneId =phoneId; 
		if(selectedPhoneId>0){
			request.setPhoneId(String.valueOf(selectedPhoneId));
		}
		
		String userID = settings.getString("userid", "");
        if(userID.length()>0){
        	request.setUserID(userID);
        }
        long parentPhoneId = settings.getLong("parentPhoneId", 0);
        if(parentPhoneId>0){
        	request.setParentPhoneId(parentPhoneId);
        }
        
        String selectedPhoneNumber =ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(selectedPhoneId);
        if(selectedPhoneNumber!=null && selectedPhoneNumber.length()>0)
        	request.setPhoneNumber(selectedPhoneNumber);
        
		Gson gson = new Gson();

		String url = "/rest/parent/phonesetting";

		String json = gson.toJson(request);
		
		try {
			String responseJson = ServerApi.requestWithFallback(url, json, context.getApplicationContext());
			if (ServerApi.isJsonResponse(responseJson)) {
				RefreshDeviceSettingResponse response = gson.fromJson(responseJson, RefreshDeviceSettingResponse.class);
	
				if(ServerApi.isRefreshSuccess(response)){
					// The reply is saved as the current settings first, then merged into the
					// original copy, and only then are the pending failed commands with code 160,
					// the same code sent above, removed for this phone.
					DeviceSettingManager.saveDeviceSetting(context, response, true);
					DeviceSettingManager.mergeOriginalDeviceSetting(context, phoneId, response, true, true, true);
					PingServerAsyncTask.removeFailedCommandsFromLocale(context, phoneId, 160);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
