/*
 * Runs CommandDispatcher.saveAllInOneReport with a JSON request string supplied at construction
 * off the main thread, then passes the returned response to the optional listener on the main
 * thread.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.teldelin.parentapp.util.CommandDispatcher;
import com.teldelin.parentapp.vo.RefreshPhoneUsageAllInOneResponse;

public class SaveReportAllInOneAsyncTask extends AsyncTask<String, Void, RefreshPhoneUsageAllInOneResponse> {
    private String jsonReqString;
    private OnCompletedListener onCompletedListener;
    private Context context;

    public SaveReportAllInOneAsyncTask(Context context, String jsonReqString, OnCompletedListener onCompletedListener) {

        this.context = context;
        this.jsonReqString = jsonReqString;
        this.onCompletedListener = onCompletedListener;

    }

    /**
     * The execute arguments are ignored; the request always comes from the constructor.
     */
    protected RefreshPhoneUsageAllInOneResponse doInBackground(String... params) {
        return CommandDispatcher.saveAllInOneReport(context, jsonReqString);
    }

    protected void onPostExecute(RefreshPhoneUsageAllInOneResponse response) {
        super.onPostExecute(response);
        // Without a listener the response is dropped.
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted(response);
        }
    }

    public interface OnCompletedListener {
        public void onCompleted(RefreshPhoneUsageAllInOneResponse refreshPhoneUsageAllInOneResponse);
    }
}
