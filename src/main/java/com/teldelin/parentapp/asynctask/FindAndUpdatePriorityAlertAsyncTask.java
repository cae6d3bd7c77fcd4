/*
 * Loads, off the main thread, the stored alerts of type 22 that have no tag and whose content
 * carries one of the listed source values, newest first, optionally narrowed to those whose
 * content contains a given text. doInBackground queries the alert table through the content
 * resolver, turns each row into an AdminAlertVo with AlertHelper.cursorToAlert, closes the cursor,
 * then passes each alert to AlertTagUtils.applySavedFeedbackTag before returning the list. Each
 * source pattern ends in a comma, so '"source":1,' does not match content holding '"source":12,'.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;

import java.util.ArrayList;

public class FindAndUpdatePriorityAlertAsyncTask extends AsyncTask<Void, Void, ArrayList<AdminAlertVo>> {
    private Context context;
    private String detailMessage;

    public FindAndUpdatePriorityAlertAsyncTask(Context context) {
        // A null detail message means no text clause is added to the query.
        this(context, null);
    }

    public FindAndUpdatePriorityAlertAsyncTask(Context context, String detailMessage) {
        this.context = context;
        this.detailMessage = detailMessage;
    }

    @Override
    protected ArrayList<AdminAlertVo> doInBackground(Void... voids) {
        ArrayList<AdminAlertVo> adminAlerts = new ArrayList<>();
        // Search alert in local db
        Cursor cursor = null;
        try {
            String[] arg;
            // The array holds one value per ? placeholder, in order: the alert type, then the
            // wrapped text only when the text clause is appended below; for detailMessage "abc" it
            // becomes {"22", "%abc%"}.
            if (TextUtils.isEmpty(detailMessage)) {
                arg = new String[]{String.valueOf(22)};
            } else {
                arg = new String[]{String.valueOf(22), "%" + detailMessage + "%"};
            }
            // untagged alerts of type 22 from the listed sources
            String selections =
                    "alertType = ?  AND tag IS NULL  AND (content like '%\"source\":0,%' or content like '%\"source\":1,%' or content like '%\"source\":4,%' or content like '%\"source\":5,%' or content like '%\"source\":6,%' or content like '%\"source\":7,%' or content like '%\"source\":8,%' or content like '%\"source\":9,%' or content like '%\"source\":10,%' or content like '%\"source\":11,%' or content like '%\"source\":12,%' or content like '%\"source\":13,%' or content like '%\"source\":14,%' or content like '%\"source\":15,%')";
            // search in  full text content
            if (!TextUtils.isEmpty(detailMessage)) {
                selections += " AND content LIKE ?";
            }
            // sort from newer to older record
            String sortOrder = "time DESC";
            cursor =
                    context
                            .getContentResolver()
                            .query(MyProvider.alertTableUri, null, selections, arg, sortOrder);
            // The cursor starts before the first row, so each moveToNext reads the next row; once
            // it fails the cursor sits after the last row and the loop ends.
            while (!cursor.isAfterLast()) {
                if (cursor.moveToNext()) {
                    adminAlerts.add(AlertHelper.cursorToAlert(context, cursor));
                }
            }
        } finally {
            // Runs in finally so the cursor is released even if converting a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        for (AdminAlertVo adminAlertVo : adminAlerts) {
            AlertTagUtils.applySavedFeedbackTag(context, adminAlertVo);
        }
        return adminAlerts;
    }

    @Override
    protected void onPostExecute(ArrayList<AdminAlertVo> adminAlertVos) {

    }
}
