/*
 * Applies one bulk operation, named by the first execute argument, to a phone's stored app-control
 * entries, and in the limit-clearing case to the full app list too, then saves them. onPreExecute
 * shows a progress dialog. doInBackground loads both lists through ParentAppHelper, rewrites
 * control pattern and group id or the time allowances, and saves. onPostExecute closes the dialog;
 * after a successful save while an AppControl3ParentFragment is current, it starts
 * GetFromServerAllApplicationsSyncTask3 and asks that fragment to refresh its app group UI.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * App allow all / block all / Clear *ALL* limits
 *
 */
public class AppSelectOperateAllAsyncTask3 extends AsyncTask<String, Void, Boolean> {
	
	public static final String OP_TYPE_ALLOW_ALL = "allow_all";
	public static final String OP_TYPE_BLOCK_ALL = "block_all";
	public static final String OP_TYPE_CLEAR_ALL_DAILY_LIMITS = "clear_all_daily_limits";
	public static final String OP_TYPE_CLEAR_GROUP = "clear_group";
	public static final String OP_TYPE_REMOVE_RESTRICTIONS = "remove_restrictions";
	
	private Long phoneId;
	private FragmentActivity activity;
	private ProgressDialog dialog;
	private Exception exp;
	
	public AppSelectOperateAllAsyncTask3( FragmentActivity activity, Long phoneId) {
		super();
		this.activity = activity;
		this.phoneId = phoneId;
	}
	
    /**
     * Dismisses and forgets the dialog. An IllegalArgumentException from dismiss is swallowed so
     * that the reload in onPostExecute still runs.
     */
    private void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
            }
            dialog = null;
        }
    }
    
	/**
	 * Finds the first entry whose label equals the target's label, scanning in list order. It
	 * gives null for a null or empty list or when nothing matches. The target's label must be
	 * non-null since equals is called on it.
	 */
	public KidsApplication findSameApp(List<KidsApplication> appList, KidsApplication target) {
    	if (appList != null && !appList.isEmpty()) {
        	for (KidsApplication app : appList) {
        		if (target.getLabel().equals(app.getLabel())) {
            		return app;
            	}
        	}
    	}
    	return null;
	}
	
	@Override
    protected void onPreExecute() {
        exp = null;
        
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

	@Override
	protected Boolean doInBackground(String... params) {
		DebugLog.debug(this.getClass().getSimpleName(), " doInBackground ");
		
		// Without an operation name nothing is loaded or saved, and false is returned.
		if (params == null || params.length == 0) {
			return Boolean.FALSE;
		}
		
		boolean retVal = false;
		
		String op = params[0];
		
		AppControlHelper.getInstance().setActivity(activity);
		
		RefreshAllApplicationResponse allAppRes = ParentAppHelper.loadAllApplications(activity, phoneId);
		RefreshAppControlResponse appControlRes = ParentAppHelper.loadAppControl(activity, phoneId);
		// Missing response, data, control list or full list each fall back to an empty object,
		// letting the code below loop without null checks. Nothing new is stored unless a list
		// becomes non-empty.
		if (appControlRes == null) {
			// TODO handle error - No data found for filtered app list
			appControlRes = new RefreshAppControlResponse();
		}
		
		AppControlData appControlData = appControlRes.getData();
		if (appControlData == null) {
			appControlData = new AppControlData();
		}
		
		List<KidsApplication> afterFilterAppList = appControlData.getAppInventories();
		if (afterFilterAppList == null) {
			afterFilterAppList = new ArrayList<>();
		}
		
		List<KidsApplication> allAppList = allAppRes != null ? allAppRes.getData() : null;
		if (allAppList == null) {
			allAppList = new ArrayList<>();
		}
		
		// remove_restrictions takes the same path as allow_all: both write pattern -1, while
		// block_all writes 1. Every entry touched in this branch also gets an empty control group
		// id.
		if (OP_TYPE_BLOCK_ALL.equals(op) || OP_TYPE_ALLOW_ALL.equals(op) || OP_TYPE_REMOVE_RESTRICTIONS.equals(op)) {
			
			// Merges by label. For a full list [A, B, C] and control list [B], remove_restrictions
			// sets the stored B to -1 with an empty group id, then does the same to A and C and
			// appends them, giving [B, A, C].
			if (!allAppList.isEmpty()) {
				KidsApplication sameApp;
				for (KidsApplication app : allAppList) {
					sameApp = findSameApp(afterFilterAppList, app);
					if (sameApp != null) {
						if (OP_TYPE_BLOCK_ALL.equals(op)) {
							sameApp.setControlPattern(1);
							sameApp.setControlGroupId("");
						} else {
							sameApp.setControlPattern(-1);
							sameApp.setControlGroupId("");
						}
					} else {
						if (OP_TYPE_BLOCK_ALL.equals(op)) {
							app.setControlPattern(1);
							app.setControlGroupId("");
						} else {
							app.setControlPattern(-1);
							app.setControlGroupId("");
						}
						afterFilterAppList.add(app);
					}
				}
			} else {
				// With an empty full list, only the existing control entries are changed and
				// nothing is appended.
				for (KidsApplication app : afterFilterAppList) {
					if (OP_TYPE_BLOCK_ALL.equals(op)) {
						app.setControlPattern(1);
						app.setControlGroupId("");
					} else {
						app.setControlPattern(-1);
						app.setControlGroupId("");
					}
				}
			}
			
			// save
			if (!afterFilterAppList.isEmpty()) {
				// Saving happens only for a non-empty list; otherwise the task returns false and
				// no reload follows.
				appControlData.setAppInventories(afterFilterAppList);
				appControlRes.setData(appControlData);
				// save to SQL DB
				ParentAppHelper.saveAppControlResponse(activity, phoneId, appControlRes);
				retVal = true;
			}
			
		} else if (OP_TYPE_CLEAR_ALL_DAILY_LIMITS.equals(op)) {
			
			// After Filter
			for (KidsApplication app : afterFilterAppList) {
				// Both allowances are set to -1 on every control entry, then on every full-list
				// entry below. The two lists are saved independently, and either save alone makes
				// the result true.
				app.setTotalTimeAllowed(-1);
				app.setTotalTimeAllowedWeekend(-1);
			}
			if (!afterFilterAppList.isEmpty()) {
				appControlData.setAppInventories(afterFilterAppList);
				appControlRes.setData(appControlData);
				// save to SQL DB
				ParentAppHelper.saveAppControlResponse(activity, phoneId, appControlRes);
				retVal = true;
			}
			
			// All Apps
			for (KidsApplication app : allAppList) {
				app.setTotalTimeAllowed(-1);
				app.setTotalTimeAllowedWeekend(-1);
			}
			if (!allAppList.isEmpty()) {
				// A non-empty list here can only have come from allAppRes, so allAppRes is
				// non-null.
				allAppRes.setData(allAppList);
				ParentAppHelper.saveAllApplications(activity, phoneId, allAppRes);
				retVal = true;
			}
		}
		
		return retVal;
	}

	@Override
    protected void onPostExecute(Boolean result) {
		DebugLog.debug(this.getClass().getSimpleName(), " onPostExecute ");
		
        closeLoadingDialog();
        // A false or null result, from no save or an unmatched operation name, ends the task with
        // only the dialog closed.
        if (result != null && result) {
                if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
                	// execute only queues the reload, so the fragment's group UI is updated right
                	// afterwards, before that task has finished.
                	GetFromServerAllApplicationsSyncTask3 allAppSync = new GetFromServerAllApplicationsSyncTask3(activity, phoneId);
					allAppSync.execute();
					
					if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
						((AppControl3ParentFragment) ParentAppHelper.currentFragment).updateAppGroupUIEvenIfNotShowing();
					}
                }
        }
    }


}
