/*
 * Shows the details of a single permission-revoked alert for a kid phone. The alert arrives as
 * JSON in the "input_json" argument. onViewCreated binds the text views and onStart fills them: it
 * parses the alert, looks up the kid phone for a display name and device type, then shows a
 * device-specific label, the alert title, the time and the detail message. The refresh task is
 * built for this fragment's phone id.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshAlertHistoryAsyncTask;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class PermissionRevokedNotificationFragment extends BaseNotificationFragment {

    TextView reglabeltext;
    TextView alertTitle;
    TextView alertTime;
    TextView alertDetailContentApps;
    AdminAlertVo latestAlert;


    @Override
    public BaseAsyncTask<?, ?> newBaseAsyncTask(Activity activity) {
        return new RefreshAlertHistoryAsyncTask(activity, getPhoneId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.debug(TAG, " onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.permission_revoked_notification_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reglabeltext = view.findViewById(R.id.reg_label);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTime = view.findViewById(R.id.alert_time);
        alertDetailContentApps = view.findViewById(R.id.alert_detail_content_apps);
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.zz20180905140701);

        // The fragment must be created with an arguments bundle; if "input_json" is missing, empty
        // or does not parse, the views stay unfilled.
        Bundle arguments = getArguments();
        String inputJson = arguments.getString("input_json");
        if (AppUtils.isEmpty(inputJson)) {
            return;
        }
        latestAlert = AppUtils.fromJson(inputJson, AdminAlertVo.class);

        if (latestAlert == null) {
            return;
        }

        String boundName = "";
        Integer deviceType = null;

        kidsPhoneId boundId = ParentAppHelper.findKidsPhoneById(getContext(), latestAlert.getPhoneId());

        // The display name falls back to the phone number when the stored name is empty. An
        // unknown phone id leaves the name empty and the device type null.
        if (boundId != null) {
            if (AppUtils.isEmpty(boundId.getName())) {
                boundName = boundId.getPhoneNumber();
            } else {
                boundName = boundId.getName();
            }
            deviceType = boundId.getDeviceType();
        }


        // Device type 1 selects one label string; null or any other value selects the other, and
        // the name is inserted into either one.
        if (deviceType != null && 1 == deviceType) {
            reglabeltext.setText(activity.getResources().getString(R.string.zz20180905141425, boundName));
        } else {
            reglabeltext.setText(activity.getResources().getString(R.string.zz20180905141747, boundName));
        }

        String alerttypeTitle = AlertHelper.getAlertText(getContext(), latestAlert.getAlertType(), latestAlert.getContent());
        alertTitle.setText(alerttypeTitle);

        alertTime.setText("");
        alertTime.setText(ReportHelper.formatDateTimeAt(latestAlert.getTime()));

        // Shows message1 from the alert content when it is present and non-empty, otherwise a
        // fixed fallback string.
        if (latestAlert.getContent() != null && !TextUtils.isEmpty(latestAlert.getContent().getMessage1())) {
            String messsage = latestAlert.getContent().getMessage1();

            ParentAppHelper.setTextSafe(alertDetailContentApps,
                    "" + messsage);
        } else {

            ParentAppHelper.setTextSafe(alertDetailContentApps,
                    getActivity().getString(R.string.zz20180906025719));

        }

    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String phoneId) {

    }


}
