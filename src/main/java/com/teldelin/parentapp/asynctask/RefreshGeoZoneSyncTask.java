/*
 * Runs RefreshGeoZoneHelper off the UI thread behind a progress dialog, then asks ParentAppHelper
 * to rebuild the geo-zone list. onPreExecute clears the previous error and shows the dialog,
 * doInBackground copies the helper's exception into exp and returns true, and onPostExecute
 * repopulates the list whether or not the refresh failed and then closes the dialog.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.teldelin.parentapp.util.ParentAppHelper;

public class RefreshGeoZoneSyncTask extends AsyncTask<String, Void, Boolean> {
	
	private ParentAppHelper parentAppHelper;
	private Activity activity;
	private Exception exp;
	private ProgressDialog dialog;

	public RefreshGeoZoneSyncTask(Activity activity) {
		this.activity = activity;
		// The shared ParentAppHelper is bound to this activity at construction, before
		// populateGeoZoneList is called.
		this.parentAppHelper = ParentAppHelper.getInstance();
		parentAppHelper.setActivity(activity);
	}
	
	private void closeLoadingDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				// An IllegalArgumentException from dismiss is ignored so a failed close does not
				// break onPostExecute; the field is cleared only when the dialog was showing.
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException ex) {
				}
				dialog = null;
			}
		}
	}


	@Override
    protected void onPreExecute() {
		this.exp = null;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

	
	@Override
	protected Boolean doInBackground(String... params) {
		
		RefreshGeoZoneHelper helper = new RefreshGeoZoneHelper();
		helper.execute(activity);
		exp = helper.getExp();
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		// The list is rebuilt from stored data before the dialog closes.
		parentAppHelper.populateGeoZoneList();
		
		closeLoadingDialog();
	}
	
}
