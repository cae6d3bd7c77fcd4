/*
 * Changes the parent app password by sending a device-setting request with a hashed password to
 * "/rest/phonesetting" and passing the outcome to a listener. onPreExecute shows a progress dialog
 * and builds the request from shared preferences and the SHA-1 hex of the new password.
 * doInBackground sends it through ServerApi, or through DemoUtils in demo mode, saves the result
 * through AdminSettingManager and sets responseCode and responseDesc. onPostExecute clears the two
 * password fields, may show the update dialog, and passes the code and description to
 * OnCompletedListener.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AdminSettingManager;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CheckLatestAppsResponse;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.MonitorText;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class UpdatePasswordSyncTask extends AsyncTask<String, Void, Boolean>{
	
	private FragmentActivity activity;
	private ProgressDialog dialog;
	
	private CheckLatestAppsResponse response;
	private UpdateDeviceSettingRequest request;
	private DeviceSettingManager appHelper;
	private String newPassword;
	private Exception exp;
	private Dialog updatePasswordDialog;
	private final static String TAG="UpdatePasswordSyncTask";
	/**
	 * The result passed to the listener is 2 when the change is accepted, 3 for each recorded
	 * failure, and -7 when the server code is "-7". It stays 0 when no branch sets it, for example
	 * when no parent phone id is stored or when an error reply has no description.
	 */
	private int responseCode=0;
	private String responseDesc;
	private List<MonitorText> monitorTexts;
	
	private OnCompletedListener onCompletedListener;
	
	/**
	 * newPassword arrives as plain text, and onPreExecute replaces it with its hash.
	 */
	public UpdatePasswordSyncTask(FragmentActivity activity, String newPassword, OnCompletedListener onCompletedListener) {
		super();
		this.activity = activity;
		this.appHelper = DeviceSettingManager.getInstance();
		this.appHelper.setActivity(activity);
		this.newPassword = newPassword;
		this.onCompletedListener = onCompletedListener;
		
	}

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
		
		request = new UpdateDeviceSettingRequest();
		request.setCode("160");
		
		SharedPreferences pref = this.activity.getSharedPreferences("parrentapp", 0);
		
		String userId = pref.getString("userid", "");
		if(userId.length() > 0){	
			request.setUserID(userId);
		}
		
		// The stored parent phone id fills both the parent and target phone id; when it is 0 both
		// stay unset, and doInBackground then skips saving any result.
		Long phoneId = pref.getLong("parentPhoneId", 0);
		if(phoneId > 0){	
			request.setParentPhoneId(phoneId);
			request.setPhoneId(String.valueOf(phoneId));
		}
		
		String password = this.newPassword;
		// The DeviceSetting sent to the server carries both the plain-text password and the hashed
		// one.
		DeviceSetting temp=new DeviceSetting();
		temp.setPasswordPlain(password);
		
		// If hashing throws, password keeps the plain text, so both fields of the setting hold it
		// and newPassword is left unchanged.
		try {
			password = MessageHasher.sha1Hex(password);
			this.newPassword = password;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		temp.setPassword(password);
		request.setData(temp);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean allowUse = Boolean.FALSE;
		
		Gson gson = new Gson();
		String jsonReq = gson.toJson(request);
		
		try {
			String responseContent=null;
			if (DemoUtils.isDemoMode(activity)) {
				responseContent = DemoUtils.handleDemoCommand(activity, "/rest/phonesetting", jsonReq);
			} else {
				responseContent = ServerApi.requestWithFallback("/rest/phonesetting", jsonReq, activity.getApplicationContext());
			}
			
			if(ServerApi.isJsonResponse(responseContent)){
					
				response = gson.fromJson(responseContent, CheckLatestAppsResponse.class);
				if(request.getPhoneId() != null){
					// The kid-app text status is saved for every JSON reply when a phone id is
					// set, before the success check runs.
					ParentAppHelper.saveKidAppSmsStatus(this.activity, Long.valueOf(request.getPhoneId()), response.getKidappTextStatus());
				}
				// Success needs response code "0" and a command id of exactly 0; a missing command
				// id counts as failure.
				if(response.getResponseCode() != null && response.getResponseCode().equalsIgnoreCase("0") && response.getCommandId()!=null
						&& response.getCommandId()==0){
					allowUse = Boolean.TRUE;
					//save LocalResponse for Password
					if(request.getPhoneId() != null){
						AdminSettingManager.getInstance().setActivity(activity);
						AdminSettingManager.getInstance().saveLocalResponse(activity.getString(R.string.password_updated), request.getPhoneId(), 2);
						
						SharedPreferences pref = this.activity.getSharedPreferences("parrentapp", 0);
						SharedPreferences.Editor editor = pref.edit();
						// The password value from the request, normally the SHA-1 hex, is written
						// to preferences only after the server accepts the change.
						editor.putString("password", request.getData().getPassword());
						editor.apply();
						responseCode=2;
						responseDesc=activity.getString(R.string.password_updated);
					}
				}
				else{
					if(response.getDescription() != null){
						if(request.getPhoneId() != null){
							//save LocalResponse for Password
							AdminSettingManager.getInstance().setActivity(activity);
							AdminSettingManager.getInstance().saveLocalResponse(response.getDescription(), request.getPhoneId(), 3);
							responseCode=3;
							responseDesc=response.getDescription();
						}
					}
				}
			}
			else{
				// A non-JSON body is reported with the generic password-update error string.
				if(request.getPhoneId() != null){
					//save LocalResponse for Password
					AdminSettingManager.getInstance().setActivity(activity);
					String err_msg = activity.getResources().getString(R.string.password_update_error);
					AdminSettingManager.getInstance().saveLocalResponse(err_msg, request.getPhoneId(), 3);
					responseCode=3;
					responseDesc=err_msg;
				}
			}
			
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if(request.getPhoneId() != null){
				//save LocalResponse for Password
				AdminSettingManager.getInstance().setActivity(activity);
				AdminSettingManager.getInstance().saveLocalResponse(activity.getString(R.string.error_network), request.getPhoneId(), 3);
				responseCode=3;
				responseDesc=activity.getString(R.string.error_network);
			}
		} catch (IOException e) {
			// ClientProtocolException extends IOException, so it has to be caught first; both get
			// the same network-error result.
			if(request.getPhoneId() != null){
				//save LocalResponse for Password
				AdminSettingManager.getInstance().setActivity(activity);
				AdminSettingManager.getInstance().saveLocalResponse(activity.getString(R.string.error_network), request.getPhoneId(), 3);
				responseCode=3;
				responseDesc=activity.getString(R.string.error_network);
			}
		}
		
		return allowUse;
	}
	
	@Override
	protected void onPostExecute(Boolean allowUse) {
		
		AdminSettingManager.getInstance().setActivity(activity);
		// The monitor text view is refreshed from the saved local response before the listener
		// runs.
		AdminSettingManager.getInstance().updateMonitorTextView(true);
		
		// Both password inputs are cleared whatever the result; a view missing from this activity
		// is skipped.
		TextView pwdText1 = (EditText)this.activity.findViewById(R.id.selectNumberPassword1);
		if (pwdText1!=null) {
			pwdText1.setText("");
		}
		
		TextView pwdText2 = (EditText)this.activity.findViewById(R.id.selectNumberPassword2);
		if (pwdText2!=null) {
			pwdText2.setText("");
		}
		closeLoadingDialog();
		
		// A server code of "-7" shows the update dialog and overrides the result with -7 and an
		// empty description.
		if(response != null && response.getResponseCode() != null  && response.getResponseCode().equalsIgnoreCase("-7")){
			
			AdminSettingManager.getInstance().showAppUpdateDialog(response, activity);
			
			responseCode=-7;
			responseDesc="";
		}
		
		if (onCompletedListener!=null) 
			onCompletedListener.onCompleted(responseDesc, responseCode);
		
	}
	
	/**
	 * Receives the final description and code; the description is null when no branch set it.
	 */
	public interface OnCompletedListener {
		void onCompleted(String desc, int responseCode);
	}
}
