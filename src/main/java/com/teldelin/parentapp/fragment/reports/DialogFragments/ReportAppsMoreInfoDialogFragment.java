/*
 * Shows details about one app from the app usage report and, depending on the app type, a button
 * that opens its store page. onCreate copies the caller-supplied arguments into fields.
 * onCreateDialog inflates the layout, keeps references to the info views and wires the buttons.
 * onStart, which runs after the dialog exists, logs the screen to both analytics services and uses
 * those fields to choose which texts, dates and button are visible. onStop sets Firebase's current
 * screen to the ReportAppUsageFragment name.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import app.report.ReportHelper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;

public class ReportAppsMoreInfoDialogFragment extends BaseParentDialogFragment
{
	@SuppressWarnings("unused")
	private static final String TAG = ReportAppsMoreInfoDialogFragment.class.getSimpleName();
	private int position;
	private String appName;
	private String packageName;
	private long installDateTime;
	private long updateDateTime;
	private boolean systemApp;
	private boolean isSystemAppUpdated; 
	
	private View spacerBelowText;
	private Button showInPlayStore;
	private TextView info1;
	private TextView info2;
	private TextView info3;


	public ReportAppsMoreInfoDialogFragment()
	{

	}

	/**
	 * Returns a fragment with no arguments. A caller that wants real content has to call
	 * setArguments with the keys read in onCreate; otherwise every field stays at its default.
	 */
	public static ReportAppsMoreInfoDialogFragment newInstance()
	{
		ReportAppsMoreInfoDialogFragment f = new ReportAppsMoreInfoDialogFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// With no arguments the fields keep their defaults: position 0, null names, false flags
		// and zero times. In onStart, position 0 then selects the not-on-device text.
		if (args != null)
		{
			position = args.getInt("type");
			appName = args.getString("appName");
			packageName = args.getString("packageName");
			systemApp = args.getBoolean("systemApp");
			isSystemAppUpdated = args.getBoolean("systemAppUpdated");
			installDateTime = args.getLong("installDateTime");
			updateDateTime = args.getLong("updateDateTime");
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View rootView = inflater.inflate(R.layout.dialog_report_apps_more_info, null);

		// These views are kept in fields because onStart sets their text and visibility after the
		// dialog is built.
		info1 = (TextView) rootView.findViewById(R.id.TextView_dialog_reportsApps_itemInfo1);
		spacerBelowText = rootView.findViewById(R.id.View_dialog_reportsApps_spacerBelowInfoText);
		info2 = (TextView) rootView.findViewById(R.id.TextView_dialog_reportsApps_itemInfo2);
		info3 = (TextView) rootView.findViewById(R.id.TextView_dialog_reportsApps_itemInfo3);

		showInPlayStore = (Button) rootView.findViewById(R.id.Button_dialog_reportsApps_showInPlayStore);
		showInPlayStore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the package is known, its detail page is opened. The market scheme is
				// handled by an installed store app, and when no activity accepts it, the same
				// page is opened as a web link.
				if (packageName != null && packageName.length() > 0)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
					catch (ActivityNotFoundException anfe)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}
				}
				else
				{
					// No package name, so search the store for the app name.
					try
					{
						// With no package name, the store is searched by app name. appName is
						// encoded before it is inserted into the query.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName) + "&c=apps")));
					}
					catch (ActivityNotFoundException anfe)
					{
						// Web form of the same search, used when no activity handles the market
						// scheme.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(appName) + "&c=apps")));
					}
				}
			}
		});

		TextView appTitleTV = (TextView) rootView.findViewById(R.id.TextView_dialog_applog_appTitle);
		appTitleTV.setText(appName);

		builder.setPositiveButton(this.getString(R.string.String_CLOSE), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// Dismiss the dialog since there is nothing to do once the button is clicked
				ReportAppsMoreInfoDialogFragment.this.dismiss();
			}
		});

		builder.setView(rootView);

		Dialog dialog = builder.create();

		return dialog;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Analytics
		Tracker t = MyApplication.getTracker();
		// The screen name is set on the shared tracker before the screen-view hit is built and
		// sent, so the hit is recorded under this name.
		t.setScreenName("Report_Apps_MoreInfo");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Firebase Analytics
		if(getActivity() != null)
		{
			// The name comes from the runtime class, so a subclass would be reported under its own
			// name.
			String screenName = this.getClass().getSimpleName();
			FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), screenName, null);
		}
		
		// The branches are checked in order. Position 0 wins over the app flags. A system app that
		// was never updated gets explanatory text only. An updated system app gets the store
		// button and its last update time. Any other app gets the store button with its install
		// and update times.
		if(position == 0)
		{
			showInPlayStore.setVisibility(View.GONE);
			info1.setVisibility(View.VISIBLE);
			info1.setText(getString(R.string.String_REPORT_APP_NOT_PRESENT_ON_DEVICE_DIALOG_INFO1));
			info2.setVisibility(View.GONE);
			info3.setVisibility(View.GONE);
			spacerBelowText.setVisibility(View.VISIBLE);
		}
		else if((systemApp == true && isSystemAppUpdated == false)) // System App
		{
			showInPlayStore.setVisibility(View.GONE);
			info1.setVisibility(View.VISIBLE);
			info1.setText(getString(R.string.String_REPORT_APP_DATES_DIALOG_INFO1));
			info2.setVisibility(View.GONE);
			info3.setVisibility(View.VISIBLE);
			info3.setText(getString(R.string.String_REPORT_APP_DATES_DIALOG_INFO2));
			spacerBelowText.setVisibility(View.VISIBLE);
		}
		else if(systemApp == true) //Update to system App
		{
			showInPlayStore.setVisibility(View.VISIBLE);
			info1.setVisibility(View.VISIBLE);
			info1.setText(getString(R.string.String_REPORT_APP_DATES_DIALOG_INFO1));
			info2.setVisibility(View.VISIBLE);
			info2.setVisibility(View.GONE);
			info3.setVisibility(View.VISIBLE);
			info3.setText(getString(R.string.String_LAST_UPDATE) + " " + ReportHelper.formatMillis(updateDateTime, "dd MMM yyyy @ h:mm a"));
			spacerBelowText.setVisibility(View.VISIBLE);			
		}
		else // All other apps
		{
			showInPlayStore.setVisibility(View.VISIBLE);
			spacerBelowText.setVisibility(View.GONE);
			info1.setVisibility(View.VISIBLE);
			info1.setText(getString(R.string.String_REPORT_APP_STORE_DIALOG_INFO1));
			// A timestamp of 0 is treated as missing and hides its line instead of showing a
			// formatted value.
			if(installDateTime != 0) 
			{
				info2.setVisibility(View.VISIBLE);
				info2.setText(getString(R.string.String_INSTALL_DATE) + " " + ReportHelper.formatMillis(installDateTime, "dd MMM yyyy @ h:mm a"));
			}
			else
			{
				info2.setVisibility(View.GONE);
			}
			if(updateDateTime != 0) 
			{
				info3.setVisibility(View.VISIBLE);
				info3.setText(getString(R.string.String_LAST_UPDATE) + " " + ReportHelper.formatMillis(updateDateTime, "dd MMM yyyy @ h:mm a"));
			}
			else 
			{
				info3.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStop()
	{
		// Firebase Analytics
		if(getActivity() != null)
		{
			// When the dialog stops, Firebase's current screen is set to the app usage report's
			// name before the superclass call.
			String screenName = ReportAppUsageFragment.class.getSimpleName();
			FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), screenName, null);
		}
		
		super.onStop();
	}
	
}
