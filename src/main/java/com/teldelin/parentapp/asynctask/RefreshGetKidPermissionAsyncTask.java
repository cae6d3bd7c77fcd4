/*
 * Runs the kid-permission refresh off the UI thread. doInBackground passes the activity and kid
 * phone id to RefreshGetKidPermissionHelper.execute, and that Boolean becomes the task result.
 * onPostExecute forwards the result to the base class unchanged, and the justReceivedNotStored
 * flag is stored but never read here.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

public class RefreshGetKidPermissionAsyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
	private Long phoneId;
	private Activity activity;
	private boolean justReceivedNotStored;

	public RefreshGetKidPermissionAsyncTask(Activity activity,
			Long kidPhoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = kidPhoneId;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	public RefreshGetKidPermissionAsyncTask(Activity activity,
			Long kidPhoneId, boolean justReceivedNotStored,
			boolean showProgressDialog, boolean forceRefresh) {
		super(activity, showProgressDialog, forceRefresh);
		this.activity = activity;
		this.phoneId = kidPhoneId;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// A null activity yields false without any request, because the helper needs it for
		// preferences and the application context.
		if (activity == null) {
			return false;
		}

		RefreshGetKidPermissionHelper refreshHelper = new RefreshGetKidPermissionHelper();
		return refreshHelper.execute(activity, phoneId);
	}

	@Override
	protected void onPostExecute(Boolean results) {
			super.onPostExecute(results);
	}
}
