/*
 * Shows a borderless dialog with an indeterminate spinner while report data loads. Its title and
 * message come from the device status that ParentAppHelper reports and from the "KidsToday"
 * argument. The dialog closes itself in several ways: a delayed Runnable posted when the view is
 * created, a local broadcast carrying command code "550" or "30" with a non-empty kidPhoneId, or
 * the fragment stopping or being destroyed. Every route goes through dismissDialog, which acts
 * only while the fragment is visible, not being removed and not detached. The hosting activity
 * must implement OnCancelRefreshReportAsyncTaskListener.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.util.ParentAppHelper;

public class ReportFirstUseDataLoadDialogFragment extends BaseParentDialogFragment {
    private static final String TAG = "ReportFirstUseDataLoadDialogFragment";

    /**
     * Delay for the auto-dismiss Runnable, 120000 ms, posted in onCreateView.
     */
    private static final long THREE_MINUTES_IN_MILLIS = 120000L;

    private TextView title;
    private TextView message;
    private ProgressBar progressBar;
    private Button buttonCancelDataDownload;
    /**
     * Stays false when no arguments are given; onStart uses it to choose between the two message
     * variants.
     */
    private boolean kidsToday;

    /**
     * Receivers are created lazily in onViewCreated and unregistered in onDestroy, so a view
     * recreated on the same instance reuses the same objects.
     */
    private Got30MessageReceiver mGot30MessageReceiver;
    private Got550MessageReceiver mGot550MessageReceiver;

    private Handler mHandler;
    private Runnable mRunnable;

    private OnCancelRefreshReportAsyncTaskListener onCancelRefreshReportAsyncTaskListener;

    /**
     * onAttach throws a ClassCastException if the hosting activity does not implement this.
     */
    public interface OnCancelRefreshReportAsyncTaskListener{
        void onCancelRefreshReportAsyncTask();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Removes the pending timeout so it cannot fire after dismissal; nulling both fields makes
        // the same check in onStop and onDestroy skip a second removal.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    public void dismissDialog(){
        // The timeout, both receivers, onStop and onDestroy all close the dialog through this
        // guard.
        if (isVisible() && !isRemoving() && !isDetached()) {
            removeReportFirstUseFragment();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is cast once here so the cancel button can call it directly; the rethrown
        // exception adds the activity's name to the message.
        try {
            onCancelRefreshReportAsyncTaskListener = (OnCancelRefreshReportAsyncTaskListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnCancelRefreshReportAsyncTaskListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            kidsToday = bundle.getBoolean("KidsToday", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature only takes effect before content is set, and none has been set on
        // this fresh dialog yet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dismiss the dialog automatically once the timeout elapses
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        };
        // Runs dismissDialog 120000 ms after the view is built, unless dismiss, onStop or
        // onDestroy removes the callback first.
        mHandler.postDelayed(mRunnable, THREE_MINUTES_IN_MILLIS);

        return inflater.inflate(R.layout.fragment_report_first_use_data_load_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment that is destroyed before onViewCreated ever registered
        // the receivers.
        if (mGot550MessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGot550MessageReceiver);
        }
        if (mGot30MessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGot30MessageReceiver);
        }
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }

        dismissDialog();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Status 0 selects the locked title and 1 the paused title; any other value, 10 included,
        // selects the not-accessible title. When kidsToday is true each status shows its own
        // message, and when it is false every status shows the phone-will-ring message.
        int deviceStatus = ParentAppHelper.getDeviceStatus(getActivity());
        if(deviceStatus == 0){
            title.setText(getString(R.string.kid_device_is_locked));
            if(kidsToday) {
                message.setText(getString(R.string.failure_message_data_not_retrieved));
            } else {
                message.setText(getString(R.string.failure_message_phone_will_ring));
            }
        } else if(deviceStatus == 1){
            title.setText(getString(R.string.kid_device_is_paused));
            if(kidsToday) {
                message.setText(getString(R.string.failure_message_unable_to_locate));
            } else {
                message.setText(getString(R.string.failure_message_phone_will_ring));
            }
        } else if(deviceStatus == 10) {
            title.setText(getString(R.string.kid_device_not_accessible));
            if(kidsToday) {
                message.setText(getString(R.string.app_guide_popup_message));
            } else {
                message.setText(getString(R.string.failure_message_phone_will_ring));
            }
        } else {
            title.setText(getString(R.string.kid_device_not_accessible));
            if(kidsToday) {
                message.setText(getString(R.string.app_guide_popup_message));
            } else {
                message.setText(getString(R.string.failure_message_phone_will_ring));
            }
        }
    }

    @Override
    public void onStop() {
        // Stores a static reference to this fragment in ParentAppHelper every time it stops.
        ParentAppHelper.secondaryFragment = this;
        // Stopping cancels the timeout and closes the dialog, so the dialog does not outlive the
        // host leaving the foreground.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
        dismissDialog();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (TextView)view.findViewById(R.id.title);
        message = (TextView)view.findViewById(R.id.message);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        buttonCancelDataDownload = (Button) view.findViewById(R.id.button_cancel_data_download);
        buttonCancelDataDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelRefreshReportAsyncTaskListener.onCancelRefreshReportAsyncTask();
            }
        });
        // The click handler is wired, but the button stays hidden and cannot be tapped unless it
        // is made visible elsewhere.
        buttonCancelDataDownload.setVisibility(View.GONE);

        if (mGot550MessageReceiver == null) {
            mGot550MessageReceiver = new Got550MessageReceiver();
        }
        // Registering through LocalBroadcastManager means only broadcasts sent inside this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGot550MessageReceiver,
                new IntentFilter("GOT_COMMAND_CODE_550_INTENT_ACTION"));

        if (mGot30MessageReceiver == null) {
            mGot30MessageReceiver = new Got30MessageReceiver();
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGot30MessageReceiver,
                new IntentFilter("GOT_COMMAND_CODE_30_INTENT_ACTION"));
    }


    public void removeReportFirstUseFragment() {
        // Once state is saved, a plain dismiss would throw an IllegalStateException on commit, so
        // dismissAllowingStateLoss is used instead.
        if (!isStateSaved()) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private class Got550MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to empty strings, which the check below rejects; for example,
            // message "550" with no kidPhoneId leaves the dialog open.
            String commandCode = intent.getExtras().getString("message", "");
            String kidPhoneIMEI = intent.getExtras().getString("kidPhoneId", "");
            if (!TextUtils.isEmpty(commandCode)
                    && !TextUtils.isEmpty(kidPhoneIMEI)) {
                // The match ignores case but must otherwise equal "550" exactly, while the
                // receiver below does the same for "30".
                if (commandCode.equalsIgnoreCase("550")) {
                    dismissDialog();
                }
            }
        }
    }

    private class Got30MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String commandCode = intent.getExtras().getString("message", "");
            String kidPhoneIMEI = intent.getExtras().getString("kidPhoneId", "");
            if (!TextUtils.isEmpty(commandCode)
                    && !TextUtils.isEmpty(kidPhoneIMEI)) {
                if (commandCode.equalsIgnoreCase("30")) {
                    dismissDialog();
                }
            }
        }
    }
}
