/*
 * Asks the server, with command code 90 at /rest/queryinfo and request type "1", about the kid
 * phone's apps, while showing a progress message. It supplies the hooks that BaseAsyncTask needs.
 * Demo mode answers from a bundled raw resource. The only reply it acts on is an error with code
 * "-7", which opens the kids app update dialog.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AdminSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CheckLatestAppsRequest;
import com.teldelin.parentapp.vo.CheckLatestAppsResponse;

public class CheckLatestAppsAsyncTask extends BaseAsyncTask<CheckLatestAppsRequest, CheckLatestAppsResponse> {

	private static final String TAG = "CheckLatestAppsAsyncTask";

	public CheckLatestAppsAsyncTask(Activity activity, Long kidPhoneId) {
		super(activity, 90, "/rest/queryinfo", kidPhoneId);
		// The progress text comes from resources at construction, so it follows the activity's
		// locale at that moment.
		this.setShowProgressDialog(true, activity.getResources().getString(R.string.checking_latest_apps_msg));
		
	}

	@Override
	protected CheckLatestAppsResponse createLocaleDbResponse(CheckLatestAppsRequest req, String path) {
		return null;
	}

	@Override
	public Class<CheckLatestAppsResponse> createResponseClazz() {
		return CheckLatestAppsResponse.class;
	}

	@Override
	public String createDemoModeResponse(CheckLatestAppsRequest req, String path) {
		// Demo mode returns the bundled R.raw.parentresponse text instead of calling the server.
		return ParentAppHelper.readRawResource(getActivity(), R.raw.parentresponse);
		
	}

	@Override
	public boolean onErrorResponse(CheckLatestAppsRequest req, CheckLatestAppsResponse res) {
		return false; 
	}

	@Override
	public void onPostErrorResponse(CheckLatestAppsRequest req, CheckLatestAppsResponse res) {
		// A missing reply or response code is ignored. Only "-7" leads to any action.
		if(res ==null || res.getResponseCode()==null)return;
		
		if(res.getResponseCode().equalsIgnoreCase("-7")){
			// The activity must be a FragmentActivity, or this cast throws.
			Fragment navigationDrawer =  ((FragmentActivity)getActivity()).getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
			FragmentManager _fragmentManager = null;
	           // The dialog gets the drawer's child fragment manager, or null when no navigation
	           // drawer fragment is found.
	           if(navigationDrawer != null)
	        	   _fragmentManager = navigationDrawer.getChildFragmentManager();
			AdminSettingManager.getInstance().showKidsAppUpdateDialog(res, (FragmentActivity)getActivity(), _fragmentManager);
		}
		
	}

	@Override
	public boolean onValidResponse(CheckLatestAppsRequest req, CheckLatestAppsResponse res) {
		return true;
	}

	@Override
	public void onPostValidResponse(CheckLatestAppsRequest req, CheckLatestAppsResponse res) {

		
	}

	@Override
	public void modifyRequestBeforeSubmit(CheckLatestAppsRequest req, String... params) {
		// Type "1" is set on every request just before it is submitted.
		req.setType("1");
	}

	@Override
	public CheckLatestAppsRequest preCreateRequest() {
		return new CheckLatestAppsRequest();
	}

	
}
