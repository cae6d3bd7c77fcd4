/*
 * Explains that no update can be fetched for the chosen time span because call or SMS reporting is
 * off for a device, and offers to open the report settings. newInstance packs the device ID and
 * the two reporting flags into the arguments. onCreateDialog reads them back and uses the same
 * flag combination twice: to build the message, and to pick which per-device "don't show again"
 * keys the checkbox writes to the "parrentapp" shared preferences. The positive button switches
 * the reports container to ReportPreferencesFragment, records it in
 * ParentAppHelper.currentFragment, then closes the dialog.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.util.ParentAppHelper;

public class GetUpdateWithoutDetailedCallsAndSMSDialogFrag extends DialogFragment {
	private static final String TAG = GetUpdateWithoutDetailedCallsAndSMSDialogFrag.class.getSimpleName();

	private long deviceID;
	private boolean reportCallsEnabled;
	private boolean reportSMSEnabled;


	public GetUpdateWithoutDetailedCallsAndSMSDialogFrag() {
		
	}
	/**
	 * The three values travel only in the arguments, and onCreateDialog reads them with no null
	 * check, so an instance needs these keys ("calls", "sms", "deviceID") set exactly as here.
	 */
	public static GetUpdateWithoutDetailedCallsAndSMSDialogFrag newInstance(long deviceID, boolean reportCallsEnabled, boolean reportSMSEnabled) {
		GetUpdateWithoutDetailedCallsAndSMSDialogFrag f = new GetUpdateWithoutDetailedCallsAndSMSDialogFrag();

        Bundle args = new Bundle();
        args.putBoolean("calls", reportCallsEnabled);
        args.putBoolean("sms", reportSMSEnabled);
        args.putLong("deviceID", deviceID);
        f.setArguments(args);
        
        return f;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fields are refilled from the arguments each time the dialog is created, so they
		// always match what was passed to newInstance.
		Bundle args = getArguments();
		deviceID = args.getLong("deviceID");
		this.reportCallsEnabled = args.getBoolean("calls");
		this.reportSMSEnabled = args.getBoolean("sms");
		
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		builder.setNegativeButton(getResources().getString(R.string.String_NO_THANKS), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				GetUpdateWithoutDetailedCallsAndSMSDialogFrag.this.dismiss();
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.String_CHANGE_REPORT_SETTINGS), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The current content of the reports container is removed and the preferences
				// fragment is put in its place. The back stack entry lets Back return to the
				// report. commitAllowingStateLoss lets the commit go ahead even after the activity
				// state was saved, but the change can then be lost if the activity is recreated.
				ReportPreferencesFragment configFrag = new ReportPreferencesFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				Fragment prevFrag = fm.findFragmentById(R.id.FrameLayout_reports_fragContainer);
				FragmentTransaction ft = fm.beginTransaction();

				if(prevFrag != null)  {
					ft.remove(prevFrag);
				}
				ft.replace(R.id.FrameLayout_reports_fragContainer, configFrag);
				ft.addToBackStack("FRAG_TAG_REPORTS_PREFERENCES");
				ft.commitAllowingStateLoss();
				ParentAppHelper.currentFragment = configFrag;
				dismiss();
			}
		});
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_get_update_reports_not_enabled, null);

		TextView dialogTitleTV = (TextView) view.findViewById(R.id.TextView_dialog_applog_appTitle);
		dialogTitleTV.setText(R.string.String_NO_UPDATE);
		
		TextView detailsTV = (TextView) view.findViewById(R.id.TextView_dialog_getUpdateReportsNotEnabledDetails);
		// The message is built from the time-span notice, then one or two request lines picked by
		// the flags, then the note about limits, with blank lines between the parts.
		StringBuilder details = new StringBuilder();
		details.append(getResources().getString(R.string.string_selected_time_span_is_longer));
		details.append("\n\n");

		// Both flags off gets both request lines, and only calls off gets the first line. The else
		// branch is reached whenever calls are on, whatever the SMS flag is, and it shows only the
		// second line.
		if(!reportCallsEnabled && !reportSMSEnabled)
		{
			details.append(getResources().getString(R.string.String_PLEASE_ENABLE_REPORTS_ABOUT2));
			details.append("\n");
			details.append(getResources().getString(R.string.string_get_update_when_calls_and_sms_enabled));
		}
		else if(!reportCallsEnabled)
		{
			details.append(getResources().getString(R.string.String_PLEASE_ENABLE_REPORTS_ABOUT2));
		}
		else
		{
			details.append(getResources().getString(R.string.string_get_update_when_calls_and_sms_enabled));
		}
		details.append("\n\n");
		details.append(getResources().getString(R.string.string_note_that_calls_and_sms_are_limited));
		detailsTV.setText(details.toString());
		
		builder.setIcon(R.drawable.ic_notification_warning_white);

		CheckBox dontShow = (CheckBox) view.findViewById(R.id.CheckBox_dialog_getUpdateReportsNotEnabledDontShowAgain);
		dontShow.setVisibility(View.VISIBLE);
		dontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				// Each key ends with the device ID, so the choice is stored per device. With
				// deviceID 42 and only calls off, the key written is
				// DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_CALLS_KEY42, and the SMS key is left
				// unchanged.
				SharedPreferences settings = getActivity().getSharedPreferences("parrentapp",0);
				SharedPreferences.Editor editor = settings.edit();
				
				// Don't show this dialog again if device is this one and calls and SMS are not being reported
				if (reportCallsEnabled == false && reportSMSEnabled == false)
				{
					editor.putBoolean("DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_CALLS_KEY" + deviceID, isChecked);
					editor.putBoolean("DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_SMS_KEY" + deviceID, isChecked);
				}
				// Don't show this dialog again if device is this one and calls are not being reported
				else if(reportCallsEnabled == false)
				{
					editor.putBoolean("DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_CALLS_KEY" + deviceID, isChecked);
				}
				// Don't show this dialog again if device is this one and SMS's are not being reported
				else
				{
					editor.putBoolean("DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_SMS_KEY" + deviceID, isChecked);
				}
				
				// Any change of the box writes its current state, so unchecking it clears the
				// flags.
				editor.apply();
			}
		});
		
		
		builder.setView(view);
		
		Dialog dialog = builder.create();
		return dialog;
	}
}
