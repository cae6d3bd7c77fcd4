/*
 * Shows the selected child phone's permission groups as a list, each marked granted or not, using
 * a permissions response cached in preferences under the phone id followed by
 * "_CRITICAL_APP_PERMISSION_COMMAND_MSG". onStart first stores a default response (command code
 * 255) when the cache is empty. builtList then parses the cache into mResponse, appendItems turns
 * it into list items, and refreshAdapter gives those items to the RecyclerView. The refresh button
 * asks for confirmation and then posts a command 500 request through HttpPostHelper, whose
 * listener drives the progress dialog and calls commonHandleCommandStatus. Tapping the response
 * area opens a help dialog with the response's error message, if it has one.
 */
package com.teldelin.parentapp.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionItem;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponseWithDynamic;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LocationType;

import app.adapters.CriticalPermissionAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CriticalAppPermissionsFragment extends BaseParentFragment implements View.OnClickListener{
    /**
     * Rows shown in the list. appendItems replaces this with a new list on every build, and
     * refreshAdapter hands that list to a new adapter.
     */
    private List<CriticalAppPermissionItem> mItems = new ArrayList<>();
    private CriticalPermissionAdapter mCriticalAppPermissionsAdapter;
    private AppPreferences mPreferenceManager;
    /**
     * Either the response parsed from the cache or the default built in onStart. appendItems reads
     * the grant states from it, and onClick reads its error message, phone id and timestamp.
     */
    private CriticalAppPermissionsResponse mResponse;
    private TextView commandResponseText;
    private RecyclerView rvPermission;
    private LinearLayout responseArea;
    private View btnRefreshPermission;
    private Tracker mTracker;

    private static final String TAG= CriticalAppPermissionsFragment.class.getSimpleName();

    private boolean isUpdatedFromServer = false;
    /**
     * Rebuilds the list from whatever is stored in the cache at the moment of the call. It passes
     * true so that commonHandleCommandStatus is told the refresh came from the user.
     */
    public void refreshGUIWithCommandResponse(){
        builtList(true);
    }

    /**
     * Rebuilds mItems from mResponse. Each row is granted only if areAllPermissionsGranted accepts
     * its whole group of permission names. Tablets, as decided by isTablet in onStart, get only
     * the files, overlay and notification listener rows. Other devices get the phone-related
     * groups first.
     */
    private void appendItems() {
        mItems = new ArrayList<>();
        if (!isTablet) {
            mItems.add(new CriticalAppPermissionItem(getString(R.string.camera_capturing), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.CAMERA})));
            // The call logs row appears only when isAppVersionInRange returns false.
            if (!ParentAppHelper.isAppVersionInRange(getActivity())) {
                mItems.add(new CriticalAppPermissionItem(getString(R.string.call_logs), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS})));
            }
            mItems.add(new CriticalAppPermissionItem(getString(R.string.contacts), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})));
            // The support check returns a Boolean that may be null, and null is treated the same
            // as not supported. The same applies to the call redirecting check below.
            final Boolean callScreeningSupported = ParentAppHelper.isSupported279ForCurrentKid(getActivity());
            if(callScreeningSupported!=null && callScreeningSupported) {
                // "callScreeningPermission" is a key matched in the response, not an Android
                // manifest constant, and "callRedirectingPermission" works the same way.
                mItems.add(new CriticalAppPermissionItem(getString(R.string.call_screening_title), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{"callScreeningPermission"})));
            }
            final Boolean callRedirectingSupported = ParentAppHelper.isSupported298ForCurrentKid(getActivity());
            if(callRedirectingSupported!=null && callRedirectingSupported) {
                mItems.add(new CriticalAppPermissionItem(getString(R.string.call_redirecting_title), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{"callRedirectingPermission"})));
            }
            mItems.add(new CriticalAppPermissionItem(getString(R.string.location), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})));
            mItems.add(new CriticalAppPermissionItem(getString(R.string.phone), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE})));
            mItems.add(new CriticalAppPermissionItem(getString(R.string.sms_), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_MMS})));
        }

        // Files counts as granted when MANAGE_EXTERNAL_STORAGE is granted, or when either
        // READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is granted. For example, a response granting
        // only READ_MEDIA_IMAGES still shows the row as granted.
        boolean externalFilePermission = ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"});
        boolean mediaPermission = ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                ||
                ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.READ_MEDIA_IMAGES});
        mItems.add(new CriticalAppPermissionItem(getString(R.string.files), externalFilePermission || mediaPermission));
        mItems.add(new CriticalAppPermissionItem(getString(R.string.draw_overlay_permission_title), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW})));
        mItems.add(new CriticalAppPermissionItem(getString(R.string.notification_listener_title), ParentAppHelper.areAllPermissionsGranted(mResponse, new String[]{Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE})));
    }

    /**
     * @return true if there is a value; false otherwise
     */
    private boolean builtList(boolean fromRefreshButton) {
        boolean hasValue = false;
        // If this is called when the fragment is not ready, then we will skip this
        if(getView()==null || getActivity()==null){
            return false;
        }
        if(mPreferenceManager==null) {
            mPreferenceManager = new AppPreferences(getActivity());
        }

        String commandMsg = mPreferenceManager.getString((ParentAppHelper.getSelectedPhoneId(getActivity()) + "_CRITICAL_APP_PERMISSION_COMMAND_MSG"));
        if(!TextUtils.isEmpty(commandMsg)){
            boolean hasData;
            try {
                // Only a message that parses and has "data" equal to "{}" counts as empty. A
                // message that cannot be parsed as JSON falls into the catch and is still treated
                // as having data.
                JSONObject jsonObject = new JSONObject(commandMsg);
                if(jsonObject.has("data") && jsonObject.getJSONObject("data").toString().equalsIgnoreCase("{}")){
                    hasData = false;
                } else hasData = true;

            } catch (Exception ex) {
                hasData = true;
            }
            if(hasData) {
                hasValue = true;
                mResponse = AppUtils.fromJson(commandMsg, CriticalAppPermissionsResponse.class);
                if (!TextUtils.isEmpty(commandMsg)) {
                }
                appendItems();
                refreshAdapter();
                // Status handling runs only for a positive selected phone id, which also guards
                // the long comparison against null.
                final Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                if(selectedPhoneId!=null && selectedPhoneId > 0) {
                    commonHandleCommandStatus(selectedPhoneId, 0, fromRefreshButton);
                }
            }
        }

        return hasValue;
    }

    /**
     * Creates a new adapter on every call instead of updating the existing one, so the view always
     * reflects the current mItems reference. Requires rvPermission, which is bound in
     * onViewCreated.
     */
    private void refreshAdapter() {
        DebugLog.verbose(TAG, "refreshAdapter>>>");
        mCriticalAppPermissionsAdapter = new CriticalPermissionAdapter(getActivity(), mItems);
        rvPermission.setAdapter(mCriticalAppPermissionsAdapter);
        mCriticalAppPermissionsAdapter.notifyDataSetChanged();
    }

    /**
     * Set in onStart from the device type, where type 1 means tablet, before any list is built.
     * appendItems uses it to choose which rows to add.
     */
    boolean isTablet = false;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvPermission = view.findViewById(R.id.rvPermission);
        commandResponseText = view.findViewById(R.id.commandResponseText);
        btnRefreshPermission = view.findViewById(R.id.btnRefreshPermission);
        responseArea = view.findViewById(R.id.response_area);
        // Both views are handled by this fragment's onClick, which tells them apart by reference.
        btnRefreshPermission.setOnClickListener(this);
        responseArea.setOnClickListener(this);
        // The tracker is fetched lazily, and a screen view is sent each time the view is created.
        if(mTracker==null) {
            mTracker = MyApplication.getDefaultTracker();
        }
        mTracker.setScreenName("Critical_App_Permissions");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStart() {
        super.onStart();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPermission.setLayoutManager(layoutManager);
        rvPermission.setHasFixedSize(false);
        if(mPreferenceManager==null) {
            mPreferenceManager = new AppPreferences(getActivity());
        }
        final Long selectedPhoneId = mPreferenceManager.getLongWithDefault("selectedPhoneNewId", 0L);
        // Must run before builtList or appendItems, because both read isTablet.
        isTablet = ParentAppHelper.getDeviceType(getActivity(), selectedPhoneId) == 1;
        // Default value
        String commandMsg = mPreferenceManager.getString((selectedPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG"));
        // With nothing cached, stores a default response: command code 255, default permissions
        // from createDefaultPermissions(""), and command info built with -99. A status of -99,
        // when read back, makes commonHandleCommandStatus show the refresh prompt.
        if(TextUtils.isEmpty(commandMsg)) {
            mResponse = new CriticalAppPermissionsResponse();
            mResponse.setCommandCode(255);
            mResponse.setData(ParentAppHelper.createDefaultPermissions(""));
            mResponse.getData().setCommandInfo(ParentAppHelper.createCommandInfo(-99, null, selectedPhoneId, 255));
            mPreferenceManager.putString(selectedPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG", AppUtils.toJson(mResponse));
        }

        boolean hasValue = builtList(false);
        // Fallback path for when builtList found nothing usable, such as a "{}" data object. Items
        // are built from the current mResponse, and the status text invites the user to refresh.
        if(!hasValue){
            appendItems();
            refreshAdapter();
            handleCommandStatus(0, null, getString(R.string.refresh_permissions), null, false, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.critical_app_permissions_fragment, container, false);

    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String title, String message) {

    }

    @Override
    protected String getStatusBarWitheName(int phoneStatus) {
        if(getActivity()!=null) {
            return getString(R.string.title_section_permissions);
        } else return null;
    }

    /**
     * Sends command 500 with data type 8 and command id 0 for the phone stored as
     * "selectedPhoneNewId". Nothing is sent when that id is 0 or below, and the parent phone id is
     * added only when it is positive. The helper is set up to expect reply code 255 and to use the
     * same cache key suffix this fragment reads.
     */
    private void requestPermissionFromServer() {
        if(getActivity()!=null) {
            final AppPreferences appPreferences = new AppPreferences(getActivity());
            KidLocationRequest kidLocationRequest = new KidLocationRequest();
            kidLocationRequest.setCommandCode(500);
            Long phoneId = appPreferences.getLongWithDefault("selectedPhoneNewId", 0L);
            if (phoneId > 0) {
                kidLocationRequest.setPhoneId(phoneId);
                Long parentPhoneId = appPreferences.getLongWithDefault("parentPhoneId", 0L);
                if (parentPhoneId > 0)
                    kidLocationRequest.setParentPhoneId(parentPhoneId);
                kidLocationRequest.setCommandId(0L);

                LocationType locationType = new LocationType();
                locationType.setType(8);
                kidLocationRequest.setData(locationType);

                HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(getActivity())
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT(new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>() {}.getType())
                        .requestCommandCode(500).receiveCommandCode(255).lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(kidLocationRequest))
                        .isShowPopupWhenTimeout(true)
                        .isShowErrorPopup(true)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int resultCode, Bundle bundle) {
                                // 1000 matches the jobId given above. That code shows the
                                // "calculating" status and a progress dialog; any other code
                                // closes the dialog and re-evaluates the stored status for this
                                // phone.
                                if (resultCode == 1000) {
                                    if(getActivity()!=null) {
                                        handleCommandStatus(0, phoneId, getString(R.string.calculating), null, false, false);
                                        showProcessDialog();
                                    }
                                } else {
                                    dismissProcessDialog();
                                    commonHandleCommandStatus(phoneId, 0);
                                }
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                if(getActivity()!=null) {
                                    String result = new AppPreferences(getActivity()).getString(String.valueOf(phoneId) + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                                    if(!TextUtils.isEmpty(result)){
                                        CriticalAppPermissionsResponse gcmCommandParentResponse = AppUtils.fromJson(result, CriticalAppPermissionsResponse.class);
                                        if(gcmCommandParentResponse!=null){
                                            Intent intent = new Intent("GCM_TO_PARENT_COMMUNICATION");
                                            intent.putExtra("message", String.valueOf(255));
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        }
                                    }
                                    commonHandleCommandStatus(phoneId, 0);
                                }
                            }
                        })
                        .build()
                        .execute();
            }
        }
    }

    /**
     * Asks the user to confirm before refreshing. OK logs a "Refresh_Permission" analytics event
     * and then sends the server request; Cancel only closes the dialog.
     */
    private void showConfirmDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.menu_manage_endpoints);
        builder.setMessage(R.string.refresh_critical_app_permission_confirm_msg);
        builder.setPositiveButton(R.string.set_positive_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di,
                                int which) {
                di.dismiss();
                if(mTracker==null) {
                    mTracker = MyApplication.getDefaultTracker();
                }
                mTracker.send(new HitBuilders.EventBuilder().setAction("Critical_App_Permissions").setCategory("Refresh").setLabel("Refresh_Permission").setValue(1L).build());

                requestPermissionFromServer();
            }

        });
        builder.setNegativeButton(R.string.set_negative_button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public void commonHandleCommandStatus(Long phoneId, int command, boolean isThisRefreshFromUser) {
        super.commonHandleCommandStatus(phoneId, command, isThisRefreshFromUser);

        if(getActivity()!=null) {
            if(!isAdded() || responseArea == null || commandResponseText == null){
                return;
            }
            // getStoreRefKey ignores its argument and returns a non-empty constant, so this check
            // does not stop the method.
            if(getActivity()==null||TextUtils.isEmpty(getStoreRefKey(560))){
                return;
            }
            final Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            if(selectedPhoneId==null || phoneId==null || selectedPhoneId.longValue()!=phoneId.longValue()){
                return;
            }

            CommandInfo commandInfoFromStoreRef = getCommandInfoFromStoreRef(phoneId, command);
            if(commandInfoFromStoreRef!=null) {
                // A missing status is left as null and skipped, so only an explicit -99 triggers
                // the prompt.
                final Integer value = commandInfoFromStoreRef.getStatus() != null ? commandInfoFromStoreRef.getStatus() : null;
                if (value != null) {
                    if(value == -99) {
                        handleCommandStatus(0, null, getString(R.string.refresh_permissions), null, false, false);
                    }
                }
            }
        }
    }

    @Override
    protected String getStoreRefKey(int position) {
        return "_CRITICAL_APP_PERMISSION_COMMAND_MSG";
    }

    @Override
    public void onClick(View v) {
        // The refresh button goes through the confirmation dialog. The response area opens help
        // only when the response has an error message, and uses the current time in milliseconds
        // when the response has no timestamp.
        if (v == btnRefreshPermission) {
            showConfirmDialog();
        } else if(v == responseArea){
            if(mResponse!=null && !TextUtils.isEmpty(mResponse.getErrorMessage())) {
                ParentAppHelper.showHelpDialog(getActivity(), mResponse.getPhoneId(), 30, mResponse.getErrorMessage(), mResponse.getTimeStamp()!=null?mResponse.getTimeStamp():new Date().getTime());
            }
        }
    }
}
