/*
 * Downloads the geo-zone data for the phone currently selected in preferences and stores it in
 * those preferences as a JSON string. execute reads the selected phone id, user id and parent
 * phone id from preferences, posts the request, and on any JSON reply writes it under the key made
 * of the phone id plus "_geoZone". A non-JSON reply leaves the stored value unchanged. A caught
 * protocol or I/O exception is kept in exp, which callers read through getExp after execute
 * returns.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshGeoZoneRequest;
import com.teldelin.parentapp.vo.RefreshGeoZoneResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshGeoZoneHelper {
	
	/**
	 * Last caught exception; execute never resets it, so a reused helper keeps an earlier error.
	 */
	private Exception exp;

	public void execute(Activity activity){
		RefreshGeoZoneRequest request = new RefreshGeoZoneRequest();
		request.setCode("140");
		SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
		// The phone id comes from preferences rather than a parameter; with the default 0 no phone
		// id is sent and the reply is stored under "0_geoZone".
		long selectedPhoneId =settings.getLong("selectedPhoneNewId", 0); 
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
        
        String selectedPhoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(selectedPhoneId);
        if(selectedPhoneNumber!=null&&selectedPhoneNumber.length()>0)
        	request.setPhoneNumber(selectedPhoneNumber);
        
		Gson gson = new Gson();
		String json = gson.toJson(request);
		
		try {
			String responseJson = ServerApi.requestWithFallback("/rest/parent/zone", json, activity.getApplicationContext());
			if (!ServerApi.isJsonResponse(responseJson)) {
				return;
			}
			
			// Unlike the settings helpers there is no success check, so any JSON reply is stored.
			RefreshGeoZoneResponse response = gson.fromJson(responseJson, RefreshGeoZoneResponse.class);
	
			// Parsing and serializing again keeps only the fields that RefreshGeoZoneResponse
			// maps.
			json = gson.toJson(response);
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(selectedPhoneId+"_geoZone", json);
			// apply queues the write to disk and returns at once.
			editor.apply();
			
		} catch (ClientProtocolException e) {
			exp = e;
			e.printStackTrace();
		} catch (IOException e) {
			exp = e;
			e.printStackTrace();
		}
		
	}

	public Exception getExp() {
		return exp;
	}

	public void setExp(Exception exp) {
		this.exp = exp;
	}
}
