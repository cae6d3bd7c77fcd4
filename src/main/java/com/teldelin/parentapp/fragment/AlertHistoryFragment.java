/*
 * Shows alert history for the selected phone in one of two modes. In "notification" mode it shows
 * one alert decoded from the "input_json" argument, and for some alerts a yes/no usefulness vote
 * that is reported to analytics. In other modes it shows a paged list. The refresh task is built
 * from currentPage, and each page it returns reaches onPostValidResponse, which merges it through
 * setAlertHistoryList and then re-renders through the adapter. onViewCreated must bind every view
 * before onStart uses them, and the tag broadcast receiver it registers is unregistered in
 * onDestroy.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.adapter.AlertRowCheckable;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.asynctask.DeleteAlertHistoryTask;
import com.teldelin.parentapp.asynctask.GetPriorityAlertAsyncTask;
import com.teldelin.parentapp.asynctask.HighPriorityAlertFeedbackAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshAlertHistoryAsyncTask;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryListFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.PhoneAlertContentVO;
import com.teldelin.parentapp.vo.RefreshAlertHistoryRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for the two vote radio buttons and the submit button, all
 * dispatched in onClick.
 */
public class AlertHistoryFragment extends BaseNotificationFragment implements View.OnClickListener {

	private static final String TAG = AlertHistoryFragment.class.getSimpleName();

	public LinearLayout alertsTopArea;
	public LinearLayout alertsListArea;
	public LinearLayout notificationInfoTextArea;
	public ListView alertHistoryListView;

	private Button buttonDeleteAlertHistory;

	private Button buttonShareMMGAppInfo;

	private AlertHistoryAdapter alertHistoryAdapter;

	/**
	 * Row whose details are shown. A tap sets it, it survives refreshes and stop, and
	 * onPostValidResponse resets it to 0 when it no longer fits the list.
	 */
	public int currentSelectedIndex = 0;

	/**
	 * The first page replaces this reference and later pages are appended to it. The adapter reads
	 * the field on every call, so a replaced list is picked up after notifyDataSetChanged.
	 */
	private List<AdminAlertVo> alertHistoryList = new ArrayList<>();
	/**
	 * -1 means no entry was picked in the delete dialog. Entries 0, 1 and 2 become 0, 7 and 30
	 * days in deleteHistoryForSelectedOption.
	 */
	private int deleteOption = -1;
	View priorityAlertArea;

	public LinearLayout shareMMGArea;
	private LinearLayout llAlertUsage;

	/**
	 * -1 means no vote, 1 means yes and 2 means no. selectedText is sent as the analytics action,
	 * so "None" is reported when no vote was picked.
	 */
	int selectedVote = -1;
	String selectedText = "None";
	/**
	 * needVote is set when the vote area is shown. isVoted is set once the feedback analysis has
	 * run, so onStop reports only votes that were never submitted.
	 */
	boolean needVote = false;
	boolean isVoted = false;
	AppPreferences mPreferenceManager;
	private RadioButton rbYes, rbNo;
	private Button btnSubmit;

	HighPriorityAlertFeedbackAsyncTask mHighPriorityAlertFeedbackAsyncTask;

	/**
	 * Both arrays are searched with Arrays.binarySearch in showAlertUsefulArea, which needs sorted
	 * input, so onViewCreated sorts them first.
	 */
	private int[] alterFeedbackSourceType = { 0, 1 };
	private int[] alterFeedbackType = { 22 };

	AdminAlertVo latestAlert;

	/**
	 * Lowercase keywords. A type 21 row turns red when its topic or generic topic contains any of
	 * them.
	 */
	private String[] alertTypeGenericRedKeyWords = { "picture" };

	public AlertHistoryAdapter getAlertHistoryAdapter() {
		return alertHistoryAdapter;
	}

	public List<AdminAlertVo> getAlertHistoryList() {
		return this.alertHistoryList;
	}

	public ListView getAlertHistoryListView() {
		return alertHistoryListView;
	}

	public int getCurrentSelectedIndex() {
		return currentSelectedIndex;
	}

	/**
	 * Shows a toast with the deleted count, such as "Deleted 5 alerts", then reloads. refreshGUI
	 * reloads only in admin mode.
	 */
	public void historyDeletionConfirmation(int number) {
		Toast.makeText(getActivity(), getString(R.string.deleted) + " " + number + " " + getString(R.string.alerts),
				Toast.LENGTH_SHORT).show();
		refreshGUI();
	}

	/**
	 * Page index passed to the next refresh task. At 0 the next result replaces the list, and
	 * every page that is kept advances it by one.
	 */
	private int currentPage = 0;

	@Override
	public BaseAsyncTask<?, ?> newBaseAsyncTask(Activity activity) {
		return new RefreshAlertHistoryAsyncTask(activity, getPhoneId(), currentPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.debug(TAG, " onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_alert_history, container, false);
	}

	public void backPressesRefreshUI() {

	}

	/**
	 * Keeps the tag feedback reminder check to once per fragment instance, even though onStart
	 * runs again each time the fragment returns to view.
	 */
	private boolean shownAlertTagFeedbackAlready = false;

	/**
	 * Ignored once the fragment is detached from its activity. An empty list passes a null alert
	 * at index 0 to the details helper.
	 */
	public void onPostValidResponse(RefreshAlertHistoryRequest refreshAlertHistoryRequest,
			ArrayList<AdminAlertVo> alerts) {
		if (getActivity() != null) {
			setAlertHistoryList(alerts);
			getAlertHistoryAdapter().notifyDataSetChanged();

			if (this.alertHistoryList.isEmpty()) {
				AlertHelper.showAlertDetails(getActivity(), null, 0, getLauncherMode());
			} else {
				AdminAlertVo alert = null;
				// The saved index can fall outside a list that has shrunk, for example after a
				// deletion. This branch only runs for a non-empty list, so
				// index 0 always exists.
				try {
					alert = this.alertHistoryList.get(currentSelectedIndex);
				} catch (Exception e) {

					this.currentSelectedIndex = 0;
					alert = this.alertHistoryList.get(currentSelectedIndex);
				}
				AlertHelper.showAlertDetails(getActivity(), alert, currentSelectedIndex, getLauncherMode());
				// Keeps the list's checked row in step with the details shown for the same index.
				getAlertHistoryListView().setItemChecked(currentSelectedIndex, true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(false);
	}

	/**
	 * Shows either the single notification or the alert history list, depending on the launcher mode
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			getActivity().setTitle(R.string.alert_history);
		}

		// Notification mode hides the list and the share area and works only from the alert passed
		// in as JSON.
		if ("notification".equals(getLauncherMode())) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.notifications);

			alertsListArea.setVisibility(View.GONE);
			notificationInfoTextArea.setVisibility(View.VISIBLE);
			shareMMGArea.setVisibility(View.GONE);
			String jsonAlertStr = getArguments().getString("input_json");
			DebugLog.verbose(TAG, "currentAlertStr is " + jsonAlertStr);
			if (!AppUtils.isEmpty(jsonAlertStr)) {
				Gson mGson = new Gson();
				latestAlert = mGson.fromJson(jsonAlertStr, AdminAlertVo.class);
				if (latestAlert != null) {
					int alerType = latestAlert.getAlertType();
					// For type 22 the priority area is set INVISIBLE first and only then handed to
					// ParentAppHelper.showView.
					if (alerType == 22) {
						if (latestAlert.getContent() != null
								&& latestAlert.getContent().getSubType() != 1) {
							shareMMGArea.setVisibility(View.GONE);
						}
						priorityAlertArea.setVisibility(View.INVISIBLE);
						ParentAppHelper.showView(getActivity(), priorityAlertArea);
					} else if (alerType == 1
							|| alerType == 2
							|| alerType == 7
							|| alerType == 10
							|| alerType == 18
							|| alerType == 20) {
						shareMMGArea.setVisibility(View.GONE);
					}
					// Must run after latestAlert is decoded, because it reads that alert to decide
					// whether the vote area appears.
					showAlertUsefulArea();

					AlertHelper.showAlertDetails(getActivity(), latestAlert, 0, "notification");
				}
			}

		} else {
			notificationInfoTextArea.setVisibility(View.GONE);
			alertsListArea.setVisibility(View.VISIBLE);

			// List mode loads the page currentPage points at. After refreshGUI or a fresh instance
			// that is page 0.
			startBaseAsyncTask();

			if (!shownAlertTagFeedbackAlready) {
				if (getActivity() != null) {
					final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
					if (AlertTagUtils.shouldShowFeedbackReminder(getActivity(), phoneId)) {
						new GetPriorityAlertAsyncTask(getActivity(), phoneId, 0,
								new GetPriorityAlertAsyncTask.OnCompletedListener() {

							@Override
							public void onCompleted(ArrayList<AdminAlertVo> result) {
								// A non-empty result means there are priority alerts that can be
								// tagged. The dialog's listener opens the tagging list on top of
								// fragment_container and adds it to the back stack, so Back
								// returns here. commitAllowingStateLoss lets the commit go through
								// even if this asynchronous callback arrives after the activity
								// has saved its state.
								if (result.size() > 0) {
									AlertTagUtils.showFeedbackReminderDialog(phoneId, getActivity(),
											new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											RequestUserTagAlertHistoryListFragment childFragment = RequestUserTagAlertHistoryListFragment
													.newInstance(result);

											FragmentTransaction transaction = getActivity()
													.getSupportFragmentManager().beginTransaction();
											transaction.add(R.id.fragment_container, childFragment,
													RequestUserTagAlertHistoryListFragment.class.getSimpleName());
											transaction.addToBackStack(
													RequestUserTagAlertHistoryListFragment.class.getSimpleName());
											transaction.commitAllowingStateLoss();
										}
									});
								}
							}
						}).execute();
					}
				}
				// Set whether or not the reminder was due, so the remote check is not repeated.
				shownAlertTagFeedbackAlready = true;
			}
		}
	}

	/**
	 * Handles "ON_SELECTED_TAG". After a 500 ms delay it applies the saved tag to the selected
	 * alert, writes the tag text into the activity's report_alert_type view and redraws the list.
	 * Any exception, for example an index past the end of the list or a detached activity, is
	 * swallowed, so the update is simply skipped.
	 */
	private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {

			new android.os.Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getAlertHistoryAdapter() != null) {
						try {
							AdminAlertVo alert = (AdminAlertVo) getAlertHistoryAdapter()
									.getItem(currentSelectedIndex);
							if (alert != null) {
								AlertTagUtils.applySavedFeedbackTag(getActivity(), alert);
								String title = AlertTagUtils.getAlertTagText(context, alert);
								ParentAppHelper.setTextSafe(((TextView) getActivity().findViewById(R.id.report_alert_type)),
										title);
							}
							getAlertHistoryAdapter().notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			}, 500);

		}
	};

	@Override
	public void onStop() {
		DebugLog.verbose(TAG, "(needVote && !isVoted) : " + (needVote && !isVoted));
		// Leaving while the vote area is shown and no vote was submitted still reports the current
		// selectedText, which is "None" unless a radio button was tapped.
		if (needVote && !isVoted) {
			analysisPriorityAlertFeedback();
		}
		super.onStop();

		// getSelectedItemPosition can return AdapterView.INVALID_POSITION (-1) when nothing is
		// selected, as in touch mode. The last tapped index is kept in that case.
		int selectedPosition = alertHistoryListView.getSelectedItemPosition();
		if (selectedPosition != AdapterView.INVALID_POSITION) {
			currentSelectedIndex = selectedPosition;
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated. A failure, for instance when registration
		// never happened because the activity was null, is ignored.
		if (mOnSelectedTagReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mOnSelectedTagReceiver);
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	/**
	 * Binds the views and sets up the list, the share button and the feedback controls
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		priorityAlertArea = view.findViewById(R.id.priority_alert_area);
		DebugLog.debug(TAG, " onViewCreated");
		alertsTopArea = (LinearLayout) view.findViewById(R.id.alerts_top_area);

		notificationInfoTextArea = (LinearLayout) view.findViewById(R.id.notification_info_text_area);

		alertsListArea = (LinearLayout) view.findViewById(R.id.alerts_list_area);

		alertHistoryListView = (ListView) view.findViewById(R.id.alert_history_list);
		alertHistoryAdapter = new AlertHistoryAdapter(getActivity());
		alertHistoryListView.setAdapter(alertHistoryAdapter);
		alertHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View selectedView, int position, long id) {
				ViewHolder viewHolder = (ViewHolder) selectedView.getTag();
				// Stored before the details are shown, so later refreshes and onStop reuse the
				// tapped row. The holder's alertVo is the one bound in getView.
				currentSelectedIndex = position;

				if (viewHolder != null && viewHolder.alertVo != null) {
					AlertHelper.showAlertDetails(getActivity(), viewHolder.alertVo, position, getLauncherMode());
				}

			}

		});

		alertHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Loads the next page when scrolling stops with the last row visible. Example:
				// page 0 brings 20 rows and currentPage becomes 1. Position 19 equals 20 - 1, so
				// page 1 is requested. An empty later page changes nothing, so reaching the bottom
				// again asks for the same page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (alertHistoryListView.getLastVisiblePosition() == alertHistoryList.size() - 1) {
						startBaseAsyncTask();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		buttonDeleteAlertHistory = (Button) view.findViewById(R.id.button_delete_alert_history);
		buttonDeleteAlertHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHistoryDeleteDialog();

			}

		});

		shareMMGArea = (LinearLayout) view.findViewById(R.id.share_mmg_area);
		buttonShareMMGAppInfo = (Button) view.findViewById(R.id.button_share_mmgap_info);
		buttonShareMMGAppInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAppHelper.showShareDialog(getActivity(), 2,
						ShareAppHelper.getSharePromptWordsMode(getActivity()));
			}

		});

		// Sorting here is what makes the binarySearch calls in showAlertUsefulArea valid.
		Arrays.sort(alterFeedbackSourceType);
		Arrays.sort(alterFeedbackType);
		llAlertUsage = (LinearLayout) view.findViewById(R.id.ll_alert_useful_area);

		rbYes = (RadioButton) view.findViewById(R.id.rb_yes);
		rbYes.setOnClickListener(this);
		rbNo = (RadioButton) view.findViewById(R.id.rb_no);
		rbNo.setOnClickListener(this);

		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		// The vote area stays hidden until showAlertUsefulArea finds a qualifying alert.
		llAlertUsage.setVisibility(View.INVISIBLE);

		if (mPreferenceManager == null) {
			mPreferenceManager = new AppPreferences(getActivity());
		}

		if (getActivity() != null) {
			// Registered only while an activity is present. onDestroy tolerates the case where
			// this never ran.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver,
					new IntentFilter("ON_SELECTED_TAG"));
		}
	}

	/**
	 * Reloads the alert history from the first page when in admin mode
	 */
	public void refreshGUI() {
		// Only admin mode reloads. Resetting to page 0 makes the next result replace the list
		// instead of being appended.
		if ("admin".equals(getLauncherMode())) {

			this.currentPage = 0;
			startBaseAsyncTask();
		}
	}

	public void setAlertHistoryAdapter(AlertHistoryAdapter alertHistoryAdapter) {
		this.alertHistoryAdapter = alertHistoryAdapter;
	}

	/**
	 * Example: with currentPage 0, 20 alerts replace the list and the page becomes 1. Then 20 more
	 * are appended and it becomes 2. A later empty page returns early, leaving both the list and
	 * the page unchanged.
	 */
	public void setAlertHistoryList(List<AdminAlertVo> alertHistoryList) {

		DebugLog.verbose("dev_trace", "setAlertHistoryList>>");
		if (this.currentPage == 0) {
			this.alertHistoryList = alertHistoryList;
			this.currentPage++;
		} else {
			if (alertHistoryList.isEmpty()) {
				return;
			}
			this.alertHistoryList.addAll(alertHistoryList);
			this.currentPage++;
		}
	}

	public void setAlertHistoryListView(ListView alertHistoryListView) {
		this.alertHistoryListView = alertHistoryListView;
	}

	public void setCurrentSelectedIndex(int currentSelectedIndex) {
		this.currentSelectedIndex = currentSelectedIndex;
	}

	/**
	 * Every count and item lookup goes through the outer fragment's current list, so the adapter
	 * holds no copy of its own.
	 */
	public class AlertHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public AlertHistoryAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			return AlertHistoryFragment.this.alertHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return AlertHistoryFragment.this.alertHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdminAlertVo currentAlert = (AdminAlertVo) getItem(position);
			ViewHolder viewHolder;

			// When convertView is not null, we can reuse it directly, there is no need to re-inflate
			// it. We only inflate a new View when the convertView supplied by ListView is null.
			if (convertView == null) {
				// Use XML layout resource file to describe the item of ListView
				convertView = mInflater.inflate(R.layout.alert_history_item, null);
				// Construct the Object of Alert ViewHolder
				viewHolder = new ViewHolder();
				// Find the check-able row component inside the convert view
				viewHolder.alrc = (AlertRowCheckable) convertView.findViewById(R.id.alert_history_alrc);
				viewHolder.reportAlertType = (TextView) convertView.findViewById(R.id.report_alert_type);
				// Put the already found view directly into the convertView
				convertView.setTag(viewHolder);
			} else {
				// Reuse the existing convertView
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset the highlight colour
			viewHolder.alrc.setTextColorRed(false);
			// The row click listener reads this alert back through the holder's tag.
			viewHolder.alertVo = currentAlert;
			currentAlert.getPhoneId();
			// Phone id and alert type are only used when both are present
			Long phoneId = null;
			Integer alertType = null;
			// Both values are taken only when both are non-null. Otherwise each stays null and the
			// device-specific branch is skipped.
			if (viewHolder.alertVo.getPhoneId() != null && viewHolder.alertVo.getAlertType() != null) {
				phoneId = viewHolder.alertVo.getPhoneId();
				alertType = viewHolder.alertVo.getAlertType();
			}
			// Device type 195 gets its own wording for alert type 21
			if (phoneId != null
					&& ParentAppHelper.getDeviceType(getActivity(), phoneId) == 195) {
				// Only alert type 21 gets the low power mode text. All other types use the generic
				// description.
				if (alertType != null && alertType == 21) {
					String message = getString(R.string.low_power_mode);
					viewHolder.alrc.setText(message, ReportHelper.formatDateTimeAt(currentAlert.getTime()));
				} else {

					viewHolder.alrc.setText(
							AlertHelper.getAlertDescription(getActivity(), currentAlert.getAlertType(), currentAlert.getContent()),
							ReportHelper.formatDateTimeAt(currentAlert.getTime()));
				}
			} else {
				// Check the alert type
				if (alertType != null && alertType == 7) {
					// Retrieve the alert content
					if (currentAlert.getContent() != null) {
						PhoneAlertContentVO contentVO = currentAlert.getContent();
						// Red when the reason contains the localized device_powered_on string, so
						// the match depends on the current language.
						if ((contentVO.getReason() != null
								&& contentVO.getReason().contains(getString(R.string.device_powered_on)))) {
							viewHolder.alrc.setTextColorRed(true);
						}
					}
					viewHolder.alrc.setText(
							AlertHelper.getAlertDescription(getActivity(), currentAlert.getAlertType(), currentAlert.getContent()),
							ReportHelper.formatDateTimeAt(currentAlert.getTime()));
				} else if (alertType != null && alertType == 22) {
					// Type 22 is always red. Its label comes from the saved feedback tag when
					// AlertTagUtils accepts the alert, otherwise from the content subtype, giving
					// "<priority_alert> (<name>)".
					viewHolder.alrc.setTextColorRed(true);
					String alterTypeName = "";
					if (AlertTagUtils.isValidAlert(currentAlert)) {
						AlertTagUtils.applySavedFeedbackTag(context, currentAlert);
						alterTypeName = AlertTagUtils.getAlertTagText(context, currentAlert);
					} else {
						alterTypeName = AlertHelper.getPriorityAlertTypeName(context, currentAlert.getContent().getSubType());
					}
					String alertName = context.getResources().getString(R.string.priority_alert) + " ("
							+ alterTypeName + ")";

					viewHolder.alrc.setText(alertName, ReportHelper.formatDateTimeAt(currentAlert.getTime()));
				} else if (alertType != null && alertType == 20) {
					viewHolder.alrc.setText(context.getResources().getString(R.string.safe_speed_alert),
							ReportHelper.formatDateTimeAt(currentAlert.getTime()));
				} else {

					viewHolder.alrc.setText(
							AlertHelper.getAlertDescription(getActivity(), currentAlert.getAlertType(), currentAlert.getContent()),
							ReportHelper.formatDateTimeAt(currentAlert.getTime()));

					// Example: the topic "New Picture" lowercases to "new picture", which contains
					// "picture", so the row turns red.
					if (alertType != null && alertType == 21) {
						if (currentAlert.getContent() != null) {
							if ((!TextUtils.isEmpty(currentAlert.getContent().getTopicGeneric()) && ParentAppHelper
									.containsAny(currentAlert.getContent().getTopicGeneric().toLowerCase(),
											alertTypeGenericRedKeyWords))
									|| (!TextUtils.isEmpty(currentAlert.getContent().getTopic()) && ParentAppHelper
											.containsAny(currentAlert.getContent().getTopic().toLowerCase(),
													alertTypeGenericRedKeyWords))) {
								viewHolder.alrc.setTextColorRed(true);
							}
						}
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * A ViewHolder that refers to the objects merely for saving the reference of them, the ListView do not need to
	 * construct Objects frequently.
	 * 
	 */
	private class ViewHolder {
		public AlertRowCheckable alrc;
		public AdminAlertVo alertVo;
		public TextView reportAlertType;
		public TextView reportAlertDate;
	}

	/**
	 * deleteOption is reset on every opening so an earlier choice cannot carry over. OK acts only
	 * when an entry has been picked.
	 */
	private void showHistoryDeleteDialog() {
		deleteOption = -1;
		MaterialAlertDialogBuilder deleteAlertHistoryDialog = new MaterialAlertDialogBuilder(getActivity());
		deleteAlertHistoryDialog.setTitle(getResources().getString(R.string.delete_alert_history));
		deleteAlertHistoryDialog.setSingleChoiceItems(R.array.delete_alert_history_entries, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOption = which;

					}
				});

		deleteAlertHistoryDialog.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (deleteOption >= 0) {
							deleteHistoryForSelectedOption();
						}
					}
				});

		deleteAlertHistoryDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});

		deleteAlertHistoryDialog.show();
	}

	private void deleteHistoryForSelectedOption() {
		int daysAgo = -1;
		
		switch (this.deleteOption) {
		case 0:
			daysAgo = 0;
			break;
		case 1:
			daysAgo = 7;
			break;
		case 2:
			daysAgo = 30;
			break;

		default:
			break;
		}

		// The first entry maps to 0 days, so the check is >= 0 rather than > 0. An unknown option
		// leaves -1, and nothing is created.
		if (daysAgo >= 0) {
			new DeleteAlertHistoryTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), daysAgo);
		}
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String action, String message) {
		// do nothing
	}

	/**
	 * Any feedback task still in flight is cancelled before the new one starts, so only the latest
	 * vote is pending.
	 */
	private void sendHigPriorityAlterFeedback(Long alterId, int choose) {
		if (mHighPriorityAlertFeedbackAsyncTask != null) {
			mHighPriorityAlertFeedbackAsyncTask.cancel(true);
			mHighPriorityAlertFeedbackAsyncTask = null;
		}
		mHighPriorityAlertFeedbackAsyncTask = new HighPriorityAlertFeedbackAsyncTask(getActivity(), alterId, choose);
		mHighPriorityAlertFeedbackAsyncTask.execute();

		showAlterFeedbackToast();
		analysisPriorityAlertFeedback();
	}

	/**
	 * runOnUiThread runs at once when called from the UI thread, as from onClick. The submit
	 * button is re-enabled and the vote area is hidden before control returns.
	 */
	private void showAlterFeedbackToast() {
		if (getActivity() != null && isAdded()) {
			analysisPriorityAlertFeedback();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getActivity(), getActivity().getString(R.string.thank_you_feedback),
							Toast.LENGTH_SHORT).show();

					btnSubmit.setEnabled(true);

					llAlertUsage.setVisibility(View.INVISIBLE);

				}
			});
		}
	}

	/**
	 * Sends one analytics event only while the vote area is visible: the action is selectedText,
	 * the label is the subtype name and the value is 1. Because showAlterFeedbackToast hides the
	 * area first, the second call in sendHigPriorityAlterFeedback sends nothing and only sets
	 * isVoted.
	 */
	private void analysisPriorityAlertFeedback() {
		if (llAlertUsage.getVisibility() == View.VISIBLE) {
			String typeStr = AlertHelper.getPriorityAlertTypeName(getActivity(), latestAlert.getContent().getSubType());
			// Analysis every voted.
			MyApplication.getTracker().send(new HitBuilders.EventBuilder().setAction(selectedText)
					.setCategory("Priority Alert Feedback").setLabel(typeStr).setValue(1L).build());
		}

		isVoted = true;
	}

	@Override
	public void onClick(View v) {
		// The radio buttons are made exclusive by hand. Both are cleared, then the tapped one is
		// checked and its vote recorded.
		if (v == rbYes || v == rbNo) {
			clearRadio();

			if (v == rbYes) {
				selectedVote = 1;
				selectedText = "Yes";
				rbYes.setChecked(true);
			} else if (v == rbNo) {
				selectedVote = 2;
				selectedText = "No";
				rbNo.setChecked(true);
			}
		} else if (v == btnSubmit) {
			// Submitting without a vote shows the vote_first message in an error dialog instead of
			// sending.
			if (selectedVote < 0) {
				PurchaseFragment.PurchaseErrorDialog errorDialog = new PurchaseFragment.PurchaseErrorDialog();
				Bundle args = new Bundle();
				args.putString("message", getString(R.string.vote_first));
				errorDialog.setArguments(args);
				errorDialog.show(getChildFragmentManager(), "NOITEM");
			} else {
				// Submit Selected value.
				sendHigPriorityAlterFeedback(latestAlert.getId(), selectedVote);
			}

		}
	}

	private void clearRadio() {
		rbYes.setChecked(false);
		rbNo.setChecked(false);

		selectedVote = -1;
		selectedText = "None";
	}

	/**
	 * Shown only when the preference is on (default true), the content source is 0 or 1, and the
	 * alert type is 22. Example: source 1 and type 22 are both found by binarySearch, so the area
	 * appears. A non-null alert that fails these tests leaves the area and needVote as they were.
	 */
	private void showAlertUsefulArea() {

		if (latestAlert != null && latestAlert.getAlertType() != null && latestAlert.getContent() != null) {
			int sourceType = latestAlert.getContent().getSource();
			if (mPreferenceManager.getBooleanWithDefault("PRIORITY_ALERT_FEEDBACK_PREFS_KEY", true)
					&& Arrays.binarySearch(alterFeedbackSourceType, sourceType) >= 0
					&& Arrays.binarySearch(alterFeedbackType, latestAlert.getAlertType()) >= 0) {
				llAlertUsage.setVisibility(View.VISIBLE);
				needVote = true;
			}
		} else {
			llAlertUsage.setVisibility(View.INVISIBLE);
			needVote = false;
		}
	}
}
