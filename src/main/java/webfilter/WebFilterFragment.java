/*
 * Shows and edits the web filter settings of the selected child phone, keeping them in
 * WebFilterStore under that phone's id. Each control handler reads the stored record, changes one
 * field, saves it back and, for most edits, sets the "_webfilterSendStatus" flag so the send
 * button and status line show an unsent change. onStart sets the browser-support and kid-device
 * flags and starts RefreshWebFilterAsyncTask. The public updateFilterState draws the enabled or
 * disabled layout from the stored record. The send button posts an UpdateWebFilterRequest built
 * for the phone; a success status re-saves the record through the sync path and clears the send
 * flag.
 */
package webfilter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshWebFilterAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateWebFilterAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.dialogs.BlockSafariIOSDialog;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.NeedUpdateAllowBrowserResult;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.UpdateWebFilterRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;

import commandcodes.CommandCodeMapper;
import app.dialogs.MessageDialogFragment;

import java.util.List;

public class WebFilterFragment extends BaseParentFragment {

    /**
     * Made visible by updateSendButtonStatus in every branch; whether a change is pending is
     * tracked in WebFilterStore and the send status flag, not by this view's visibility.
     */
    private View sendButton;
    private TextView statusText;
    private SwitchMaterial webFilterSwitch;
    private TextView ageLabel;
    private TextView unusedLabel;
    private Spinner ageSpinner;
    private TextView ageDescriptionText;
    private Button ageDetailsButton;
    private TextView settingsTitleText;
    private Button otherDetailsButton;
    private CheckBox preventLocationCheckBox;
    private CheckBox allowDownloadsCheckBox;
    private String viewTag;
    /**
     * Captured in onCreate and used as the context of the age confirmation dialog, so that dialog
     * does not depend on getActivity() at click time.
     */
    private Activity activity;
    private Button useBrowserButton;
    private TextView browserStatusText;
    private LinearLayout optionsLayout;
    /**
     * False until onStart reads ParentAppHelper.isFeatureEnabledForVersion. It selects between the
     * browser option and the warning dialog, and it decides which title the disabled layout shows.
     */
    boolean isBrowserSupported = false;
    /**
     * Shared by showWarningDialog and showBrowserDialogIfNeeded, so at most one of those two
     * dialogs appears per fragment instance. The use-browser button calls showBrowserConfirmDialog
     * directly and is not limited by this flag.
     */
    boolean dialogShown = false;
    private View normalModeView;
    private View restrictedModeView;
    /**
     * Starts true and is reset in onStart to whether getDeviceStatus returns 10. Because
     * onCreateView runs before onStart, the kid-app-mode check there sees the default true when
     * the view is first created.
     */
    boolean isKidDevice = true;
    /**
     * Limits the turn-on-filtering suggestion to once per fragment instance; the stored
     * "never_show_again" preference suppresses it for good.
     */
    boolean neverShowAgainDialogShown= false;

    /**
     * Runs only when no dialog from this pair has been shown yet and isKidDevice is false.
     * updateFilterState and the switch call it only when the browser feature is unsupported.
     */
    private void showWarningDialog() {
        if (!dialogShown) {
            if (!isKidDevice) {
                DialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getActivity().getString(R.string.accessibility_dialog_title), getActivity().getString(R.string.accessibility_dialog_description), null, getActivity().getString(R.string.dialog_ok));
                FragmentManager ft = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = ft.beginTransaction();
                // Any dialog still registered under the same tag is removed in the same
                // transaction, so two message dialogs never stack.
                Fragment oldMain = ft.findFragmentByTag(MessageDialogFragment.class.getSimpleName());

                if (oldMain != null) {
                    trans.remove(oldMain);
                }
                // With the transaction on the back stack, dismissing the dialog pops that entry
                // again.
                trans.addToBackStack(null);
                messageDialogFragment.show(trans, MessageDialogFragment.class.getSimpleName());
                dialogShown = true;
            }
        }
    }

    /**
     * dialogShown is set even when showBrowserConfirmDialog returns early through its own checks
     * (demo mode, no phone, no record, unset browser flag). Only a detached fragment leaves the
     * flag unset.
     */
    private void showBrowserDialogIfNeeded() {
        if (!dialogShown) {
            if(getActivity() == null){
                return;
            }
            showBrowserConfirmDialog();
            dialogShown = true;
        }
    }

    private void updateBrowserStatusText(boolean checked) {
        // The chosen on/off word is placed into the settings_webfilter_browser_status format
        // string, so the label reads as one sentence.
        String status = "";
        if (checked) {
            status = getActivity().getResources().getString(R.string.settings_browser_status_on);
        } else {
            status = getActivity().getResources().getString(R.string.settings_browser_status_off);
        }
        browserStatusText.setText(getActivity().getResources().getString(R.string.settings_webfilter_browser_status, status));
    }

    /**
     * Returns silently in demo mode, with no selected phone or stored record, or when
     * getUseMMGBrower is null. The switch handler writes false in place of null, so the dialog can
     * open once the filter has been switched on.
     */
    private void showBrowserConfirmDialog() {
        if (getActivity() == null || DemoUtils.isDemoMode(getActivity())) {
            return;
        }
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId == null) {
            return;
        }
        RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), phoneId);
        if (webfilter == null || webfilter.getData() == null) {
            return;
        }

        if (webfilter.getData().getUseMMGBrower() == null) {
            return;
        }

        FragmentManager ft = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = ft.beginTransaction();
        Fragment oldMain = ft.findFragmentByTag(MessageDialogFragment.class.getSimpleName());

        if (oldMain != null) {
            trans.remove(oldMain);
        }
        trans.addToBackStack(null);

        // The body joins three intro strings with blank lines. The positive and negative labels
        // set isOK in the callback below.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(getActivity().getString(R.string.accessibility_dialog_title), getActivity().getString(R.string.settings_browser_intro) + "\n\n" + getActivity().getString(R.string.settings_browser_intro_line2) + "\n\n" + getActivity().getString(R.string.settings_browser_intro_line3), getActivity().getString(R.string.settings_browser_yesenable), getActivity().getString(R.string.settings_browser_noenable));
        dialog.setCallback(new MessageDialogFragment.ButtonCallback() {
            @Override
            public void onCompleted(boolean isOK) {
                dialog.dismiss();

                // The choice is written to the stored record before the request below is built, so
                // the request's getUseMMGBrower reflects the answer just given.
                webfilter.getData().setUseMMGBrower(isOK);
                WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilter);

                // The task is not executed here. Its prebuilt request is used only to read the
                // enabled and browser flags for the allowance check.
                UpdateWebFilterAsyncTask webfilterTask = new UpdateWebFilterAsyncTask(getActivity(), phoneId);
                UpdateWebFilterRequest request = webfilterTask.preCreateRequest();
                ParentAppHelper.fillRequestForPhone(getActivity(), request, 290, phoneId);


                // The result stays null, and no browser follow-up happens, unless the request says
                // the filter is enabled, the browser flag is set, the feature is supported and
                // demo mode is off.
                NeedUpdateAllowBrowserResult needUpdateAllowBrowserResult = null;
                if (request.getData() != null && request.getData().getWebFilterEnabled() != null) {
                    if (request.getData().getWebFilterEnabled() && request.getData().getUseMMGBrower() != null) {
                        if (isBrowserSupported && !DemoUtils.isDemoMode(getActivity())) {
                            Boolean isUserAgreeWithTurnOnBrowser = request.getData().getUseMMGBrower();
                            needUpdateAllowBrowserResult = ParentAppHelper.checkBrowserAllowance(WebFilterFragment.this, phoneId, isUserAgreeWithTurnOnBrowser);
                        }
                    }
                }

                if (needUpdateAllowBrowserResult != null) {
                    // An empty listener is attached, so finishing the follow-up triggers nothing
                    // further in this fragment.
                    needUpdateAllowBrowserResult.setOnCompletedListener(new NeedUpdateAllowBrowserResult.OnCompletedListener() {
                        @Override
                        public void onCompleted() {

                        }
                    });

                    // For result 4, the application record carried by the result gets control
                    // pattern 1, is saved, and is sent as an app control update with the result's
                    // own listener. Every other non-null result goes to showUpdateBrowserDialog
                    // with the chosen flag.
                    if (needUpdateAllowBrowserResult.getResult() == 4) {
                        needUpdateAllowBrowserResult.getChromeApplication().setControlPattern(1);
                        AppControlHelper.saveAppControlApplication(getActivity(), needUpdateAllowBrowserResult.getChromeApplication());

                        ParentAppHelper.sendAppControlUpdate(WebFilterFragment.this, phoneId, needUpdateAllowBrowserResult.getOnCompletedListener());

                    } else {
                        ParentAppHelper.showUpdateBrowserDialog(WebFilterFragment.this, phoneId, request.getData().getUseMMGBrower(), needUpdateAllowBrowserResult);
                    }
                }

                // Both answers mark the web filter as unsent and refresh the send button and
                // command status line, so the new choice waits for the send button.
                ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_webfilterSendStatus", Boolean.TRUE);
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_webfilterSendStatus", R.id.buttonSendWF);
                ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(), "_webfilterSendStatus", "_webfilterGCMCommand_Msg", WebFilterFragment.this.getResources().getString(R.string.please_dont_press_back), false, "WFfrag - buttonUseMMGBrower - onCheckChanged");
                updateBrowserStatusText(isOK);

                // Declining hides the options block and both checkboxes. Accepting does not show
                // them here; showEnabledStateWithBrowser shows them on the next render.
                if(isOK == false){
                    optionsLayout.setVisibility(View.GONE);
                    allowDownloadsCheckBox.setVisibility(View.GONE);
                    preventLocationCheckBox.setVisibility(View.GONE);
                }
            }
        });
        dialog.show(trans, MessageDialogFragment.class.getSimpleName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view is looked up and every listener attached before doUpdateUIAfterNewKidInfo
        // runs, because it touches normalModeView and restrictedModeView.
        View v = inflater.inflate(R.layout.fragment_web_filter, container, false);

        sendButton = v.findViewById(R.id.buttonSendWF);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings are posted first. The blocking dialog below is shown only when the
                // switch is on and the selected phone is listed with device type 10.
                sendConfigChangesToServer();
                // show the Safari blocking dialog for the selected iOS device
                if (webFilterSwitch.isChecked()) {
                    // The registration response is stored as JSON under "regResponse". When it is
                    // missing, Gson returns null for the empty default string, so there is no kid
                    // list and the handler returns.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                    String regResponseString = sharedPreferences.getString("regResponse", "");
                    Gson gson = new Gson();
                    RegisterResponse registerResponse = gson.fromJson(regResponseString, RegisterResponse.class);
                    List<kidsPhoneId> kidsPhoneIdList;
                    if (registerResponse != null) {
                        kidsPhoneIdList = registerResponse.getKidsPhoneId();
                    } else {
                        kidsPhoneIdList = null;
                    }
                    if (kidsPhoneIdList == null) {
                        return;
                    }
                    Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                    // Entries of other device types are skipped. The first matching id shows the
                    // dialog once and ends the loop; with no match nothing is shown.
                    for (kidsPhoneId kidDetail : kidsPhoneIdList) {
                        if (!kidDetail.getDeviceType().equals(10)) {
                            continue;
                        }
                        if (kidDetail.getID().equals(phoneId)) {
                            BlockSafariIOSDialog blockSafariIOSDialog = new BlockSafariIOSDialog();
                            blockSafariIOSDialog.show(getActivity().getSupportFragmentManager(), "BlockSafariIOSDialog");
                            return;
                        }
                    }
                }
            }
        });
        statusText = v.findViewById(R.id.txtWebFilterStatus);
        webFilterSwitch = v.findViewById(R.id.btnWebFilterSwitch);
        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // in the render methods do not run this handler again. isChecked() already holds the new
        // position here.
        webFilterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), phoneId);
                if (webfilter == null || webfilter.getData() == null) {
                    return;
                }
                if (webFilterSwitch.isChecked()) {
                    // Enabling only changes the stored record. The send button state comes from
                    // updateSendButtonStatus, which compares getWebFilterEnabled with
                    // getWebFilterEnabledLastSynced during the render.
                    webfilter.getData().setWebFilterEnabled(true);
                    if (isBrowserSupported) {
                        // With a stored browser flag of true, the render is asked to trigger the
                        // browser button, which reopens the confirmation dialog. Otherwise the
                        // flag is forced to false so a null value never stays stored.
                        if (webfilter.getData().getUseMMGBrower() != null && webfilter.getData().getUseMMGBrower()) {
                            WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilter);
                            showEnabledStateWithBrowser(webfilter.getData().getAgeId(), webfilter, true);
                        } else {
                            webfilter.getData().setUseMMGBrower(false);
                            WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilter);
                            showEnabledState(webfilter.getData().getAgeId(), webfilter);
                        }
                    } else {
                        // On unsupported versions the warning dialog appears at most once, and the
                        // filter is still enabled and saved.
                        showWarningDialog();
                        WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilter);
                        showEnabledState(webfilter.getData().getAgeId(), webfilter);
                    }
                } else {
                    webfilter.getData().setWebFilterEnabled(false);
                    WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilter);
                    showDisabledState(webfilter.getData().getAgeId(), webfilter);
                }
            }
        });
        useBrowserButton = v.findViewById(R.id.buttonUse);
        // Opens the browser confirmation directly, so the parent can change the choice any number
        // of times.
        useBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrowserConfirmDialog();
            }
        });
        useBrowserButton = v.findViewById(R.id.buttonUse);
        browserStatusText = v.findViewById(R.id.textViewStatus);
        ageLabel = v.findViewById(R.id.labelAge);
        ageSpinner = v.findViewById(R.id.spinnerAge);
        ageDescriptionText = v.findViewById(R.id.txtAgeDescription);
        unusedLabel = v.findViewById(R.id.labelAge1);
        viewTag = (String) v.getTag();

        ageDetailsButton = v.findViewById(R.id.buttonMoreAge);
        // Both detail buttons open child screens through showLowerLevelFragment and leave this
        // screen's state untouched.
        ageDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListFragment fragment = new CategoryListFragment();
                showLowerLevelFragment(fragment);
            }
        });

        settingsTitleText = v.findViewById(R.id.txtOrOtherSettings);
        otherDetailsButton = v.findViewById(R.id.buttonMoreSettings);
        otherDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebFilterOverridesFragment fragment = new WebFilterOverridesFragment();
                showLowerLevelFragment(fragment);
            }
        });


        preventLocationCheckBox = v.findViewById(R.id.checkboxLocation);
        preventLocationCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), getPhoneId());
                if (webfilter == null || webfilter.getData() == null) {
                    return;
                }
                // A stored null counts as false. When the new state equals the stored one the
                // handler returns, so the render's setChecked with the stored value does not mark
                // a change; for example, stored true, render calls setChecked(true), nothing is
                // marked.
                if ((webfilter.getData().getPreventLocation() == null ? false : webfilter.getData().getPreventLocation().booleanValue()) == isChecked) {
                    return;
                }

                if (isChecked) {
                    webfilter.getData().setPreventLocation(true);
                } else {
                    webfilter.getData().setPreventLocation(false);
                }
                // The send flag, button and status line are updated before the record is saved;
                // both writes go to the selected phone through getPhoneId().
                ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_webfilterSendStatus", Boolean.TRUE);
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_webfilterSendStatus", R.id.buttonSendWF);
                ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(), "_webfilterSendStatus", "_webfilterGCMCommand_Msg", WebFilterFragment.this.getResources().getString(R.string.please_dont_press_back), false, "WFfrag - disableLocation - onCheckChanged");
                WebFilterStore.saveWebFilter(getActivity(), getPhoneId(), webfilter);
            }
        });

        allowDownloadsCheckBox = v.findViewById(R.id.checkboxDownload);
        allowDownloadsCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), getPhoneId());
                if (webfilter == null || webfilter.getData() == null) {
                    return;
                }

                // Same rule as the location box: the stored value, with null read as false, must
                // differ from the new state before anything is changed or marked.
                if ((webfilter.getData().getAllowDownloads() == null ? false : webfilter.getData().getAllowDownloads().booleanValue()) == isChecked) {
                    return;
                }

                if (isChecked) {
                    webfilter.getData().setAllowDownloads(true);
                } else {
                    webfilter.getData().setAllowDownloads(false);
                }
                ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_webfilterSendStatus", Boolean.TRUE);
                ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_webfilterSendStatus", R.id.buttonSendWF);
                ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(), "_webfilterSendStatus", "_webfilterGCMCommand_Msg", WebFilterFragment.this.getResources().getString(R.string.please_dont_press_back), false, "WFfrag - allowDownloads - onCheckChanged");
                WebFilterStore.saveWebFilter(getActivity(), getPhoneId(), webfilter);
            }
        });

        optionsLayout = v.findViewById(R.id.layoutOptions);
        normalModeView = v.findViewById(R.id.normal_mode_view);
        restrictedModeView = v.findViewById(R.id.restricted_mode_view);

        // Has to run after normalModeView and restrictedModeView are assigned above, since it
        // switches between them for device type 10.
        doUpdateUIAfterNewKidInfo();

        // Hide the web filter switch if the kid app mode is screen time or browser
        RefreshDeviceSettingResponse deviceSettingResponse = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();
        if (deviceSettingResponse != null && deviceSettingResponse.getData() != null) {
            String kidAppMode = deviceSettingResponse.getData().getKidAppMode();
            // Applies only to a non-empty mode when isKidDevice is true. "screen_time" and
            // "browser" make the switch INVISIBLE, which keeps its layout space; any other mode
            // shows it.
            if (!TextUtils.isEmpty(kidAppMode) && isKidDevice) {
                switch (kidAppMode) {
                    case "screen_time":
                    case "browser":
                        webFilterSwitch.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        webFilterSwitch.setVisibility(View.VISIBLE);
                }
            }
        }

        return v;
    }

    /**
     * The age value is not used. Age, details, checkboxes and browser controls are hidden, and the
     * heading depends on browser support. updateSendButtonStatus runs last, using the record
     * passed in.
     */
    private void showDisabledState(int ageID, RefreshWebFilterResponse webfilter) {
        webFilterSwitch.setChecked(false);
        statusText.setTextColor(getResources().getColor(R.color.text_color_alert));
        statusText.setText(R.string.settings_webfilter_off);
        ageLabel.setVisibility(View.INVISIBLE);
        ageSpinner.setVisibility(View.INVISIBLE);
        ageDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        ageDescriptionText.setText(R.string.settings_webfilter_wfturnedoff_line1);
        ageDetailsButton.setVisibility(View.GONE);
        settingsTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        settingsTitleText.setText(isBrowserSupported ? R.string.accessibility_dialog_title : R.string.settings_webfilter_wfdetected_line0);
        otherDetailsButton.setVisibility(View.GONE);
        preventLocationCheckBox.setVisibility(View.GONE);
        allowDownloadsCheckBox.setVisibility(View.GONE);
        useBrowserButton.setVisibility(View.GONE);
        browserStatusText.setVisibility(View.GONE);
        updateSendButtonStatus(webfilter);
    }

    private void showEnabledState(int ageID, RefreshWebFilterResponse webfilter) {
        // Plain enabled render: the browser button is never clicked automatically from this path.
        showEnabledStateWithBrowser(ageID, webfilter, false);
    }

    private void showEnabledStateWithBrowser(int ageID, RefreshWebFilterResponse webfilter, boolean shoulTriggerBrowser) {
        webFilterSwitch.setChecked(true);
        statusText.setTextColor(getResources().getColor(R.color.text_color_okay));
        statusText.setText(R.string.settings_webfilter_on);
        ageLabel.setVisibility(View.VISIBLE);
        ageSpinner.setVisibility(View.VISIBLE);
        // The stored age id is used directly as the spinner position, so age ids and spinner
        // entries must line up.
        ageSpinner.setSelection(ageID);
        // Spinner selection events can arrive after this setup, including for the initial
        // selection. The listener reads the stored age again and only asks for confirmation when
        // the position differs from it.
        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), phoneId);
                if (webfilter == null || webfilter.getData() == null) {
                    return;
                } else {
                    if (webfilter != null && webfilter.getData().getAgeId() != position) {
                        showAgeConfirmDialog(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ageDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        ageDescriptionText.setText(R.string.settings_webfilter_age_description);
        ageDescriptionText.setVisibility(View.VISIBLE);
        ageDetailsButton.setVisibility(View.VISIBLE);
        settingsTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        settingsTitleText.setText(R.string.settings_webfilter_heading);
        settingsTitleText.setVisibility(View.VISIBLE);
        otherDetailsButton.setVisibility(View.VISIBLE);

        preventLocationCheckBox.setVisibility(View.VISIBLE);
        // Boolean.TRUE.equals treats a null stored value as unchecked. The checkbox listeners see
        // the same value as stored and return without marking a change.
        if (Boolean.TRUE.equals(webfilter.getData().getPreventLocation())) {
            preventLocationCheckBox.setChecked(true);
        } else {
            preventLocationCheckBox.setChecked(false);
        }

        allowDownloadsCheckBox.setVisibility(View.VISIBLE);
        if (Boolean.TRUE.equals(webfilter.getData().getAllowDownloads())) {
            allowDownloadsCheckBox.setChecked(true);
        } else {
            allowDownloadsCheckBox.setChecked(false);
        }

        updateSendButtonStatus(webfilter);

        // The first block shows the browser button, status and options when the stored flag is
        // true. The second hides the options again when the flag is null or false, or in demo
        // mode. Example: demo mode with the flag true leaves the button visible and hides the
        // options.
        if (isBrowserSupported) {
            if (webfilter.getData().getUseMMGBrower() != null && webfilter.getData().getUseMMGBrower()) {
                useBrowserButton.setVisibility(View.VISIBLE);
                browserStatusText.setVisibility(View.VISIBLE);
                // performClick runs the button's listener, which calls showBrowserConfirmDialog.
                if (shoulTriggerBrowser) {
                    useBrowserButton.performClick();
                }
                updateBrowserStatusText(webfilter.getData().getUseMMGBrower());
                optionsLayout.setVisibility(View.VISIBLE);
                allowDownloadsCheckBox.setVisibility(View.VISIBLE);
                preventLocationCheckBox.setVisibility(View.VISIBLE);
            }
        }
        if (isBrowserSupported) {
            if (webfilter.getData().getUseMMGBrower() == null || !webfilter.getData().getUseMMGBrower() || DemoUtils.isDemoMode(getActivity())) {
                optionsLayout.setVisibility(View.GONE);
                allowDownloadsCheckBox.setVisibility(View.GONE);
                preventLocationCheckBox.setVisibility(View.GONE);
            }
        }
    }

    private void showAgeConfirmDialog(final int position) {
        // Built on the activity captured in onCreate. The title and message are fixed strings, not
        // resources.
        final MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(activity);
        alert.setTitle("Confirmation");
        alert.setMessage("Are you sure?");
        alert.setCancelable(true);
        alert.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int id) {
                Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                RefreshWebFilterResponse webfilterResponse = WebFilterStore.getWebFilter(getActivity(), phoneId);
                if (webfilterResponse == null || webfilterResponse.getData() == null) {
                    return;
                }
                // On confirmation the new position becomes the stored age id, the phone is marked
                // unsent, and the enabled layout is redrawn with that age.
                webfilterResponse.getData().setAgeId(position);
                WebFilterStore.saveWebFilter(getActivity(), phoneId, webfilterResponse);
                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_webfilterSendStatus", Boolean.TRUE);
                showEnabledState(position, webfilterResponse);
            }
        });

        alert.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // Cancel moves the spinner back to the stored age, and the listener then finds no
                // difference and asks nothing.
                loadAgeSelection();
            }
        });

        alert.show();
    }

    private void loadAgeSelection() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), phoneId);
        if (webfilter == null || webfilter.getData() == null) {
            return;
        }
        // Taking ordinal() of values()[i] gives back i, so the spinner is set to the stored id. An
        // id outside the AgeRange range throws ArrayIndexOutOfBoundsException.
        ageSpinner.setSelection(CommandCodeMapper.AgeRange.values()[webfilter.getData().getAgeId()].ordinal());
    }

    @Override
    protected void doUpdateUIAfterNewKidInfo() {
        // Only phones of device type 10 are checked. For other types neither view is touched, so
        // both keep their layout visibility.
        if (ParentAppHelper.getDeviceType(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())) == 10) {
            int appMode = ParentAppHelper.getDeviceAppMode(getActivity());
            // App modes 0 and 2 keep the normal view. Any other mode swaps in the restricted view,
            // whose fix button opens a two-button explanation dialog.
            if (appMode != 0 && appMode != 2) {
                normalModeView.setVisibility(View.GONE);
                restrictedModeView.setVisibility(View.VISIBLE);
                TextView description = restrictedModeView.findViewById(R.id.descriptionWebFilter);
                description.setText(getActivity().getString(R.string.config_mode_not_normal_required_message_for_optional_feature));
                restrictedModeView.findViewById(R.id.buttonConfigFix).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show dialog here
                        ParentAppHelper.showTwoButtonDialog(getActivity(), getActivity().getString(R.string.walled_garden_title), new String[]{getActivity().getString(R.string.common_top_banner_pop_up_subtitle), getActivity().getString(R.string.common_top_banner_pop_up_title)}, true);
                    }
                });
            } else {
                normalModeView.setVisibility(View.VISIBLE);
                restrictedModeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getStoreRefKey(int page) {
        // The page is ignored. The same key is used as the response store key when sending and in
        // every updateCommandStatus call here.
        return "_webfilterGCMCommand_Msg";
    }

    @Override
    protected String getStatusBarWitheName(int page) {
        // getString needs an attached context, so a detached fragment returns null.
        if (getActivity() != null) {
            return getString(R.string.common_toolbar_mode_web_filter);
        } else {
            return null;
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String storeRefKey, String webfilter) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the age confirmation dialog; it is set once per creation and not cleared here.
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every branch shows the send button; the branches decide whether the web filter is marked
     * changed and which of the top banner or the command status line is refreshed.
     */
    public void updateSendButtonStatus(RefreshWebFilterResponse webFilter) {
        if (getActivity() == null || webFilter == null || webFilter.getData() == null) {
            return;
        }

        // Last synced state not true: if the filter is also off, there is nothing to send and the
        // changed mark is cleared; if it is on, the enable is pending and is marked changed.
        if (Boolean.TRUE.equals(webFilter.getData().getWebFilterEnabledLastSynced()) == false) {
            if (Boolean.TRUE.equals(webFilter.getData().getWebFilterEnabled()) == false) {
                WebFilterStore.clearWebFilterChanged(getActivity(), getPhoneId());
                ParentAppHelper.showView(getActivity(), sendButton);
                ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(), "_webfilterSendStatus", "_webfilterGCMCommand_Msg", getActivity().getResources().getString(R.string.please_dont_press_back), false, "WFfrag - checkSendButtonStatus #1");
            } else {
                ParentAppHelper.showView(getActivity(), sendButton);
                WebFilterStore.setWebFilterChanged(getActivity(), getPhoneId());
                ParentAppHelper.setupTopBanner(getActivity());
            }
        } else {
            // Last synced on but now off: a pending disable, marked changed.
            if (Boolean.TRUE.equals(webFilter.getData().getWebFilterEnabled()) == false) {
                ParentAppHelper.showView(getActivity(), sendButton);
                WebFilterStore.setWebFilterChanged(getActivity(), getPhoneId());
                ParentAppHelper.setupTopBanner(getActivity());
            } else {
                // Synced and still on: the send status flag decides. For example, a checkbox edit
                // sets it to TRUE, so the change is marked; after a successful send it is FALSE
                // and the mark is cleared.
                if (ParentAppHelper.getSendStatusChange(getActivity(), getPhoneId(), "_webfilterSendStatus")) {
                    ParentAppHelper.showView(getActivity(), sendButton);
                    WebFilterStore.setWebFilterChanged(getActivity(), getPhoneId());
                    ParentAppHelper.setupTopBanner(getActivity());
                } else {
                    ParentAppHelper.showView(getActivity(), sendButton);
                    WebFilterStore.clearWebFilterChanged(getActivity(), getPhoneId());
                    ParentAppHelper.updateCommandStatus(getActivity(), getPhoneId(), "_webfilterSendStatus", "_webfilterGCMCommand_Msg", getActivity().getResources().getString(R.string.please_dont_press_back), false, "WFfrag - checkSendButtonStatus #2");
                }
            }
        }
    }

    public void refreshGUI() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Runs the refresh task with true, while onStart passes false; the task decides what that
        // argument changes.
        RefreshWebFilterAsyncTask refreshWebFilterAsyncTask = new RefreshWebFilterAsyncTask(getActivity(), phoneId, true);
        refreshWebFilterAsyncTask.execute();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the web filter settings of the selected phone.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.common_toolbar_mode_web_filter);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Web Filter", null);
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Both flags are read while the state is drawn, so they are set before the refresh task
        // starts.
        isBrowserSupported = ParentAppHelper.isFeatureEnabledForVersion(getActivity());
        isKidDevice = ParentAppHelper.getDeviceStatus(getActivity()) == 10;
        RefreshWebFilterAsyncTask refreshWebFilterAsyncTask = new RefreshWebFilterAsyncTask(getActivity(), phoneId, false);
        refreshWebFilterAsyncTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws the stored record for the given phone and does nothing if none is stored. Enabled
     * records may add one dialog: the warning when the browser feature is unsupported, or the
     * browser confirmation when the flag is true and the caller asks for it.
     */
    public void updateFilterState(Long phoneId, boolean shouldShowUseBrowserDialogIfNeeded) {
        RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(getActivity(), phoneId);
        if (webfilter == null || webfilter.getData() == null) {
            return;
        }
        if (webfilter != null && webfilter.getData() != null && Boolean.TRUE.equals(webfilter.getData().getWebFilterEnabled())) {
            showEnabledState(webfilter.getData().getAgeId(), webfilter);
            if (!isBrowserSupported) {
                showWarningDialog();
            } else if (webfilter.getData().getUseMMGBrower() != null && webfilter.getData().getUseMMGBrower() && shouldShowUseBrowserDialogIfNeeded) {
                showBrowserDialogIfNeeded();
            }
        } else {
            showDisabledState(webfilter.getData().getAgeId(), webfilter);
        }
        // Runs after the render, so the switch state it checks matches the stored enabled flag.
        showNeverShowAgainDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void sendConfigChangesToServer() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // A null or non-positive phone id sends nothing, and the button state is not refreshed
        // either.
        if (phoneId != null && phoneId > 0) {
            // Pre-create the request from the stored settings
            UpdateWebFilterAsyncTask webFilterAsyncTask = new UpdateWebFilterAsyncTask(getActivity(), phoneId);
            UpdateWebFilterRequest request = webFilterAsyncTask.preCreateRequest();
            ParentAppHelper.fillRequestForPhone(getActivity(), request, 290, phoneId);

            // Posts the request JSON to "/rest/webfilter" with request code 110, waits for a reply
            // with code 290, and keeps the last reply under the shared store key. Timeout and
            // error popups are switched on.
            HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/webfilter")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(110)
                    .receiveCommandCode(290)
                    .lastGCMResponseStoreKey("_webfilterGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int statusType, Bundle data) {
                            // Status 1000 shows the command status and the progress dialog. Any
                            // other status closes the dialog first, then applies the result.
                            if (statusType == 1000) {
                                if (getActivity() != null) {
                                    handleCommandStatus(0, phoneId, getActivity().getString(R.string.please_press_back), null, false, false);
                                    showProcessDialog();
                                }
                            } else {
                                dismissProcessDialog();
                                if (statusType == 1001) {
                                    // Status 1001 re-saves the stored record through
                                    // saveWebFilterWithSync and clears the send flag, so the
                                    // button stops showing a pending change.
                                    RefreshWebFilterResponse refreshResponse = WebFilterStore.getWebFilter(getActivity(), phoneId);
                                    WebFilterStore.saveWebFilterWithSync(getActivity(), phoneId, refreshResponse, true);
                                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_webfilterSendStatus", Boolean.FALSE);
                                    ParentAppHelper.updateButtonState(getActivity(), phoneId, "_webfilterSendStatus", R.id.buttonSendWF);
                                }
                                commonHandleCommandStatus(phoneId, 290);
                            }
                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            // A timeout or an invalid kid goes through the same common handling as
                            // a finished request.
                            commonHandleCommandStatus(phoneId, 290);
                        }
                    }).build().execute();
            // Runs right after the request is started, before any reply, so the button reflects
            // the state at the moment of sending.
            ParentAppHelper.updateButtonState(getActivity(), phoneId, "_webfilterSendStatus", R.id.buttonSendWF);
        }
    }

    /**
     * Suggests turning on phone filtering once while the child app is installed
     * and the web filter is off, unless the user chose not to see it again.
     */
    private void showNeverShowAgainDialog() {
        SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        boolean neverShowAgainDialog = sharedPrefs.getBoolean("never_show_again",false);

        // Nothing is shown when the child app is not installed, the filter switch is on, the
        // parent chose not to see it again, or it was already shown by this instance.
        if (!WebFilterStore.isChildAppInstalled(getActivity()) || webFilterSwitch.isChecked() || neverShowAgainDialog || neverShowAgainDialogShown) {
            return ;
        }
       MaterialAlertDialogBuilder phoneDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
       phoneDialogBuilder.setTitle(R.string.walled_garden_title);
       phoneDialogBuilder.setMessage(R.string.turn_on_phone_filtering_dialog_message);
       phoneDialogBuilder.setCancelable(true);
       // OK only closes the dialog. The negative button stores "never_show_again" as true with
       // apply(), which writes in the background and hides the dialog in later sessions.
       phoneDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                  }
              })
               .setNegativeButton(getActivity().getResources().getString(R.string.do_not_show_again), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       SharedPreferences sharedPrefs = WebFilterFragment.this.getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                       SharedPreferences.Editor editor = sharedPrefs.edit();
                       editor.putBoolean("never_show_again", true);
                       editor.apply();
                   }
               });
       phoneDialogBuilder.show();
       // Set after show(), so further updateFilterState calls in this instance skip the dialog
       // whatever the user chose.
       neverShowAgainDialogShown = true;
    }
}
