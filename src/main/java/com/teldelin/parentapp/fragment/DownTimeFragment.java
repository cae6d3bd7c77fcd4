/*
 * Lets a parent view and edit the block schedules of one app group for the selected child phone.
 * The group arrives as a serialized fragment argument, and its schedules are copied into
 * mDownTimeItems, which is the list the adapter shows. Each add, delete, toggle or dialog edit
 * changes that list, finds the same group by id in the AppRestrictionResponse held by
 * AppRestrictionStore for the phone, and writes the store back. A static snapshot of the stored
 * schedules is taken on load so every edit can recompute mIsAppChanged. updateTheAppRestriction
 * sends a whole response to the server, with code 810, through HttpPostHelper.
 */
package com.teldelin.parentapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.UpdateDownTimeDialog;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppRestrictionResponse;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;

import java.util.ArrayList;
import java.util.List;

import app.adapters.AppScheduleAdapter;

public class DownTimeFragment extends BaseParentFragment implements AppScheduleAdapter.ScheduleDataSource {
    private static final String TAG = DownTimeFragment.class.getSimpleName();
    public static final String CLICKED_DOWN_TIME_DATA_KEY = "clickedDownTimeDataKey";
    public static final String REFRESH_REQUEST_KEY = "refresh_request_key";
    public final static String IF_NEED_REFRESH_KEY = "if_need_refresh_key";
    /**
     * Set by comparing the current list with the static snapshot, cleared by any non-1000 upload
     * status, and saved as a preference when back is pressed so a later instance starts with the
     * same value.
     */
    private boolean mIsAppChanged = false;
    private AppScheduleAdapter mDownTimeAdapter;
    private RecyclerView mRvDownTime;
    private Button mBtnCancel, mBtnAddSchedule, mBtnSaveData;
    /**
     * The list instance given to the adapter in setupRecyclerView; edits change it in place, and
     * it is also written into the stored group as its schedule list.
     */
    private List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> mDownTimeItems;
    /**
     * Set from the argument only when arguments exist; every method that touches the store returns
     * early or skips the store step while it is null.
     */
    private AppRestrictionResponse.Data.AppGroup mAppGroupData;
    /**
     * Read from ParentAppHelper in loadRestrictionData; until then it is null and store lookups
     * use a null id.
     */
    private Long mCurrentSelectedPhoneId;
    private TextView mTvCommandResponseStatus;
    /**
     * This is static, so the snapshot outlives this instance and is shared by every
     * DownTimeFragment. It is replaced whenever the stored group is found, with an empty list when
     * the group has no schedule list.
     */
    private static List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> mFirstStartDowntimeItems;
    /**
     * Taken from the group's type; "DOWNTIME" enables editing and deleting, and "LIMITED_USE"
     * hides the add button.
     */
    private String mCurrentAppType;

    private OnBackPressListener mOnBackPressListener;

    /**
     * Told on back press whether this screen's edits differ from the schedules stored when it
     * loaded.
     */
    public interface OnBackPressListener {
        void onBackPressedWithData(boolean isDataChanged);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        this.mOnBackPressListener = listener;
    }

    /**
     * Reads the group argument and registers a back handler tied to this fragment's lifecycle. The
     * handler runs before default back handling as long as it is enabled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null)
            mAppGroupData = (AppRestrictionResponse.Data.AppGroup) getArguments().getSerializable(CLICKED_DOWN_TIME_DATA_KEY);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (null != mOnBackPressListener) {
                    mOnBackPressListener.onBackPressedWithData(mIsAppChanged);
                }
                // initViews reads the same preference key, so the changed state carries over to
                // the next DownTimeFragment.
                ParentAppHelper.putBooleanPref(getContext(), mIsAppChanged, "_application_restrictions_down_time_data_changed_status_flag");
                // Remove the callback to allow default behavior
                setEnabled(false);
                // The callback was disabled on the line above, so this dispatch reaches the next
                // back handler instead of re-entering this one.
                requireActivity().onBackPressed();
                // Runs after back navigation has been dispatched, writing the whole current list
                // into the stored group.
                saveChanges();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_down_time, container, false);
    }

    /**
     * Order matters: initViews finds the views the recycler setup needs, and loadRestrictionData
     * returns without doing anything unless setupRecyclerView has already created the list and
     * adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView();
        setupListeners();
        loadRestrictionData();

    }

    /**
     * Returns the same key for every position; updateTheAppRestriction uses this key as its
     * last-response store key.
     */
    @Override
    protected String getStoreRefKey(int position) {
        return "_applicationGCMCommand_new_app_control_Msg";
    }

    private void updateStatusBarStatus() {
    }

    /**
     * Ignores refKey and data, and lets the base class handle the 810 status for the phone chosen
     * in loadRestrictionData.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String refKey, String data) {
        commonHandleCommandStatus(mCurrentSelectedPhoneId, 810);
    }

    public void refreshGUI() {
    }

    /**
     * Passes isUpdate as true, so the dialog's result replaces the schedule at this position; taps
     * on other group types do nothing.
     */
    public void onRestrictionClick(AppRestrictionResponse.Data.AppGroup.BlockSchedules schedules, int position) {
        // Only downtime schedules can be edited
        if (TextUtils.equals(mCurrentAppType, "DOWNTIME")) {
            showUpdateDownTimeDialog(position, schedules, true);
        }
    }

    private void initViews(View view) {
        mBtnAddSchedule = view.findViewById(R.id.btnAddSchedule);
        mBtnSaveData = view.findViewById(R.id.btnSaveData);
        mBtnCancel = view.findViewById(R.id.btnCancelData);
        mRvDownTime = view.findViewById(R.id.rvDownTime);
        // Restores the flag saved by the back handler before any edit recomputes it.
        mIsAppChanged = ParentAppHelper.getPrefBoolean(getContext(), "_application_restrictions_down_time_data_changed_status_flag");
        updateStatusBarStatus();
    }

    private void setupRecyclerView() {
        mDownTimeItems = new ArrayList<>();
        // The adapter keeps a reference to mDownTimeItems, so loadRestrictionData's clear and
        // addAll appear after notifyDataSetChanged without creating a new adapter.
        mDownTimeAdapter = new AppScheduleAdapter(mDownTimeItems, this, getContext());
        mRvDownTime.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDownTime.setAdapter(mDownTimeAdapter);
    }

    /**
     * The save and cancel buttons both trigger the activity's back press, so both go through the
     * same back callback and the same saveChanges call.
     */
    private void setupListeners() {
        // Add new schedule button
        mBtnAddSchedule.setOnClickListener(v -> addNewSchedule());

        // Save data button
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        mDownTimeAdapter.setItemLongClickListener(new AppScheduleAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Deleting is offered only for DOWNTIME groups, the same rule onRestrictionClick
                // uses for editing.
                if (TextUtils.equals(mCurrentAppType, "DOWNTIME")) {
                    showDeleteDialog(position);
                }
            }
        });

        mDownTimeAdapter.setScheduleEnableListener(new AppScheduleAdapter.OnScheduleEnableListener() {
            @Override
            public void onScheduleEnableClick(int itemPosition, boolean isChecked) {
                saveScheduleEnableChanges(itemPosition, isChecked);
            }
        });
        mDownTimeAdapter.setDataChangedListener(new AppScheduleAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged(List newData) {
                // Adopts the adapter's list as the fragment's list, then saveChanges writes that
                // list whole into the stored group.
                mDownTimeItems = newData;
                mDownTimeAdapter.notifyDataSetChanged();
                saveChanges();
            }
        });
        mDownTimeAdapter.setSameTimeEachDayListener(new AppScheduleAdapter.OnSameTimeEachDayListener() {
            @Override
            public void onSameTimeEachDayEnableClick(boolean isChecked, int position) {
                saveSameTimeEachDayEnableStatusChanges(isChecked, position);
            }
        });

        // Cancel button
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
    }

    /**
     * Fills the list from the argument group, but builds the change-detection snapshot from the
     * group held in the store, looked up by the same id. If mAppGroupData is null, the list has
     * already been cleared and the method stops before notifying the adapter or setting a title.
     */
    private void loadRestrictionData() {
        if (mDownTimeItems == null || mDownTimeAdapter == null) return;
        mDownTimeItems.clear();
        mCurrentSelectedPhoneId = ParentAppHelper.getSelectedPhoneId(getContext());

        if (mAppGroupData == null) return;

        List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> schedules = mAppGroupData.getBlockSchedules();
        if (schedules != null) {
            mDownTimeItems.addAll(schedules);
        }

        mDownTimeAdapter.setAppGroup(mAppGroupData);
        AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getContext(), mCurrentSelectedPhoneId);
        if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
            AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appRestrictionResponse.getData().getAppGroups(), mAppGroupData.getId());
            if (null != appGroup) {
                if (null != appGroup.getBlockSchedules()) {
                    // A copy is taken so later adds and removes on the stored list don't change
                    // the snapshot; when the stored group is missing, the previous static snapshot
                    // stays in place.
                    mFirstStartDowntimeItems = new ArrayList<>(appGroup.getBlockSchedules());
                } else {
                    mFirstStartDowntimeItems = new ArrayList<>();
                }
            }
        }
        mDownTimeAdapter.notifyDataSetChanged();
        mCurrentAppType = mAppGroupData.getType();
        mDownTimeAdapter.setTitle(mCurrentAppType);
        // Limited-use groups get no add button; INVISIBLE keeps the button's space in the layout.
        if (TextUtils.equals(mCurrentAppType, "LIMITED_USE")) {
            mBtnAddSchedule.setVisibility(View.INVISIBLE);
        } else {
            mBtnAddSchedule.setVisibility(View.VISIBLE);
        }

        // The title step needs an activity, so a detached fragment only loads its data.
        if (getActivity() == null) return;
        String currentActivityTitle = ParentAppHelper.getKidsPhoneName(getActivity(), mCurrentSelectedPhoneId);
        // modify the title of this page
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title is a label picked by type, then the child phone name in parentheses,
                // e.g. a DOWNTIME group on a phone named Tab gives "<down time label> (Tab)". Any
                // other type gives just " (Tab)".
                actionBar.setTitle((TextUtils.equals(mCurrentAppType, "DOWNTIME") ? getActivity().getString(R.string.ParentAppRestrictionFragment_text_down_time) : TextUtils.equals(mCurrentAppType, "LIMITED_USE") ? getActivity().getString(R.string.App_permanent_limits) : "") + " (" + currentActivityTitle + ")");
            }
        }
    }

    /**
     * Adds a schedule right away, without a dialog, built with seven DaysTime entries using
     * arguments 2 through 7 and then 1, in that order. It is appended to the local list, and the
     * same object is appended to the stored group's list.
     */
    private void addNewSchedule() {
        if (mDownTimeItems == null || mDownTimeAdapter == null) return;
        // Create new empty schedule
        AppRestrictionResponse.Data.AppGroup.BlockSchedules newSchedule = new AppRestrictionResponse.Data.AppGroup.BlockSchedules();
        List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimes = new ArrayList<>();
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d2 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(2);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d3 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(3);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d4 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(4);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d5 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(5);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d6 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(6);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d7 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(7);
        AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime d8 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime(1);
        daysTimes.add(d2);
        daysTimes.add(d3);
        daysTimes.add(d4);
        daysTimes.add(d5);
        daysTimes.add(d6);
        daysTimes.add(d7);
        daysTimes.add(d8);
        newSchedule.setDaysTime(daysTimes);

        // Add to adapter's data
        mDownTimeItems.add(newSchedule);
        AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
        if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
            if (mAppGroupData != null) {
                List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
                AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
                if (null != appGroup) {
                    if (appGroup.getBlockSchedules() == null) {
                        // A stored group with no schedule list gets an empty one, so the add below
                        // cannot hit null.
                        appGroup.setBlockSchedules(new ArrayList<>());
                    }
                    appGroup.getBlockSchedules().add(newSchedule);
                    AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                    // Called only when the stored group was found, so the changed flag is
                    // recomputed only after a successful store write.
                    showIsChangedNotificationView();
                }
            }
        }
        mDownTimeAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first group whose id equals appId, skipping null entries; a null
     * list or empty id gives null. Example: groups [null, {id "a"}, {id "a"}] with "a" returns the
     * second element.
     */
    private AppRestrictionResponse.Data.AppGroup findAppGroupById(List<AppRestrictionResponse.Data.AppGroup> appGroups, String appId) {
        if (appGroups == null || TextUtils.isEmpty(appId)) return null;
        for (AppRestrictionResponse.Data.AppGroup group : appGroups) {
            if (null != group) {
                if (appId.equals(group.getId())) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Reloads the response from the store and replaces the matching group's schedule list with the
     * fragment's own list instance before saving.
     */
    private void saveChanges() {
        AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
        if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
            // This check sits inside the store check, so nothing happens either when the store has
            // no data for the phone.
            if (mAppGroupData == null || mDownTimeItems == null) return;
            List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
            AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
            if (null != appGroup) {
                appGroup.setBlockSchedules(mDownTimeItems);
                AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                showIsChangedNotificationView();
            }
        }
    }

    /**
     * Turns one schedule on or off. The index is checked against the stored group's schedule
     * count, then the in-memory item is updated and that same object is written into the stored
     * list at the same index. Example: with 3 stored schedules, position 2 is saved and position 3
     * is ignored.
     */
    private void saveScheduleEnableChanges(int itemPosition, boolean isChecked) {
        AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
        if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
            if (mAppGroupData == null) return;
            List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
            AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
            if (null != appGroup) {
                if (appGroup.getBlockSchedules() != null) {
                    if (itemPosition < appGroup.getBlockSchedules().size()) {
                        // update the memory
                        mDownTimeItems.get(itemPosition).setOn(isChecked);
                        // update the store
                        AppRestrictionResponse.Data.AppGroup.BlockSchedules schedules = mDownTimeItems.get(itemPosition);
                        schedules.setOn(isChecked);
                        appGroup.getBlockSchedules().set(itemPosition, schedules);
                        AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                        showIsChangedNotificationView();
                    }
                }
            }
        }
    }

    /**
     * Unlike the on/off toggle, the index is checked against the local list, and the whole local
     * list then replaces the stored group's schedules.
     */
    private void saveSameTimeEachDayEnableStatusChanges(boolean isChecked, int itemPosition) {
        AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
        if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
            if (mAppGroupData == null) return;
            List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
            AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
            if (null != appGroup) {
                if (mDownTimeItems != null) {
                    if (itemPosition < mDownTimeItems.size()) {
                        // update the memory
                        mDownTimeItems.get(itemPosition).setSameTimeEachDay(isChecked);
                        // update the store
                        appGroup.setBlockSchedules(mDownTimeItems);
                        AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                        showIsChangedNotificationView();
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting; cancelling, or dismissing the dialog because it is
     * cancelable, leaves both the list and the store unchanged.
     */
    private void showDeleteDialog(int position) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setCancelable(true);
        builder.setTitle(getActivity().getString(R.string.TOAST_TEXT_DELETE_APPLICATION));
        builder.setMessage(getActivity().getString(R.string.AppUsageAdapter_item_title_Are_you_delete_this_app));
        builder.setPositiveButton(R.string.btn_text_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDownTimeItems == null || mDownTimeAdapter == null) {
                    dialog.dismiss();
                    return;
                }
                // The position is the one captured at long click; the item is removed locally
                // first, and the whole local list is then written into the stored group.
                mDownTimeItems.remove(position);
                mDownTimeAdapter.notifyDataSetChanged();
                AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
                if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
                    if (mAppGroupData != null) {
                        List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
                        AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
                        if (null != appGroup) {
                            appGroup.setBlockSchedules(mDownTimeItems);
                            AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                            showIsChangedNotificationView();
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.btn_text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * List.equals is true only when both lists have the same size and equal elements in the same
     * order. Example: snapshot [A, B] and current [A, B, C] gives true, and deleting C again gives
     * false if the elements compare equal. With no snapshot, the flag keeps its previous value.
     */
    private void showIsChangedNotificationView() {
        if (null != mFirstStartDowntimeItems && mDownTimeItems != null) {
            mIsAppChanged = !mFirstStartDowntimeItems.equals(mDownTimeItems);
            // A Handler built with no arguments posts to the current thread's looper, so the
            // status update runs after this call returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusBarStatus();
                }
            });
        }
    }

    /**
     * Wraps the edit dialog. On update, the local list is set at the dialog's itemPosition, while
     * the stored list is set at the position captured here. On add, newData is appended to both.
     * Unlike the other edit paths, the changed flag is recomputed even when no stored group was
     * found.
     */
    private void showUpdateDownTimeDialog(int position, AppRestrictionResponse.Data.AppGroup.BlockSchedules downTime, boolean isUpdate) {
        // Implementation for showing UpdateDownTimeDialog
        UpdateDownTimeDialog dialog = UpdateDownTimeDialog.newInstance(position, downTime, isUpdate);
        dialog.setOnDataChangedListener(new UpdateDownTimeDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int itemPosition, AppRestrictionResponse.Data.AppGroup.BlockSchedules newData) {
                // Update mDownTimeItems and notify adapter
                if (mDownTimeItems != null && mDownTimeAdapter != null) {
                    if (isUpdate) {
                        mDownTimeItems.set(itemPosition, newData);
                    } else {
                        mDownTimeItems.add(newData);
                    }
                    mDownTimeAdapter.notifyDataSetChanged();
                    AppRestrictionResponse appRestrictionResponse = AppRestrictionStore.getAppRestriction(getActivity(), mCurrentSelectedPhoneId);
                    if (appRestrictionResponse != null && appRestrictionResponse.getData() != null) {
                        if (mAppGroupData != null) {
                            List<AppRestrictionResponse.Data.AppGroup> appGroups = appRestrictionResponse.getData().getAppGroups();
                            AppRestrictionResponse.Data.AppGroup appGroup = findAppGroupById(appGroups, mAppGroupData.getId());
                            if (null != appGroup) {
                                // Guarantees a list exists before set or add; setting an index on
                                // a newly created empty list would throw.
                                if (appGroup.getBlockSchedules() == null) {
                                    appGroup.setBlockSchedules(new ArrayList<>());
                                }
                                if (isUpdate) {
                                    appGroup.getBlockSchedules().set(position, newData);
                                } else {
                                    appGroup.getBlockSchedules().add(newData);
                                }
                                AppRestrictionStore.saveAppRestriction(getContext(), mCurrentSelectedPhoneId, appRestrictionResponse);
                            }
                        }
                    }
                    showIsChangedNotificationView();
                }
            }
        });
        // Without an activity there is no fragment manager, so the dialog is not shown; the tag is
        // the localized edit or add text.
        if (getActivity() == null) return;
        dialog.show(getActivity().getSupportFragmentManager(), isUpdate ? getString(R.string.TOAST_TEXT_EDIT) : getString(R.string.TOAST_TEXT_ADD));
    }

    /**
     * Changes the given response in place, stamping code 810, the selected phone id and, when a
     * positive one is stored, the parent phone id, then posts it as JSON. Nothing is sent when no
     * phone id is selected, meaning null or zero or less.
     */
    public void updateTheAppRestriction(AppRestrictionResponse appRestrictionResponse) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getContext());
        if (phoneId == null || phoneId <= 0l) return;
        String code = "810";
        appRestrictionResponse.setCode(code);
        appRestrictionResponse.setPhoneId(phoneId);
        AppPreferences pref = new AppPreferences(getContext());
        long parentPhoneId = pref.getLongWithDefault("parentPhoneId", 0l);
        if (parentPhoneId > 0) {
            appRestrictionResponse.setParentPhoneId(parentPhoneId);
        }
        // Copied into a final local so the listener callbacks below report results for the phone
        // chosen at send time.
        final long id = phoneId;
        HttpPostHelper httpPostHelper = HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                .url("/rest/fc/updateAppRestriction").activity(getActivity()).
                        jobId(1000).phoneId(id).
                        requestCommandCode(110).receiveCommandCode(810)
                        .lastGCMResponseStoreKey("_applicationGCMCommand_new_app_control_Msg").isShowPopupWhenTimeout(true)
                        .isShowErrorPopup(true).jsonRequest(AppUtils.toJson(appRestrictionResponse))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {

                            @Override
                            public void onStatusChange(int statusCode, Bundle object) {
                                // Status 1000 shows the completion message, when attached, and the
                                // progress dialog. Any other status clears the changed flag,
                                // dismisses the progress dialog, records a false send status for
                                // the phone, and lets the base class handle code 810.
                                switch (statusCode) {
                                    case 1000: {
                                        if (getActivity() != null) {
                                            handleCommandStatus(0, id, getString(R.string.message_applications_usage_history_update_complete), null, false, false);
                                        }
                                        showProcessDialog();
                                        break;
                                    }
                                    default: {
                                        if (mIsAppChanged) {
                                            mIsAppChanged = false;
                                        }
                                        dismissProcessDialog();
                                        ParentAppHelper.saveSendStatusForPhone(getActivity(), id, "_new_ios_app_control_Send_Status", Boolean.FALSE);
                                        commonHandleCommandStatus(id, 810);
                                    }
                                }
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                commonHandleCommandStatus(id, 810);
                            }
                        })
                        .build();

        httpPostHelper.execute();

    }
}
