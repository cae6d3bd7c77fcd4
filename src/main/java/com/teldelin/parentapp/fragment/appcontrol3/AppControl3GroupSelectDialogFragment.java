/*
 * Shows a dialog listing the saved app-control groups, sorted by name, so that one app can be put
 * into a group or taken out of every group. The app comes from the arguments under "appPackage".
 * onCreateView binds the views, and onStart sizes the window from the root view's tag, loads the
 * groups and checks the app's current group. Tapping a row or the remove button changes only the
 * in-memory app and sets changesMade. The write happens in onPause: it saves the app, flags the
 * selected phone's app-control send status and notifies the host activity through
 * AppGroupChangeListener3.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.KidsApplication;

import java.util.Collections;
import java.util.List;

import app.adapters.AppGroupNameComparator;
import app.adapters.GroupSelectAdapter;

public class AppControl3GroupSelectDialogFragment extends BaseParentDialogFragment implements View.OnClickListener {

	private static final String TAG = "AppControl3GroupSelect";

	/**
	 * Groups are read and sorted in place in onStart, and the same list is given to the adapter.
	 * Row positions in groupList therefore index straight into this list in the item click
	 * handler.
	 */
	private List<AppControlAppGroup> appControlAppGroups;
	private GroupSelectAdapter groupLimitAdapter;

	private Button buttonDone, buttonRemoveGroup;
	private ListView groupList;
	private TextView appNameText, groupListEmptyText;

	/**
	 * The app being edited. Its control group id is changed directly on this object, and the
	 * object is then saved as a whole in processAndSaveSelectedGroup.
	 */
	private KidsApplication appPackage;
	/**
	 * Tag of the inflated root view, such as "layout" or "layout-land". onStart uses it to pick
	 * the window size for each layout variant.
	 */
	private String viewTag;
	/**
	 * Set by any row tap or by remove. onPause saves only when this is true.
	 */
	private boolean changesMade;
	private String originalGroup = "";

	/**
	 * Host activity, cast in onAttach. It is called after each save.
	 */
	private AppControl3GroupSelectDialogFragment.AppGroupChangeListener3 mCallback;

	public interface AppGroupChangeListener3 {
		void onAppGroupChangeListener3();
	}

	static AppControl3GroupSelectDialogFragment newInstance() {
		return new AppControl3GroupSelectDialogFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		// Throws a ClassCastException naming the activity when the host does not implement
		// AppGroupChangeListener3. That way, later saves can call mCallback directly.
		super.onAttach(activity);
		try {
			mCallback = (AppControl3GroupSelectDialogFragment.AppGroupChangeListener3) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement AppGroupChangeListener3");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == buttonDone) {
			dismiss();
		}

		if (view == buttonRemoveGroup) {
			// Removing clears the group only in memory. The save still waits for onPause.
			removeSetGroupItem();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are required and must hold a serialized KidsApplication under "appPackage".
		// newInstance sets no arguments, so the caller has to supply them before the dialog is
		// shown.
		appPackage = (KidsApplication) getArguments().getSerializable("appPackage");

		setStyle(STYLE_NO_TITLE, R.style.DialogNoTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_app_group_select, container, false);
		viewTag = (String) v.getTag();

		appNameText = (TextView) v.findViewById(R.id.appNameText);

		buttonRemoveGroup = (Button) v.findViewById(R.id.buttonRemoveGroup);
		buttonRemoveGroup.setOnClickListener(this);

		buttonDone = (Button) v.findViewById(R.id.buttonDone);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		groupList = (ListView) v.findViewById(R.id.groupLimitList);
		groupListEmptyText = (TextView) v.findViewById(R.id.groupLimitListEmptyText);
		groupList.setEmptyView(groupListEmptyText);

		return v;
	}

	@Override
	public void onPause() {
		// Save changes.
		if (changesMade) {
			// Saving from onPause writes the change however the dialog goes away, whether by Done,
			// by back or by leaving the screen.
			processAndSaveSelectedGroup();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() == null) {
			return;
		}

		// Set size.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizes are fractions of the full display. For example, on a 1080x1920 display the
		// "layout" branch gives 1080x1824 (0.95 x 1920). A tag that matches no branch leaves the
		// window at its default size.
		if (viewTag.equalsIgnoreCase("layout")) {
			int width = (int) (metrics.widthPixels * 1.00f);
			int height = (int) (metrics.heightPixels * 0.95f);
			getDialog().getWindow().setLayout(width, height);
		} else if (viewTag.equalsIgnoreCase("layout-land")) {
			int width = (int) (metrics.widthPixels * 0.80f);
			int height = (int) (metrics.heightPixels * 1.00f);
			getDialog().getWindow().setLayout(width, height);
		} else if (viewTag.equalsIgnoreCase("layout-sw600dp-land")) {
			int width = (int) (metrics.widthPixels * 0.70f);
			int height = (int) (metrics.heightPixels * 0.80f);
			getDialog().getWindow().setLayout(width, height);
		} else if (viewTag.equalsIgnoreCase("layout-sw800dp-land")) {
			int width = (int) (metrics.widthPixels * 0.70f);
			int height = (int) (metrics.heightPixels * 0.60f);
			getDialog().getWindow().setLayout(width, height);
		}

		// Set app name.
		if (appPackage != null) {
			appNameText.setText(appPackage.getAppName());
		}

		// The group list is reloaded every time the dialog starts.
		AppControlAppGroupList list = ParentAppHelper.getAppControlAppGroups(getActivity());
		if (list != null) {
			appControlAppGroups = list.getAllAppControlAppGroups();
		}

		// Set up the adapter.
		if (appControlAppGroups != null && appControlAppGroups.size() > 0) {

			// Sorting must happen before the adapter is built, so that adapter rows and
			// appControlAppGroups positions line up.
			Collections.sort(appControlAppGroups, new AppGroupNameComparator());
			buttonRemoveGroup.setVisibility(View.VISIBLE);
			groupLimitAdapter = new GroupSelectAdapter(getActivity(), appControlAppGroups);

			groupList.setAdapter(groupLimitAdapter);
			groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the in-memory app changes here. Persisting waits for onPause.
					changesMade = true;
					appPackage.setControlGroupId(appControlAppGroups.get(position).getId());
					buttonRemoveGroup.setText(getActivity().getString(R.string.app_group_select_chosen));
				}
			});
			showInitialGroupItemIfAny();

		// No limit groups to select from.
		} else {
			// Reached when no group list is stored or it has no entries.
			showNoGroupsUI();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void processAndSaveSelectedGroup() {
		// A save happens only when the id differs from originalGroup. originalGroup stays ""
		// unless the app's group was found in the list or a change was saved.
		if (!originalGroup.equalsIgnoreCase(appPackage.getControlGroupId())) {
			// Both branches clear the weekday and weekend time allowances. Only the control
			// pattern depends on whether a group id is set: -1 for an empty id, 3 otherwise.
			if (appPackage.getControlGroupId().equalsIgnoreCase("")) {
				appPackage.setControlPattern(-1);
				appPackage.setTotalTimeAllowed(null);
				appPackage.setTotalTimeAllowedWeekend(null);
			} else {
				appPackage.setControlPattern(3);
				appPackage.setTotalTimeAllowed(null);
				appPackage.setTotalTimeAllowedWeekend(null);
			}
			AppControlHelper.saveAppControlApplication(getActivity(), appPackage);

			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

			// Marks the selected phone's app-control data under the "_appControlSendStatus" key.
			ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_appControlSendStatus", Boolean.TRUE);
			mCallback.onAppGroupChangeListener3();
			// Moving the baseline to the saved id makes a later onPause with no further taps skip
			// the save.
			originalGroup = appPackage.getControlGroupId();
		}
	}

	/**
	 * Clears the group in memory, unchecks the checked row and scrolls to the top. For example, if
	 * the app's group sits at row 2, that row is unchecked and the list returns to row 0.
	 */
	private void removeSetGroupItem() {
		changesMade = true;
		appPackage.setControlGroupId("");
		int pos = groupList.getCheckedItemPosition();
		groupList.setItemChecked(pos, false);
		groupList.smoothScrollToPosition(0);
		buttonRemoveGroup.setText(getActivity().getString(R.string.app_group_select_none));
	}

	/**
	 * Checks and scrolls to the row whose group id equals the app's id exactly, using a
	 * case-sensitive match. With no match, or no id at all, the button shows the "none" text and
	 * originalGroup stays empty.
	 */
	private void showInitialGroupItemIfAny() {
		if (appPackage.getControlGroupId() != null) {

			if (appPackage != null && appControlAppGroups != null) {

				for (int i = 0; i < appControlAppGroups.size(); i++) {

					if (appPackage.getControlGroupId().equals(appControlAppGroups.get(i).getId())) {
						groupList.setItemChecked(i, true);
						// originalGroup is set here only on a match, giving the baseline that onPause
						// compares against.
						originalGroup = appPackage.getControlGroupId();
						groupList.smoothScrollToPosition(i);
						buttonRemoveGroup.setText(getActivity().getString(R.string.app_group_select_chosen));
						return;
					}
				}
				buttonRemoveGroup.setText(getActivity().getString(R.string.app_group_select_none));
			}
		} else {
			buttonRemoveGroup.setText(getActivity().getString(R.string.app_group_select_none));
		}
	}

	private void showNoGroupsUI() {
		// INVISIBLE keeps the button's layout space. Done is relabelled OK because there is
		// nothing to choose.
		buttonRemoveGroup.setVisibility(View.INVISIBLE);

		groupListEmptyText.setText(R.string.app_group_select_empty);
		buttonDone.setText(getString(R.string.button_ok_label));
	}
}
