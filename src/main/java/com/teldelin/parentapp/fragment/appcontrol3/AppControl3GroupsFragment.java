/*
 * Lists the saved app-control groups for the selected phone. Row taps, the add button and adapter
 * menu picks are all routed to the parent AppControl3ParentFragment's showGroupEditFragment. The
 * list is rebuilt from the stored groups, sorted by name, in onResume and whenever requestUpdateUI
 * is called. Deleting goes through a confirmation dialog first. deleteThisGroup then checks which
 * phones use the group. If none do, or only the selected phone does, it removes the group from the
 * stored list, flags the phone's send status and runs AppGroupDeleteAppsAsyncTask3 with the group
 * id. Otherwise a dialog names the other phones.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppGroupDeleteAppsAsyncTask3;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Collections;
import java.util.List;

import app.adapters.AppControlGroupAdapter;
import app.adapters.AppGroupNameComparator;

public class AppControl3GroupsFragment extends BaseParentFragment {

	private static final String TAG = "AppControl3GroupsFragment";

	private AppControlGroupAdapter adapter;
	private List<AppControlAppGroup> appControlAppGroups;
	/**
	 * Filled from the daily_limit_texts array in onViewCreated and handed to each adapter built in
	 * getGroupsAndSetUpAdaptersAndUI.
	 */
	private String[] dailyLimitTexts;

	private TextView title;
	private TextView groupListEmptyText;
	private ListView groupList;
	private LinearLayout groupArea;
	private FloatingActionButton floatingActionButton;

	@Override
	public boolean isVisiableDemoFloatingButton() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Root view kept from onCreateView, so that getGroupsAndSetUpAdaptersAndUI can look views up
	 * again when a field is still null.
	 */
	View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

			mView = inflater.inflate(R.layout.fragment_app_control3_groups, container, false);
			return mView;

	}

	private void deleteThisGroup(AppControlAppGroup g) {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		// Check if phones are using this - notify the parent and do not delete
		// the associated group(s).
		// If *this* phone is the only one using this, delete the group.
		List<kidsPhoneId> phoneList = AppControlHelper.getPhonesInGroup(getActivity(), g);

		// Deletion goes ahead when no phone uses the group, or when the selected phone is the only
		// user. For example, a list holding phones A and B blocks it even if A is selected. A
		// single entry with another phone's id blocks it too.
		if (phoneList.size() == 0 || isSelectedDeviceOnlyOneUsingThisGroup(phoneList)) {

			// Delete it from the absolute list of groups so it doesn't show up in
			// the UI again.
			int pos = -1;
			AppControlAppGroupList groupsList = ParentAppHelper
					.getAppControlAppGroups(getActivity());
			if (groupsList != null) {
				List<AppControlAppGroup> appControlGroups = groupsList.getAllAppControlAppGroups();
				if (appControlGroups != null) {
					// Scans the whole list and keeps the last index whose id equals the group's
					// id, skipping entries with a null id. Only that one entry is removed.
					for (int i = 0; i < appControlGroups.size(); i++) {
						if (appControlGroups.get(i).getId() != null) {
							if (appControlGroups.get(i).getId().equals(g.getId()))
								pos = i;
						}
					}
					if (pos >= 0) {
						appControlGroups.remove(pos);
					}
				}
			}

			// The stored list is written back after the removal, so later reads of the group list
			// no longer contain the group.
			ParentAppHelper.saveAppControlAppGroups(getActivity(), groupsList);
			phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_appControlSendStatus", Boolean.TRUE);

			// The group id goes to the async task, which runs in the background after this method
			// returns. The list on screen is not rebuilt in this method.
			new AppGroupDeleteAppsAsyncTask3(getActivity(),phoneId).execute(g.getId());
		} else {
			showDialogCanNotDelete(phoneList);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		title = (TextView) view.findViewById(R.id.title);

		groupArea = (LinearLayout) view.findViewById(R.id.groups_area);
		groupArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Consumes clicks on the group area.
			}
		});
		groupListEmptyText = (TextView) view.findViewById(R.id.groupEmptyText);
		groupListEmptyText.setText(R.string.app_groups_empty);

		groupList = (ListView) view.findViewById(R.id.groupList);
		groupList.setEmptyView(groupListEmptyText);
		// Positions index appControlAppGroups, the same sorted list the adapter was given.
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (appControlAppGroups != null) {
					showGroupEditFragment(appControlAppGroups.get(position));
				}
			}
		});
		groupList.setClickable(true);

		floatingActionButton = (FloatingActionButton) view.findViewById(R.id.addFab);
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGroupEditFragment(null);
			}
		});

		// Read once per view, before any adapter is built.
		dailyLimitTexts = getActivity().getResources().getStringArray(R.array.daily_limit_texts);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, so changes to the stored groups made while this fragment was
		// paused are shown.
		getGroupsAndSetUpAdaptersAndUI();
	}

	private void getGroupsAndSetUpAdaptersAndUI() {

		AppControlAppGroupList list = ParentAppHelper.getAppControlAppGroups(getActivity());
		// Cleared first, so that when no list is stored, row clicks see no groups left over from
		// an earlier build.
		appControlAppGroups = null;
		if (list != null) {
			appControlAppGroups = list.getAllAppControlAppGroups();
		}

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		// Returns when the fragment is detached or has no view yet. By then the field already
		// holds the freshly loaded groups.
		if (getActivity() == null || mView == null) {
			return;
		}

		if (title == null) {
			title = (TextView) mView.findViewById(R.id.title);
		}
		if (groupListEmptyText == null) {
			groupListEmptyText = (TextView) mView.findViewById(R.id.groupEmptyText);
		}
		if (groupArea == null) {
			groupArea = (LinearLayout) mView.findViewById(R.id.groups_area);
		}
		if (groupList == null) {
			groupList = (ListView) mView.findViewById(R.id.groupList);
		}

		if (title == null) {
			return;
		}

		// When the device feature is off, no adapter is set here. The empty text and the add
		// button are hidden, and the title shows the limits text.
		if (ParentAppHelper.isDeviceFeatureEnabled(getActivity())) {

			adapter = null;
			if (appControlAppGroups != null) {

				// Sorted in place. This is the same list the row click handler indexes.
				Collections.sort(appControlAppGroups, new AppGroupNameComparator());
				adapter = new AppControlGroupAdapter(getActivity(), appControlAppGroups, dailyLimitTexts, phoneId);
				// Menu picks go through handlePopupMenuSelectFromAdapter. Step picks open the
				// editor straight away with that step.
				adapter.setSelectionListener(new AppControlGroupAdapter.SelectionListener() {
					@Override
					public void onSelected(MenuItem item, AppControlAppGroup group) {
						handlePopupMenuSelectFromAdapter(item, group);
					}
					@Override
					public void onSelectedByStep(int step, AppControlAppGroup group) {
						showGroupEditFragment(group, step);
					}
				});

			}

			// A null or empty adapter is still set, so the ListView falls back to its empty view.
			if (adapter != null && adapter.getCount() > 0) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(getActivity().getString(R.string.app_groups_title_select));
				title.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
				groupListEmptyText.setText(getActivity().getString(R.string.app_groups_empty));
			}

			groupList.setAdapter(adapter);
			groupList.refreshDrawableState();

			floatingActionButton.setVisibility(View.VISIBLE);

		} else {
			title.setText(getActivity().getString(R.string.app_groups_title_limits));
			groupListEmptyText.setVisibility(View.GONE);
			floatingActionButton.setVisibility(View.GONE);
		}
	}

	private void handlePopupMenuSelectFromAdapter(MenuItem item, AppControlAppGroup g) {
		// Maps each menu item to an editor step: one hour is 1, thirty minutes 2, fifteen 3, ten 4
		// and disabled -1. Delete asks for confirmation first, and any other item is ignored.
		switch (item.getItemId()) {
			case R.id.one_hour:
				showGroupEditFragment(g, 1);
				break;
			case R.id.thirty_mins:
				showGroupEditFragment(g, 2);
				break;
			case R.id.fifteen_mins:
				showGroupEditFragment(g, 3);
				break;
			case R.id.ten_mins:
				showGroupEditFragment(g, 4);
				break;
			case R.id.disabled:
				showGroupEditFragment(g, -1);
				break;
			case R.id.delete:
				showDialogDeleteConfirmation(g);
				break;
			default:
				break;
		}
	}

	private boolean isSelectedDeviceOnlyOneUsingThisGroup(List<kidsPhoneId> phoneList) {
		// Returns true if *this* device is the only one using this group.
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		// Compares the Long ids with equals, so a null selected phone id never matches. For
		// example, a single entry with ID 42 and a selected id of 42 returns true.
		return phoneList.size() == 1 && phoneList.get(0).getID().equals(phoneId);
	}

	/**
	 * Names every phone in phoneList except the selected one, one per line. Each phone is labelled
	 * by its name when that is longer than one character, otherwise by its phone number, and
	 * otherwise by its id.
	 */
	private void showDialogCanNotDelete(List<kidsPhoneId> phoneList) {
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity());

		StringBuilder message = new StringBuilder();
		message.append(getString(R.string.app_group_cannot_delete)).append("\n").append("\n");
		for (kidsPhoneId p : phoneList) {
			if (!p.getID().equals(ParentAppHelper.getSelectedPhoneId(getActivity()))) {
				if (p.getName() != null && p.getName().length() > 1) {
					message.append(p.getName());
				} else if (p.getPhoneNumber() != null) {
					message.append(p.getPhoneNumber());
				} else {
					message.append(p.getID());
				}
				message.append("\n");
			}
		}
		message.append("\n").append(getString(R.string.app_group_cannot_delete_extra));
		dialog.setMessage(message.toString());
		dialog.setPositiveButton(getString(R.string.button_ok_label),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();

	}

	private void showDialogDeleteConfirmation(final AppControlAppGroup g) {
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity());
		// The message changes only with whether the selected phone has apps in the group. Only the
		// positive button deletes; "not now" just closes the dialog.
		if (groupHasAppsAssigned(g)) {
			dialog.setMessage(R.string.app_group_delete_message_with_apps);
		} else {
			dialog.setMessage(R.string.app_group_delete_message);
		}
		dialog.setPositiveButton(getString(R.string.app_group_delete_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThisGroup(g);
			}
		});
		dialog.setNegativeButton(R.string.button_not_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialog.show();
	}

	/**
	 * Returns true if any app of the selected phone is assigned to the given group.
	 */
	private boolean groupHasAppsAssigned(AppControlAppGroup g) {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		AppControlHelper.getInstance().setActivity(getActivity());

		// Only the selected phone's stored app inventory is checked. A null response, data or
		// inventory counts as having no apps.
		RefreshAppControlResponse resp = ParentAppHelper.loadAppControl(getActivity(), phoneId);

		if (resp == null) {
			return false;
		}
		if (resp.getData() == null) {
			return false;
		}

		List<KidsApplication> apps = resp.getData().getAppInventories();
		if (apps == null) {
			return false;
		}

		boolean decision = false;
		// The loop does not stop at a match. The result is true as soon as at least one app's
		// group id equals the group's id.
		for (KidsApplication app : apps) {
			if (app.getControlGroupId() != null && app.getControlGroupId().equals(g.getId())) {
				decision = true;
			}
		}

		return decision;
	}

	private void showGroupEditFragment(AppControlAppGroup g) {
		showGroupEditFragment(g, null);
	}

	private void showGroupEditFragment(AppControlAppGroup appControlAppGroup, Integer type) {
		// Does nothing unless the parent fragment is an AppControl3ParentFragment. The add button
		// passes a null group, and row taps pass a null type; both are forwarded unchanged.
		if (getParentFragment() instanceof AppControl3ParentFragment) {
			((AppControl3ParentFragment) getParentFragment())
					.showGroupEditFragment(appControlAppGroup, type);
		}
	}

	public void requestUpdateUI() {
		// Rebuilds the list from the stored groups, the same way onResume does.
		getGroupsAndSetUpAdaptersAndUI();
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String id, String appId) {

	}

	public boolean groupsAreSame() {
		boolean changed = false;

		return changed;
	}
}
