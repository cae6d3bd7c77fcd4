/*
 * Resets the shared DBManager. The constructor marks it uninitialized on the caller's thread,
 * doInBackground closes its database, and the listener is told on the UI thread. It always reports
 * true.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.teldelin.parentapp.util.DBManager;

import java.util.ArrayList;

public class DBVersionUpdateAsyncTask extends AsyncTask<Void,Void,Boolean>{
	
	private Context context;
	private DBManager dbManager;
	private OnCompletedListener onCompletedListener;
	
	public DBVersionUpdateAsyncTask(Context context,OnCompletedListener onCompletedListener) {
		super();
		this.context = context;
		this.onCompletedListener = onCompletedListener;
		if(dbManager != null){
			dbManager.closeDatabase();
			dbManager = null;
		}
		// getInstance returns the manager for this context, and it is used both here and in
		// doInBackground.
		dbManager = DBManager.getInstance(context);
		// The manager is marked uninitialized as soon as the task is built, even before execute is
		// called.
		getDbManager().setInitialized(false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		new ArrayList<>();
		
		// Closing runs off the UI thread. onPostExecute then notifies the listener, which receives
		// no result value.
		getDbManager().closeDatabase();
		
		return true;
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(onCompletedListener != null)
			onCompletedListener.onCompleted();
	}

	public DBManager getDbManager() {
		return dbManager;
	}

	public static interface OnCompletedListener{
		public void onCompleted();
	}
}
