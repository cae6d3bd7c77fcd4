package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.ReportToSchoolTask;
import com.teldelin.parentapp.util.AlertTimeStore;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.SchoolForwardAlertsRequest;
import com.teldelin.parentapp.vo.SchoolForwardAlertsResponse;

/**
 * Form that forwards a type 22 alert to the child's school (/school/rest/forwardAlert through
 * ReportToSchoolTask). The alert comes in as JSON in the arguments. Once the school has it, the
 * alert's time is stored so that AlertType22Fragment shows "already reported", and its school
 * button is hidden by broadcast.
 */
public class ReportToSchoolFragment extends BaseParentFragment {

	public static final String EXTRA_INPUT_JSON = "input_json";

	private EditText edtName, edtEmail, edtPhone, edtComment;
	private TextView tvError;

	public static ReportToSchoolFragment newInstance(String inputJson) {
		ReportToSchoolFragment fragment = new ReportToSchoolFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_INPUT_JSON, inputJson);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report_to_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(R.string.report_to_school_title);

		edtName = (EditText) view.findViewById(R.id.edt_school_parent_name);
		edtEmail = (EditText) view.findViewById(R.id.edt_school_parent_email);
		edtPhone = (EditText) view.findViewById(R.id.edt_school_parent_phone);
		edtComment = (EditText) view.findViewById(R.id.edt_school_comment);
		tvError = (TextView) view.findViewById(R.id.tv_school_error);

		SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		edtEmail.setText(prefs.getString("userName", ""));

		Button submit = (Button) view.findViewById(R.id.btn_school_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	private AdminAlertVo getAdminAlertVo() {
		String jsonData = getArguments() != null ? getArguments().getString(EXTRA_INPUT_JSON) : null;
		if (!TextUtils.isEmpty(jsonData)) {
			return AppUtils.fromJson(jsonData, AdminAlertVo.class);
		}
		return null;
	}

	private void doSubmit() {
		if (getActivity() == null) {
			return;
		}
		tvError.setVisibility(View.GONE);
		if (edtEmail.getText().length() <= 0 || !Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText()).matches()) {
			tvError.setText(R.string.report_to_school_invalid_email);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		final AdminAlertVo alert = getAdminAlertVo();
		if (alert == null) {
			return;
		}
		hideKeyboard();

		SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		SchoolForwardAlertsRequest request = new SchoolForwardAlertsRequest();
		String userID = prefs.getString("userid", "");
		if (userID.length() > 0) {
			request.setUserID(userID);
		}
		long parentPhoneId = prefs.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			request.setParentPhoneId(String.valueOf(parentPhoneId));
		}
		if (alert.getPhoneId() != null) {
			request.setPhoneId(String.valueOf(alert.getPhoneId()));
			request.setChildName(ParentAppHelper.getKidsPhoneName(getActivity(), alert.getPhoneId()));
		}
		request.setParentName(edtName.getText().toString());
		request.setParentEmail(edtEmail.getText().toString());
		request.setParentPhoneNumber(edtPhone.getText().toString());
		request.setParentComment(edtComment.getText().toString());
		request.setAlert(alert);

		ReportToSchoolTask task = new ReportToSchoolTask(getActivity(), request);
		task.setOnRegisterResultListener(new ReportToSchoolTask.OnRegisterResultListener() {
			@Override
			public void onRegisterResult(SchoolForwardAlertsResponse response) {
				if (getActivity() == null) {
					return;
				}
				if (response != null && "0".equals(response.getResponseCode())) {
					AlertTimeStore.addAlertTime(getActivity(), alert.getTime());
					Intent intent = new Intent("REQUEST_HIDE_SCHOOL_REPORT_BUTTON");
					if (alert.getId() != null) {
						intent.putExtra("alert_id", alert.getId().longValue());
					}
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.report_to_school_sent),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().onBackPressed();
								}
							});
				} else {
					String description = response != null ? response.getDescription() : null;
					tvError.setText(!TextUtils.isEmpty(description) ? description : getString(R.string.report_to_school_failed));
					tvError.setVisibility(View.VISIBLE);
				}
			}
		});
		task.execute();
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
	}
}
