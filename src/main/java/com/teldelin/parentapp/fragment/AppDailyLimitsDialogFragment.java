/*
 * Shows one app's weekday and weekend daily limits as two lists built from the same label array,
 * with each list's row checked from the app's stored value. Taps only raise a flag, and when the
 * dialog stops the checked rows are mapped through a values array and compared with the limits
 * read at start. Any difference is written into the app's entry in the stored app control
 * response, the phone's send status is flagged, and the host activity is told through its
 * listener. The app arrives as the "appPackage" argument, and the host activity must implement
 * AppDailyLimitChangeListener.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import adapters.DailyLimitAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AppDailyLimitsDialogFragment extends BaseParentDialogFragment {

	private final static String TAG = "AppDailyLimitsDialogFragment";
	private String viewTag;
	private TextView appNameText;
	private ListView weekdaysList;
	private ListView weekendsList;
	private Button buttonDone;
	private DailyLimitAdapter weekdaysAdapter;
	private DailyLimitAdapter weekendAdapter;
	private KidsApplication appPackage;
	/**
	 * Set by any row tap, even a tap on the row already checked; it only decides whether
	 * processSelectedLimits runs at all.
	 */
	private boolean changesMade;
	/**
	 * Limits the app held when the lists were filled; they stay -1 when the app has no stored
	 * value, and processSelectedLimits writes a limit only when the picked value differs from
	 * these.
	 */
	private int lastDailyLimit = -1;
	private int lastWeekendLimit = -1;

	// Callback for signalling a limit change to the activity
	private AppDailyLimitChangeListener mCallback;

	public AppDailyLimitsDialogFragment() {

	}

	/**
	 * Returns a fragment without arguments, so the caller must set a bundle holding "appPackage"
	 * before onCreate reads it.
	 */
	static AppDailyLimitsDialogFragment newInstance() {
		final AppDailyLimitsDialogFragment fragment = new AppDailyLimitsDialogFragment();
		return fragment;
	}

	/**
	 * Implemented by the host activity and called once per stop that actually changed a limit.
	 */
	public interface AppDailyLimitChangeListener {
		public void onAppDailyLimitChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here, with the cast error rethrown
			// naming the activity.
			mCallback = (AppDailyLimitChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement AppDailyLimitChangeListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPackage = (KidsApplication) getArguments().getSerializable(
				"appPackage");
		setStyle(STYLE_NO_TITLE,
				R.style.TransparentThemeForDialogFullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fragment_app_time_limits,
				container, false);
		// The root view's tag names the layout variant that was inflated, and onStart sizes the
		// dialog window from it.
		viewTag = (String) v.getTag();

		appNameText = (TextView) v.findViewById(R.id.txtAppName);
		weekdaysList = (ListView) v.findViewById(R.id.weekdaysList);
		weekendsList = (ListView) v.findViewById(R.id.weekendsList);
		buttonDone = (Button) v.findViewById(R.id.btn_done);

		buttonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without a dialog, as when the fragment is embedded, the early return also skips filling
		// both lists and checking their rows.
		if (getDialog() == null)
			return;

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Sizes are fractions of the screen, so a 1000x600 pixel landscape screen with the
		// "layout-land" tag gives an 800x600 window; an unknown tag keeps the default size.
		if (viewTag.equalsIgnoreCase("layout")) {
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 1.0f),
					(int) (metrics.heightPixels * 0.9f));
		} else if (viewTag.equalsIgnoreCase("layout-land")) {
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.8f),
					(int) (metrics.heightPixels * 1.0f));
		} else if (viewTag.equalsIgnoreCase("layout-sw600dp-land")) {
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.7f),
					(int) (metrics.heightPixels * 0.8f));
		} else if (viewTag.equalsIgnoreCase("layout-sw800dp-land")) {
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.7f),
					(int) (metrics.heightPixels * 0.6f));
		}

		// Both lists share one label array, so a checked position in either list indexes the same
		// entry of the values array read in processSelectedLimits.
		final String[] dailyLimitsLabels = getActivity().getResources()
				.getStringArray(R.array.array_daily_limits);

		weekdaysAdapter = new DailyLimitAdapter(getActivity(),
				dailyLimitsLabels);
		weekdaysList.setAdapter(weekdaysAdapter);
		weekdaysList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				setChangesMade(true);
			}
		});

		weekendAdapter = new DailyLimitAdapter(getActivity(),
				dailyLimitsLabels);
		weekendsList.setAdapter(weekendAdapter);
		weekendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				setChangesMade(true);
			}
		});

		if (appPackage != null) {
			appNameText.setText(appPackage.getAppName());
			if (appPackage.getTotalTimeAllowed() != null) {

				lastDailyLimit = appPackage.getTotalTimeAllowed();

				// Each listed stored value checks its row, while -1, 0 and any unlisted value
				// check row 0; so 45 checks row 2 and 50 checks row 0.
				switch (appPackage.getTotalTimeAllowed()) {
				case -1:
					weekdaysList.setItemChecked(0, true);
					break;
				case 0:
					weekdaysList.setItemChecked(0, true);
					break;
				case 30:
					weekdaysList.setItemChecked(1, true);
					break;
				case 45:
					weekdaysList.setItemChecked(2, true);
					break;
				case 60:
					weekdaysList.setItemChecked(3, true);
					break;
				case 120:
					weekdaysList.setItemChecked(4, true);
					break;
				case 180:
					weekdaysList.setItemChecked(5, true);
					break;
				case 240:
					weekdaysList.setItemChecked(6, true);
					break;
				default:
					weekdaysList.setItemChecked(0, true);
					break;
				}

			} else
				weekdaysList.setItemChecked(0, true);

			if (appPackage.getTotalTimeAllowedWeekend() != null) {

				lastWeekendLimit = appPackage.getTotalTimeAllowedWeekend();

				// Weekend rows follow the same mapping as the weekday rows above.
				switch (appPackage.getTotalTimeAllowedWeekend()) {
				case -1:
					weekendsList.setItemChecked(0, true);
					break;
				case 0:
					weekendsList.setItemChecked(0, true);
					break;
				case 30:
					weekendsList.setItemChecked(1, true);
					break;
				case 45:
					weekendsList.setItemChecked(2, true);
					break;
				case 60:
					weekendsList.setItemChecked(3, true);
					break;
				case 120:
					weekendsList.setItemChecked(4, true);
					break;
				case 180:
					weekendsList.setItemChecked(5, true);
					break;
				case 240:
					weekendsList.setItemChecked(6, true);
					break;
				default:
					weekendsList.setItemChecked(0, true);
					break;
				}
			} else
				weekendsList.setItemChecked(0, true);
		}
	}

	private void setChangesMade(boolean bool) {
		changesMade = bool;
	}

	@Override
	public void onStop() {
		// Pending choices are saved before super.onStop, whether the dialog was closed with Done
		// or in any other way.
		if (changesMade) {
			processSelectedLimits();
		}
		super.onStop();
	}

	private void processSelectedLimits() {
		Resources res = getActivity().getResources();
		int[] dailyLimitActualValues = res
				.getIntArray(R.array.array_daily_limits_values);
		boolean update = false;
		// Relies on onStart having checked a row in each list, so the checked position is a valid
		// index into the values array.
		int dailyLimit = dailyLimitActualValues[weekdaysList
				.getCheckedItemPosition()];
		// If the value at the checked row equals the limit read at start, nothing is written; when
		// neither limit differs, update stays false and the listener is not called.
		if (dailyLimit != lastDailyLimit) {
			appPackage.setTotalTimeAllowed(dailyLimit);
			update = true;
		}
		int weekendLimit = dailyLimitActualValues[weekendsList
				.getCheckedItemPosition()];
		if (weekendLimit != lastWeekendLimit) {
			appPackage.setTotalTimeAllowedWeekend(weekendLimit);
			update = true;
		}
		if (update) {
			// store the updated app
			saveOrUpdateApp(appPackage);
			Long kidLRNId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// set a new status label as to when changes have been made to
			// settings
			ParentAppHelper.saveSendStatusForPhone(getActivity(),
					kidLRNId, "_appControlSendStatus",
					true);
			mCallback.onAppDailyLimitChanged();
		}
	}

	/**
	 * Loads the stored response and creates any missing response, data or inventory list, then
	 * copies both limits into the entry with the same label or appends the passed app. It saves
	 * the response and flags the selected phone's send status.
	 */
	private void saveOrUpdateApp(KidsApplication appPackage) {
		AppControlHelper.getInstance().setActivity(
				getActivity());
		RefreshAppControlResponse appControlResp = AppControlHelper.getInstance()
				.loadAppControlResponse();
		List<KidsApplication> inventoryApps = null;
		AppControlData appData = null;
		// no previous records captured, then create a new one
		if (appControlResp == null || appControlResp != null
				&& appControlResp.getData() == null
				|| appControlResp != null && appControlResp.getData() != null
						&& appControlResp.getData().getAppInventories() == null) {
			inventoryApps = new ArrayList<KidsApplication>();
			if (appControlResp == null) {
				appControlResp = new RefreshAppControlResponse();
			}
			if (appControlResp.getData() == null) {
				appData = new AppControlData();
			} else {
				appData = appControlResp.getData();
			}
		} else {
			if (appControlResp.getData() != null) {
				inventoryApps = appControlResp.getData().getAppInventories();
				appData = appControlResp.getData();
			}
		}

		// search the list for existence of the selected application
		// if not found add it as new to the list
		boolean found = false;
		if (inventoryApps != null) {
			for (KidsApplication tmpApp : inventoryApps) {
				// Entries are matched by label, so entries with a null label never match, and only
				// the first matching entry is updated before the loop stops.
				if (tmpApp.getLabel() != null
						&& tmpApp.getLabel().equals(appPackage.getLabel())) {
					// record found
					found = true;
					tmpApp.setTotalTimeAllowed(appPackage.getTotalTimeAllowed());
					tmpApp.setTotalTimeAllowedWeekend(appPackage.getTotalTimeAllowedWeekend());
					break;
				}
			}
		}
		if (!found) {
			// add the appPackage to the list and update the record list fully
			inventoryApps.add(appPackage);
		}
		// update the app data with the new list
		appData.setAppInventories(inventoryApps);
		appControlResp.setData(appData);
		// store the controlled apps list as updated
		AppControlHelper.getInstance().setActivity(getActivity());
		AppControlHelper.getInstance().saveAppControlResponse(appControlResp);
		Long kidLRNId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// set a new status label as to when changes have been made to settings
		ParentAppHelper.saveSendStatusForPhone(getActivity(), kidLRNId,
				"_appControlSendStatus", true);
		AppControlHelper.getInstance().updateSendStatusView(kidLRNId, false);
	}
}
