package com.teldelin.parentapp.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.util.DebugLog;

public class TestFragment extends Fragment {

    public static final String TAG = "TestFragment";
    TextView numberView;
    String number;
    Button testButton;
    ProgressDialog progressDialog;

    public static TestFragment newInstance(String number) {
        TestFragment testFragment = new TestFragment();
        testFragment.number = number;
        Bundle args = new Bundle();
        args.putString("NUMBER", number);
        testFragment.setArguments(args);
        return testFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberView = view.findViewById(R.id.btnNumber);
        if (getArguments() != null) {
            number = getArguments().getString("NUMBER", number);
        }
        numberView.setText(number);
        testButton = view.findViewById(R.id.btnTest);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created during the click, on the main thread, so onReceiveResult runs on the UI
                // thread where the dialogs below can be built.
                PuchaseResultReceiver puchaseResultReceiver = new PuchaseResultReceiver(new Handler());
                // From API 26, background startService calls can be refused, so the work goes
                // through JobIntentService instead; 1000 is its job id, and JobIntentService
                // expects one id per service class.
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent serviceIntent = new Intent(getActivity(), BroadCastReceiverBackendHttpPostJobIntentService.class);
                    serviceIntent.putExtra("REQUEST", "REQUEST_SEND_TEST");
                    serviceIntent.putExtra("RECEIVER", puchaseResultReceiver);
                    BroadCastReceiverBackendHttpPostJobIntentService.enqueue(getActivity(), serviceIntent, 1000);
                } else {
                    final ComponentName service = new ComponentName(getActivity(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                    Intent serviceIntent = new Intent().setComponent(service);
                    serviceIntent.putExtra("REQUEST", "REQUEST_SEND_TEST");
                    serviceIntent.putExtra("RECEIVER", puchaseResultReceiver);
                    getActivity().startService(serviceIntent);
                }
            }
        });
    }

    private void dismissProgressDialog() {
        // Does nothing once detached. dismiss() can throw if the window is already gone, so
        // failures are swallowed; clearing the field makes repeat calls no-ops.
        if (getActivity() != null && isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Ignored.
                }
                progressDialog = null;
            }
        }
    }

    private class PuchaseResultReceiver extends ResultReceiver {
        public PuchaseResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            DebugLog.log(TAG, "From intentService / JobIntentService , resultCode is " + resultCode);
            // 1000 opens the progress dialog and 1001 closes it. 1004, -21 and -20 close it and
            // show an alert. Any other code is only logged.
            switch (resultCode) {
                case 1000:
                    DebugLog.log(TAG, TestFragment.this + "Start");
                    if (getActivity() != null && isAdded()) {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.processing));
                        progressDialog.show();
                    }
                    break;
                case 1001:
                    DebugLog.log(TAG, TestFragment.this + "Success");
                    dismissProgressDialog();
                    break;
                case 1004:
                case -21:
                case -20:
                    dismissProgressDialog();
                    DebugLog.log(TAG, TestFragment.this + "Fail");
                    if (getActivity() != null) {
                        String result_description = resultData.getString("RESPONSE_DESCRIPTION", null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
                        // -20 and -21 get a fixed title and ignore the description. 1004 shows the
                        // description, or an alert with no text if it is empty.
                        if (resultCode == -20) {
                            builder.setTitle(getString(R.string.network_issue_short));
                        } else if (resultCode == -21) {
                            builder.setTitle(getString(R.string.serverErrorPleaseTryAgain));
                        } else if (!TextUtils.isEmpty(result_description)) {
                            builder.setMessage(result_description);
                        }
                        // The listener is empty, so pressing OK only closes the dialog.
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
