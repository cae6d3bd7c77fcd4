/*
 * Builds a device-function request for one child phone from the given id plus the user id and
 * parent phone id stored in preferences, and sends it as JSON either to the demo handler or to the
 * server with fallback. execute waits for the response string, parses it, and caches it under the
 * phone id when it passes the refresh-success check. It returns true only after that save; a null
 * activity, a non-JSON or unsuccessful response, or a caught protocol or I/O exception all return
 * false.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceFunctionCache;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.RefreshDeviceFunctionResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshDeviceFunctionHelper {
	
	private static final String URL = "/rest/fc/getDeviceFunction";
	
	
	/**
	 * phoneId is unboxed to a long a few lines down, so it must not be null or a
	 * NullPointerException is thrown.
	 */
	public boolean execute(Activity activity, Long phoneId){
		BaseRequest request = new BaseRequest();
		request.setCode(String.valueOf(816));
		
		// The request object is built first, but activity is checked before preferences are read,
		// so a null activity sends nothing.
		if(activity==null)
			return false;
		
		SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
		long selectedPhoneId =phoneId; 
		// Ids of zero or less are left out of the request rather than sent as "0".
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
	    
	    // The phone number is added only when the shared id-to-number map has a non-empty entry
	    // for this phone id.
	    String selectedPhoneNumber =ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(selectedPhoneId);
	    if(selectedPhoneNumber!=null && selectedPhoneNumber.length()>0)
	    	request.setPhoneNumber(selectedPhoneNumber);
	    
		Gson gson = new Gson();

		String json = gson.toJson(request);
		
		try {
			String responseJson = "";
			// In demo mode the same URL and JSON go to a local handler instead of the server, and
			// the reply is parsed the same way.
			if(DemoUtils.isDemoMode(activity)) {
				responseJson = DemoUtils.handleDemoCommand(activity, URL, json);
			} else {
				responseJson = ServerApi.requestWithFallback(URL, json, activity.getApplicationContext());
			}
	
			if(ServerApi.isJsonResponse(responseJson)){
			
				RefreshDeviceFunctionResponse response = gson.fromJson(responseJson, RefreshDeviceFunctionResponse.class);
	
				// A JSON reply that fails the success check returns false and leaves the cached
				// device functions untouched.
				if(ServerApi.isRefreshSuccess(response)){
					DeviceFunctionCache.saveDeviceFunction(activity, phoneId, response);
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
