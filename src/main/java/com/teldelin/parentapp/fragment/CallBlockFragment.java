/*
 * Shows and edits the call and message block settings of the selected child phone, and sends them
 * to the server. onViewCreated binds the views and registers a local broadcast receiver. onStart
 * fills the views from the block data cached in the CallBlockManager singleton, attaches listeners
 * and starts a RefreshCallBlockSyncTask. Mode, alert SMS, private call and contact edits write
 * into that cached data or into preferences, and they set the per-phone "_callBlockSendStatus"
 * flag that drives the send button. Contact screens open after the shared ContactListHolder is
 * cleared, and their return broadcast merges the picked contacts back into the cached data.
 */
package com.teldelin.parentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshCallBlockSyncTask;
import com.teldelin.parentapp.asynctask.UpdateCallBlockSyncTask;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.MessengerAppChecker;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.CallBlockData;
import com.teldelin.parentapp.vo.CallStatus;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.UpdateCallblockRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner positions 0, 1 and 2 serve as the block mode throughout and are compared directly with
 * CallBlockData's contact block mode. Position 0 disables the contact buttons, position 1 is the
 * mode checked for an empty allow list, and only position 2 shows the private call checkbox.
 */
public class CallBlockFragment extends BaseParentFragment {
    /**
     * Root view kept from onCreateView. Several handlers look views up through it by id instead of
     * using the bound fields, and backPressesRefreshUI(Integer) returns early while it is null.
     */
    private View mView;

    /**
     * Action the receiver below is registered for in onViewCreated. The intent's CHANGED extra
     * decides whether anything happens, and its FROM extra picks the merge path in
     * backPressesRefreshUI(Integer).
     */
    public static final String BACK_FROM_CONTRACT_OR_TYPE_IN_NUMBER = "BACK_FROM_CONTRACT_OR_TYPE_IN_NUMBER";
    private static final String TAG = "CallBlockFragment";
    /**
     * Block mode copied from the cached data in onStart, and -1 until a cached mode is seen. The
     * spinner listener refuses to leave mode 0 only when this value is exactly 0.
     */
    private int defaultSpinnerPosition = -1;
    private TextView titleSubHead;
    private Spinner callblockModeSpinner;
    private TextView alertSMStext;
    private CheckBox callblockAlertSMS;
    private View btnSelContact;
    private View btnTypeInNum;
    private View callblocksend;
    private LinearLayout llblockStatusArea;
    private TextView tvCallStatus;
    private ImageView image_call_status;
    /**
     * Set in onStart only when the selected phone is supported. The call info button reads the
     * value from the last start, and when it is null the button falls back to the eligibility
     * check.
     */
    CallStatus callStatus;
    private View ibtnCallInfo;
    private TextView tvSSMStatus;
    private View ibtnSMSInfo;
    private ImageView image_sms_status;
    private View mCheckboxBlockPrivateArea;
    private CheckBox mCbBlockPrivateCall;

    /**
     * True until the block private call checkbox has received its first value;
     * later changes are treated as user edits.
     */
    private boolean blockPrivateCallInitFirstTime = true;

    /**
     * Clears the shared contact holder, records the current spinner position in it, then opens
     * SelectContactsFragment as a lower level screen.
     */
    public class SelContactListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Spinner spinner = (Spinner) mView.findViewById(R.id.callblock_mode);
            int mode = spinner.getSelectedItemPosition();

            // Contacts are cleared first. If the next screen stores no list, the non-100 path of
            // backPressesRefreshUI(Integer) then sees null and shows the cancelled-selection
            // message instead of merging a list left from an earlier visit.
            ContactListHolder.getInstance().setContacts(null);
            ContactListHolder.getInstance().setSelectedId(null);
            ContactListHolder.getInstance().setSelectedId(mode);

            SelectContactsFragment selectContacts = new SelectContactsFragment();

            showLowerLevelFragment(selectContacts);

        }
    }

    /**
     * Same holder reset as SelContactListener, but it opens TypeInNumberFragment instead.
     */
    public class TypeInNumListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Spinner spinner = (Spinner) mView.findViewById(R.id.callblock_mode);
            int mode = spinner.getSelectedItemPosition();

            ContactListHolder.getInstance().setContacts(null);
            ContactListHolder.getInstance().setSelectedId(null);
            ContactListHolder.getInstance().setSelectedId(mode);

            TypeInNumberFragment selectContacts = new TypeInNumberFragment();
            showLowerLevelFragment(selectContacts);

        }

    }


    /**
     * Send button handler. In mode 1 with no usable allow list on record it asks first through
     * showDialogAllowModeNoContacts; in every other case it sends at once.
     */
    public class SaveCallBlockListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (allowModeButNoContacts()) {
                showDialogAllowModeNoContacts();
            } else {
                sendCallBlockSettings();
            }

        }
    }

    private BroadcastReceiver mBackFromContractOrTypeInNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens unless CHANGED is true. A missing FROM defaults to 0, which takes
            // the non-100 merge path of backPressesRefreshUI(Integer).
            boolean isChanged = intent.getExtras().getBoolean("CHANGED", false);
            int spinnerId = intent.getExtras().getInt("FROM", 0);
            if (isChanged) {
                backPressesRefreshUI(spinnerId);
            }
        }
    };

    /**
     *
     * @return true if user selected "Allow contacts" mode but current contact list is either empty
     *          or not containing any allowed list.
     */
    private boolean allowModeButNoContacts() {
        // Reads the stored response through loadCallBlockResponse for the current phone, not the
        // in-memory selected block. Example: with the spinner at 1 and stored data saying mode 2
        // with three contacts, the result is true, because the stored mode is not 1. With the
        // spinner at 0 or 2 the result is always false.
        int mode = callblockModeSpinner.getSelectedItemPosition();
        if(mode == 1) {
            RefreshCallBlockResponse refreshCallBlockResponse = CallBlockManager.loadCallBlockResponse(getActivity(), getPhoneId());
            if(refreshCallBlockResponse != null && refreshCallBlockResponse.getData() != null) {
                CallBlockData data = refreshCallBlockResponse.getData();
                if(data != null
                        && data.getContacts() != null
                        && Integer.valueOf(1).equals(data.getContactBlockMode())) {
                    List<KidsContact> allowedContacts = data.getContacts();
                    if(allowedContacts == null || allowedContacts.size() <= 0) {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only inflates the layout and keeps it in mView; the views are bound later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_call_block, container, false);

        return mView;
    }

    /**
     * Runs on every start. It chooses the title and status area, fills the mode, subhead, buttons
     * and status rows from cached data, attaches the spinner, alert and private call listeners,
     * then starts a refresh task. The listeners are attached after the initial setSelection, and
     * each start installs fresh instances that replace the previous ones.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Title and status area follow isSelectedPhoneSupported, and getStatusBarWitheName makes the
            // same choice.
            boolean isVersion3OrUpSupported = ParentAppHelper.isSelectedPhoneSupported(getActivity());
            if (isVersion3OrUpSupported) {
                getActivity().setTitle(R.string.call_and_message_block_title);
                llblockStatusArea.setVisibility(View.VISIBLE);
            } else {
                getActivity().setTitle(R.string.callblock_title);
                llblockStatusArea.setVisibility(View.GONE);
            }
        }
        // The manager is a shared singleton bound to whichever activity called setActivity last,
        // so it is rebound here before the selected block is read.
        CallBlockManager.getInstance().setActivity(getActivity());
        RefreshCallBlockResponse refreshResposne = CallBlockManager.getInstance().getSelectedCallBlock();
        Long curPhid = ParentAppHelper.getSelectedPhoneId(getActivity());

        // The alert SMS wording depends on whether the child phone's OS string passes
        // isVersionAtLeast4_4.
        String selPhoneOsStr = ParentAppHelper.getKidsPhoneOs(getActivity());
        if (ParentAppHelper.isVersionAtLeast4_4(selPhoneOsStr)) {
            alertSMStext.setText(R.string.language_callapp_15);
        } else {
            alertSMStext.setText(R.string.language_callapp_14);
        }

        // Without cached data the spinner, subhead and contact buttons keep their layout state,
        // and defaultSpinnerPosition stays -1.
        if (refreshResposne != null && refreshResposne.getData() != null) {

            if (refreshResposne.getData().getContactBlockMode() != null) {
                // The stored mode is applied as a spinner position and also kept in
                // defaultSpinnerPosition. The checks below work from the position the spinner then
                // reports.
                callblockModeSpinner.setSelection(refreshResposne.getData().getContactBlockMode());
                int spinnerPosition = callblockModeSpinner.getSelectedItemPosition();
                defaultSpinnerPosition = refreshResposne.getData().getContactBlockMode();

                if (spinnerPosition == 0) {
                    btnSelContact.setEnabled(false);
                    btnTypeInNum.setEnabled(false);
                } else if (spinnerPosition == 1 || spinnerPosition == 2) {
                    if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
                        // For a supported phone, the contact buttons stay disabled when both the
                        // call and SMS info icons are showing. Those icons are set further down in
                        // this method, so on this pass they still have their layout or previous
                        // visibility.
                        if (ibtnCallInfo.getVisibility() == View.VISIBLE && ibtnSMSInfo.getVisibility() == View.VISIBLE) {
                            btnSelContact.setEnabled(false);
                            btnTypeInNum.setEnabled(false);
                        } else {
                            btnSelContact.setEnabled(true);
                            btnTypeInNum.setEnabled(true);
                        }
                    } else {
                        btnSelContact.setEnabled(true);
                        btnTypeInNum.setEnabled(true);
                    }
                }

                // set subhead title
                if (spinnerPosition == 1) {
                    titleSubHead.setText(R.string.allow_block_contacts_title);
                } else if (spinnerPosition == 0 || spinnerPosition == 2) {
                    titleSubHead.setText(R.string.block_allow_contacts_title);
                }

                // For isVersion219Supported phones the subhead is set again with their own
                // strings, so the choice just above only stands when that check is false.
                if(ParentAppHelper.isVersion219Supported(getActivity())) {
                    if(spinnerPosition == 1) {
                        titleSubHead.setText(R.string.allow_block_contacts_title_2_19);
                    } else if (spinnerPosition == 0 || spinnerPosition == 2) {
                        titleSubHead.setText(R.string.block_allow_contacts_title_2_19);
                    }
                }
            }

            // Passes the same cached data and phone id to the manager so its part of the screen
            // matches the data.
            CallBlockManager.getInstance().refreshCallBlockUi(refreshResposne.getData(), getPhoneId());
        }

        // init UI
        if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
            // Call status row: a stored CallStatus wins, then device eligibility, then the dialer
            // enabled flag. When that flag is null, the row keeps its layout state.
            callStatus = CallBlockManager.getCallStatus(getActivity());
            if (callStatus != null) {
                tvCallStatus.setText(getActivity().getString(callStatus.getCallStatusUIResId()));
                // A status without a tick shows the fail icon instead of its own tick icon, and
                // its info icon follows isShowInfoIcon.
                image_call_status.setImageResource(callStatus.isTick() ? callStatus.getTickIconResId() : R.drawable.fail);
                ibtnCallInfo.setVisibility(callStatus.isShowInfoIcon() ? View.VISIBLE : View.GONE);
            } else {
                // check if it is eligible for call block feature?
                if (ParentAppHelper.isDeviceEligibleForFeature(getActivity())) {
                    tvCallStatus.setText(R.string.call_info_eligible);
                    image_call_status.setImageResource(R.drawable.fail);
                    ibtnCallInfo.setVisibility(View.VISIBLE);
                } else {
                    // not eligible
                    if (getDailerAppEnabled() != null && getDailerAppEnabled()) {
                        if (ParentAppHelper.isPremiumAppCodeActive(getActivity())) {
                            tvCallStatus.setText(R.string.call_info_2_22);
                        } else if (ParentAppHelper.isVersion221Supported(getActivity())) {
                            tvCallStatus.setText(R.string.call_info_2_21);
                        } else {
                            tvCallStatus.setText(R.string.call_info_2);
                        }
                        image_call_status.setImageResource(R.drawable.checkbox_small);
                        ibtnCallInfo.setVisibility(View.GONE);
                    } else if (getDailerAppEnabled() != null && !getDailerAppEnabled()) {
                        // A dialer reported disabled gets the fail icon and a visible info button,
                        // whose dialog then takes the not-eligible branch.
                        tvCallStatus.setText(R.string.call_info_1);
                        image_call_status.setImageResource(R.drawable.fail);
                        ibtnCallInfo.setVisibility(View.VISIBLE);
                    }
                }
            }

            // sms handle code
            initSmsRelatedView();

            // The contact buttons and the alert checkbox are disabled only when both app flags are
            // non-null and false. A null flag on either side leaves them as they were.
            if (mView != null && getMessagingAppEnabled() != null && !getMessagingAppEnabled() && getDailerAppEnabled() != null && !getDailerAppEnabled()) {
                mView.findViewById(R.id.btnSelContact).setEnabled(false);
                mView.findViewById(R.id.btnTypeInNum).setEnabled(false);
                mView.findViewById(R.id.callblock_alert_sms).setEnabled(false);
            }
        }

        // Spinner listener. It may refuse to leave mode 0, then it updates the buttons and the
        // private call area. It flags a pending send when the mode differs from the cached data,
        // and it writes the new mode into that data.
        callblockModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DebugLog.debug(this.getClass().getSimpleName(), " onItemSelected ");
                CallBlockManager.getInstance().setActivity(getActivity());
                int spinnerPosition = callblockModeSpinner.getSelectedItemPosition();
                // With isVersion219Supported true and both app flags false, a move from stored
                // mode 0 to 1 or 2 shows an explanation and resets the spinner to 0. The return
                // keeps the refused position from being written into the cached data or flagged as
                // a pending send.
                if (ParentAppHelper.isVersion219Supported(getActivity())
                        && (getDailerAppEnabled() != null && !getDailerAppEnabled())
                        && (getMessagingAppEnabled() != null && !getMessagingAppEnabled())) {

                    if (defaultSpinnerPosition == 0 && spinnerPosition > 0) {
                        DialogUtils.showMessageDialog(getActivity(),
                                null,
                                getString(R.string.callblock_disable_both_apps_2_19,
                                        getString(R.string.call_type_in_phone_no))
                                        + "\n\n" +
                                        getString(R.string.callblock_disable_both_apps_text_first_2_19_2,
                                                getString(R.string.text_type_in_phone_no)));
                        callblockModeSpinner.setSelection(0);
                        return;
                    }
                }

                // Mode 0 uses no contact list, so both contact buttons are disabled and the
                // private call area is hidden.
                if (spinnerPosition == 0) {
                    btnSelContact.setEnabled(false);
                    btnTypeInNum.setEnabled(false);
                    // set block private call checkbox state to invisible
                    mCheckboxBlockPrivateArea.setVisibility(View.GONE);
                } else if (spinnerPosition == 1 || spinnerPosition == 2) {
                    if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
                        // Same rule as in onStart: on a supported phone the buttons stay disabled
                        // while both info icons are visible.
                        if (ibtnCallInfo.getVisibility() == View.VISIBLE && ibtnSMSInfo.getVisibility() == View.VISIBLE) {
                            btnSelContact.setEnabled(false);
                            btnTypeInNum.setEnabled(false);
                        } else {
                            btnSelContact.setEnabled(true);
                            btnTypeInNum.setEnabled(true);
                        }
                    } else {
                        btnSelContact.setEnabled(true);
                        btnTypeInNum.setEnabled(true);
                    }
                    if (spinnerPosition == 2) { // enable block private number checkbox when block & allow mode
                        // set block private call checkbox state to visible when block/allow mode
                        mCheckboxBlockPrivateArea.setVisibility(View.VISIBLE);

                        // Load the stored value from the SharedPreferences
                        SharedPreferences pref = getActivity().getSharedPreferences("parrentapp", 0);
                        // The private call setting is a single value in the "parrentapp"
                        // preferences, not one per phone: 1 means checked, and a missing value
                        // counts as 0. A change of checked state here fires the listener below.
                        // That listener writes the same value back; once the value is loaded
                        // here, its later calls flag a pending send.
                        int blockPrivateFlag = pref.getInt("blockPrivateCallStatus", 0);
                        mCbBlockPrivateCall.setChecked(blockPrivateFlag == 1);
                        // The flag is also cleared here because setChecked fires the listener only
                        // when the checked state actually changes. If the stored value already
                        // matches the box, no callback would clear it.
                        blockPrivateCallInitFirstTime = false;
                    } else { // disable block private call when block or allow mode
                        // set block private call checkbox state to invisible when only block mode or allow mode
                        mCheckboxBlockPrivateArea.setVisibility(View.GONE);
                    }
                }

                // Compares with the cached mode before overwriting it. Example: cached mode 2 and
                // the user picks 1, so 2 != 1; the send flag is set, the button updated and the
                // command status reset, then the cached mode becomes 1. Picking the cached mode
                // again skips the flag but still rewrites and re-stores the data.
                RefreshCallBlockResponse response = CallBlockManager.getInstance().getSelectedCallBlock();

                if (response != null && response.getData() != null) {
                    DebugLog.debug(this.getClass().getSimpleName(), " onItemSelected 1 ::" + spinnerPosition);
                    // The cached mode is an Integer, so the null test must come first; the !=
                    // after it unboxes that value for the comparison with the int position.
                    if (response.getData().getContactBlockMode() == null
                            || response.getData().getContactBlockMode() != spinnerPosition) { // changed

                        ParentAppHelper.getInstance().setActivity(getActivity());
                        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_callBlockSendStatus", true);
                        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_callBlockSendStatus", R.id.callblocksend);
                        CallBlockManager.getInstance().setActivity(getActivity());
                        CallBlockManager.getInstance().handleCommandStatus(getPhoneId(), false);
                    }

                    // Written even when the mode is unchanged, so the manager always re-stores the
                    // data and refreshes its UI after any selection event.
                    response.getData().setContactBlockMode(spinnerPosition);
                    CallBlockManager.getInstance().handleCallBlockResponse(response);
                    CallBlockManager.getInstance().refreshCallBlockUi(response.getData(), getPhoneId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The click has already toggled the box. confirmSwitchChange receives the box and a
        // confirm callback, and only that callback stores the new state through
        // onCallBlockAlertSMSChecked.
        callblockAlertSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CheckBox checkBox = (CheckBox) view;

                ParentAppHelper.confirmSwitchChange(getActivity(), checkBox, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onCallBlockAlertSMSChecked(checkBox);
                    }
                });
            }
        });


        // add listener to check block private call event,
        // checkbox value will be stored in SharedPreferences
        mCbBlockPrivateCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                // A detached fragment has no activity from which to open the preferences, so
                // callbacks that arrive after detach are dropped.
                if (getActivity() == null) {
                    return;
                }

                // Save the value in SharedPreferences when user click the checkbox
                SharedPreferences savedPref = getActivity().getSharedPreferences("parrentapp", 0);
                SharedPreferences.Editor editor = savedPref.edit();
                // Each callback writes the state into the shared "parrentapp" preferences,
                // including the one caused by loading the stored value.
                editor.putInt("blockPrivateCallStatus", (enabled) ? 1 : 0);
                editor.apply();

                // if it is not first time default value loaded, user change it:
                if (!blockPrivateCallInitFirstTime) {
                    // Only callbacks after the stored value is loaded flag a pending send. A
                    // callback before that, such as the load's own, just clears it.
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_callBlockSendStatus", true);
                    ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_callBlockSendStatus", R.id.callblocksend);
                } else {
                    blockPrivateCallInitFirstTime = false;
                }
            }
        });


        // Started with false on every start, after the listeners are attached; refreshGUI uses the
        // same task with true.
        RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(getActivity(), curPhid, false);
        task.execute();

        // hide backup phone view for new version
        if (ParentAppHelper.isVersion219Supported(getActivity())) {
            mView.findViewById(R.id.callsms_backup_phone_label).setVisibility(View.GONE);
        }

        // set button click handle for callblock info
        ibtnSMSInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status = MessengerAppChecker.getMessengerStatus(getContext(), getPhoneId());
                String smsMessage = getString(R.string.callblock_disable_both_apps_text_first_2_19_2,
                        getString(R.string.text_type_in_phone_no));
                switch (status) {
                    case "0":
                        smsMessage = getString(R.string.block_sp_text_help, getString(R.string.text_type_in_phone_no));
                        break;
                    case "notInstalled":
                        smsMessage = getString(R.string.callblock_disable_both_apps_text_first_2_19_2,
                                getString(R.string.text_type_in_phone_no));
                        break;
                    case "disabled":
                        smsMessage = getString(R.string.disable_sp_text_help, getString(R.string.text_type_in_phone_no));
                        break;
                }
                DialogUtils.showMessageDialog(getActivity(), null, smsMessage);
            }
        });

        // Follows the same order as the status row in onStart, using the callStatus field from the
        // last start. On a supported phone, the dialog therefore matches what the row shows.
        ibtnCallInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (callStatus != null) {
                    DialogUtils.showMessageDialog(getActivity(), null,
                            getActivity().getString(callStatus.getCallStatusDialogResId()));
                } else {
                    // check if it is eligible for call block feature?
                    if (ParentAppHelper.isDeviceEligibleForFeature(getActivity())) {
                        DialogUtils.showMessageDialog(getActivity(), null,
                                getString(R.string.call_block_info_dialog));
                    } else {
                        // not eligible
                        DialogUtils.showMessageDialog(getActivity(), null,
                                getString(R.string.callblock_disable_both_apps_2_19,
                                        getString(R.string.call_type_in_phone_no)));
                    }
                }
            }
        });
    }

    /**
     * Typed numbers match only typed entries with an equal phone number, while other entries match
     * any list entry with an equal contact id. A null phone number or contact id never matches,
     * and an empty list returns false. Example: typed 555 against [typed 555] is true, but against
     * [a picked contact whose number is 555] it is false.
     */
    private boolean isContactIncludedInContactsList(KidsContact newContactNumber, List<KidsContact> contacts) {
        boolean isContains = false;
        for (KidsContact contact : contacts) {
            if (Boolean.TRUE.equals(newContactNumber.getTypedNumber())) {
                if (Boolean.TRUE.equals(contact.getTypedNumber())) {
                    if (newContactNumber.getPhoneNo() != null &&
                            newContactNumber.getPhoneNo().equals(contact.getPhoneNo())
                    ) {
                        isContains = true;
                        break;
                    }
                }
            } else {
                if (newContactNumber.getContactId() != null
                        && newContactNumber.getContactId().equals(contact.getContactId())) {
                    isContains = true;
                    break;
                }
            }

        }
        return isContains;
    }

    /**
     * Does nothing unless there is a selected phone id above 0. Builds the request through
     * UpdateCallBlockSyncTask, fills it for the phone with command code 170 and posts it as JSON
     * to /rest/callblock. The listener drives the sending indicator, the progress dialog and the
     * pending-send flag.
     */
    private void sendCallBlockSettings() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId != null && phoneId > 0) {
            UpdateCallBlockSyncTask uHandler = new UpdateCallBlockSyncTask(getActivity(), phoneId);
            UpdateCallblockRequest urequest = uHandler.preCreateRequest();
            ParentAppHelper.fillRequestForPhone(getActivity(), urequest, 170, phoneId);
            HttpPostHelper httpPostHelper = HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/callblock")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(110)
                    .receiveCommandCode(170)
                    .lastGCMResponseStoreKey("_callblockGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(urequest))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int status, Bundle data) {
                            // Status 1000 shows the sending status and the progress dialog. Any
                            // other status dismisses the dialog and passes the result to
                            // commonHandleCommandStatus, and only 1001 also clears the
                            // pending-send flag, so other results leave the send button pending.
                            if (status == 1000) {
                                if (getActivity() != null) {
                                    handleCommandStatus(0, phoneId,
                                            getString(R.string.button_sending), null, false, false);
                                }
                                showProcessDialog();
                            } else {
                                if (status == 1001) {
                                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_callBlockSendStatus", false);
                                    ParentAppHelper.updateButtonState(getActivity(), phoneId, "_callBlockSendStatus", R.id.callblocksend);
                                }
                                dismissProcessDialog();
                                commonHandleCommandStatus(phoneId, 170);
                            }
                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            // Only the common command status handling runs here; the pending-send
                            // flag stays as it was.
                            commonHandleCommandStatus(phoneId, 170);
                        }
                    })
                    .build();
            httpPostHelper.execute();

            // Runs right after execute, so the button shows the flag as it stands before any
            // response arrives.
            CallBlockManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), phoneId, "_callBlockSendStatus", R.id.callblocksend);

        }
    }

    /**
     * Sets the SMS status row from the messaging app flag. True shows the tick and hides the info
     * button, false shows the fail icon and the info button, and null leaves the row untouched.
     * The method does nothing if any of the three views is unbound.
     */
    public void initSmsRelatedView() {

        if (tvSSMStatus != null && image_sms_status != null && ibtnSMSInfo != null) {
            if (getMessagingAppEnabled() != null && getMessagingAppEnabled()) {
                if (ParentAppHelper.isVersion221Supported(getActivity())) {
                    tvSSMStatus.setText(R.string.text_info_2_21_1);
                } else {
                    tvSSMStatus.setText(R.string.text_info_2_1);
                }
                image_sms_status.setImageResource(R.drawable.checkbox_small);
                ibtnSMSInfo.setVisibility(View.GONE);
            } else if (getMessagingAppEnabled() != null && !getMessagingAppEnabled()) {
                tvSSMStatus.setText(R.string.text_info_1);
                image_sms_status.setImageResource(R.drawable.fail);
                ibtnSMSInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the same key for every command code, matching the lastGCMResponseStoreKey of the
     * send request.
     */
    @Override
    protected String getStoreRefKey(int commandCode) {
        return "_callblockGCMCommand_Msg";
    }

    /**
     * Makes the same supported-phone title choice as onStart, and returns null once the fragment
     * is detached.
     */
    @Override
    protected String getStatusBarWitheName(int commandCode) {
        if (getActivity() != null) {
            if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
                return getString(R.string.call_and_message_block_title);
            }
            return getString(R.string.callblock_title);
        }
        return null;
    }

    /*
     * Called when the user confirms a change of the alert SMS checkbox
     */
    public void onCallBlockAlertSMSChecked(CheckBox checkBox) {
        // Reads the box at confirmation time and stores the state in the cached data when such
        // data exists. It flags a pending send and resets the command status even when no cached
        // data exists.
        boolean checked = checkBox.isChecked();
        CallBlockManager.getInstance().setActivity(getActivity());
        RefreshCallBlockResponse response = CallBlockManager.getInstance().getSelectedCallBlock();
        if (response != null && response.getData() != null) {
            CallBlockData data = response.getData();
            data.setCallBlockAlert(checked);
            CallBlockManager.getInstance().handleCallBlockResponse(response);
        }
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_callBlockSendStatus", true);
        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_callBlockSendStatus", R.id.callblocksend);
        CallBlockManager.getInstance().handleCommandStatus(getPhoneId(), false);
    }

    /**
     * The fragment lifecycle runs this before onStart, which reads these fields without null
     * checks. It also registers the return receiver, which onDestroy unregisters.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        
        titleSubHead = (TextView) view.findViewById(R.id.callblock_subhead_title);

        btnSelContact = view.findViewById(R.id.btnSelContact);
        btnSelContact.setOnClickListener(new SelContactListener());

        btnTypeInNum = view.findViewById(R.id.btnTypeInNum);
        btnTypeInNum.setOnClickListener(new TypeInNumListner());

        callblocksend = view.findViewById(R.id.callblocksend);
        // The send button's enabled state is driven elsewhere through updateButtonState with the
        // R.id.callblocksend id, not through this field.
        callblocksend.setOnClickListener(new SaveCallBlockListener());


        alertSMStext = (TextView) view.findViewById(R.id.callblock_allow_sms_text);

        callblockModeSpinner = (Spinner) view.findViewById(R.id.callblock_mode);

        callblockAlertSMS = (CheckBox) view.findViewById(R.id.callblock_alert_sms);

        llblockStatusArea = (LinearLayout) view.findViewById(R.id.ll_call_sms_block_status);

        tvCallStatus = (TextView) view.findViewById(R.id.tv_call_status);
        image_call_status = (ImageView) view.findViewById(R.id.img_call_status);
        ibtnCallInfo = view.findViewById(R.id.ibtn_call_info);

        tvSSMStatus = (TextView) view.findViewById(R.id.tv_sms_status);
        ibtnSMSInfo = view.findViewById(R.id.ibtn_sms_info);
        image_sms_status = (ImageView) view.findViewById(R.id.img_sms_status);

        mCheckboxBlockPrivateArea = view.findViewById(R.id.callblock_block_private_area);
        mCbBlockPrivateCall = (CheckBox) view.findViewById(R.id.callblock_block_private);


        // Registered with the activity's LocalBroadcastManager, so only broadcasts sent locally
        // within the app reach this receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBackFromContractOrTypeInNumberReceiver,
                new IntentFilter(BACK_FROM_CONTRACT_OR_TYPE_IN_NUMBER));
    }

    /**
     * Left empty, so messages delivered through this hook do not change this screen.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String key) {

    }

    /**
     * Reloads the selected phone's block data with the task flag set to true, unlike the false
     * used by onStart and the return paths.
     */
    public void refreshGUI() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(getActivity(), phoneId, true);
        task.execute();
    }

    @Override
    public void onDestroy() {
        // Any exception raised while unregistering is swallowed, so super.onDestroy still runs.
        try {
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBackFromContractOrTypeInNumberReceiver);
            }
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    /**
     * Reloads block data for the selected phone without changing the cached data, the holder or
     * the send flag.
     */
    public void backPressesRefreshUI() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(getActivity(), phoneId, false);
        task.execute();
    }

    /**
     * Merges contacts picked on a lower screen into the cached block data, flags a pending send
     * and starts a refresh. FROM 100 filters the picked list by control pattern; any other value
     * uses the picked list as it is. Returns at once when detached or before the view exists.
     */
    public void backPressesRefreshUI(Integer spinnerId) {
        if (getActivity() == null || mView == null) {
            return;
        }

        if (spinnerId == 100) {
            CallBlockManager.getInstance().setActivity(getActivity());
            ContactListHolder.getInstance().setActivity(getActivity());
            RefreshCallBlockResponse callBlockResponse = CallBlockManager.getInstance().getSelectedCallBlock();
            if (callBlockResponse != null && callBlockResponse.getData() != null) {
                CallBlockData callBlockData = callBlockResponse.getData();
                // The mode comes from the spinner as it is now, not from the cached data, and it
                // is written back together with the alert checkbox state.
                int block_mode = ((Spinner) mView.findViewById(R.id.callblock_mode)).getSelectedItemPosition();
                callBlockData.setContactBlockMode(block_mode);
                callBlockData.setCallBlockAlert(getCallBlockAlertFromUserInput());
                List<KidsContact> exitsContact = callBlockData.getContacts();
                List<KidsContact> selContactList = ContactListHolder.getInstance().getContacts();
                // Mode 1 keeps picked contacts with control pattern 0. From the existing list it
                // drops non-typed pattern 0 entries, which the pick replaces, and anything already
                // in the pick. Example: pick [A pattern 0, B pattern 1] with existing [A, typed C
                // pattern 0, D pattern 1] gives [A, C, D]. Entries with a null pattern or typed
                // flag always pass the first test.
                if (block_mode == 1) {

                    List<KidsContact> contacts = new ArrayList<KidsContact>();
                    if (selContactList != null && selContactList.size() > 0) {
                        for (KidsContact kc : selContactList) {
                            if (kc.getControlPattern() != null
                                    && kc.getControlPattern() == 0) {
                                contacts.add(kc);
                            }
                        }
                    }

                    List<KidsContact> exitsblocked = new ArrayList<KidsContact>();
                    if (exitsContact != null && exitsContact.size() > 0) {
                        for (KidsContact kc : exitsContact) {
                            if (!((kc.getControlPattern() != null && kc.getTypedNumber() != null)
                                    && (!kc.getTypedNumber() && kc.getControlPattern() == 0))
                                    && !isContactIncludedInContactsList(kc, contacts)) {
                                exitsblocked.add(kc);
                            }
                        }
                    }

                    contacts.addAll(exitsblocked);
                    callBlockResponse.getData().setContacts(contacts);
                } else if (block_mode == 2) {
                    List<KidsContact> contacts = new ArrayList<KidsContact>();
                    if (selContactList != null && selContactList.size() > 0) {
                        for (KidsContact kc : selContactList) {
                            if (kc.getControlPattern() != null
                                    && kc.getControlPattern() == 1) {
                                contacts.add(kc);
                            }
                        }
                    }

                    List<KidsContact> exitsAllowed = new ArrayList<KidsContact>();
                    if (exitsContact != null && exitsContact.size() > 0) {
                        for (KidsContact kc : exitsContact) {
                            if (!((kc.getControlPattern() != null && kc.getTypedNumber() != null)
                                    && (!kc.getTypedNumber() && kc.getControlPattern() == 1))
                                    && !isContactIncludedInContactsList(kc, contacts)) {
                                exitsAllowed.add(kc);
                            }
                        }
                    }
                    contacts.addAll(exitsAllowed);
                    callBlockResponse.getData().setContacts(contacts);
                }
            }
            // Re-stores the data even when there is no cached response or the mode is 0. It then
            // clears the holder, so the next return starts with no pick.
            CallBlockManager.getInstance().handleCallBlockResponse(callBlockResponse);
            ContactListHolder.getInstance().setContacts(null);
            ContactListHolder.getInstance().setSelectedId(null);

            ParentAppHelper.getInstance().setActivity(getActivity());
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_callBlockSendStatus", true);
            CallBlockManager.getInstance().setActivity(getActivity());
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_callBlockSendStatus", R.id.callblocksend);
            Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(getActivity(), phoneId, false);
            task.execute();
            return;
        }
        ContactListHolder.getInstance().setActivity(getActivity());
        List<KidsContact> selContactList = ContactListHolder.getInstance().getContacts();

        // A null list means nothing was stored since the holder was cleared. The user gets the
        // cancelled-selection message, and the cached data and send flag stay unchanged.
        if (selContactList == null) {

            ParentAppHelper.showPositiveMessageDialog(getActivity(), getActivity().getResources().getString(R.string.callblock_cancel_selected_contacts));
            return;
        }

        Spinner callblockMode = (Spinner) mView.findViewById(R.id.callblock_mode);


        CallBlockManager.getInstance().setActivity(getActivity());
        RefreshCallBlockResponse callBlockResponse = CallBlockManager.getInstance().getSelectedCallBlock();

        int block_mode = callblockMode.getSelectedItemPosition();
        // The picked list becomes the new contact list, and existing entries are appended unless
        // they are typed numbers with pattern 0 or already in the pick. Example: pick [A] with
        // existing [typed C pattern 0, non-typed D pattern 1] gives [A, D]. Mode 0 leaves the
        // contacts as they were, but a pending send is still flagged below.
        if (block_mode == 1) {
            if (callBlockResponse != null && callBlockResponse.getData() != null) {
                CallBlockData callBlockData = callBlockResponse.getData();
                callBlockData.setContactBlockMode(block_mode);
                callBlockData.setCallBlockAlert(getCallBlockAlertFromUserInput());
                List<KidsContact> exitsContact = callBlockData.getContacts();

                List<KidsContact> exitsblocked = new ArrayList<KidsContact>();
                if (exitsContact != null && exitsContact.size() > 0) {
                    for (KidsContact kc : exitsContact) {
                        if (!((kc.getControlPattern() != null && kc.getTypedNumber() != null)
                                && (kc.getTypedNumber() && kc.getControlPattern() == 0))
                                && !isContactIncludedInContactsList(kc, selContactList)) {
                            exitsblocked.add(kc);
                        }
                    }
                }
                // addAll changes the holder's own list object in place, and that same object is
                // then set as the cached contact list.
                selContactList.addAll(exitsblocked);
                callBlockResponse.getData().setContacts(selContactList);
            }
        } else if (block_mode == 2) {
            if (callBlockResponse != null && callBlockResponse.getData() != null) {
                CallBlockData callBlockData = callBlockResponse.getData();
                callBlockData.setContactBlockMode(block_mode);
                callBlockData.setCallBlockAlert(getCallBlockAlertFromUserInput());
                List<KidsContact> exitsContact = callBlockData.getContacts();

                List<KidsContact> exitsAllowed = new ArrayList<KidsContact>();
                if (exitsContact != null && exitsContact.size() > 0) {
                    for (KidsContact kc : exitsContact) {
                        if (!((kc.getControlPattern() != null && kc.getTypedNumber() != null)
                                && (kc.getTypedNumber() && kc.getControlPattern() == 1))
                                && !isContactIncludedInContactsList(kc, selContactList)) {
                            exitsAllowed.add(kc);
                        }
                    }
                }
                selContactList.addAll(exitsAllowed);
                callBlockResponse.getData().setContacts(selContactList);
            }
        }
        // As in the 100 path, this re-stores the data and clears the holder before flagging a send
        // and refreshing.
        CallBlockManager.getInstance().handleCallBlockResponse(callBlockResponse);
        ContactListHolder.getInstance().setContacts(null);
        ContactListHolder.getInstance().setSelectedId(null);
        ParentAppHelper.getInstance().setActivity(getActivity());
        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_callBlockSendStatus", true);
        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_callBlockSendStatus", R.id.callblocksend);
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshCallBlockSyncTask task = new RefreshCallBlockSyncTask(getActivity(), phoneId, false);
        task.execute();
    }

    /**
     * Dialog to show when allow mode is selected but no contacts exist. User can
     * cancel or send the update anyway.
     */
    private void showDialogAllowModeNoContacts() {
        // The message text depends on isVersion219Supported.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        if (ParentAppHelper.isVersion219Supported(getActivity())) {
            builder.setMessage(getString(R.string.select_allow_no_contacts_msg_new));
        } else {
            builder.setMessage(getString(R.string.select_allow_no_contacts_msg));
        }
        // The positive button, labelled cancel, has no listener and only closes the dialog; the
        // neutral button sends the settings anyway.
        builder.setPositiveButton(getString(R.string.button_cancel), null);
        builder.setNeutralButton(getString(R.string.anyway),
                (dialog, which) -> sendCallBlockSettings());
        builder.show();
    }


    /**
     * Paints the status bar yellow and shows the sending text. It needs the fragment's view,
     * because getView() is used without a null check.
     */
    @Deprecated
    private void showCommandStatusAsSending() {
        LinearLayout llStatus = (LinearLayout) getView().findViewById(R.id.ll_status);
        llStatus.setBackgroundColor(getResources().getColor(R.color.yellow));
        TextView tvStatus = (TextView) getView().findViewById(R.id.tv_status);
        tvStatus.setTextColor(getResources().getColor(R.color.statusbar_text_black));
        tvStatus.setText(R.string.button_sending);
        llStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Store status into sharedPreferences
     */
    private void sharedPreferencesStoreStatus(String parentApp, String key, int value) {
        // Returns without writing when detached. apply() updates the in-memory preferences at once
        // and writes to disk in the background.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences pref = getActivity().getSharedPreferences(parentApp, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * @return whether the alert SMS checkbox is checked, or null if it is not available
     */
    private Boolean getCallBlockAlertFromUserInput() {
        // Looks the checkbox up through mView instead of the bound field. A null result means the
        // state is unknown, and callers pass that null straight to setCallBlockAlert.
        if (mView != null) {
            CheckBox cbCallBlockAlert = (CheckBox) mView.findViewById(R.id.callblock_alert_sms);
            if (cbCallBlockAlert != null) {
                return cbCallBlockAlert.isChecked();
            }
        }
        return null;
    }
}
