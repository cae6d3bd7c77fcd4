/*
 * Approves a child's pending request for more time. It reads the stored request for the phone and
 * sends its id with the approved amount under code 814. It returns whether the reply was JSON.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ApproveMoreTimeStore;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.ApproveMoreTimeRequest;
import com.teldelin.parentapp.vo.ApproveMoreTimeResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RefreshApproveMoreTimeHelper {

	private static final String TAG = "RefreshApproveMoreTimeHelper";
	private static final String URL = "/rest/fc/approveMoreTime";

	public boolean execute(Context context, Long phoneId, int requestTime) {
		 // A null or non-positive phone id skips everything and returns false.
		 if (phoneId != null && phoneId > 0) {
			 ApproveMoreTimeResponse response = ApproveMoreTimeStore.getApproveMoreTimeResponse(context, phoneId);
			 // Without a stored response, a payload or a non-empty request id there is nothing to
			 // approve, so the method returns false before any request is built.
			 if (response == null) {
				 return false;
			 }
			 if (response.getData() == null) {
				 return false;
			 }
			 if (TextUtils.isEmpty(response.getData().getRequestMoreTimeId())) {
				 return false;
			 }
			 String requestMoreTimeId = response.getData().getRequestMoreTimeId();

			 ApproveMoreTimeRequest approveMoreTimeRequest = new ApproveMoreTimeRequest();
			 approveMoreTimeRequest.setCode("814");
			 ApproveMoreTimeRequest.ResponseData responseData = new ApproveMoreTimeRequest.ResponseData();
			 responseData.setRequestMoreTimeId(requestMoreTimeId);
			 // requestTime is sent as is; RefreshApproveMoreTimeAsyncTask's three-argument
			 // constructor supplies it, and its other constructor leaves it 0.
			 responseData.setApprovedMoreTime(requestTime);

			 approveMoreTimeRequest.setPhoneId(phoneId + "");
			 SharedPreferences sharedPrefs = context.getSharedPreferences(
					 "parrentapp", 0);
			 Long parentPhoneId = sharedPrefs.getLong("parentPhoneId", 0);
			 // The parent phone id is added only when stored and positive, converted to a string.
			 if (parentPhoneId > 0) {
				 approveMoreTimeRequest.setParentPhoneId(parentPhoneId + "");
			 }
			 approveMoreTimeRequest.setData(responseData);

			//execute the server and post the data;
			Gson gson = new Gson();

			String requestJson = gson.toJson(approveMoreTimeRequest);

			String responseJson;
			try {
				if (DemoUtils.isDemoMode(context)) {
					responseJson = DemoUtils.handleDemoCommand(context, URL, requestJson);
				} else {
					responseJson = ServerApi.requestWithFallback(URL,
							requestJson, context.getApplicationContext());
				}

				// The result depends only on whether the reply is JSON; its contents are not
				// parsed here.
				return ServerApi.isJsonResponse(responseJson);
			} catch (ClientProtocolException e) {
				// Transport failures are printed and the method returns false.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

}
