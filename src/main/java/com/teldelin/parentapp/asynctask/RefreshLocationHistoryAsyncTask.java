/*
 * Loads up to 20 location points for a kid phone through BaseAsyncTask, configured with command
 * 98, the locationhistory endpoint and source 2. modifyRequestBeforeSubmit sets the time bound and
 * the count. createLocaleDbResponse reads rows from the local locationTable, newest first, and
 * createDemoModeResponse returns the bundled locationhistory raw resource. onPostValidResponse
 * hands the list to whichever location-history fragment is current.
 */
package com.teldelin.parentapp.asynctask;

import app.report.ReportHelper;

import android.app.Activity;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.LocationHistoryFragment;
import com.teldelin.parentapp.fragment.LocationHistoryMapFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.RefreshLocationHistoryRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefreshLocationHistoryAsyncTask  extends BaseAsyncTask<RefreshLocationHistoryRequest,  List<LatestLocation>> {
	private static final String TAG = "RefreshLocationHistoryAsyncTask";
	/**
	 * Selection clause for locationTable; its single placeholder is bound to the request's phone
	 * id.
	 */
	public static String LOCATION_TABLE_SELECTION = "phoneId =? ";

	public RefreshLocationHistoryAsyncTask(Activity activity, Long phoneId, boolean showProgressDialog) {
		super(activity, 98, "/rest/parent/locationhistory", phoneId);
		setSource(2);
		setShowProgressDialog(showProgressDialog);
	}

	@Override
	public RefreshLocationHistoryRequest preCreateRequest() {
		return new RefreshLocationHistoryRequest();
	}


	@Override
	public boolean onValidResponse(RefreshLocationHistoryRequest requestObject,   List<LatestLocation> responseObject) {
		return true;
	}

	@Override
	public boolean onErrorResponse(RefreshLocationHistoryRequest requestObject,  List<LatestLocation> responseObject) {
		return false;
	}

	@Override
	public String createDemoModeResponse(RefreshLocationHistoryRequest requestObject, String requestBody) {
		return ParentAppHelper.readRawResource(getActivity(), R.raw.locationhistory);
	}

	@Override
	protected List<LatestLocation> createLocaleDbResponse(RefreshLocationHistoryRequest requestObject, String requestBody) {
		List<LatestLocation> locationHistoryList = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Rows are sorted by locatedAt descending, so the newest location is first in the
			// list.
			cursor = getDbManager().query("locationTable", null, LOCATION_TABLE_SELECTION, new String[]{requestObject.getPhoneId()}, null, null, "locatedAt desc", null);

			// The cursor starts before the first row and each pass advances it. Once moveToNext
			// fails, the cursor is past the last row and the loop ends. An empty result returns an
			// empty list.
			while(!cursor.isAfterLast()){
				if(cursor.moveToNext()){
					LatestLocation location = ReportHelper.latestLocationFromCursor(cursor);

					locationHistoryList.add(location);
				}
			}
		} finally {
			// The cursor and the database are closed even when the query or the row mapping
			// throws.
			if(cursor != null) {
				cursor.close();
			}
			getDbManager().closeDatabase();
		}

		return locationHistoryList;
	}

	@Override
	public Class<List<LatestLocation>> createResponseClazz() {
		return null;
	}

	@Override
	public void modifyRequestBeforeSubmit(RefreshLocationHistoryRequest requestObject, String... args) {

		// The first argument is read as the time bound through parseLongSafe, so "1700000000000"
		// gives 1700000000000. With no arguments, the current time is used.
		if (args != null && args.length > 0) {
			requestObject.setTime(AppUtils.parseLongSafe(args[0]));
		} else {
			requestObject.setTime(new Date().getTime());
		}
		requestObject.setMaxCount(20);
	}

	@Override
	public void onPostValidResponse(RefreshLocationHistoryRequest requestObject,  List<LatestLocation> responseObject) {

		// The two fragment checks are independent, so whichever location-history fragment is
		// current receives the list.
		if (ParentAppHelper.currentFragment instanceof LocationHistoryFragment) {
			LocationHistoryFragment historyFragment = (LocationHistoryFragment) ParentAppHelper.currentFragment;
			historyFragment.setLocationHistoryList( responseObject);
			historyFragment.getLocationHistoryAdapter().notifyDataSetChanged();
		}
		if (ParentAppHelper.currentFragment instanceof LocationHistoryMapFragment) {
			LocationHistoryMapFragment historyMapFragment = (LocationHistoryMapFragment) ParentAppHelper.currentFragment;
			historyMapFragment.setLocationHistoryList( responseObject);
		}


	}

}
