/*
 * Runs RefreshApplicationRestrictionsHelper off the UI thread for one child phone, then redraws
 * the application-restrictions screen if it is showing this phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ApplicationRestrictionsFragment;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public class RefreshApplicationRestrictionsAsyncTask
		extends BaseRefreshAsyncTask<String, Void, Boolean> {

	private Activity activity;
	private Long phoneId;
	private boolean justReceivedNotStored;

	public RefreshApplicationRestrictionsAsyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored, boolean showProgress,
												   boolean cancelable) {
		super(activity, showProgress, cancelable);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	public RefreshApplicationRestrictionsAsyncTask(Activity activity,
												   Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Without an activity there are no preferences or context for the request, so the result
		// is false.
		if (activity == null) {
			return Boolean.FALSE;
		}
		return new RefreshApplicationRestrictionsHelper().execute(activity, phoneId);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The screen is redrawn whatever the result, from whatever restriction is stored, so a
		// failed fetch still repaints with older data.
		if (ParentAppHelper.currentFragment instanceof ApplicationRestrictionsFragment
				&& ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
			((ApplicationRestrictionsFragment) ParentAppHelper.currentFragment)
					.populateApplicationRestrictionsUI(phoneId, false);
			// If no restriction is stored after the refresh, a message dialog tells the user the
			// feature is not enabled and needs an upgrade.
			if (AppRestrictionStore.getAppRestriction(activity, phoneId) == null) {
				DialogUtils.showMessageDialog(activity,
						activity.getResources().getString(R.string.alrt_default_title),
						activity.getResources().getString(R.string.item_feature_wording_not_enabled_please_upgrade));
			}
		}
	}

}
