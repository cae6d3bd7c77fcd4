/*
 * Shows an optional "Processing ..." progress dialog while a refresh runs and removes it when the
 * task finishes or is cancelled. The constructor flags decide whether the dialog appears, and
 * subclasses keep their own exception through setException and getException, which onPreExecute
 * clears.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.WindowManager;

/**
 * @Description To host the codes for AsyncTask to refresh, reduce code
 * duplication
 */

public abstract class BaseRefreshAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private static final String TAG = "BaseRefreshAsyncTask";

    private Activity mActivity;

    private boolean showDialog;

    private ProgressDialog mDialog;

    private Exception exception;

    /**
     * Only stored and exposed through isForceRefresh; this class doesn't act on it.
     */
    private boolean forceRefresh;

    public BaseRefreshAsyncTask(Activity activity) {
        // Defaults to showing the dialog and not forcing a refresh.
        this(activity, true, false);
    }

    /**
     * Dismiss can throw IllegalArgumentException once the window is detached; the reference is
     * dropped either way, so a second close does nothing.
     */
    private void closeLoadingDialog() {
        if (showDialog) {
            if (mDialog != null && mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {

                } finally {
                    mDialog = null;
                }
            }
        }
    }

    public Exception getException() {
        return exception;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * Subclasses overriding this must call super, or the dialog stays on screen.
     */
    @Override
    protected void onPostExecute(Result result) {
        closeLoadingDialog();
    }

    @Override
    protected void onCancelled() {
        closeLoadingDialog();
    }

    @Override
    protected void onPreExecute() {
        exception = null;

        if (showDialog && mActivity != null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setMessage("Processing ...");

            try {
                // BadTokenException means the activity's window is gone; the task then runs
                // without a dialog.
                mDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public BaseRefreshAsyncTask(Activity activity, boolean showDialog,
                                boolean forceRefresh) {
        this.mActivity = activity;
        this.showDialog = showDialog;
        this.forceRefresh = forceRefresh;
    }
}
