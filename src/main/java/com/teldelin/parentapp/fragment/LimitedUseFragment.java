/*
 * Edits one app group's daily usage-limit schedule, both as a single limit for every day and as a
 * separate limit for each weekday, and writes each change to the locally stored restriction data
 * for the selected phone. onCreate takes the group from the fragment arguments and registers the
 * back handler. onViewCreated binds the views, attaches listeners, fills them from the group and
 * takes a deep-copied baseline of the stored group. Every edit goes through saveChooseTime or
 * saveDataToLocal, which update both the shared group object and the stored response and then
 * compare against the baseline to set the changed flag. That flag is handed to the back listener
 * and kept in shared preferences on exit.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.UpdateLimitedTimeDialog;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimePickerDialogs;
import com.teldelin.parentapp.util.ViewAnimationHelper;
import com.teldelin.parentapp.vo.AppRestrictionResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import app.adapters.AppScheduleAdapter;

/**
 * Also serves as the schedule data source for AppScheduleAdapter, through onRestrictionClick.
 */
public class LimitedUseFragment extends BaseParentFragment implements AppScheduleAdapter.ScheduleDataSource {

	private static final String TAG = "LimitedUseFragment";

	/**
	 * bundle传递限定时间的数据
	 */
	public static final String	LIMITED_USE_DATA_KEY = "limitedUseTimeDataKey";

	public static final String	IF_NEED_REFRESH_KEY = "if_need_refresh_key";

	/**
	 * Value the duration picker passes to mean "no limit"; saveChooseTime turns it into an empty
	 * minutes string and switches the entry off.
	 */
	public static final String LIMITED_USE_TIME_NO_LIMIT = "NO_LIMIT";

	/**
	 * True once the edited group differs from the baseline; it is seeded from shared preferences
	 * so the state survives leaving and reopening the page.
	 */
	private boolean mIsAppChanged = false;

	private TextView mTvLimitedTimeShow, mTvLimitedUsePageTitle, mTvIndividualApps, mTvCategoriesOfApps;
	private TextView mTvDownTimeMonday, mTvDownTimeTuesday, mTvDownTimeWednesday, mTvDownTimeThursday,
			mTvDownTimeFriday, mTvDownTimeSaturday, mTvDownTimeSunday, mTvDownTimeBlocked;

	private TextView mTvIsSameTimeEachDay;
	private SwitchMaterial mSmLimitedUseScheduleEnable;
	private LinearLayout mLlEachDay, mLlBlockedSingle;

	private CardView mVcLimitedRestrictionCard;
	private Button mBtnSave, mBtnCancel;

	/**
	 * The group being edited; every handler mutates this object in place and then saves it.
	 */
	private AppRestrictionResponse.Data.AppGroup mAppGroupData;    // 从GUI传递进来的应用详情数据
	/**
	 * Deep copy of the stored group taken on load, used as the baseline for detecting changes.
	 */
	private AppRestrictionResponse.Data.AppGroup mFirstLimitedUsetimeItems;

	private OnBackPressListener mOnBackPressListener;

	/**
	 * Both fields are captured by initData and used only when an adapter row is clicked.
	 */
	private String mCurrentAppType;
	private AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule mUsageLimitSchedule;


	/**
	 * Order matters: listeners are attached before loadRestrictionData fills the views, so the
	 * switch listener must ignore the programmatic setChecked that initData makes.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		setupListeners();

		loadRestrictionData();
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews(View view) {
		mTvLimitedTimeShow = view.findViewById(R.id.tv_limitedUseFragment_limitedTimeShow);
		mTvLimitedUsePageTitle = view.findViewById(R.id.tv_limitedUseFragment_title);
		mTvIndividualApps = view.findViewById(R.id.tv_limitedUseFragment_individualApps);
		mTvCategoriesOfApps = view.findViewById(R.id.tv_limitedUseFragment_categoriesOfApps);
		mSmLimitedUseScheduleEnable = view.findViewById(R.id.sm_limitedUseFragment_up_down_scheduleEnable);
		mTvIsSameTimeEachDay = view.findViewById(R.id.tv_limitedUseFragment_isSameTimeEachDay);
		mTvDownTimeMonday = view.findViewById(R.id.tv_limitedUseFragment_monday);
		mTvDownTimeTuesday = view.findViewById(R.id.tv_limitedUseFragment_tuesday);
		mTvDownTimeWednesday = view.findViewById(R.id.tv_limitedUseFragment_wednesday);
		mTvDownTimeThursday = view.findViewById(R.id.tv_limitedUseFragment_thursday);
		mTvDownTimeFriday = view.findViewById(R.id.tv_limitedUseFragment_friday);
		mTvDownTimeSaturday = view.findViewById(R.id.tv_limitedUseFragment_saturday);
		mTvDownTimeSunday = view.findViewById(R.id.tv_limitedUseFragment_sunday);
		mTvDownTimeBlocked = view.findViewById(R.id.tv_limitedUseFragment_blocked);
		mLlEachDay = view.findViewById(R.id.ll_limitedUseFragment_eachDay);
		mLlBlockedSingle = view.findViewById(R.id.ll_limitedUseFragment_blocked);
		mBtnSave = view.findViewById(R.id.btn_limitedUseFragment_save);
		mBtnCancel = view.findViewById(R.id.btn_limitedUseFragment_cancel);
		mVcLimitedRestrictionCard = view.findViewById(R.id.vc_downTimeFragment_restriction_card);

		// 从SP 中查询应用数据是否改变
		mIsAppChanged = ParentAppHelper.getPrefBoolean(getContext(), "_application_restrictions_down_time_data_changed_status_flag");
		updateStatusBarStatus();
	}

	/* 初始化数据 */
	private void initData() {
		// With no group in the arguments, nothing is filled in and the views keep their layout
		// defaults.
		if (mAppGroupData != null) {
			int appCategCount = mAppGroupData.getAppCategoryCount();
			int appCount = mAppGroupData.getAppCount();
			mTvCategoriesOfApps.setText(getString(R.string.categories_of_apps, "" + appCategCount));
			mTvIndividualApps.setText(getString(R.string.individual_apps, "" + appCount));

			if (mTvLimitedUsePageTitle != null) {
				if (!TextUtils.isEmpty(mAppGroupData.getName())) {
					mTvLimitedUsePageTitle.setText(mAppGroupData.getName());
					mTvLimitedUsePageTitle.setVisibility(View.VISIBLE);
				} else {
					mTvLimitedUsePageTitle.setVisibility(View.GONE);
				}
			}

			mUsageLimitSchedule = mAppGroupData.getUsageLimitSchedule();
			mCurrentAppType = mAppGroupData.getType();

			// Without a schedule, the switch state and the choice between the per-day and
			// single-limit panels stay as the layout left them.
			if (mAppGroupData.getUsageLimitSchedule() == null) {
				return;
			}
			AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule usageLimitSchedule = mAppGroupData.getUsageLimitSchedule();
			// An empty formatted result is shown as "no limit", which matches the empty string
			// saveChooseTime stores for NO_LIMIT.
			String usageLimitMins = UpdateLimitedTimeDialog.formatMinutesToTime(usageLimitSchedule.getUsageLimitMins());
			mTvDownTimeBlocked.setText(TextUtils.isEmpty(usageLimitMins) ? getString(R.string.no_limit) : usageLimitMins);


			boolean isSameTimeEachDay = usageLimitSchedule.isSameTimeEachDay();
			boolean isOn = usageLimitSchedule.isOn();
			List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTime = usageLimitSchedule.getDaysTime();
			if (daysTime != null) {
				// Weekdays run from 1 for Sunday to 7 for Saturday; any other value, including the
				// 0 used for the shared limit, is skipped.
				for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime time : daysTime) {
					int weekday = time.getWeekday();
					// 数据匹配是，设置时间值
					String limitMins = UpdateLimitedTimeDialog.formatMinutesToTime(time.getUsageLimitMins());
					String limitedTime = TextUtils.isEmpty(limitMins) ? getString(R.string.no_limit) : limitMins;

					switch (weekday) {
						case 1:
							mTvDownTimeSunday.setText(limitedTime);
							break;
						case 2:
							mTvDownTimeMonday.setText(limitedTime);
							break;
						case 3:
							mTvDownTimeTuesday.setText(limitedTime);
							break;
						case 4:
							mTvDownTimeWednesday.setText(limitedTime);
							break;
						case 5:
							mTvDownTimeThursday.setText(limitedTime);
							break;
						case 6:
							mTvDownTimeFriday.setText(limitedTime);
							break;
						case 7:
							mTvDownTimeSaturday.setText(limitedTime);
							break;
					}
				}
			}
			// The schedule's isOn matches isChecked here, so the switch listener returns early and
			// nothing is saved.
			mSmLimitedUseScheduleEnable.setChecked(isOn);
			mTvIsSameTimeEachDay.setText(getString(isSameTimeEachDay ? R.string.same_time_each_day : R.string.different_time_each_day));
			// Exactly one panel is visible: the single limit when every day uses the same time,
			// otherwise the seven weekday rows.
			if (isSameTimeEachDay) {
				mLlEachDay.setVisibility(View.GONE);
				mLlBlockedSingle.setVisibility(View.VISIBLE);
			} else {
				mLlEachDay.setVisibility(View.VISIBLE);
				mLlBlockedSingle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Implemented by the host to learn, on back navigation, whether this page changed the app
	 * data.
	 */
	public interface OnBackPressListener {
		void onBackPressedWithData(boolean isAppChanged);
	}

	public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
		this.mOnBackPressListener = onBackPressListener;
	}

	/**
	 * Loads the stored response for the selected phone, puts the schedule on the group with the
	 * same id, and writes the whole response back. If there is no stored response or no group
	 * list, nothing is saved and the changed flag is left alone. If no id matches, the response is
	 * still saved, but only mAppGroupData carries the new schedule.
	 */
	private void saveDataToLocal(AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule DataToBeSaved) {

		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), selectedPhoneId);
		if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
			List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
			if (appGroups != null && mAppGroupData != null) {

				String appGroupId = mAppGroupData.getId();
				for (AppRestrictionResponse.Data.AppGroup appGroup : appGroups) {
					if (appGroup != null && TextUtils.equals(appGroup.getId(), appGroupId)) {
						appGroup.setUsageLimitSchedule(DataToBeSaved);
						break;
					}
				}

				// Keeps the in-memory group in step with the stored copy so later edits build on
				// this schedule.
				mAppGroupData.setUsageLimitSchedule(DataToBeSaved);
				// 保存到本地
				AppRestrictionStore.saveAppRestriction(getContext(), selectedPhoneId, appRestrictionResponse);

				// 没退出当前页面，手动将app的修改状态置为已修改
				mIsAppChanged = true;
				// Recomputes mIsAppChanged against the baseline, so the true set just before is
				// overwritten whenever a baseline exists.
				showIsChangedNotificationView();
			}
		}
	}

	/**
	 * The baseline is built by a Gson round trip so that later edits to the stored or in-memory
	 * objects cannot reach it. It is taken from the stored data, not from the arguments, and stays
	 * null when the group id is not found.
	 */
	private void loadRestrictionData() {
		initData();
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getContext(), selectedPhoneId);
		if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
			if (mAppGroupData == null) {
				return;
			}
			List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
			if (appGroups != null) {
				String appGroupId = mAppGroupData.getId();
				for (AppRestrictionResponse.Data.AppGroup appGroup : appGroups) {
					if (appGroup != null && TextUtils.equals(appGroup.getId(), appGroupId)) {
						mFirstLimitedUsetimeItems = new Gson().fromJson(new Gson().toJson(appGroup), AppRestrictionResponse.Data.AppGroup.class);
						break;
					}
				}
			}
		}
	}

	/**
	 * 保存选择的时间
	 * @param weeKDay 选择的周日几
	 * @param downTimeValue 保存的时间
	 */
	private void saveChooseTime(int weeKDay, String downTimeValue) {
		// Does nothing unless the group, its schedule and its day list all exist, so a schedule
		// without a day list cannot be edited here. A weekday of 0 stands for the shared limit,
		// and 1 to 7 for Sunday to Saturday.
		if (mAppGroupData != null
				&& mAppGroupData.getUsageLimitSchedule() != null
				&& mAppGroupData.getUsageLimitSchedule().getDaysTime() != null) {

			List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimes = mAppGroupData.getUsageLimitSchedule().getDaysTime();
			// weeKDay等于0时，就是设置blocked数据
			if (weeKDay == 0) {
				if (LIMITED_USE_TIME_NO_LIMIT.equals(downTimeValue)) {
					mAppGroupData.getUsageLimitSchedule().setUsageLimitMins("");
				} else {
					mAppGroupData.getUsageLimitSchedule().setUsageLimitMins(downTimeValue);
				}
			}
			boolean found = false;
			// Example: a Wednesday pick calls this with 4. An existing entry for weekday 4 gets
			// the new value and is switched on, or for NO_LIMIT gets an empty value and is
			// switched off.
			for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime : daysTimes) {
				if (daysTime.getWeekday() == weeKDay) {
					if (LIMITED_USE_TIME_NO_LIMIT.equals(downTimeValue)) {
						daysTime.setUsageLimitMins("");
						daysTime.setOn(false);
					} else {
						daysTime.setUsageLimitMins(downTimeValue);
						daysTime.setOn(true);
					}
					found = true;
					break;
				}
			}
			// 列表中没有该天的数据时，新增一条
			if (!found && weeKDay != 0) {
				AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime newDaysTime = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
				newDaysTime.setWeekday(weeKDay);
				if (LIMITED_USE_TIME_NO_LIMIT.equals(downTimeValue)) {
					newDaysTime.setUsageLimitMins("");
					newDaysTime.setOn(false);
				} else {
					newDaysTime.setUsageLimitMins(downTimeValue);
					newDaysTime.setOn(true);
				}
				mAppGroupData.getUsageLimitSchedule().getDaysTime().add(newDaysTime);
				saveDataToLocal(mAppGroupData.getUsageLimitSchedule());
				return;
			}
			// Puts the same list object back on the schedule before the save, so in-place edits
			// are what get stored.
			mAppGroupData.getUsageLimitSchedule().setDaysTime(daysTimes);
			saveDataToLocal(mAppGroupData.getUsageLimitSchedule());
		}
	}

	// 点击事件的处理
	private void setupListeners() {

		// 开关限制使用计划
		mSmLimitedUseScheduleEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Returning when the state already matches avoids a save when initData sets the
				// switch from the loaded schedule.
				if (mAppGroupData == null || mAppGroupData.getUsageLimitSchedule() == null) {
					return;
				}
				if (mAppGroupData.getUsageLimitSchedule().isOn() == isChecked) {
					return;
				}
				AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule usageLimitSchedule = mAppGroupData.getUsageLimitSchedule();
				usageLimitSchedule.setOn(isChecked);
				saveDataToLocal(usageLimitSchedule);
			}
		});

		// 消耗卡片上的点击事件
		mVcLimitedRestrictionCard.setOnClickListener(new View.OnClickListener() {
			// Giving the card a click listener makes it clickable, so taps on it stop there
			// instead of reaching the views underneath.
			@Override
			public void onClick(View view) {
			}
		});



		// Edits are already written as they are made, so Save and Cancel both just start back
		// navigation, which runs the registered back callback.
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requireActivity().onBackPressed();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requireActivity().onBackPressed();
			}
		});

		// 切换每日的时间状态
		mTvIsSameTimeEachDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mAppGroupData == null) {
					return;
				}

				// Flips the same-time flag, animates the panel change, relabels the toggle and
				// saves. The label text follows the new value of the flag.
				if (mAppGroupData.getUsageLimitSchedule() != null) {
					boolean b = mAppGroupData.getUsageLimitSchedule()
							.isSameTimeEachDay();

					if (!b) {
						ViewAnimationHelper.collapse(mLlEachDay);
						ViewAnimationHelper.expand(mLlBlockedSingle);
					} else {
						ViewAnimationHelper.collapse(mLlBlockedSingle);
						ViewAnimationHelper.expand(mLlEachDay);
					}
					mAppGroupData.getUsageLimitSchedule().setSameTimeEachDay(!b);

					mTvIsSameTimeEachDay.setText(getString(!b ? R.string.same_time_each_day : R.string.different_time_each_day));
					saveDataToLocal(mAppGroupData.getUsageLimitSchedule());
				}
			}
		});

		// Each weekday row opens the duration picker and passes only the picked end value to
		// saveChooseTime, with the row's weekday number (Monday is 2).
		mTvDownTimeMonday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeMonday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(2, endTime);
					}
				});
			}
		});

		mTvDownTimeTuesday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeTuesday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(3, endTime);
					}
				});
			}
		});

		mTvDownTimeWednesday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeWednesday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(4, endTime);
					}
				});
			}
		});

		mTvDownTimeThursday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeThursday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(5, endTime);
					}
				});
			}
		});

		mTvDownTimeFriday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeFriday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(6, endTime);
					}
				});
			}
		});

		mTvDownTimeSaturday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeSaturday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(7, endTime);
					}
				});
			}
		});

		// Sunday is weekday 1, matching the mapping in initData.
		mTvDownTimeSunday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeSunday, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(1, endTime);
					}
				});
			}
		});

		// blocked 弹窗
		mTvDownTimeBlocked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogs.showDurationDialog(getContext(), mTvDownTimeBlocked, new TimePickerDialogs.DurationListener() {
					@Override
					public void onTimeSelected(String startTime, String endTime) {
						saveChooseTime(0, endTime);
					}
				});
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// The group is taken from the arguments under LIMITED_USE_DATA_KEY; with no arguments it
		// stays null, and every handler then does nothing.
		if (getArguments() != null) {
			mAppGroupData = (AppRestrictionResponse.Data.AppGroup) getArguments().getSerializable(LIMITED_USE_DATA_KEY);

		}

		// Tied to this fragment's lifecycle through addCallback. It reports and stores the changed
		// flag, then disables itself and repeats the back press so the dispatcher moves on to the
		// next handler; without setEnabled(false) it would catch its own repeated call.
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if(mOnBackPressListener != null){
					mOnBackPressListener.onBackPressedWithData(mIsAppChanged);
				}
				ParentAppHelper.putBooleanPref(getContext(), mIsAppChanged, "_application_restrictions_down_time_data_changed_status_flag");
				setEnabled(false);
				requireActivity().onBackPressed();
			}
		};
		requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		String kidsPhoneName = ParentAppHelper.getKidsPhoneName(getActivity(), selectedPhoneId);
		// Assumes the host is an AppCompatActivity; the title joins the app-control label with the
		// selected child phone's name in parentheses.
		if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (ab != null) {
				ab.setTitle(getActivity().getString(R.string.app_control) + " (" + kidsPhoneName + ")");
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lauoyt_widget_daily_limit, container, false);
	}

	/**
	 * Returns the same key for every phone id.
	 */
	@Override
	protected String getStoreRefKey(int phoneId) {
		return "_applicationGCMCommand_new_app_control_Msg";
	}

	/**
	 * Ignores the key and response and hands the selected phone id and a fixed code to the shared
	 * status handling in the base class.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String reKey, String response) {
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		commonHandleCommandStatus(selectedPhoneId, 810);
	}

	private void updateStatusBarStatus() {
	}

	/**
	 * Opens the dialog on the given schedule; its change callback saves through saveDataToLocal,
	 * which already recomputes the changed flag, and then recomputes it once more.
	 */
	private void showUpdateLimitedUseDialog(AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule usageLimitSchedule) {
		UpdateLimitedTimeDialog fragment = UpdateLimitedTimeDialog.newInstance(usageLimitSchedule);
		fragment.setOnDataChangedListener(new UpdateLimitedTimeDialog.OnDataChangedListener() {
			@Override
			public void onDataChanged(int selectedDay, AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule data) {
				saveDataToLocal(data);
				showIsChangedNotificationView();
			}
		});
		fragment.show(getActivity().getSupportFragmentManager(), getString(R.string.application_controls_timers_status));
	}

	/**
	 * Reacts only when the group type captured in initData is "LIMITED_USE", and then always edits
	 * that captured schedule, whatever row or position was clicked.
	 */
	@Override
	public void onRestrictionClick(AppRestrictionResponse.Data.AppGroup.BlockSchedules data, int postion) {
		if (TextUtils.equals(mCurrentAppType, "LIMITED_USE")) {
			showUpdateLimitedUseDialog(mUsageLimitSchedule);
		}
	}

	/**
	 * 展示限制使用数据是否被修改
	 */
	private void showIsChangedNotificationView() {
		// Uses the AppGroup equals method, so what counts as a change depends on how that class
		// compares its fields. With no baseline, the flag keeps its current value.
		if (mFirstLimitedUsetimeItems != null && mAppGroupData != null) {
			mIsAppChanged = !mFirstLimitedUsetimeItems.equals(mAppGroupData);
			// A Handler made without a looper uses the current thread's one, here the main thread,
			// so the status update runs after the current event finishes.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					updateStatusBarStatus();
				}
			});
		}
	}

	/**
	 * 比较数据是否改变
	 */
	public static boolean isDataUnchangedBySerialization(List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> first, List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> latest) {
		// Serializes both lists with Java serialization and compares the bytes, so two null lists
		// count as unchanged. Any IOException, such as an element that cannot be serialized, is
		// reported as changed.
		try {
			ByteArrayOutputStream bo1 = new ByteArrayOutputStream();
			ObjectOutputStream oo1 = new ObjectOutputStream(bo1);
			oo1.writeObject(first);

			ByteArrayOutputStream bo2 = new ByteArrayOutputStream();
			ObjectOutputStream oo2 = new ObjectOutputStream(bo2);
			oo2.writeObject(latest);

			return Arrays.equals(bo1.toByteArray(), bo2.toByteArray());
		} catch (IOException e) {
			return false;
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {}

	public void refreshGUI(){}
}
