/*
 * Refreshes one kid phone's monitor-text settings and then redraws the monitor-text screen from
 * the local cache. doInBackground asks MonitorTextController for the cached response and calls
 * RefreshMonitorTextHelper.execute on the worker thread only when a forced refresh is requested or
 * the cache holds no data. onPostExecute runs on the UI thread and reads the cache again instead
 * of using the background result, so the screen shows whatever the helper stored. UI work happens
 * only while a MonitorTextFragment is current and phoneId is the selected kid phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.CheckBox;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.MonitorText;
import com.teldelin.parentapp.vo.MonitorTextData;
import com.teldelin.parentapp.vo.RefreshMonitorTextRequest;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;

import java.util.List;

public class RefreshMonitorTextSyncTask extends
        BaseRefreshAsyncTask<String, Void, Boolean> {
    private Activity activity;
    private Long phoneId = null;
    private MonitorTextController monitorTextHelper;
    private RefreshMonitorTextResponse response;
    private RefreshMonitorTextRequest request;
    private List<MonitorText> monitorTexts;
    private boolean justReceivedNotStored;

    public RefreshMonitorTextSyncTask(Activity activity,
                                      Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        DebugLog.d(this.getClass().getSimpleName(), " RefreshMonitorTextSyncTask ");
        this.activity = activity;
        this.phoneId = phoneId;
        // Both constructors and onPostExecute take MonitorTextController.getInstance() and set its
        // activity before using it.
        monitorTextHelper = MonitorTextController.getInstance();
        monitorTextHelper.setActivity(activity);
        this.justReceivedNotStored = justReceivedNotStored;
    }


    // doInBackground methods runs on a worker thread
    @Override
    protected Boolean doInBackground(String... args) {
        // A non-null response with non-null data counts as a cache hit, which skips the helper
        // unless isForceRefresh() is set.
        RefreshMonitorTextResponse refreshMonitorTextResponse = MonitorTextController.loadMonitorTextFromCache(activity, phoneId);
        if (isForceRefresh() || refreshMonitorTextResponse == null
                || refreshMonitorTextResponse.getData() == null) {
            // The helper runs synchronously here and its outcome is not kept, so a failed refresh
            // simply leaves the cache as it was.
            RefreshMonitorTextHelper newOperatorDataCmdHelper = new RefreshMonitorTextHelper();
            newOperatorDataCmdHelper.execute(activity, phoneId);
        }
        // The result is true on every path, whether or not the helper ran.
        return Boolean.valueOf(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);
        DebugLog.d(this.getClass().getSimpleName(), " onPostExecute ");
        // The task can finish after the user has moved to another screen or another kid phone, so
        // both checks gate every view update below.
        if (ParentAppHelper.currentFragment instanceof MonitorTextFragment) {
            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                monitorTextHelper = MonitorTextController.getInstance();
                monitorTextHelper.setActivity(activity);

                // Reloading here picks up what the helper saved, rather than the earlier lookup
                // made in doInBackground.
                RefreshMonitorTextResponse refreshMonitorTextResponse = MonitorTextController.loadMonitorTextFromCache(activity, phoneId);
                if (refreshMonitorTextResponse != null
                        && refreshMonitorTextResponse.getData() != null) {
                    if (activity != null) {
                        MonitorTextData monitorTextData = refreshMonitorTextResponse
                                .getData();
                        CheckBox adminDialSmsNotify = (CheckBox) activity
                                .findViewById(R.id.monitor_admin_send_sms_checkbox);
                        if (adminDialSmsNotify != null) {
                            // A null adminSendSms value is shown as an unchecked box.
                            if (monitorTextData.getAdminSendSms() != null) {
                                adminDialSmsNotify.setChecked(monitorTextData
                                        .getAdminSendSms());
                            } else {
                                adminDialSmsNotify.setChecked(Boolean.FALSE);
                            }
                        }
                        monitorTextHelper.populateTableList(
                                refreshMonitorTextResponse.getData().getMonitorTexts(),phoneId);
                    }
                }
                // The command status and send-status view are updated even when the cache has no
                // data, as long as the fragment and phone checks passed.
                MonitorTextController.getInstance().updateCommandStatus(phoneId, justReceivedNotStored);
                ParentAppHelper.updateSendStatusView(activity, phoneId,
                        "_monitortextSendStatus",
                        R.id.linearlayout_monitortext_sendcommandstatus);
            }
        }
    }

    // Constructor
    public RefreshMonitorTextSyncTask(Activity activity,
                                      Long phoneId, boolean justReceivedNotStored, boolean showProgress, boolean closeProgress) {
        // Differs from the first constructor only in passing showProgress and closeProgress to the
        // base class.
        super(activity, showProgress, closeProgress);
        DebugLog.d(this.getClass().getSimpleName(), " RefreshMonitorTextSyncTask ");
        this.activity = activity;
        this.phoneId = phoneId;
        monitorTextHelper = MonitorTextController.getInstance();
        monitorTextHelper.setActivity(activity);
        this.justReceivedNotStored = justReceivedNotStored;
    }

}
