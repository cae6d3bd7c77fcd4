/*
 * Runs the group-delete task against the response held by an AppControl3GroupEditFragment rather
 * than the saved copy, and calls a listener on success. Callers set the fragment and the optional
 * listener before execute. The listener type used is the one nested in
 * AppGroupAddAllAppsAsyncTask3WithNewSplitFlow.
 */
package com.teldelin.parentapp.asynctask;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

public class AppGroupDeleteAppsAsyncTask3WihNewSplitFlow extends AppGroupDeleteAppsAsyncTask3 {

    private AppControl3GroupEditFragment appControl3GroupEditFragment;
    private AppGroupAddAllAppsAsyncTask3WithNewSplitFlow.OnCompletedListener onCompletedListener;

    public interface OnCompletedListener {
        void onCompleted();
    }

    public AppGroupDeleteAppsAsyncTask3WihNewSplitFlow(FragmentActivity activity, Long phoneId) {
        super(activity, phoneId);
    }

    @Override
    protected void doSaveRefreshAppControlResponse(RefreshAppControlResponse response) {
        // Hands the updated response to the fragment instead of persisting it, so the fragment
        // must be set before the task runs.
        appControl3GroupEditFragment.setAppControlResponse(response);
    }

    @Override
    protected RefreshAppControlResponse getRefreshAppControlResponse() {
        // Falls back to the saved copy when no fragment is set or it holds no response.
        if (appControl3GroupEditFragment != null && appControl3GroupEditFragment.getAppControlResponse() != null) {
            return appControl3GroupEditFragment.getAppControlResponse();
        } else {
            return super.getRefreshAppControlResponse();
        }
    }

    public void setAppControl3GroupEditFragment(AppControl3GroupEditFragment appControl3GroupEditFragment) {
        this.appControl3GroupEditFragment = appControl3GroupEditFragment;
    }

    /**
     * Takes the listener interface from the add-all split-flow task, so callers pass that type.
     */
    public void setOnCompletedListener(AppGroupAddAllAppsAsyncTask3WithNewSplitFlow.OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // The fragment refresh in the base class runs first, and the listener is called only on
        // success.
        super.onPostExecute(success);
        if (success && onCompletedListener != null) {
            onCompletedListener.onCompleted();
        }
    }
}
