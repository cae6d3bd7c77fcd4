/*
 * Reads one page of a phone's alerts through the content provider, newest first, and reports it to
 * an OnStatusListener; the parent's completion listener is passed as null. onStart is called
 * before the query and onCompleted after it, with pageCount, so the caller can recognise a short
 * final page.
 */
package com.teldelin.parentapp.fragment.alerthistory;

import android.content.Context;
import android.database.Cursor;

import com.teldelin.parentapp.asynctask.GetPriorityAlertAsyncTask;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.vo.AdminAlertVo;

import java.util.ArrayList;

public class GetAlertHistoryAsyncTask extends GetPriorityAlertAsyncTask {
    
    private OnStatusListener onStatusListener;
    
    public GetAlertHistoryAsyncTask(Context context, Long phoneId, int currentAlertPage, OnStatusListener onStatusListener) {
        super(context, phoneId, currentAlertPage, null);
        this.onStatusListener = onStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onStatusListener != null) {
            onStatusListener.onStart();
        }
    }

    @Override
    protected ArrayList<AdminAlertVo> doInBackground(Void... param) {

        ArrayList<AdminAlertVo> data = new ArrayList<AdminAlertVo>();

        Cursor cursor = null;
        try {
            DebugLog.verbose("devtrace", "LIMIT : " + String.valueOf(currentPage * pageCount));

            // The limit parameter carries currentPage * pageCount and page_count carries the page
            // size. For example, page 2 with a page size of 20 sends limit=40 and page_count=20.
            cursor = context.getContentResolver().query(MyProvider.alertTableUri.buildUpon()
                            .appendQueryParameter("limit", String.valueOf(currentPage * pageCount))
                            .appendQueryParameter("page_count", String.valueOf(pageCount))
                            .build(),
                    null,
                    GetPriorityAlertAsyncTask.ALERT_TABLE_SELECTION,
                    new String[]{ phoneId.toString() },
                    "time DESC");

            // The cursor starts before the first row, so each moveToNext reads one row and its
            // false return ends the loop. An empty cursor yields an empty list.
            while (!cursor.isAfterLast()) {
                boolean canDisplay = cursor.moveToNext();
                if (!canDisplay) {
                    break;
                }
                data.add(AlertHelper.cursorToAlert(context, cursor));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }
    
    @Override
    protected void onPostExecute(ArrayList<AdminAlertVo> adminAlertVos) {
        if (onStatusListener != null) {
            onStatusListener.onCompleted(adminAlertVos, pageCount);
        }
    }

    public interface OnStatusListener {
        void onStart();

        void onCompleted(ArrayList<AdminAlertVo> data, int pageCount);
    }
}
