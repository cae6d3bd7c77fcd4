/*
 * Requests the application restriction for one child phone with code 810 and stores it when the
 * server reports success. Runs synchronously and returns whether a restriction was saved.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.AppRestrictionResponse;
import com.teldelin.parentapp.vo.BaseRequest;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshApplicationRestrictionsHelper {

	private static final String URL = "/rest/fc/getAppRestriction";

	public boolean execute(Activity activity, Long phoneId) {
		if (activity == null) {
			return false;
		}
		BaseRequest baseRequest = new BaseRequest();
		
		baseRequest.setCode("810");

		SharedPreferences sharedPref = activity.getSharedPreferences(
				"parrentapp", 0);

		// Only a positive phone id, a non-empty user id, a positive parent phone id and a mapped
		// non-empty number are put on the request.
		if (phoneId > 0) {
			baseRequest.setPhoneId("" + phoneId);
		}

		String userId = sharedPref.getString("userid", "");
		if (userId.length() > 0) {
			baseRequest.setUserID(userId);
		}

		Long parentPhoneId = sharedPref.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			baseRequest.setParentPhoneId(parentPhoneId);
		}

		String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap()
				.get(phoneId);
		if (phoneNumber != null && phoneNumber.length() > 0) {
			baseRequest.setPhoneNumber(phoneNumber);
		}
		Gson server_gson = new Gson();
		String requestJson = server_gson.toJson(baseRequest);
		try {

			String responseJson;

			// Demo mode answers locally with the same URL and JSON instead of contacting the
			// server.
			if (DemoUtils.isDemoMode(activity)) {
				responseJson = DemoUtils.handleDemoCommand(activity, URL, requestJson);
			} else {
				responseJson = ServerApi.requestWithFallback(URL,
						requestJson, activity.getApplicationContext());
			}

			// True only when the reply is JSON and isRefreshSuccess accepts it; a non-JSON reply,
			// a failed status or an IO error each yields false and stores nothing.
			if (ServerApi.isJsonResponse(responseJson)) {
				AppRestrictionResponse serverResponseStatus = server_gson
						.fromJson(responseJson, AppRestrictionResponse.class);

				if (ServerApi.isRefreshSuccess(serverResponseStatus)) {
					AppRestrictionStore.saveAppRestriction(activity, phoneId, serverResponseStatus);
					return true;
				}
			}

		} catch (ClientProtocolException e) {
			// Network failures are printed and fall through to the false result.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

}
