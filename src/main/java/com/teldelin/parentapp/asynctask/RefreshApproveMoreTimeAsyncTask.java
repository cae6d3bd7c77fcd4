/*
 * Runs RefreshApproveMoreTimeHelper in the background with the held phone id and requested time,
 * returning its boolean result.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.os.AsyncTask;

public class RefreshApproveMoreTimeAsyncTask extends AsyncTask<Integer, Void, Boolean> {

	private Context activity;
	private Long phoneId;
	private int requestTime;

	/**
	 * justReceivedNotStored is ignored here and requestTime stays 0, so the helper sends an
	 * approved time of 0.
	 */
	public RefreshApproveMoreTimeAsyncTask(Context activity, Long phoneId, boolean justReceivedNotStored) {
		super();
		this.activity = activity;
		this.phoneId = phoneId;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		if (activity == null) {
			return Boolean.FALSE;
		}
		return new RefreshApproveMoreTimeHelper().execute(activity, phoneId, requestTime);
	}

	public RefreshApproveMoreTimeAsyncTask(Context activity,
										   Long phoneId, int requestTime) {
		super();
		this.requestTime = requestTime;
		this.activity = activity;
		this.phoneId = phoneId;
	}

}
