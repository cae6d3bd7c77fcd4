/*
 * Sends the whole geo-zone set for the selected kid phone to "/rest/zone" as one JSON request and,
 * on success, refreshes the zone list. onPreExecute runs on the UI thread: it shows a progress
 * dialog and builds the request from shared preferences, the helper's phone-number map and the
 * zones the helper loads. doInBackground serializes and posts the request, and onPostExecute
 * closes the dialog and then either shows the stored exception or repopulates the list. The
 * request, response and exp fields carry state between these three phases, so an instance is
 * executed only once.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshGeoZoneResponse;
import com.teldelin.parentapp.vo.UpdateGeoZoneRequest;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class UpdateGeoZoneSyncTask extends AsyncTask<String, Void, Boolean>{
	
	private Activity activity;
	private ProgressDialog dialog;
	
	private ParentResponse response;
	private UpdateGeoZoneRequest request;
	private ParentAppHelper applicationHelper;
	/**
	 * Holds the network exception caught in doInBackground so onPostExecute, on the UI thread, can
	 * show it; onPreExecute resets it to null.
	 */
	private Exception exp;
	
	/**
	 * When true, a successful save also starts a RefreshGeoZoneHelper and repopulates the zone
	 * list; the one-argument constructor sets it to true.
	 */
	private Boolean isUpdate;
	
	public UpdateGeoZoneSyncTask(Activity activity, Boolean isUpdate) {
		super();
		this.activity = activity;
		applicationHelper = ParentAppHelper.getInstance();
		applicationHelper.setActivity(activity);
		this.isUpdate = isUpdate;
	}
	public UpdateGeoZoneSyncTask(Activity activity) {
		super();
		this.activity = activity;
		applicationHelper = ParentAppHelper.getInstance();
		applicationHelper.setActivity(activity);
		this.isUpdate = true;
	}

	/**
	 * Dismisses the dialog and drops the reference only while it is showing, so a second call does
	 * nothing; an IllegalArgumentException from dismiss is swallowed.
	 */
	private void closeLoadingDialog(){
		if(dialog!= null && dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
			}
			dialog = null;
		}
	}
	@Override
	protected void onPreExecute() {
		exp = null;
		dialog = new ProgressDialog(this.activity);
		dialog.setMessage("Processing...");
		dialog.show();	
		
		request = new UpdateGeoZoneRequest();
		request.setCode("140");
		
		SharedPreferences pref = activity.getSharedPreferences("parrentapp", 0);
		
		// The default of 0 means no phone is selected, so the phone id stays unset; the same Long
		// is also the key for the number lookup below.
		Long phoneId = pref.getLong("selectedPhoneNewId", 0);
		if(phoneId > 0){	
			request.setPhoneId(String.valueOf(phoneId));
		}
		
		String userId = pref.getString("userid", "");
		if(userId.length() > 0){	
			request.setUserID(userId);
		}
		
		Long parentPhoneID = pref.getLong("parentPhoneId", 0);
		if(parentPhoneID > 0){	
			request.setParentPhoneId(parentPhoneID);
		}
		
		//get Phone Number
		ParentAppHelper helper = ParentAppHelper.getInstance();
		
		Map<Long, String> phoneIdMap = helper.getPhoneIdToNumberMap();
		
		// A missing map entry returns null, and then the phone number is left unset.
		String phoneNumber = phoneIdMap.get(phoneId);
		if(phoneNumber != null && phoneNumber.length() > 0){	
			request.setPhoneNumber(phoneNumber);
		}
		
		
		// The request carries every zone and all time slots the helper loads, so the server
		// receives the full set rather than a single changed zone.
		RefreshGeoZoneResponse tempResponse=helper.loadGeoZones();
		request.setData(tempResponse.getData());
		request.setAlltimeSlots(tempResponse.getAlltimeSlots());
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		Gson gson = new Gson();
		String jsonReq = gson.toJson(request);
		
		try {
			String responseContent = ServerApi.requestWithFallback("/rest/zone", jsonReq, activity.getApplicationContext());
			if(ServerApi.isJsonResponse(responseContent)){
					
				response = gson.fromJson(responseContent, ParentResponse.class);
				// Only a response code of "0" (case-insensitive) counts as success, and the
				// refresh helper starts only when isUpdate is also true.
				if(response.getResponseCode() != null && response.getResponseCode().equalsIgnoreCase("0")){
					if(isUpdate){
						RefreshGeoZoneHelper helper= new RefreshGeoZoneHelper();
						helper.execute(activity);
					}
				}
			}
			
			
		} catch (ClientProtocolException e) {
			// Both exception types are stored rather than rethrown so onPostExecute can report
			// them; the method returns TRUE on every path.
			e.printStackTrace();
			exp = e;
		} catch (IOException e) {
			e.printStackTrace();
			exp = e;
		}
		
		return Boolean.TRUE;
	}
	
	@Override
	protected void onPostExecute(Boolean allowUse) {
		// On the error path the dialog is closed before the error is shown, and the list refresh
		// is skipped.
		if(exp != null){
			closeLoadingDialog();
			applicationHelper.showError(exp);
			return;
		}

		if(isUpdate){
			applicationHelper.populateGeoZoneList();
			
			closeLoadingDialog();
		}
		else{
			closeLoadingDialog();
		}
	}
}
