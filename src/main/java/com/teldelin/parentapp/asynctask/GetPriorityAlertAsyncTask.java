/*
 * Loads one page of priority alerts for a phone from MyProvider's alert table on a background
 * thread, and passes them to a listener on the UI thread. Rows must match the phone, have
 * alertType 22, have neither a tag nor reportedPredator, and have content naming one of
 * AlertTagUtils.validSources. They are sorted by time, newest first. Each row becomes an
 * AdminAlertVo through AlertHelper.toAdminAlertVo.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.vo.AdminAlertVo;

import java.util.ArrayList;

public class GetPriorityAlertAsyncTask extends AsyncTask<Void,Void, ArrayList<AdminAlertVo>>{

	protected Context context;
	protected Long phoneId;
	protected Integer currentPage;
	/**
	 * The base selection, whose placeholder takes the phone id; the other conditions are appended
	 * after it.
	 */
	public static String ALERT_TABLE_SELECTION ="phoneId =? ";

	private OnCompletedListener onCompletedListener;
	
	/**
	 * Defaults to 50. Call setPageCount before execute for a change to affect the query.
	 */
	public int pageCount = 50; 

	public GetPriorityAlertAsyncTask(Context c,
			Long phoneId, int cur, OnCompletedListener onCompletedListener) {
		this.context = c;
		this.phoneId = phoneId;
		this.currentPage = cur;
		this.onCompletedListener = onCompletedListener;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	protected ArrayList<AdminAlertVo> doInBackground(Void... params) {

		  ArrayList<AdminAlertVo> alertList = new ArrayList<AdminAlertVo>();

		 Cursor cursor = null;
		
		 try {

	            StringBuilder sb = new StringBuilder();
	            // Builds one LIKE test per valid source, joined by "or". For example, sources 3
	            // and 5 give content like '%"source":3,%' or content like '%"source":5,%', and the
	            // trailing comma keeps 3 from matching 30.
	            for (int idx = 0; idx < AlertTagUtils.validSources.length; idx++) {
	                if (idx > 0)
	                    sb.append(" or ");
	                sb.append("content like '%\"source\":"+ AlertTagUtils.validSources[idx] +",%'");
	            }

	            String selection = ALERT_TABLE_SELECTION + " AND alertType = ? "
	                    + " AND tag IS NULL  AND reportedPredator IS NULL  AND (" + sb.toString() + ")";

				// Paging is sent as URI parameters, so page 2 with pageCount 50 sends limit "100"
				// and page_count "50". The selection arguments are the phone id and "22" for
				// alertType.
				DebugLog.debug("debug", "LIMIT : " + String.valueOf(currentPage * pageCount));

			 	//make a query, sort by date in descending order
				cursor = context.getContentResolver().query(
						MyProvider.alertTableUri.buildUpon()
							.appendQueryParameter("limit", String.valueOf(currentPage * pageCount))
							.appendQueryParameter("page_count", String.valueOf(pageCount))
							.build(),
						null,
						selection,
						new String[] {this.phoneId.toString(), String.valueOf(22)},
						"time DESC");

				// Each pass tries moveToNext and reads a row only when the move succeeded, so an
				// empty cursor adds nothing and the loop ends once it is past the last row.
				while(!cursor.isAfterLast()) {
	                if (cursor.moveToNext()) {
					
						alertList.add(AlertHelper.toAdminAlertVo(context, cursor));
					
	                }
				}
			
			
		 } finally {
			// The cursor is closed even when reading or converting a row throws.
			if (cursor != null)
				cursor.close();
		 }

		 return alertList; 
	}
	
	@Override
	protected void onPostExecute(ArrayList<AdminAlertVo> result) {
		// With no listener, the loaded list is discarded.
		if(this.onCompletedListener != null) {
			this.onCompletedListener.onCompleted(result);
		}
	}

	public interface OnCompletedListener {
		void onCompleted(ArrayList<AdminAlertVo> list);
	}
}
