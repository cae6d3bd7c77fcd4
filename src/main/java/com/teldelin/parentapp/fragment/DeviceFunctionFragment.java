/*
 * Screen for per-child device restriction settings: eleven switches and a maximum app rating
 * spinner. onCreateView binds the views, wires the save button and spinner, and starts
 * RefreshDeviceFunctionAsyncTask for the selected phone. populateDeviceFunctionUI copies the
 * cached settings for that phone into the views. Save reads every view into a
 * RefreshDeviceFunctionResponse, caches it under the phone id, and posts it as JSON with command
 * code 816, with a listener that drives the progress dialog and status handling.
 * mSelectedRatingValue is shared state: the spinner and the cached load write it, and save reads
 * it.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshDeviceFunctionAsyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DeviceFunctionCache;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshDeviceFunctionResponse;

public class DeviceFunctionFragment extends BaseParentFragment {

    private static final String TAG = "DeviceFunctionFragment";

    private Button btnSave;

    private SwitchMaterial mSMDenySiri;

    private SwitchMaterial mSmLockAccounts;

    private SwitchMaterial mSmLockCellularPlan;

    private SwitchMaterial mSmLockAppCellularData;

    private SwitchMaterial mSmLockESIM;

    private SwitchMaterial mSmLockPassCode;

    private SwitchMaterial mSmDenyInAppPurchase;

    private SwitchMaterial mSmRequirePasswordForPurchase;

    private SwitchMaterial mSmRequireAutomaticDateAndTime;

    private SwitchMaterial mDenyMultiplayerGaming;

    private SwitchMaterial mDenyAddingFriends;

    private Spinner mSpAppMaximumRating;

    /**
     * Parallel to the spinner's label array: position i in the spinner stands for
     * mRatingValues[i]. Filled in setupClickListeners.
     */
    private int[] mRatingValues;

    /**
     * The rating value that save sends. It is set both by the spinner listener and directly by
     * loadInitialData, so a cached value is kept even if no selection event fires.
     */
    int mSelectedRatingValue;

    private void initViews(View layoutView) {
        mSMDenySiri = layoutView.findViewById(R.id.sm_deny_siri);
        mSmLockAccounts = layoutView.findViewById(R.id.sm_lock_accounts);
        mSmLockAppCellularData = layoutView.findViewById(R.id.sm_lock_app_cellular_data);
        mSmLockCellularPlan = layoutView.findViewById(R.id.sm_lock_cellular_plan);
        mSmLockESIM = layoutView.findViewById(R.id.sm_lock_esim);
        mSmRequireAutomaticDateAndTime = layoutView.findViewById(R.id.sm_require_automatic_date_and_time);
        mSmLockPassCode = layoutView.findViewById(R.id.sm_lock_passcode);

        mSmDenyInAppPurchase = layoutView.findViewById(R.id.sm_deny_in_app_purchases);
        mSmRequirePasswordForPurchase = layoutView.findViewById(R.id.sm_require_password_for_purchases);
        mSpAppMaximumRating = layoutView.findViewById(R.id.sp_app_maximum_rating);
        mDenyAddingFriends = layoutView.findViewById(R.id.sm_deny_adding_friends);
        mDenyMultiplayerGaming = layoutView.findViewById(R.id.sm_deny_multiplayer_gaming);
        btnSave = layoutView.findViewById(R.id.save_device_welfare_button);
    }

    /**
     * Asks the async task to refresh this phone's settings. The selected id is read from
     * ParentAppHelper on each call, not stored in the fragment.
     */
    public void refreshGUI() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new RefreshDeviceFunctionAsyncTask(getActivity(), phoneId, true).execute();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String receiveCommandCode, String receiveXML) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners are set on them, and the spinner
        // adapter must exist before a refresh tries to select an item.
        View view = inflater.inflate(R.layout.nova_device_fragment, container, false);
        initViews(view);
        setupClickListeners();
        refreshGUI();
        return view;
    }



    private void setupClickListeners() {
        btnSave.setOnClickListener(v ->
                saveSettings());

        // Load rating values and set up spinner
        mRatingValues = getResources().getIntArray(R.array.app_maximum_rating_values);
        // Labels come from app_maximum_rating and values from app_maximum_rating_values; the two
        // arrays are matched by position only.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.app_maximum_rating,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpAppMaximumRating.setAdapter(adapter);
        mSpAppMaximumRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Map the selected position to its rating value
                int[] ratingValues = getResources().getIntArray(R.array.app_maximum_rating_values);
                // If the values array held {4, 9, 12}, choosing position 1 stores 9.
                mSelectedRatingValue = ratingValues[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void saveSettings() {
        updateDeviceFunction();
    }
    /**
     * Moves the spinner to the entry whose value equals appMaximumRating. It does nothing if the
     * values or the spinner are not set up yet.
     */
    private void setDefaultSelection(int appMaximumRating) {
        if (mRatingValues == null || mRatingValues.length == 0 || mSpAppMaximumRating == null) {
            return;
        }

        // A rating that matches no entry falls back to index 0, the first item.
        int selectedIndex = 0;
        for (int i = 0; i < mRatingValues.length; i++) {
            if (mRatingValues[i] == appMaximumRating) {
                selectedIndex = i;
                break;
            }
        }

        // Keeps the index inside the adapter: with 2 items, index 2 becomes 1. With 0 items, min
        // gives -1 and max brings it back to 0.
        if (mSpAppMaximumRating.getAdapter() != null) {
            int count = mSpAppMaximumRating.getAdapter().getCount();
            selectedIndex = Math.min(selectedIndex, count - 1);
            selectedIndex = Math.max(selectedIndex, 0);
        }

        final int finalIndex = selectedIndex;
        // Selection is posted to the spinner's message queue, so it runs after the pending layout
        // pass. Passing false means no animation, and any exception is logged instead of thrown.
        mSpAppMaximumRating.post(() -> {
            try {
                mSpAppMaximumRating.setSelection(finalIndex, false);
            } catch (Exception e) {
                Log.e("SpinnerError", "Failed to set selection: " + e.getMessage());
            }
        });
    }
    /**
     * Returns null when nothing is cached for the phone or the cached response has no data.
     */
    private RefreshDeviceFunctionResponse.Data loadDataNewWebFilterFromLocal(Long phoneId) {
        RefreshDeviceFunctionResponse response = DeviceFunctionCache.getDeviceFunction(getActivity(), phoneId);
        if (response != null && response.getData() != null) {
            return response.getData();
        }
        return null;
    }

    /**
     * With no cached data, the views keep their current state.
     */
    private void loadInitialData() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshDeviceFunctionResponse.Data data = loadDataNewWebFilterFromLocal(phoneId);
        if (data != null) {
            mSelectedRatingValue = data.getAppMaximumRating();
            setDefaultSelection(mSelectedRatingValue);
            mSmDenyInAppPurchase.setChecked(data.isDenyInAppPurchases());
            mSMDenySiri.setChecked(data.isDenySiri());
            mSmLockAccounts.setChecked(data.isLockAccounts());
            mSmLockCellularPlan.setChecked(data.isLockCellularPlan());
            mSmLockAppCellularData.setChecked(data.isLockAppCellularData());
            mSmLockESIM.setChecked(data.isLockESIM());
            mSmLockPassCode.setChecked(data.isLockPasscode());
            mSmRequireAutomaticDateAndTime.setChecked(data.isRequireAutomaticDateAndTime());
            mSmRequirePasswordForPurchase.setChecked(data.isRequirePasswordForPurchases());
            mDenyAddingFriends.setChecked(data.isDenyAddingFriends());
            mDenyMultiplayerGaming.setChecked(data.isDenyMultiplayerGaming());

        }
    }

    public void populateDeviceFunctionUI() {
        loadInitialData();
    }

    /**
     * Sends a read request for the selected phone. Nothing is sent unless the id is non-null and
     * positive.
     */
    private void getDeviceFunction() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId != null && phoneId > 0) {
            BaseRequest request = new BaseRequest();
            request.setCode("816");
            request.setPhoneId("" + phoneId);
            SharedPreferences parentAppPreferences = getActivity().getSharedPreferences(
                    "parrentapp", Context.MODE_PRIVATE);
            Long parentPhoneId = parentAppPreferences.getLong("parentPhoneId", 0);
            // getLong returns 0 when no parent id is stored, so the field is set only for a real
            // stored id.
            if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);

            HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/fc/getDeviceFunction")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(816)
                    .receiveCommandCode(816)
                    .lastGCMResponseStoreKey("_newContentRatingGCMCommandId")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int responseStatus, Bundle receiveBundle) {
                            // Status 1000 shows the "sending update" status, only while attached,
                            // and opens the process dialog. Every other status closes the dialog.
                            // 1001 also clears the phone's send status and hides the action
                            // button. Each non-1000 status and each timeout ends in
                            // commonHandleCommandStatus for code 816.
                            if (responseStatus == 1000) {
                                if (isAdded()) handleCommandStatus(0, phoneId, getString(R.string.sending_update_to_kid), null, false, false);
                                showProcessDialog();
                            } else {
                                dismissProcessDialog();
                                if (responseStatus == 1001) {
                                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_newContentRatingGCMCommandId", Boolean.FALSE);
                                    ParentAppHelper.hideActionButton(getActivity());
                                }
                                commonHandleCommandStatus(phoneId, 816);
                            }
                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(phoneId, 816);
                        }
                    })
                    .build()
                    .execute();
        }
    }


    /**
     * Collects every switch and the selected rating into a new settings object, then caches and
     * sends it for the selected phone. Nothing happens without a positive phone id.
     */
    private void updateDeviceFunction() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId != null && phoneId > 0) {
            RefreshDeviceFunctionResponse request = new RefreshDeviceFunctionResponse();
            RefreshDeviceFunctionResponse.Data data = new RefreshDeviceFunctionResponse.Data();
            data.setDenySiri(mSMDenySiri.isChecked());
            data.setLockAccounts(mSmLockAccounts.isChecked());
            data.setLockCellularPlan(mSmLockCellularPlan.isChecked());
            data.setLockAppCellularData(mSmLockAppCellularData.isChecked());
            data.setLockESIM(mSmLockESIM.isChecked());
            data.setRequireAutomaticDateAndTime(mSmRequireAutomaticDateAndTime.isChecked());
            data.setLockPasscode(mSmLockPassCode.isChecked());
            data.setDenyInAppPurchases(mSmDenyInAppPurchase.isChecked());
            data.setRequirePasswordForPurchases(mSmRequirePasswordForPurchase.isChecked());
            // Uses the stored value, not the spinner's current position, so whatever the last
            // selection event or cache load set is what is sent.
            data.setAppMaximumRating(mSelectedRatingValue);
            data.setDenyAddingFriends(mDenyAddingFriends.isChecked());
            data.setDenyMultiplayerGaming(mDenyMultiplayerGaming.isChecked());

            request.setData(data);
            request.setCode("816");
            request.setPhoneId("" + phoneId);
            SharedPreferences parentAppPreferences = getActivity().getSharedPreferences(
                    "parrentapp", Context.MODE_PRIVATE);
            Long parentPhoneId = parentAppPreferences.getLong("parentPhoneId", 0);
            // Unlike the read request, the parent id is passed here as a string.
            if (parentPhoneId > 0) request.setParentPhoneId("" + parentPhoneId);

            AppUtils.toJson(request);
            // The cache is written before the request goes out, so the next
            // populateDeviceFunctionUI shows these values whatever the server replies.
            DeviceFunctionCache.saveDeviceFunction(getActivity(), phoneId, request);

            HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/fc/updateDeviceFunction")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(816)
                    .receiveCommandCode(816)
                    .lastGCMResponseStoreKey("_newContentRatingGCMCommandId")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int responeStatus, Bundle receiveBundle) {

                            // Same status handling as the read request, plus an error toast for
                            // every status other than 1000.
                            if (responeStatus == 1000) {
                                if (isAdded()) handleCommandStatus(0, phoneId, getString(R.string.sending_update_to_kid), null, false, false);
                                showProcessDialog();
                            } else {
                                dismissProcessDialog();
                                // Every status other than 1000 shows the error toast while the
                                // fragment is attached, including 1001.
                                if (isAdded()) showToast(getString(R.string.error_acknowledged_get_data_from_server));
                                if (responeStatus == 1001) {
                                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_newUpdateDeviceFunctionGCMCommandId", Boolean.FALSE);
                                    ParentAppHelper.hideActionButton(getActivity());
                                }
                                commonHandleCommandStatus(phoneId, 816);
                            }
                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(phoneId, 816);
                        }
                    })
                    .build()
                    .execute();
        }
    }
}
