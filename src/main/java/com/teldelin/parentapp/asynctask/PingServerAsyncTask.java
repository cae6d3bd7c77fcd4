/*
 * Pings "/rest/ping" with the stored user id and parent phone id. It keeps the command list the
 * server returns under the preference key "_ping_failed_commands". On the background thread a
 * non-empty server list is merged with the stored one and saved. On the main thread the stored
 * list is read back, and each entry either starts the matching refresh task for its phone or is
 * removed. The static helpers read and write that one preference entry, and
 * removeFailedCommandsFromLocale is public so code outside this class can drop an entry.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.PingServerResponse;
import com.teldelin.parentapp.vo.RefreshAllApplicationRequest;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("deprecation")
public class PingServerAsyncTask extends AsyncTask<String, Void, Boolean>{
	private FragmentActivity activity;
	private Exception exp;
	private PingServerResponse response;
	private ParentAppHelper parentAppHelper;

	/**
	 * Hands this activity to the shared ParentAppHelper instance when the task is created, not
	 * when it runs.
	 */
	public PingServerAsyncTask(FragmentActivity activity) {
		this.activity = activity;
		parentAppHelper = ParentAppHelper.getInstance();
		parentAppHelper.setActivity(this.activity);
	}




	@Override
	protected void onPreExecute() {
		exp = null;
	}

	/**
	 * Returns true on every normal completion, including caught ClientProtocolException and
	 * IOException. onPostExecute works from the stored list instead of this result.
	 */
	@Override
	protected Boolean doInBackground(String... link) {

		RefreshAllApplicationRequest request = new RefreshAllApplicationRequest();
		request.setCode("1");
		SharedPreferences auoboLockCheckPref = activity.getSharedPreferences(
				"parrentapp", Context.MODE_PRIVATE);
		String userid = auoboLockCheckPref.getString("userid", "");
		// An empty stored userid is left off the request.
		if (userid.length() > 0) {
			request.setUserID(userid);
		}
		Long parentPhoneId = auoboLockCheckPref.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			request.setParentPhoneId(parentPhoneId);
		}
		Gson gson = new Gson();
		String jsonRequest = gson.toJson(request);
		try {
			String json = ServerApi.requestWithFallback("/rest/ping", jsonRequest, activity.getApplicationContext());
			// A reply that is not JSON leaves response untouched, so nothing is merged or saved on
			// this run.
			if (ServerApi.isJsonResponse(json)) {
				response = gson.fromJson(json, PingServerResponse.class);
				response = mergeFailedCommandsToLocale(activity, response);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	static PingServerResponse getFailedCommandsFromLocale(Context activity) {
		SharedPreferences auoboLockCheckPref = activity.getSharedPreferences (
				"parrentapp", Context.MODE_PRIVATE);
		String data = auoboLockCheckPref.getString("_ping_failed_commands", "");
		PingServerResponse response = null;
		if(!AppUtils.isEmpty(data)){
			Gson gson = new Gson();
			response = gson.fromJson(data, PingServerResponse.class);
		}
		return response;
	}


	/**
	 * Appends each stored command that has no server entry with the same commandType and phoneId
	 * to the server's list. It then saves that list, which replaces the stored list. Example:
	 * server (120,"5") and stored (120,"5"), (150,"7") give a saved list of (120,"5"), (150,"7").
	 * A stored entry with a null type or phone id never matches, so it is always appended. A null
	 * or empty server list skips the merge and the save.
	 */
	private PingServerResponse mergeFailedCommandsToLocale(Activity activity,PingServerResponse response){

		if(response != null && response.getData() != null && !response.getData().isEmpty()){
			PingServerResponse localResponse = getFailedCommandsFromLocale(activity);
			if(localResponse != null && localResponse.getData() != null){
				for(CommandInfo localCommand: localResponse.getData()){
					boolean foundExsit =  false;
					for(CommandInfo responseCommand: response.getData()){
						if(localCommand.getCommandType() != null && localCommand.getPhoneId() != null && localCommand.getCommandType().equals(responseCommand.getCommandType()) && localCommand.getPhoneId().equals(responseCommand.getPhoneId()) ){
							foundExsit = true;
							break;
						}
					}
					if(!foundExsit){
						response.getData().add(localCommand);
					}
				}
			}
			saveFailedCommandsToLocale(activity, response);
		}
		return response;
	}

	/**
	 * Deletes every stored entry whose type equals commandId and whose phoneId string equals
	 * phoneId.toString(). For example, 5L matches "5" but not "05". The remaining list is written
	 * back. The return value is 1 in every case.
	 */
	public static int removeFailedCommandsFromLocale(Context activity, Long phoneId, Integer commandId){
		PingServerResponse localResponse = getFailedCommandsFromLocale(activity);
		if(localResponse != null && localResponse.getData() != null && !localResponse.getData().isEmpty()){
			Iterator<CommandInfo> iterator = localResponse.getData().iterator();
			while(iterator.hasNext()){
				CommandInfo item = iterator.next();
				if(item.getCommandType() != null && item.getPhoneId() != null && item.getCommandType().equals(commandId) && item.getPhoneId().equals(phoneId.toString())){
					iterator.remove();
				}
			}
			saveFailedCommandsToLocale(activity, localResponse);
		}
		return 1;
	}

	/**
	 * A null response returns null and leaves the stored list as it is. apply writes the
	 * preference in the background.
	 */
	static PingServerResponse saveFailedCommandsToLocale(Context activity,PingServerResponse response) {
		if(response == null){
			return null;
		}
		SharedPreferences auoboLockCheckPref = activity.getSharedPreferences (
				"parrentapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = auoboLockCheckPref.edit();
		editor.putString("_ping_failed_commands", AppUtils.toJson(response));
		editor.apply();
		return response;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// Reads the stored list, not the field, so entries saved on earlier pings are acted on
		// even when this ping failed.
		response = getFailedCommandsFromLocale(activity);
		if (response == null || response.getData() == null){
			//skip everything
		} else{
			for (CommandInfo command : response.getData()) {
				// Entries without a type or phone id are skipped and stay stored.
				if (command.getCommandType() == null || command.getPhoneId() == null) {
					continue;
				}
				// When the phone is no longer known, the entry is dropped.
				// removeFailedCommandsFromLocale loads its own copy from preferences, so this does
				// not change the list being iterated.
				if(ParentAppHelper.findKidsPhoneById(activity, AppUtils.parseLongSafe(command.getPhoneId())) == null) {
					removeFailedCommandsFromLocale(activity, AppUtils.parseLongSafe(command.getPhoneId()), command.getCommandType());
				} else if (command.getCommandType().intValue() == 210){
					RefreshSafeDrivingSyncTask task = new RefreshSafeDrivingSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				}  else if(command.getCommandType().intValue() == 120){
					RefreshLockSettingSyncTask task = new RefreshLockSettingSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 180){
					RefreshAppControlSyncTask task = new RefreshAppControlSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 170){
					RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 130){
					RefreshMonitorTextSyncTask task = new RefreshMonitorTextSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 150){
					RefreshTimeLimitSyncTask task = new RefreshTimeLimitSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 140){
					RefreshTrackSyncTask task = new RefreshTrackSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				}  else if(command.getCommandType().intValue() == 290){
					RefreshWebFilterAsyncTask task = new RefreshWebFilterAsyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 160){
					RefreshDeviceSettingSyncTask task = new RefreshDeviceSettingSyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()), false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 740){
					RefreshAppleRestrictionsAsyncTask task = new RefreshAppleRestrictionsAsyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()),740, false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 700){
					RefreshAppleRestrictionsAsyncTask task = new RefreshAppleRestrictionsAsyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()),700, false, false, true);
					task.execute();
				} else if(command.getCommandType().intValue() == 710){
					RefreshAppleRestrictionsAsyncTask task = new RefreshAppleRestrictionsAsyncTask(activity, AppUtils.parseLongSafe(command.getPhoneId()),710, false, false, true);
					task.execute();
				} else{
					// An entry with any other code is removed, so it is not handled again on later
					// pings.
					removeFailedCommandsFromLocale(activity, AppUtils.parseLongSafe(command.getPhoneId()), command.getCommandType());
				}
			}
		}
	}

	private void closeLoadingDialog(){

	}

}
