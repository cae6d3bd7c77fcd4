/*
 * Reads the SMS feedback batch rows flagged needPostToServer = 1 from the content provider on a
 * background thread, oldest createAt first. It turns each row into an
 * UpdateSMSFeedbackRecordBatchTable and hands the whole list to the listener on the main thread.
 * doInBackground opens and closes the cursor itself, and onPostExecute only forwards the list,
 * which is empty when no row matches.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;

import java.util.ArrayList;

public class GetSMSFeedbackTagNeedSyncToServerAsyncTask extends AsyncTask<Void, Void, ArrayList<UpdateSMSFeedbackRecordBatchTable>> {

    private Context context;
    private OnCompletedListener listener;

    /**
     * Called from onPostExecute with the list built in doInBackground, so implementations run on
     * the main thread.
     */
    public interface OnCompletedListener {
        void onCompleted(ArrayList<UpdateSMSFeedbackRecordBatchTable> obj);
    }

    public GetSMSFeedbackTagNeedSyncToServerAsyncTask(Context context, OnCompletedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<UpdateSMSFeedbackRecordBatchTable> doInBackground(Void... voids) {
        ArrayList<UpdateSMSFeedbackRecordBatchTable> result = new ArrayList<>();

        Cursor ptCursor = null;
        try {
            ptCursor = context.getContentResolver().query(MyProvider.smsFeedbackBatchUri, null, "needPostToServer = ? ",
                    new String[]{"1"},
                    "createAt ASC ");
            // The cursor starts before the first row, so moveToNext moves onto each row in turn.
            // After the last row it returns false and leaves the cursor after last, which ends the
            // while loop.
            while (!ptCursor.isAfterLast()) {
                if (ptCursor.moveToNext()) {
                    UpdateSMSFeedbackRecordBatchTable item = new UpdateSMSFeedbackRecordBatchTable();

                    item.setSource(ptCursor.getInt(ptCursor.getColumnIndex("source")));
                    item.setKidPhoneId(ptCursor.getLong(ptCursor.getColumnIndex("kidPhoneId")));
                    item.setParentTag(ptCursor.getInt(ptCursor.getColumnIndex("parentTag")));
                    item.setMessage(ptCursor.getString(ptCursor.getColumnIndex("message")));
                    item.setCreatedAt(ptCursor.getLong(ptCursor.getColumnIndex("createAt")));

                    // kidAppTag, serverTag and kidAppCode are first read as strings. When the
                    // column is null or empty the setter is not called and the item keeps its
                    // default, instead of taking a number read from an empty column.
                    if(!TextUtils.isEmpty(ptCursor.getString(ptCursor.getColumnIndex("kidAppTag")))) {
                        item.setKidAppTag(ptCursor.getInt(ptCursor.getColumnIndex("kidAppTag")));
                    }
                    if(!TextUtils.isEmpty(ptCursor.getString(ptCursor.getColumnIndex("serverTag")))) {
                        item.setServerTag(ptCursor.getInt(ptCursor.getColumnIndex("serverTag")));
                    }
                    if(!TextUtils.isEmpty(ptCursor.getString(ptCursor.getColumnIndex("kidAppCode")))) {
                        item.setKidAppCode(ptCursor.getInt(ptCursor.getColumnIndex("kidAppCode")));
                    }
                    item.setAppName(ptCursor.getString(ptCursor.getColumnIndex("appName")));
                    item.setLanguage(ptCursor.getString(ptCursor.getColumnIndex("language")));
                    item.setCountry(ptCursor.getString(ptCursor.getColumnIndex("country")));
                    item.setClient(ptCursor.getString(ptCursor.getColumnIndex("client")));
                    item.setLanguageDetectionModel(ptCursor.getString(ptCursor.getColumnIndex("languageDetectionModel")));


                    result.add(item);
                }
            }
        }finally {
            // Runs even when a column read throws, so the cursor is closed on every path out of
            // the try.
            if(ptCursor != null) {
                ptCursor.close();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<UpdateSMSFeedbackRecordBatchTable> payloads) {
        // With no listener the list is dropped.
        if(listener != null) {
            listener.onCompleted(payloads);
        }
    }
}
