/*
 * Lets the parent mark which of the selected child phone's contacts are admin contacts in the lock
 * settings. onViewCreated first fills mLocalAdminLockData from the device's admin numbers and, for
 * the current kids phone, from the saved lock settings. loadLocalData then turns cached contacts
 * into one row per phone number, marking rows whose name and number match a map entry, and
 * initData binds the rows to the adapter. Rows read the map while being built, so the map must be
 * filled first. Each switch change updates the map, keeps the last admin on, and writes the whole
 * map into the saved lock setting response.
 */
package com.teldelin.parentapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.adapters.LocalLockContactsAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshContactsSyncTask;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.LocalLockContactsAllowed;
import com.teldelin.parentapp.vo.LockContactsAllowed;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SelectLocalContactsAllowFragment extends BaseParentFragment {
    private final static String TAG = SelectLocalContactsAllowFragment.class.getSimpleName();
    /**
     * Adapter rows in display order; the switch callback's position indexes this list. It is built
     * by loadLocalData, which reuses the same list object, and is shared with the adapter.
     */
    private List<LocalLockContactsAllowed> mLockContactsAllowedList;
    private LocalLockContactsAdapter mAdapter;
    private ListView mLvAdminPhone;
    private TextView mTvEmptyListInfo;
    private Handler mHandler;
    /**
     * 60 * 1000 milliseconds, that is, one minute.
     */
    private final static int DIALOG_TIME_OUT = 60 * 1000;

    /**
     * Admin choices keyed by name followed directly by number; for example, name Desk and number
     * 123 give Desk123. A later put with the same key replaces the earlier entry. This map, not
     * the row list, is what saveChangeToLocal writes.
     */
    private HashMap<String, LocalLockContactsAllowed> mLocalAdminLockData = new HashMap<>();
    /**
     * Counts refresh requests made when the contact list comes up empty. With MAX_LOAD_TIME at 1,
     * the check refreshTime <= 1 passes for 0 and 1, so at most two requests are made per fragment
     * instance.
     */
    private int refreshTime = 0;
    private int MAX_LOAD_TIME = 1;

    public SelectLocalContactsAllowFragment() {
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String command, String gcmId) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here and dropped in onDestroy.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_local_contact_allowed, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String kidsPhoneName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        // The casts assume the host activity is an AppCompatActivity. The title is the lock
        // contacts title followed by the phone name in parentheses.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.lock_contacts_allowed_title) + " (" + kidsPhoneName + ")");
            }
            if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
                if (actionBar != null) {
                    actionBar.setTitle(getActivity().getString(R.string.lock_contacts_allowed_title) + " (" + kidsPhoneName + ")");
                }
            }
        }
        // initView must run before loadLocalData, which changes the visibility of the two views it
        // finds.
        initView();

        // The admin map is filled before rows are built, because getLocalLockContactsAllowed looks
        // each row up in it. The adapter is created last so it sees the finished list.
        loadLocalSavedAdminLockedData();
        loadLocalData();
        initData();
    }

    private void initData() {
        // The adapter gets the same list object, so a later clear and refill in loadLocalData
        // changes what it shows.
        mAdapter = new LocalLockContactsAdapter(getActivity(), mLockContactsAllowedList);
        mLvAdminPhone.setAdapter(mAdapter);


        mAdapter.setSwitchListener(new LocalLockContactsAdapter.SwitchClickListener() {
            @Override
            public void OnSwitchClick(boolean isAdmin, int pos,SwitchMaterial mSwitchAdmin) {
                Log.d(TAG, " initData isAdmin:" + isAdmin + ";position:" + pos);
                LocalLockContactsAllowed localLockContactsAllowed = mLockContactsAllowedList.get(pos);
                // Turning a switch on stores that row under its name-and-number key. The adapter
                // leaves read-only mode once the map holds more than one entry.
                if (isAdmin) {
                    mLocalAdminLockData.put(localLockContactsAllowed.getName() + localLockContactsAllowed.getNumber(), localLockContactsAllowed);
                    if (mLocalAdminLockData.size() > 1) {
                        mAdapter.setReadOnly(false);
                    }
                } else {
                    // Turning the last admin off is refused: the notice is shown, the switch is
                    // set back on, and the adapter goes read-only. The early return then skips the
                    // save, so nothing stored changes.
                    if (isTheLastAdminContact(pos)) {
                        ifTheLastContactNoticeDialog();
                        mSwitchAdmin.setChecked(true);
                        mAdapter.setReadOnly(true);
                        return;
                    } else {
                        mAdapter.setReadOnly(false);
                        // Otherwise the row's entry leaves the map and the change is saved below.
                        mLocalAdminLockData.remove(localLockContactsAllowed.getName() + localLockContactsAllowed.getNumber());
                    }
                }
                saveChangeToLocal();
            }
        });
    }


    /**
     * Does nothing once the fragment is detached, because the builder needs the activity as its
     * context.
     */
    private void ifTheLastContactNoticeDialog() {
        if (getActivity() == null) {
            return;
        }
        MaterialAlertDialogBuilder ifTheLastContactNoticeDialog = new MaterialAlertDialogBuilder(getActivity());
        ifTheLastContactNoticeDialog.setTitle(getString(R.string.text_notice_dialog_title));
        ifTheLastContactNoticeDialog.setMessage(getString(R.string.if_the_last_contact_message));
        ifTheLastContactNoticeDialog.setPositiveButton(R.string.text_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        ifTheLastContactNoticeDialog.show();
    }

    /**
     * Counts admin-flagged entries in the map. With two or more it returns false; with exactly one
     * it returns the admin flag the row at pos got when rows were built; with none, or with an
     * empty map, it returns false. Example: with one admin entry and a row built from it, the
     * result is true, so that switch cannot be turned off.
     */
    private boolean isTheLastAdminContact(int pos) {
        if (mLocalAdminLockData != null && mLocalAdminLockData.size() > 0) {
            int count = 0;
            for (LocalLockContactsAllowed localLockContactsAllowed : mLocalAdminLockData.values()) {
                if (localLockContactsAllowed.isAdmin()) {
                    count++;
                }
            }
            if (count > 1) {
                return false;
            } else if (count == 1) {
                LocalLockContactsAllowed lock = mLockContactsAllowedList.get(pos);
                if (lock.isAdmin()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void loadLocalData() {
        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            Long kidsPhoneId = ParentAppHelper.getSelectedPhoneId(mActivity);
            CallBlockManager.loadCallBlockResponse(
                    mActivity,
                    kidsPhoneId
            );
            // The helper gets the activity before the saved contacts are loaded through it.
            ParentAppHelper.getInstance().setActivity(mActivity);
            RefreshAllContactsResponse allContactsResponse = ParentAppHelper.loadAllContacts(mActivity, kidsPhoneId);
            List<KidsContact> kidsContacts = new ArrayList<>();
            //keep only contacts that are not typed numbers.
            if (allContactsResponse != null && allContactsResponse.getData() != null) {
                for (KidsContact kidsContact : allContactsResponse.getData()) {
                    // Only an explicit false passes, so a null typed-number flag also leaves the
                    // contact out.
                    if (kidsContact.getTypedNumber() != null && !kidsContact.getTypedNumber()) {
                        kidsContacts.add(kidsContact);
                    }
                }
            }
            // Rows are cleared before being rebuilt, so running this twice on the same instance
            // does not duplicate them.
            if (mLockContactsAllowedList == null) {
                mLockContactsAllowedList = new ArrayList<>();
            } else {
                mLockContactsAllowedList.clear();
            }
            // Each contact adds between zero and six rows, one per non-empty number field.
            for (KidsContact kidsContact : kidsContacts) {
                parseKidsContactToListData(kidsContact, mLockContactsAllowedList);
            }
            // An empty result shows the empty-list text and asks RefreshContactsSyncTask for the
            // contacts again, within the refreshTime limit.
            if (mLockContactsAllowedList.size() > 0) {
                mLvAdminPhone.setVisibility(View.VISIBLE);
                mTvEmptyListInfo.setVisibility(View.GONE);
            } else {
                mLvAdminPhone.setVisibility(View.GONE);
                mTvEmptyListInfo.setVisibility(View.VISIBLE);
                if (refreshTime <= MAX_LOAD_TIME) {
                    refreshTime++;
                    new RefreshContactsSyncTask(
                            getActivity(),
                            kidsPhoneId
                    ).execute();
                }
            }

        }
    }

    /**
     * Fills the admin map from two sources in turn. First come the device setting's
     * comma-separated admin numbers. Then, only when the selected phone is the current kids phone,
     * come the saved lock setting's allowed contacts. An entry from the second source with the
     * same key replaces one from the first.
     */
    private void loadLocalSavedAdminLockedData() {
        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            Long kidsPhoneId = ParentAppHelper.getSelectedPhoneId(mActivity);
            kidsPhoneId kidsPhoneId1 = ParentAppHelper.findKidsPhoneById(mActivity,
                    ParentAppHelper.getSelectedPhoneId(mActivity));
            if (kidsPhoneId1 != null) {
                DeviceSetting deviceSetting = kidsPhoneId1.getSetting();
                if (deviceSetting != null && deviceSetting.getAdminPhoneNumber() != null) {
                    String adminPhoneNumberStr = deviceSetting.getAdminPhoneNumber();
                    // Each comma-separated part becomes an admin entry named with the admin label
                    // plus its 1-based position. For example, 111,222 gives two entries with
                    // numbers 111 and 222 and name suffixes 1 and 2.
                    String[] phoneItems = adminPhoneNumberStr.split(",");
                    if (phoneItems.length > 0) {
                        for (int i = 0; i < phoneItems.length; i++) {
                            LocalLockContactsAllowed localLockContactsAllowed = new LocalLockContactsAllowed();
                            localLockContactsAllowed.setAdmin(true);
                            localLockContactsAllowed.setName(getString(R.string.text_admin_phone_number) + (i + 1));
                            localLockContactsAllowed.setNumber(phoneItems[i]);

                            mLocalAdminLockData.put(localLockContactsAllowed.getName() + localLockContactsAllowed.getNumber(), localLockContactsAllowed);
                        }
                    }
                }
            }
            if (ParentAppHelper.isCurrentKidsPhone(mActivity, kidsPhoneId)) {
                RefreshLockSettingResponse lockSettingResponse = LockSettingHelper.loadLockSettings(mActivity, kidsPhoneId);
                if (lockSettingResponse != null && lockSettingResponse.getData() != null) {
                    List<LockContactsAllowed> lockContactsAllowed = lockSettingResponse.getData().getLockContactsAllowed();
                    // Every saved contact is copied with its own admin flag, so entries with the
                    // flag off also enter the map.
                    for (LockContactsAllowed allowed : lockContactsAllowed) {
                        LocalLockContactsAllowed localLockContactsAllowed = new LocalLockContactsAllowed();
                        localLockContactsAllowed.setAdmin(allowed.isAdmin());
                        localLockContactsAllowed.setName(allowed.getName());
                        localLockContactsAllowed.setNumber(allowed.getNumber());
                        mLocalAdminLockData.put(allowed.getName() + allowed.getNumber(), localLockContactsAllowed);
                    }
                }
            }

        }
    }


    /**
     * Appends one row per non-empty number in a fixed order. The main number comes first under the
     * bare name, then the other, work mobile, work, home and mobile fields, each with a type label
     * in parentheses after the name. Example: a contact named Desk with main number 123 and work
     * number 456 gives Desk/123, then Desk(work label)/456.
     */
    private void parseKidsContactToListData(KidsContact kidsContact, List<LocalLockContactsAllowed> localLockContactsAllowed) {
        String name = kidsContact.getName();
        String phoneNo = kidsContact.getPhoneNo();
        String phoneOthers = kidsContact.getPhoneOthers();
        String phoneWork = kidsContact.getPhoneWork();
        String phoneWorkMobile = kidsContact.getPhoneWorkMobile();
        String phoneHome = kidsContact.getPhoneHome();
        String phoneMobile = kidsContact.getPhoneMobile();
        if (!TextUtils.isEmpty(phoneNo)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name, phoneNo));

        }
        if (!TextUtils.isEmpty(phoneOthers)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name + "(" +
                    getString(R.string.text_type_other) + ")", phoneOthers));

        }
        if (!TextUtils.isEmpty(phoneWorkMobile)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name + "(" +
                    getString(R.string.text_type_work_mobile) + ")", phoneWorkMobile));

        }
        if (!TextUtils.isEmpty(phoneWork)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name + "(" +
                    getString(R.string.text_type_work) + ")", phoneWork));

        }
        if (!TextUtils.isEmpty(phoneHome)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name + "(" +
                    getString(R.string.text_type_mobile) + ")", phoneHome));

        }
        if (!TextUtils.isEmpty(phoneMobile)) {
            localLockContactsAllowed.add(getLocalLockContactsAllowed(name + "(" +
                    getString(R.string.text_type_cell) + ")", phoneMobile));

        }

    }

    private LocalLockContactsAllowed getLocalLockContactsAllowed(String name, String phoneNumber) {
        LocalLockContactsAllowed localLockContactsAllowed;
        boolean chooseAdmin = false;
        boolean isAdmin = false;
        // Looks the row up by the same name-plus-number key the map uses, including any type
        // label, then also checks name and number separately. A match sets chooseAdmin and copies
        // the stored admin flag; with no match, both stay false.
        if (mLocalAdminLockData != null && mLocalAdminLockData.get(name + phoneNumber) != null) {
            LocalLockContactsAllowed cloneContact = mLocalAdminLockData.get(name + phoneNumber);
            if (cloneContact != null
                    && cloneContact.getName().equals(name)
                    && cloneContact.getNumber().equals(phoneNumber)
            ) {
                chooseAdmin = true;
                isAdmin = cloneContact.isAdmin();
            }
        }
        // The constructor order is number, name, admin flag, chooseAdmin.
        localLockContactsAllowed = new LocalLockContactsAllowed(phoneNumber, name, isAdmin, chooseAdmin);

        return localLockContactsAllowed;
    }


    private void initView() {
        // Both views are looked up through the activity's view hierarchy rather than through the
        // view passed to onViewCreated.
        mLvAdminPhone = getActivity().findViewById(R.id.lv_admin_phone);
        mTvEmptyListInfo = getActivity().findViewById(R.id.tv_loading_info);
    }

    /**
     * Writes the admin map into the saved lock setting response. It stops without saving when
     * there is no saved response, no data or no lock auto response. It also does nothing when
     * there are no rows.
     */
    private void saveChangeToLocal() {
        ParentAppHelper.getInstance().setActivity(getActivity());
        LockSettingHelper.getInstance().setActivity(getActivity());
        RefreshLockSettingResponse responseSaved = LockSettingHelper.getInstance().loadSelectedLockSetting();
        if (responseSaved == null
                || responseSaved.getData() == null
                || responseSaved.getData().getLockAutoResponse() == null) {
            return;
        }
        if (mLockContactsAllowedList != null && mLockContactsAllowedList.size() > 0) {
            // The lock setting send status is marked true, and the state of the save button with
            // id lock_setting_btn_save is refreshed from it, before the data is written.
            ParentAppHelper.saveSendStatusForPhone(
                    getActivity(),
                    getPhoneId(),
                    "_locksettingSendStatus",
                    true
            );
            ParentAppHelper.updateButtonState(
                    getActivity(),
                    getPhoneId(),
                    "_locksettingSendStatus",
                    R.id.lock_setting_btn_save
            );
            List<LockContactsAllowed> lockContactsAlloweds = new ArrayList<>();
            Collection<LocalLockContactsAllowed> localLockContactsAlloweds = mLocalAdminLockData.values();
            // Every map entry is copied, admin or not. HashMap gives no fixed order, so the saved
            // list's order can differ from the rows.
            for (LocalLockContactsAllowed localLockContactsAllowed : localLockContactsAlloweds) {
                LockContactsAllowed lockContactsAllowed = new LockContactsAllowed();
                lockContactsAllowed.setAdmin(localLockContactsAllowed.isAdmin());
                lockContactsAllowed.setName(localLockContactsAllowed.getName());
                lockContactsAllowed.setNumber(localLockContactsAllowed.getNumber());

                lockContactsAlloweds.add(lockContactsAllowed);
            }
            // The list inside the response is emptied and refilled in place rather than replaced,
            // and then the whole response is saved.
            responseSaved.getData().getLockContactsAllowed().clear();
            responseSaved.getData().getLockContactsAllowed().addAll(lockContactsAlloweds);
            LockSettingHelper.getInstance().saveLockSettingResponse(
                    responseSaved
            );
        }

    }

}
