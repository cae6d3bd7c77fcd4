package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.database.Cursor;

import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.RefreshAlertHistoryRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reads one page of a phone's alert history from the local alert table, newest first. The alerts
 * arrive by push (code 10) and are stored there, so like the location and command history tasks
 * this one reads the database (source 2) and sends nothing to the server.
 */
public class RefreshAlertHistoryAsyncTask extends BaseAsyncTask<RefreshAlertHistoryRequest, ArrayList<AdminAlertVo>> {

	/**
	 * Rows per page. AlertHistoryFragment asks for the next page when the last row is visible.
	 */
	public static final int PAGE_SIZE = 20;

	private int page;

	public RefreshAlertHistoryAsyncTask(Activity activity, Long phoneId) {
		this(activity, phoneId, 0);
	}

	public RefreshAlertHistoryAsyncTask(Activity activity, Long phoneId, int page) {
		super(activity, 10, "/rest/parent/alerthistory", phoneId);
		this.page = page;
		setSource(2);
	}

	@Override
	public RefreshAlertHistoryRequest preCreateRequest() {
		return new RefreshAlertHistoryRequest();
	}

	@Override
	public void modifyRequestBeforeSubmit(RefreshAlertHistoryRequest request, String... params) {
		// A first parameter, if given, is the time to page from. Without one the current time is used.
		if (params != null && params.length > 0) {
			request.setTime(AppUtils.parseLongSafe(params[0]));
		} else {
			request.setTime(new Date().getTime());
		}
		request.setMaxCount(PAGE_SIZE);
	}

	@Override
	public boolean onValidResponse(RefreshAlertHistoryRequest request, ArrayList<AdminAlertVo> response) {
		return response != null;
	}

	@Override
	public boolean onErrorResponse(RefreshAlertHistoryRequest request, ArrayList<AdminAlertVo> response) {
		return false;
	}

	@Override
	protected ArrayList<AdminAlertVo> createLocaleDbResponse(RefreshAlertHistoryRequest request, String postData) {
		ArrayList<AdminAlertVo> alerts = new ArrayList<AdminAlertVo>();
		Cursor cursor = null;
		try {
			// Page 2 at 20 rows gives "40,20": skip 40 rows, read at most 20.
			String limit = (page * request.getMaxCount()) + "," + request.getMaxCount();
			cursor = getDbManager().query("alertTable", null, GetPriorityAlertAsyncTask.ALERT_TABLE_SELECTION,
					new String[]{request.getPhoneId()}, null, null, "time DESC", limit);
			while (cursor.moveToNext()) {
				alerts.add(AlertHelper.cursorToAlert(getContext(), cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			getDbManager().closeDatabase();
		}
		return alerts;
	}

	@Override
	public String createDemoModeResponse(RefreshAlertHistoryRequest request, String postData) {
		// Never called: the task reads the alert table, which demo mode fills at its start.
		return null;
	}

	@Override
	public Class<ArrayList<AdminAlertVo>> createResponseClazz() {
		return null;
	}

	@Override
	public void onPostValidResponse(RefreshAlertHistoryRequest request, ArrayList<AdminAlertVo> alerts) {
		if (ParentAppHelper.currentFragment instanceof AlertHistoryFragment) {
			((AlertHistoryFragment) ParentAppHelper.currentFragment).onPostValidResponse(request, alerts);
		}
	}
}
