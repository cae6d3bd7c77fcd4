/*
 * Shows the selected phone's app restriction groups in a list, lets the parent open, add or delete
 * them, and posts the edited set to the server. Data comes from AppRestrictionStore for the
 * selected phone id. loadRestrictionData and populateApplicationRestrictionsUI refill the list in
 * place, and deletions are written back to the store. The Send button posts the stored response
 * and starts a two-minute reply timeout. The static mHasChanges flag is mirrored into a boolean
 * preference so the unsaved state outlives the fragment, and onResume must run before Send so that
 * the timeout handler exists.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshApplicationRestrictionsAsyncTask;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppRestrictionStore;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppRestrictionResponse;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.adapters.AppGroupAdapter;

public class ApplicationRestrictionsFragment extends BaseParentFragment implements AppGroupAdapter.RestrictionClickListener, AppGroupAdapter.DeleteClickListener {

    /**
     * 2 * 60 * 1000 = 120000 ms, the two minutes allowed for a server reply after Send before
     * handleTimeout reports a timeout.
     */
    private static final long TIMEOUT_MS = 2 * 60 * 1000;
    private static final String TAG = ApplicationRestrictionsFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares the unsaved-changes state.
     * showChangesNotification, handleTimeout and refreshUIWhenDataReceiveFromGCM copy it into a
     * preference, and loadRestrictionData reads it back.
     */
    private static boolean mHasChanges = false;

    private Handler mUpdateDataToserverTimeoutHandler;
    private Runnable mTimeoutRunnable;
    private AppGroupAdapter mRestrictionAdapter;
    /**
     * This list is assigned only in setupRecyclerView and is handed to AppGroupAdapter there, so
     * later reloads clear and refill it instead of replacing it.
     */
    private List<AppRestrictionResponse.Data.AppGroup> mRestrictionItems;
    /**
     * These are the callback values matched in onRestrictionClick. Only DOWNTIME and LIMITED_USE
     * open an editor; the other two fall through the switch with no action.
     */
    public static final String DOWN_TIME_TYPE = "DOWNTIME";
    public static final String LIMITED_USE_TYPE = "LIMITED_USE";
    public static final String ALWAYS_BLOCK_TYPE = "ALWAYS_BLOCK";
    public static final String CUSTOM_TYPE = "CUSTOM";

    /**
     * Relative path used by updateTheAppRestriction for the post.
     */
    public static final String UPDATE_DOWN_TIME_APP_RESTRICTION = "/rest/fc/updateAppRestriction";
    /**
     * Weekday numbers run from Sunday 1 to Saturday 7, the same numbering as the
     * java.util.Calendar DAY_OF_WEEK constants.
     */
    public static final int SUNDAY_INT_FLAG = 1;
    public static final int MONDAY_INT_FLAG = 2;
    public static final int TUESDAY_INT_FLAG = 3;
    public static final int WEDNESDAY_INT_FLAG = 4;
    public static final int THURSDAY_INT_FLAG = 5;
    public static final int FRIDAY_INT_FLAG = 6;
    public static final int SATURDAY_INT_FLAG = 7;
    public static final int BLOCKED_INT_FLAG = 0;

    private RecyclerView mRestrictionsRecyclerView;
    private Button mSendButton;

    /**
     * Does nothing until initTimeoutTask has created the handler and runnable. Removing a callback
     * that is not queued has no effect.
     */
    private void cancelTimeoutTask() {
        if (mUpdateDataToserverTimeoutHandler != null && mTimeoutRunnable != null) {
            mUpdateDataToserverTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    /**
     * Swaps the fragment in the activity's layoutForActivity container without adding a back-stack
     * entry, so Back does not return to the previous one. commitAllowingStateLoss lets the commit
     * go through after the activity has saved its state instead of throwing, but the change may
     * then be lost if that state is restored.
     */
    private void commitFragmentWithoutBackStack(Fragment fragment) {
        DebugLog.debug(TAG, " commitFragment");

        FragmentManager fm = getFragmentManager();
        //fetch fragment by id.
        Fragment f = fm.findFragmentById(R.id.layoutForActivity);
        // if it is there remove it
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (f != null) {
            fragmentTransaction.remove(f);
        }
        fragmentTransaction.replace(R.id.layoutForActivity, fragment);
        fragmentTransaction.commitAllowingStateLoss();

        // Records the new fragment as the app-wide current fragment in ParentAppHelper.
        ParentAppHelper.currentFragment = fragment;
    }

    /**
     * Runs on the main thread from the timeout runnable when no reply arrived within TIMEOUT_MS,
     * and acts only while the fragment is attached. The message is the timeout text, then a second
     * line with the last-update label followed by the current time as formatted by Date.toString.
     */
    private void handleTimeout() {
        if (isAdded()) {
            StringBuilder message = new StringBuilder();
            Calendar rightNow = Calendar.getInstance();

            rightNow.setTimeInMillis(System.currentTimeMillis());

            // Now create a Date object representing the time of
            // the current calendar.  The easiest way to do this is
            // to call the getTime() method of Calendar.
            Date dateNow = rightNow.getTime();

            String timeString = "" + dateNow;

            message.append(getActivity().getString(R.string.message_timeout)).append("\n");
            if (getActivity() != null) {
                message.append(getActivity().getString(R.string.label_last_update_time)).append(" ").append(timeString);
            }

            // The post is treated as not applied. The changed flag is set and persisted, so the
            // unsaved banner stays and the next Send posts again instead of showing the no-changes
            // toast.
            ParentAppHelper.putBooleanPref(getContext(), true, "_application_restrictions_down_time_data_changed_status_flag");
            mHasChanges = true;
            handleCommandStatus(2, 1L, message.toString(), null, true, true, null);
        }
    }

    /**
     * Called from each onResume. The handler is bound to the main looper so that handleTimeout can
     * touch views. startOrRestartTimeout posts to this handler without a null check, so this must
     * have run first.
     */
    private void initTimeoutTask() {
        mUpdateDataToserverTimeoutHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                handleTimeout();
            }
        };
    }

    private void initViews(View view) {
        mSendButton = view.findViewById(R.id.btnSend);
        mRestrictionsRecyclerView = view.findViewById(R.id.rvRestrictions);
    }

    /**
     * Returns early unless setupRecyclerView has created the list. It restores the unsaved flag
     * from preferences first, so the banner drawn during the reload reflects edits made before the
     * view was recreated. It then fills the list from the local store and starts an async refresh
     * for the same phone.
     */
    private void loadRestrictionData() {
        if (mRestrictionItems == null) {
            return;
        }
        mHasChanges = ParentAppHelper.getPrefBoolean(getContext(), "_application_restrictions_down_time_data_changed_status_flag");
        mRestrictionItems.clear();
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (selectedPhoneId != null) {
            populateApplicationRestrictionsUI(selectedPhoneId, false);
        }
        refreshGUI();
    }

    /**
     * This is the Send button action. With pending changes it posts and arms the reply timeout;
     * otherwise it only shows a toast.
     */
    private void saveChanges() {
        if (mHasChanges) {
            updateDataToServer();
            startOrRestartTimeout();
        } else {
            showToast(getString(R.string.message_no_changes_to_save));
        }
    }

    /**
     * Writes the current list back into the stored response for the selected phone as a new
     * ArrayList, so the stored object does not share the adapter's list. Nothing is saved when
     * there is no stored response or data yet.
     */
    private void saveDeletedOrModifiedDataToLocal() {
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        AppRestrictionResponse restrictionResponse = AppRestrictionStore.getAppRestriction(getContext(), selectedPhoneId);
        if (restrictionResponse != null && restrictionResponse.getData() != null && mRestrictionItems != null) {
            restrictionResponse.getData().setAppGroups(new ArrayList<>(mRestrictionItems));
            AppRestrictionStore.saveAppRestriction(getContext(), selectedPhoneId, restrictionResponse);
        }
    }

    private void setupListeners() {
        mSendButton.setOnClickListener(v -> saveChanges());
    }

    private void setupRecyclerView() {
        mRestrictionItems = new ArrayList<>();
        mRestrictionAdapter = new AppGroupAdapter(mRestrictionItems, this, getActivity());
        mRestrictionAdapter.setDeleteListener(this);
        mRestrictionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRestrictionsRecyclerView.setAdapter(mRestrictionAdapter);
    }

    /**
     * When mHasChanges is set, the response banner turns the in-progress color with the
     * changes-will-be-lost text. Otherwise it turns green with the plain title. The preference
     * write below runs even when the banner views are absent, which keeps the stored flag in step
     * with mHasChanges.
     */
    private void showChangesNotification() {
        if (getActivity() != null && getActivity().getResources() != null) {
            if (responseArea != null && commandResponseText != null) {
                if (mHasChanges) {
                    responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.commandresp_inprogress));
                    commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.light_white));
                    commandResponseText.setText(R.string.label_your_changes_will_be_lost);
                } else {
                    responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.green_level_1));
                    commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.light_white));
                    commandResponseText.setText(R.string.label_application_restrictions);
                }
            }
        }

        ParentAppHelper.putBooleanPref(getContext(), mHasChanges, "_application_restrictions_down_time_data_changed_status_flag");
    }

    /**
     * Posts what is in the local store, not mRestrictionItems, which is why removeRestriction
     * saves deletions to the store before this runs.
     */
    private void updateDataToServer() {
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        AppRestrictionResponse restrictionResponse = AppRestrictionStore.getAppRestriction(getContext(), selectedPhoneId);
        updateTheAppRestriction(restrictionResponse);
    }

    /**
     * Appends the item at the end and notifies only that position, size - 1. mHasChanges is not
     * set here, so the banner keeps whatever state it already had.
     */
    public void addRestriction(AppRestrictionResponse.Data.AppGroup newItem) {
        mRestrictionItems.add(newItem);
        mRestrictionAdapter.notifyItemInserted(mRestrictionItems.size() - 1);
        showChangesNotification();
    }

    /**
     * Returns the same key for every command, and it matches lastGCMResponseStoreKey in
     * updateTheAppRestriction, so both refer to the same stored reply.
     */
    @Override
    protected String getStoreRefKey(int command) {
        return "_applicationGCMCommand_new_app_control_Msg";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_restrictions_layout, container, false);

        // The order matters. initViews finds the views that setupRecyclerView and setupListeners
        // use, and setupRecyclerView creates mRestrictionItems, without which loadRestrictionData
        // returns early.
        initViews(rootView);
        setupRecyclerView();
        setupListeners();
        loadRestrictionData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending timeout so that handleTimeout does not run after this view is gone.
        cancelTimeoutTask();
    }

    @Override
    public void onLimitedUseDeleteClick(AppRestrictionResponse.Data.AppGroup group) {
        // Ignores groups without an id, since removeRestriction matches by id.
        if (group != null && group.getId() != null) {
            removeRestriction(group.getId());
        }
    }

    @Override
    public void onRestrictionClick(AppRestrictionResponse.Data.AppGroup item, String callback) {
        // Opens the editor for the clicked group and passes it the group and the current unsaved
        // flag. When the editor reports a change on back, the list is reloaded from the store
        // rather than from the editor, and the flag is set so the banner shows unsaved changes.
        switch (callback) {
            case DOWN_TIME_TYPE:
                DownTimeFragment downTimeFragment = new DownTimeFragment();
                Bundle args = new Bundle();
                args.putSerializable("clickedDownTimeDataKey", item);
                args.putBoolean("if_need_refresh_key", mHasChanges);

                downTimeFragment.setArguments(args);
                downTimeFragment.setOnBackPressListener(new DownTimeFragment.OnBackPressListener() {
                    @Override
                    public void onBackPressedWithData(boolean ifDownTimeDataChanged) {
                        if (ifDownTimeDataChanged) {
                            Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                            populateApplicationRestrictionsUI(selectedPhoneId, false);
                            mHasChanges = ifDownTimeDataChanged;
                            ApplicationRestrictionsFragment.this.showChangesNotification();
                        }
                    }
                });

                showLowerLevelFragment(downTimeFragment);
                break;

            case LIMITED_USE_TYPE:
                LimitedUseFragment fragment = new LimitedUseFragment();
                Bundle bundleArgs = new Bundle();
                bundleArgs.putSerializable("limitedUseTimeDataKey", item);
                bundleArgs.putBoolean("if_need_refresh_key", mHasChanges);
                fragment.setArguments(bundleArgs);
                fragment.setOnBackPressListener(new LimitedUseFragment.OnBackPressListener() {
                    @Override
                    public void onBackPressedWithData(boolean isDataChanged) {
                        if (isDataChanged) {
                            Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                            populateApplicationRestrictionsUI(selectedPhoneId, false);
                            mHasChanges = isDataChanged;
                            ApplicationRestrictionsFragment.this.showChangesNotification();
                        }
                    }
                });
                showLowerLevelFragment(fragment);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler and runnable are rebuilt on every resume, before any Send can post to them.
        initTimeoutTask();

        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Reloads from the store so that changes saved while another screen was on top are shown.
        if (selectedPhoneId != null && mRestrictionItems != null) {
            populateApplicationRestrictionsUI(selectedPhoneId, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces the list contents with the stored groups for phoneID and redraws the banner. It
     * returns with nothing changed if there is no activity, phone id, stored data, group list,
     * list or adapter.
     */
    public void populateApplicationRestrictionsUI(Long phoneID, boolean isRefreshGUI) {
        if (getActivity() == null || phoneID == null) {
            return;
        }

        AppRestrictionResponse storedRestrictionData = AppRestrictionStore.getAppRestriction(getActivity(), phoneID);
        if (storedRestrictionData == null || storedRestrictionData.getData() == null) {
            return;
        }

        List<AppRestrictionResponse.Data.AppGroup> newData = storedRestrictionData.getData().getAppGroups();

        if (newData == null || mRestrictionItems == null || mRestrictionAdapter == null) {
            return;
        }

        // The list is refilled in place because the adapter holds this list instance, and
        // notifyDataSetChanged then redraws every row.
        if (!mRestrictionItems.isEmpty()) {
            mRestrictionItems.clear();
        }

        mRestrictionItems.addAll(newData);
        mRestrictionAdapter.notifyDataSetChanged();

        showChangesNotification();
    }

    public void refreshGUI() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Starts RefreshApplicationRestrictionsAsyncTask for the selected phone id, which may be
        // null here.
        RefreshApplicationRestrictionsAsyncTask downTimeAsyncTask = new RefreshApplicationRestrictionsAsyncTask(getActivity(), phoneId, true);
        downTimeAsyncTask.execute();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String command, String data) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // A pushed reply for this screen has arrived. The base-class handling for reply code 810
        // runs, the two-minute timeout is cancelled so no timeout message follows, and the current
        // flag is persisted.
        commonHandleCommandStatus(phoneId, 810);
        cancelTimeoutTask();
        ParentAppHelper.putBooleanPref(getContext(), mHasChanges, "_application_restrictions_down_time_data_changed_status_flag");
    }

    /**
     * Searches linearly by id, removes the first match and stops, which also avoids skipping items
     * once the indices shift. For example, removing index 2 of 5 notifies position 2 and leaves 4
     * items. The removal is saved to the store at once and marks the screen changed; an unknown id
     * changes nothing.
     */
    public void removeRestriction(String idToRemove) {
        for (int i = 0; i < mRestrictionItems.size(); i++) {
            AppRestrictionResponse.Data.AppGroup group = mRestrictionItems.get(i);
            if (group.getId().equals(idToRemove)) {
                mRestrictionItems.remove(i);
                mRestrictionAdapter.notifyItemRemoved(i);
                mHasChanges = true;
                saveDeletedOrModifiedDataToLocal();
                showChangesNotification();
                break;
            }
        }
    }

    /**
     * Cancels any queued timeout before posting a new one, so repeated Sends leave only one
     * pending and the two minutes count from the latest Send.
     */
    public void startOrRestartTimeout() {
        cancelTimeoutTask();
        mUpdateDataToserverTimeoutHandler.postDelayed(mTimeoutRunnable, TIMEOUT_MS);
    }

    /**
     * Redraws the whole list and the banner when a group with the given id is present, and does
     * nothing otherwise.
     */
    public void updateRestriction(String idToUpdate, int newUsedInMinute, int newTotalInMinute) {
        for (AppRestrictionResponse.Data.AppGroup group : mRestrictionItems) {
            if (group.getId().equals(idToUpdate)) {
                mRestrictionAdapter.notifyDataSetChanged();
                showChangesNotification();
                break;
            }
        }
    }

    /**
     * Stamps the response with code 810 and the selected phone id. When a stored parent phone id
     * is above 0, it adds that too. It then posts the response as JSON with request code 110 and
     * expected reply code 810. Nothing is sent without an activity or a selected phone id above 0.
     */
    public void updateTheAppRestriction(AppRestrictionResponse appRestrictionResponse) {
        if (appRestrictionResponse != null && getActivity() != null) {
            Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            if (phoneId != null && phoneId > 0L) {
                appRestrictionResponse.setCode("810");
                appRestrictionResponse.setPhoneId(phoneId);
                AppPreferences pref = new AppPreferences(getActivity());
                long parentPhoneId = pref.getLongWithDefault("parentPhoneId", 0L);
                if (parentPhoneId > 0) {
                    appRestrictionResponse.setParentPhoneId(parentPhoneId);
                }

                HttpPostHelper.Builder httpPostBuilder = HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                        .url(UPDATE_DOWN_TIME_APP_RESTRICTION)
                        .activity(getActivity())
                        .url(UPDATE_DOWN_TIME_APP_RESTRICTION)
                        .activity(getActivity())
                        .jobId(1000)
                        .phoneId(phoneId)
                        .requestCommandCode(110)
                        .receiveCommandCode(810)
                        .lastGCMResponseStoreKey("_applicationGCMCommand_new_app_control_Msg")
                        .isShowPopupWhenTimeout(true)
                        .isShowErrorPopup(true)
                        .jsonRequest(AppUtils.toJson(appRestrictionResponse))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle b) {
                                // Status 1000 shows the wait message and a progress dialog. Any
                                // other status closes the dialog, clears the unsaved flag, runs
                                // the 810 handling and redraws the banner, which also persists the
                                // cleared flag.
                                if (status == 1000) {
                                    if (isAdded()) {
                                        handleCommandStatus(0, phoneId, getString(R.string.message_wait_for_response), null, false, false);
                                    }
                                    showProcessDialog();
                                } else {
                                    dismissProcessDialog();
                                    mHasChanges = false;

                                    if (isAdded()) {
                                        commonHandleCommandStatus(phoneId, 810);
                                    }

                                    showChangesNotification();
                                }
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                // Runs the same 810 handling but leaves mHasChanges as it was, so
                                // the banner keeps showing unsaved changes.
                                commonHandleCommandStatus(phoneId, 810);
                            }
                        });

                httpPostBuilder.build().execute();
            }
        }
    }
}
