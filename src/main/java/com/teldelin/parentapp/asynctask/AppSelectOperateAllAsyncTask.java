/*
 * Applies one bulk operation, named by the first execute argument, to a phone's stored app-control
 * list, and in the limit-clearing case to the full app list too, then saves the result.
 * onPreExecute shows a progress dialog. doInBackground loads both lists through ParentAppHelper,
 * edits them and writes them back. onPostExecute closes the dialog and, after a successful save
 * while a SelectAppsFragment is current, starts GetFromServerAllApplicationsSyncTask.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.fragment.SelectAppsFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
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
@Deprecated
public class AppSelectOperateAllAsyncTask extends AsyncTask<String, Void, Boolean> {
	
	public static final String OP_TYPE_ALLOW_ALL = "allow_all";
	public static final String OP_TYPE_BLOCK_ALL = "block_all";
	public static final String OP_TYPE_CLEAR_ALL_DAILY_LIMITS = "clear_all_daily_limits";
	
	private Long phoneId;
	private FragmentActivity activity;
	private ProgressDialog dialog;
	private Exception exp;
	
	private AppControlAppGroup appControlAppGroup;
	

	public AppSelectOperateAllAsyncTask( FragmentActivity activity, Long phoneId, 
								AppControlAppGroup appControlAppGroup) {
		super();
		this.activity = activity;
		this.phoneId = phoneId;
		this.appControlAppGroup = appControlAppGroup;
	}
	
    /**
     * Dismisses and drops the dialog. An IllegalArgumentException from dismiss is swallowed so
     * that onPostExecute still reaches its refresh step.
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
	 * Searches the list in order, comparing labels with equals, and returns the first match. It
	 * returns null when the list is null, is empty or has no match. The target's label must be
	 * non-null because it is the receiver of equals.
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
		
		// With no argument there is no operation to apply, so nothing is loaded and the result is
		// false.
		if (params == null || params.length == 0) {
			return Boolean.FALSE;
		}
		
		boolean retVal = false;
		
		String op = params[0];
		
		AppControlHelper.getInstance().setActivity(activity);
		
		RefreshAllApplicationResponse allAppRes = ParentAppHelper.loadAllApplications(activity, phoneId);
		RefreshAppControlResponse appControlRes = ParentAppHelper.loadAppControl(activity, phoneId);
		// Each missing piece (response, data, control list, full list) is replaced by an empty
		// object so the branches below can iterate without null checks. These new objects are
		// persisted only if a list ends up non-empty.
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
		
		// Merges the full list into the control list by label. A matched control entry gets
		// pattern 1 for block or 0 for allow; an unmatched app gets the same pattern and is
		// appended. Example: full list [A, B] and control list [A]; block_all sets the stored A to
		// 1, sets B to 1 and appends it, giving [A, B].
		if (OP_TYPE_BLOCK_ALL.equals(op) || OP_TYPE_ALLOW_ALL.equals(op)) {
			
			if (!allAppList.isEmpty()) {
				KidsApplication sameApp;
				for (KidsApplication app : allAppList) {
					sameApp = findSameApp(afterFilterAppList, app);
					if (sameApp != null) {
						if (OP_TYPE_BLOCK_ALL.equals(op)) {
							sameApp.setControlPattern(1);
						} else {
							sameApp.setControlPattern(0);
						}
					} else {
						if (OP_TYPE_BLOCK_ALL.equals(op)) {
							app.setControlPattern(1);
						} else {
							app.setControlPattern(0);
						}
						afterFilterAppList.add(app);
					}
				}
			} else {
				// With no full list available, only the entries already in the control list are
				// switched.
				for (KidsApplication app : afterFilterAppList) {
					if (OP_TYPE_BLOCK_ALL.equals(op)) {
						app.setControlPattern(1);
					} else {
						app.setControlPattern(0);
					}
				}
			}
			
			// save
			if (!afterFilterAppList.isEmpty()) {
				// Only a non-empty list is saved. An empty result leaves storage untouched and
				// returns false, so no reload is started.
				appControlData.setAppInventories(afterFilterAppList);
				appControlRes.setData(appControlData);
				// save to SQL DB
				ParentAppHelper.saveAppControlResponse(activity, phoneId, appControlRes);
				retVal = true;
			}
			
		} else if (OP_TYPE_CLEAR_ALL_DAILY_LIMITS.equals(op)) {
			
			// After Filter
			for (KidsApplication app : afterFilterAppList) {
				// -1 is written to both the total and weekend allowance of every control entry,
				// and likewise to every entry of the full list below. Each list is saved on its
				// own, and either save makes the result true.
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
				// This list is non-empty only if it came from allAppRes, so allAppRes is non-null
				// here.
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
        // The result is false when no save happened or the operation name matched no branch. Only
        // a true result leads to a reload, and only while a SelectAppsFragment is current.
        if (result != null && result) {
                if (ParentAppHelper.currentFragment instanceof SelectAppsFragment) {
                	GetFromServerAllApplicationsSyncTask allAppSync = new GetFromServerAllApplicationsSyncTask(activity, phoneId, appControlAppGroup);
					allAppSync.execute();
                }
        }
    }


}
