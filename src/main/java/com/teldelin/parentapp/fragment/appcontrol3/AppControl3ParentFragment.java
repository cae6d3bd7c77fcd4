/*
 * Runs the parent-side app control screen: a two-page pager (apps list, then groups), a send
 * button that pushes the current app control setup to the selected kid phone, and a refresh flow
 * that asks the kid phone for its app list. Both posts go through HttpPostHelper, and their status
 * callbacks drive a process dialog and then commonHandleCommandStatus, which looks up the stored
 * reply for code 180 (send) or 80 (refresh) through getStoreRefKey. The two page fragments are
 * held in static fields shared by every instance of this class. onCreate creates them, the pager
 * adapter replaces them with the fragments it actually shows, and package-level static getters
 * expose them. onStart starts a background refresh each time and shows intro help or an info
 * dialog only once, guarded by a stored flag.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.RefreshAppControlSyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask3;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.BaseAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LocationType;
import com.teldelin.parentapp.vo.UpdateAppControlRequest;

public class AppControl3ParentFragment extends BaseParentFragment implements ViewPager.OnPageChangeListener,
		AppControl3InfoDialog.AppControl3InfoDialogListener  {

	private static final String TAG = AppControl3ParentFragment.class.getSimpleName();

	/**
	 * Static, so these are shared by all instances. onCreate assigns new fragments and
	 * instantiateItem overwrites them with the pages the pager really uses; every other method
	 * here reads them through these fields.
	 */
	private static AppControl3GroupsFragment appControlGroupsFragment3;
	private static AppControl3AppsFragment appControlSelectAppsFragment3;

	/** UI components */
	private ShowAppControlHelpOverlayListener mCallback;

	private Button appControlSend;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Built in onCreate with the child fragment manager, and attached to the pager only in
	 * onViewCreated.
	 */
	private AppControlPagerAdapter appControlPagerAdapter;

	/**
	 * getItem hands back the shared static fragments rather than new ones. FragmentPagerAdapter
	 * only asks for an item when its FragmentManager holds no fragment for that position, so
	 * instantiateItem stores the page actually used back into the static reference.
	 */
	public static class AppControlPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Page 0 is the apps list and page 1 is the groups list; getItem, instantiateItem and
		 * getPageTitle all follow this order.
		 */
		private static final int NUM_ITEMS = 2;

		private Activity activity;

		public AppControlPagerAdapter(FragmentManager fm, Activity activity) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 yields null.
			switch (position) {
				case 0:
					return appControlSelectAppsFragment3;
				case 1:
					return appControlGroupsFragment3;
				default:
					return null;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The super call can return a fragment the manager already holds, for example one
			// restored after recreation, instead of the one from getItem. The cast relies on the
			// fixed page order.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				appControlSelectAppsFragment3 = (AppControl3AppsFragment) item;
			} else if (position == 1) {
				appControlGroupsFragment3 = (AppControl3GroupsFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from string resources; any other position falls through to null.
			switch (position) {
				case 0:
					return activity.getResources().getString(R.string.app_control_tab_apps);
				case 1:
					return activity.getResources().getString(R.string.app_control_tab_groups);
			}
			return null;
		}

	}

	/**
	 * The host activity must implement this. It is called on the dialog's positive button and on
	 * the first onStart that shows no info dialog.
	 */
	public interface ShowAppControlHelpOverlayListener {
		void onShowAppControlHelpOverlay();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the host onActivity implements the callback interface
		try {
			// Instantiate the ShowAppControlHelpOverlayListener so we can send events to the host
			mCallback = (ShowAppControlHelpOverlayListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement ShowAppControlHelpOverlayListener");
		}
	}

	/**
	 * Opens the help page for item 10 as a lower-level fragment; it is reached from the info
	 * dialog's negative button.
	 */
	private void showAppControlHelpFragment() {
		Fragment helpFragment = new HelpFragment();
		Bundle args = new Bundle();
		args.putInt("helpItemID", 10); // app control help
		helpFragment.setArguments(args);
		showLowerLevelFragment(helpFragment);
	}



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The child fragment manager makes the pages children of this fragment, so they are saved
		// and restored with it.
		appControlPagerAdapter = new AppControlPagerAdapter(getChildFragmentManager(), getActivity());

		// Each onCreate replaces the static references with new fragments. If the child manager
		// restores old pages, instantiateItem puts those back into the fields.
		appControlSelectAppsFragment3 = new AppControl3AppsFragment();
		appControlGroupsFragment3 = new AppControl3GroupsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_app_control3_parent, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		appControlSend = (Button) view.findViewById(R.id.appControlSend);
		appControlSend.setOnClickListener(new SaveAppControlListener());

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		// With only two pages, a limit of 1 keeps both pages alive, so both static references stay
		// attached while the pager is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(appControlPagerAdapter);
		// Page events from the pager drive the main activity's demo button, its refresh menu and
		// the apps reload.
		viewPager.addOnPageChangeListener(this);

		tabLayout = (TabLayout) view.findViewById(R.id.tabs);

		//To make sure tabLayout redraw correctly, we wait till we know that tabLayout is running
		tabLayout.post(new Runnable(){
			@Override public void run() {
				tabLayout.setupWithViewPager(viewPager);
			}
		});
	}

	/**
	 * Sends the app control setup for the selected phone as command 110 and expects a reply with
	 * command code 180.
	 */
	public class SaveAppControlListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// With no selected phone, or an id of zero or less, nothing is sent.
			if (phoneId == null || phoneId <= 0)
				return;

			// get update request
			UpdateAppControlRequest request = new UpdateAppControlSyncTask3(getActivity(), phoneId, true, false).preCreateRequest();
			ParentAppHelper.fillRequestForPhone(getActivity(), request, 180, phoneId);

			// The reply store key matches getStoreRefKey(180), so commonHandleCommandStatus can
			// find this command's stored reply later.
			HttpPostHelper.Builder.<BaseGCMResponseData>start(BaseGCMResponseData.class).url("/rest/appcontrol")
					.activity(getActivity())
					.jobId(1000)
					.phoneId(phoneId)
					.requestCommandCode(110)
					.receiveCommandCode(180)
					.lastGCMResponseStoreKey("_appcontrolGCMCommand_Msg")
					.isShowPopupWhenTimeout(true)
					.isShowErrorPopup(true)
					.jsonRequest(AppUtils.toJson(request))
					.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister(){
						@Override
						public void onStatusChange(int status, Bundle bundle){
							// Status 1000 marks the start of sending. The "sending" status is
							// shown only while the fragment is attached, because getString needs a
							// context. Any other status closes the dialog.
							if(status==1000){
								if (isAdded()) {
									handleCommandStatus(0,phoneId,getString(R.string.app_control_on_sending),null,false,false);
								}
								showProcessDialog();

							}else {
								dismissProcessDialog();
								if( status == 1001 ){
									// Status 1001 clears the per-phone "_appControlSendStatus"
									// flag, which is the flag commonHandleCommandStatus checks
									// before going past its early return.
									ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_appControlSendStatus", Boolean.FALSE);
									ParentAppHelper.hideActionButton(getActivity());
								}
								commonHandleCommandStatus(phoneId, 180);
							}
						}

						@Override
						public void onTimeoutOrKidNotValid() {
							// A timeout or an invalid kid phone still goes through the common
							// status handling for code 180.
							commonHandleCommandStatus(phoneId,180);
						}
					})
					.build().execute();
		}
	}

	@Override
	public void onDialogPositiveClick() {
		mCallback.onShowAppControlHelpOverlay();
	}

	@Override
	public void onDialogNegativeClick() {
		showAppControlHelpFragment();
	}

	//region Methods for refreshing the app
	private void doRefreshTheApp() {
		// Without an activity there are no preferences to read, so no refresh is sent.
		if (getActivity() == null) {
			return;
		}

		AppPreferences prefsStore = new AppPreferences(getActivity());

		final KidLocationRequest refreshData = new KidLocationRequest();
		// Refresh requests use command code 500 and expect a reply with code 80, as set on the
		// builder below.
		refreshData.setCommandCode(500);

		// The phone id is read straight from preferences with a default of 0, so if no id is
		// stored, the whole refresh is skipped.
		long phoneNewIdValue = prefsStore.getLongWithDefault("selectedPhoneNewId", 0L);
		final Long phoneId = phoneNewIdValue;
		if (phoneNewIdValue > 0) {
			refreshData.setPhoneId(phoneId);

			//parent phone id
			long parentPhoneId = prefsStore.getLongWithDefault("parentPhoneId", 0L);
			// The parent phone id is set only when a positive value is stored.
			if (parentPhoneId > 0) {
				refreshData.setParentPhoneId(parentPhoneId);
			}

			refreshData.setCommandId(0L);

			LocationType refreshDataData = new LocationType();
			refreshDataData.setType(2);
			refreshData.setData(refreshDataData);

			//send request
			HttpPostHelper.Builder.<BaseGCMResponseData>start(BaseGCMResponseData.class).url("/rest/parent/getInformation")
					.activity(getActivity())
					.jobId(1000)
					.phoneId(phoneId)
					.requestCommandCode(500)
					.receiveCommandCode(80)
					.lastGCMResponseStoreKey("_applicationGCMCommand_Msg")
					.isShowPopupWhenTimeout(true)
					.isShowErrorPopup(true)
					.jsonRequest(AppUtils.toJson(refreshData))
					.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
						@Override
						public void onStatusChange(int status, Bundle bundle) {
							if (status == 1000) {
								showProcessDialog();
							} else {
								dismissProcessDialog();
								commonHandleCommandStatus(phoneId, 80);
							}
						}

						@Override
						public void onTimeoutOrKidNotValid() {
							commonHandleCommandStatus(phoneId, 80);
						}
					})
					.build()
					.execute();
			// After posting, the send button is hidden, the activity's send alert text is shown,
			// and the status shows "sending" with no phone id.
			appControlSend.setVisibility(View.GONE);
			getActivity().findViewById(R.id.appControlSendAlertTextView).setVisibility(View.VISIBLE);
			handleCommandStatus(
					0,
					null,
					getString(R.string.app_control_on_sending),
					null, false, false);
		}
	}
	private void showCommandStatusAsSending() {
		LinearLayout commandStatusReportLayout = (LinearLayout) getView().findViewById(R.id.commandStatusReportLayout);
		commandStatusReportLayout.setBackgroundColor(getResources().getColor(R.color.command_status_on_using));
		TextView commandStatusTextView = (TextView) getView().findViewById(R.id.commandStatusTextView);

		commandStatusTextView.setTextColor(getResources().getColor(R.color.command_status_using_text));
		commandStatusReportLayout.setVisibility(View.VISIBLE);
		commandStatusTextView.setText(R.string.command_status_initializing);
	}

	@Override
	public void commonHandleCommandStatus(Long phoneId, int commandCode, boolean hasHandledCommandStatus) {
		super.commonHandleCommandStatus(phoneId, commandCode, hasHandledCommandStatus);

		if (getActivity() == null ||  !AppControlHelper.isConvertedToGroup(getActivity()) || BaseAppHelper.isPrefFlagSet(getActivity(), phoneId, "_appControlSendStatus")) {
			return;
		}

		CommandInfo commandInfo = getCommandInfoFromStoreRef(phoneId, commandCode);
		if (commandInfo != null && commandInfo.getStatus() != null) {
			if (commandInfo.getStatus().intValue() == 2) {
				// refresh the send status view shortly after a successful response
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ParentAppHelper.updateViewVisibility(getActivity(), phoneId, "_appControlSendStatus", R.id.appControlSendAlertTextView);
					}
				}, 1000);
				//appcontrolSelectAppsFragment only reload apps from server when command code responsed == 80
				if (appControlSelectAppsFragment3 != null && commandCode == 80) {
					appControlSelectAppsFragment3.reloadAppsFromServerOrLocalDB();
				}
			}
		}
	}

	/**
	 * A package-level static entry point for starting a refresh on a given instance; the refresh
	 * dialog's OK button uses it.
	 */
	static void triggerRefreshTheApp(AppControl3ParentFragment instance) {
		instance.doRefreshTheApp();
	}
	//endregion

	//region Pager Listeners
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager passes the index of the leftmost visible page. While that is page 0, the demo
		// button follows the apps fragment and the refresh menu is shown; on page 1 both are
		// hidden.
		if (position == 0) {
			setMainActivityDemoFloatingButtonVisiable(appControlSelectAppsFragment3.isVisiableDemoFloatingButton());
			setMainActivityVisibleRefreshMenu(true);
		} else {
			setMainActivityDemoFloatingButtonVisiable(false);
			setMainActivityVisibleRefreshMenu(false);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Reloads the full list only once scrolling has fully stopped on the apps page, not on
		// every scroll frame.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
			appControlSelectAppsFragment3.reloadDataAndShowAppsListUnfiltered();
		}
	}
	//endregion

	public void setMainActivityVisibleRefreshMenu(boolean visible) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			// In demo mode the refresh menu is always hidden, whatever value is passed in.
			if (DemoUtils.isDemoMode(getActivity())) {
				((MainActivity) getActivity()).visibleAppControlRefreshAppMenu(false);
			} else {
				((MainActivity) getActivity()).visibleAppControlRefreshAppMenu(visible);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getActivity() != null) {
			//This must set on Activity or hidden fragment to show title
			getActivity().setTitle(R.string.app_control_title);
		}

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Each start runs the refresh task with its first flag false; refreshGUI runs the same
		// task with it true.
		new RefreshAppControlSyncTask(getActivity(), phoneId, false, false, false).execute();

		SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", 0);
		// First run only: if the data was converted locally, the info dialog is shown; otherwise
		// the overlay help is shown. The flag is saved either way, so neither appears again.
		if(!prefs.getBoolean("APP_CONTROL_3_INTRO_HELP_SHOWN_PREFS_KEY", false)) {
			if(prefs.getBoolean("APP_CONTROL_DATA_3_CONVERTED_LOCALLY_PREFS_KEY", false)) {
				showAppControlDataUpdatedInfoDialog();
			} else {
				// Show App Control Overlays Help since this is the first time.
				mCallback.onShowAppControlHelpOverlay();
			}
			// save preference to note we already show it
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("APP_CONTROL_3_INTRO_HELP_SHOWN_PREFS_KEY", true);
			editor.apply();
		}
	}

	private void showAppControlDataUpdatedInfoDialog(){
		// Looking the dialog up by tag stops a second copy being stacked if one is already
		// showing.
		AppControl3InfoDialog dialog = (AppControl3InfoDialog) getChildFragmentManager().findFragmentByTag("DIALOG_UPDATE");
		if (dialog == null) {
			dialog = new AppControl3InfoDialog();
			//to avoid the error related to asynchronous
			try {
				// Calling show after the state has been saved throws IllegalStateException; it is
				// caught, and the dialog is then simply not shown.
				dialog.show(getChildFragmentManager(), "DIALOG_UPDATE");
			} catch (IllegalStateException e){

			}
		}
	}


	//region ShowGroupEditFragment
	public void showGroupEditFragment(AppControlAppGroup orginalGroup) {
		// Same as the two-argument form with no edit step.
		showGroupEditFragment(orginalGroup, null);
	}

	public void showGroupEditFragment(AppControlAppGroup orginalGroup, Integer appGroupEditStep) {
		Fragment editDialog = new AppControl3GroupEditFragment();
		// A null group gives the edit fragment no arguments. The step is stored only together with
		// a group.
		if (orginalGroup != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("groupPackage", orginalGroup);
			if (appGroupEditStep != null) {
				bundle.putInt("step", appGroupEditStep);
			}
			editDialog.setArguments(bundle);
		}
		showLowerLevelFragment(editDialog);
	}
	//endregion

	public void groupChangedUpdateUI() {
		// The apps list is notified only while its page is current, but the groups page is always
		// updated. After that the send alert view is refreshed for the current phone.
		if (viewPager.getCurrentItem() == 0) {
			appControlSelectAppsFragment3.requestAppsListNotifyDataSetChanged();
		}
		appControlGroupsFragment3.requestUpdateUI();

		//should set status
		Long phoneId = getPhoneId();
		ParentAppHelper.updateViewVisibility(getActivity(), phoneId, "_appControlSendStatus", R.id.appControlSendAlertTextView);
	}

	@Deprecated
	public void backPressesRefreshUI() {
	}

	public void updateAppGroupUIEvenIfNotShowing(){
		// Updates the groups page whether or not it is showing, provided the fragment exists.
		if (appControlGroupsFragment3 != null) {
			appControlGroupsFragment3.requestUpdateUI();
		}
	}

	public void updateAppListUI() {
		// Redraws from the local database only while the apps page is current.
		if (viewPager.getCurrentItem() == 0 && appControlSelectAppsFragment3 != null) {
			appControlSelectAppsFragment3.showAppListUsingLatestLocalDBData();
		}
	}

	/**
	 * After the user changes the apps, updates the group UI when it is showing and refreshes the send status.
	 */
	public void updateAppGroupUIWhenShowingOnAppChangesMade() {
		// The groups page is updated only while it is current. The send alert view and the
		// helper's send status view are refreshed every time.
		if (viewPager.getCurrentItem() == 1) {
			appControlGroupsFragment3.requestUpdateUI();
		}

		//should set status
		Long phoneId = getPhoneId();
		ParentAppHelper.updateViewVisibility(getActivity(), phoneId, "_appControlSendStatus", R.id.appControlSendAlertTextView);

		AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);


	}

	public void refreshGUI() {
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		new RefreshAppControlSyncTask(getActivity(), phoneId, true, false, false).execute();
	}

	@Override
	protected String getStoreRefKey(int commandCode) {
		// Maps each command code to the key its post stored the reply under: 180 for send and 80
		// for refresh. Any other code gets an empty key.
		if (commandCode == 180) {
			return "_appcontrolGCMCommand_Msg";
		} else if (commandCode == 80) {
			return "_applicationGCMCommand_Msg";
		} else {
			return "";
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	//region families with handleCommandStatus

	public void refreshGUIWithCommandResponse() {
		// Needs both a view and an activity, because the status handling touches views and
		// preferences.
		if (getView() == null || getActivity() == null) {
			return;
		}
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId != null && phoneId > 0) {
			// Passes true for hasHandledCommandStatus to the superclass, always with the refresh
			// code 80.
			commonHandleCommandStatus(phoneId, 80, true);
		}
	}

	public void doRequestRefreshAppList() {
		// With no apps fragment, no confirmation is offered.
		if (appControlSelectAppsFragment3 == null) {
			return;
		}
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.app_refresh_title);
		builder.setMessage(R.string.app_control_refresh_content);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Confirming closes the dialog and starts the refresh through the static entry
				// point.
				triggerRefreshTheApp(AppControl3ParentFragment.this);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	//endregion

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String incomingFrom,
												String purpose) {
	}

	/**
	 * Package-level static accessors for the shared page fragments; they may return null before
	 * any onCreate.
	 */
	static AppControl3GroupsFragment getGroupsFragment(){
		return appControlGroupsFragment3;
	}
	static AppControl3AppsFragment getAppsFragment(){
		return appControlSelectAppsFragment3;
	}
	/**
	 * Package-level accessors for one instance's tab layout and pager, which are set only in
	 * onViewCreated.
	 */
	static TabLayout getTabLayoutOf(AppControl3ParentFragment thisfragment){
		return thisfragment.tabLayout;
	}
	static ViewPager getViewPagerOf(AppControl3ParentFragment thisfragment){
		return thisfragment.viewPager;
	}
}
