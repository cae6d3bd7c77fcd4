package com.teldelin.parentapp.fragment.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.report.ReportHelper;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdateReportPhoneUsageSettingAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

/**
 * Report settings of the selected kid phone: whether calls and SMS are reported in detail. A
 * change is stored locally and sent to the kid phone.
 */
public class ReportPreferencesFragment extends BaseParentFragment {

	private SwitchCompat detailedCallsSwitch;
	private SwitchCompat detailedSmsSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report_preferences, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		detailedCallsSwitch = (SwitchCompat) view.findViewById(R.id.switch_detailed_calls);
		detailedSmsSwitch = (SwitchCompat) view.findViewById(R.id.switch_detailed_sms);
		showSettings();
	}

	@Override
	public void onStart() {
		super.onStart();
		ParentAppHelper.currentFragment = this;
		if (getActivity() != null) {
			getActivity().setTitle(R.string.String_CHANGE_REPORT_SETTINGS);
		}
	}

	private void showSettings() {
		FragmentActivity activity = getActivity();
		if (activity == null || detailedCallsSwitch == null || detailedSmsSwitch == null) {
			return;
		}
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
		detailedCallsSwitch.setOnCheckedChangeListener(null);
		detailedSmsSwitch.setOnCheckedChangeListener(null);
		detailedCallsSwitch.setChecked(ReportHelper.getCollectDetailedCall(activity, phoneId));
		detailedSmsSwitch.setChecked(ReportHelper.getCollectDetailedSms(activity, phoneId));
		detailedCallsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ReportHelper.setCollectDetailedCall(getActivity(), phoneId, isChecked);
				new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), phoneId, 1).execute();
			}
		});
		detailedSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCollectDetailedSms(phoneId, isChecked);
				new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), phoneId, 0).execute();
			}
		});
	}

	/**
	 * Stores the detailed-SMS flag of the kid phone in the saved registration response, where
	 * ReportHelper.getCollectDetailedSms reads it.
	 */
	private void setCollectDetailedSms(Long phoneId, boolean enabled) {
		RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(getActivity());
		if (phoneId == null || registerResponse == null || registerResponse.getKidsPhoneId() == null) {
			return;
		}
		for (kidsPhoneId phone : registerResponse.getKidsPhoneId()) {
			if (phoneId.equals(phone.getID())) {
				phone.setCollectDetailedSms(enabled);
				if (phone.getSetting() != null) {
					phone.getSetting().setCollectDetailedSms(enabled);
				}
			}
		}
		ParentAppHelper.saveRegisterResponse(getActivity(), registerResponse);
	}

	/**
	 * A setting push from the kid phone: the switches show the stored state again.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
		showSettings();
	}
}
