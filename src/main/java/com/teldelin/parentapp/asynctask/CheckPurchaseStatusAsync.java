/*
 * Refreshes the purchase status on a background thread. It then tells the listener on the UI
 * thread whether a "regResponse" preference is stored. The sync runs first, so the check sees any
 * value it saved.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;

public class CheckPurchaseStatusAsync extends AsyncTask<Void, Void, Boolean> {
	
	private Context context;
	private OnCompletedListener mOnCompletedListener;
	
	public CheckPurchaseStatusAsync(Context context, OnCompletedListener onCompletedListener) {
		super();
		this.context = context;
		this.mOnCompletedListener = onCompletedListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ParentAppHelper.syncPurchaseStatus(context, true, false, true);
		
		AppPreferences prefsStore = new AppPreferences(context);
		
		// A missing or empty value yields false, and any other text yields true.
		return !TextUtils.isEmpty(prefsStore.getString("regResponse"));
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The listener may be null, in which case the result is dropped.
		if(mOnCompletedListener != null)
			mOnCompletedListener.onCompleted(result);
	}
	
	public static interface OnCompletedListener {
		void onCompleted(boolean wasPurchased);
	}


}
