/*
 * Reports the outcome of a received command back to the server at "/rest/updatecommand" with code
 * "110". onPreExecute assembles the UpdateCommandStatusRequest on the calling thread from the
 * constructor arguments and the saved user and parent phone ids. doInBackground then posts it as
 * JSON up to three times, waiting longer after each failed attempt. The Boolean result is true
 * only when a JSON reply carries response code "0".
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.UpdateCommandStatusRequest;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UpdateCommandStatusAsyncTask extends
		AsyncTask<String, Void, Boolean> {

	public static final String TAG = "UpdateCommandStatusAsyncTask";
	private Context context;
	private ParentResponse parentResponse;
	private UpdateCommandStatusRequest updatePasswordRequest;

	private Long commandId;
	private Integer responsedCommandType;
	private int status;
	private String description;

	/**
	 * The short form reports status 2 with the description "success".
	 */
	public UpdateCommandStatusAsyncTask(Context context, Long commandId,
			Integer responsedCommandType) {
		this(context, commandId, responsedCommandType, 2, "success");
	}

	public UpdateCommandStatusAsyncTask(Context context, Long commandId,
			Integer responsedCommandType,int status, String description) {
		super();
		this.context = context;
		this.commandId = commandId;
		this.responsedCommandType = responsedCommandType;
		this.status = status;
		this.description = description;
	}

	@Override
	protected void onPreExecute() {
		updatePasswordRequest = new UpdateCommandStatusRequest();
		updatePasswordRequest.setCode("110");
		// commandId must not be null, since toString is called on it here.
		updatePasswordRequest.setCommandId(commandId.toString());

		SharedPreferences preference = context.getSharedPreferences(
				"parrentapp", Context.MODE_PRIVATE);
		String tmpUserId = preference.getString(
				"userid", "");
		// The preference defaults are an empty user id and a parent phone id of 0; these leave the
		// fields unset rather than sending blanks.
		if (tmpUserId.length() > 0) {
			updatePasswordRequest.setUserID(tmpUserId);
		}
		Long parentPhoneId = preference.getLong(
				"parentPhoneId", 0);
		if (parentPhoneId > 0) {
			// The parent phone id fills both the numeric parentPhoneId field and the string
			// phoneId field.
			updatePasswordRequest.setParentPhoneId(parentPhoneId);
			updatePasswordRequest.setPhoneId(String.valueOf(parentPhoneId));
		}

		CommandInfo currentCommandInfo = new CommandInfo();
		currentCommandInfo.setStatus(status);
		currentCommandInfo.setDescription(description);
		currentCommandInfo.setCommandType(responsedCommandType);

		updatePasswordRequest.setCommandInfo(currentCommandInfo);

	}

	@Override
	protected Boolean doInBackground(String... params) {
		Gson gson = new Gson();
		String url = "/rest/updatecommand";
		String jsonString = gson.toJson(updatePasswordRequest);

		int MAX_FAIL_TIME = 3;
		String c;
		int failCount = 0;
		long wakeMilliseconds = 3000L;

		// Worked delays: after failure 1 it sleeps 3000 ms, after failure 2 6000 ms, and after
		// failure 3 9000 ms before the loop exits. A run that never succeeds therefore waits 18 s
		// in total.
		while (failCount < MAX_FAIL_TIME) {
			try {
				c = ServerApi.requestWithFallback(url, jsonString, context.getApplicationContext());
				// A non-JSON reply, or JSON with any code other than "0", counts as a failed
				// attempt just like an exception does.
				if (ServerApi.isJsonResponse(c)) {
					// Kept in a field so the last parsed reply outlives this method.
					parentResponse = gson.fromJson(c, ParentResponse.class);
					if (parentResponse.getResponseCode() != null
							&& parentResponse.getResponseCode()
									.equalsIgnoreCase("0")) {
						return true;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// network failure: retried below
			}

			++failCount;
			try {
				Thread.sleep(failCount * wakeMilliseconds);
			} catch (InterruptedException e) {
				DebugLog.verbose(TAG,
						"Thread interrupted: abort remaining retries!");
				// Re-sets the interrupt flag so code further up the thread can still see it, then
				// stops retrying; the task returns false.
				Thread.currentThread().interrupt();
				break;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	
	}

	private void closeLoadingDialog() {
	}
}
