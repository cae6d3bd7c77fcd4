package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.TwoContentOneButtonDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.AlertConfigData;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.DailyReportGcmResponse;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RefreshGeoZoneResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;
import app.report.ReportHelper;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ParentAppHelper extends StatusViewBase {

    private Context context2;
    private Activity activity;
    private UITimeSlots timeSlots;
    private static List kidsPhoneIds;

    private static AlertDialog alertDialog;
    private Boolean active = false;
    private static TwoContentOneButtonDialogFragment twoButtonDialog;

    public static int getAppAccessMode(Context context) {
        if (context == null) {
            return 0;
        }
        AppPreferences appPreferences = new AppPreferences(context);
        int appAccessMode = appPreferences.getIntWithDefault("_appAccessMode", 0);
        // Mode 3 needs biometrics. If they are no longer available, the mode is reset to 0 and
        // written back, so the fallback persists rather than being applied only to this read.
        if (appAccessMode == 3 && !BiometricHelper.isBiometricAvailable(context)) {
            appAccessMode = 0;
            appPreferences.putInt("_appAccessMode", appAccessMode);
        }
        return appAccessMode;
    }

    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    public static Boolean getMessengerApp2(Context context, Long selectedPhoneId) {
        if (context == null || selectedPhoneId == null) {
            return null;
        }
        RefreshDeviceSettingResponse resp = DeviceSettingManager.getDeviceSettings(context, selectedPhoneId);
        if (resp != null && resp.getData() != null && resp.getData().getMessengerApp() != null) {
            return resp.getData().getMessengerApp();
        }
        return null;
    }

    public static final void clearSavedRegistration(Activity activity, boolean clearLocalId) {
        if (activity == null) {
            return;
        }
        try {
            if (clearLocalId) {
                SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("gcmRegId");
                editor.apply();
            }
            GcmRegistrationHelper.register(activity);
        } catch (UnsupportedOperationException localUnsupportedOperationException) {
        }
    }

    private static void showDetailedReportNotEnabled(Fragment PhoneInfoParentFragment) {
        long selectedPhoneNewId = ParentAppHelper.getSelectedPhoneId(PhoneInfoParentFragment.getActivity());
        String title;
        String text;
        if (ParentAppHelper.isDeviceSupported(PhoneInfoParentFragment.getActivity())) {
            title = PhoneInfoParentFragment.getActivity().getResources().getString(2131886688);
            text = PhoneInfoParentFragment.getActivity().getResources().getString(2131886690);
            DialogFragment fragment = EnableDetailedReportDialogFrag.newInstance(title, text,
                    2131492973,
                    1,
                    selectedPhoneNewId);
            try {
                fragment.show(PhoneInfoParentFragment.getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
            } catch (IllegalStateException i) {

            }
            return;

        }

        title = PhoneInfoParentFragment.getActivity().getString(2131886688);
        text = PhoneInfoParentFragment.getActivity().getResources().getString(2131886689);
        DialogFragment fragment = EnableDetailedReportDialogFrag.newInstance(title, text,
                2131492973,
                1,
                selectedPhoneNewId);
        try {
            fragment.show(PhoneInfoParentFragment.getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
        } catch (IllegalStateException i) {

        }
    }

    public static final boolean isSupportedVersion(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getSelectedAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            // Under major 1 the patch test applies at every minor. For example, 1.8.1 and 1.9.1
            // pass but 1.9.0 does not. Any 2.x and any major above 2 pass.
            if (major == 1 && minor >= 8 && patch >= 1) {
                supported = true;
            }

            if (major == 2 && minor >= 0 && patch >= 0) {
                supported = true;
            }

            if (major == 2 && minor >= 0) {
                supported = true;
            }

            if (major > 2) {
                supported = true;
            }

        }

        // Device app mode 1 overrides every version check below, even when the version string is
        // null or unparsable.
        if (getDeviceAppMode(context) == 1) {
            return true;
        }

        return supported;

    }

    public static final AppControlAppGroupList getAppControlAppGroups(Context context) {
        if (context == null) {
            return null;
        }

        String bulkJson = new String("");
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
        bulkJson = preferences.getString("_APPCONTROL_APP_GROUPS", "");

        AppControlAppGroupList groups = null;
        // An empty string means nothing has been stored, and the method then returns null instead
        // of parsing.
        if (bulkJson.length() > 0) {
            Gson gson = new Gson();
            groups = gson.fromJson(bulkJson, AppControlAppGroupList.class);
        }

        return groups;
    }

    public static final String getAppVersion2(Context context, Long phoneId) {
        if (context == null) {
            return null;
        }
        kidsPhoneId phone = findKidsPhoneById(context, phoneId);
        if (phone != null && phone.getAppVersion() != null) {

            String appVersion = phone.getAppVersion();

            return appVersion;
        }

        return null;

    }

    public static boolean isFirstLaunch(Context context) {
        if (context == null) {
            return false;
        }

        AppPreferences appPreferences = new AppPreferences(context);
        // A missing key reads as -1, so only an explicitly stored 0 means first launch.
        int firstLaunch = appPreferences.getIntWithDefault("STATUS_SEND_APP_FIRST_LAUNCHED_PREFS_KEY", -1);

        return (firstLaunch == 0);
    }

    private static void filterAlertsByConfig(Context context, RefreshAlertHistoryResponse data, Long phoneId) {
        if (context == null) {
            return;
        }

        AlertConfigData config = loadAlertConfig(context, phoneId);

        // The alert list is filtered in place, so the caller's response object changes. Removal
        // goes through the iterator to avoid ConcurrentModificationException. Alert types not
        // listed here are always kept.
        List<AdminAlertVo> alertList = data.getData();
        if (alertList != null) {
            Iterator<AdminAlertVo> it = alertList.iterator();
            while (it.hasNext()) {
                AdminAlertVo vo = it.next();
                if (vo.getAlertType() == 1 && !config.getCallBlock()) {
                    it.remove();
                } else if (vo.getAlertType() == 2 && !config.getSmsBlock()) {
                    it.remove();
                } else if (vo.getAlertType() == 3 && !config.getAppInstall()) {
                    it.remove();
                } else if (vo.getAlertType() == 6 && !config.getTextMonitor()) {
                    it.remove();
                } else if (vo.getAlertType() == 12 && !config.getTimeOrZoneChange()) {
                    it.remove();
                } else if (vo.getAlertType() == 12 && !config.getTimeOrZoneChange()) {
                    it.remove();
                }
            }
        }

    }

    private static void showSmsDetailsNotEnabled(Fragment fragment) {
        String text;
        long selectedPhoneNewId = ParentAppHelper.getSelectedPhoneId(fragment.getActivity());
        String title;
        DialogFragment enableFrag;
        if (ParentAppHelper.getDeviceStatus(fragment.getActivity()) == 10) {
            title = fragment.getActivity().getResources().getString(2131886699);
            text = fragment.getActivity().getResources().getString(2131886698);
            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    2131492973,
                    0,
                    selectedPhoneNewId);
        } else if (ParentAppHelper.isDeviceSupported(fragment.getActivity())) {
            title = fragment.getActivity().getResources().getString(2131886695);
            text = fragment.getActivity().getResources().getString(2131886697);

            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    2131492973,
                    0,
                    selectedPhoneNewId);
        } else {
            title = fragment.getActivity().getResources().getString(2131886695);
            text = fragment.getActivity().getResources().getString(2131886696);

            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    2131492973,
                    0,
                    selectedPhoneNewId);
        }

        try {
            enableFrag.show(fragment.getChildFragmentManager(), "showDialogSMSDetailsNotEnabled");
        } catch (IllegalStateException i) {

        }
    }

    public static final boolean isBetaBuild(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getSelectedAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            // Pre-release markers anywhere in the string count on their own, whatever the numeric
            // parts are.
            if (versionStr.contains("alpha")
                    || versionStr.contains("beta")
                    || versionStr.contains("test")) {
                supported = true;
            }

            // Same shape as isSupportedVersion. 1.8.6 and up pass, any 1.9+ passes, and any major
            // above 1 passes.
            if (major == 1 && minor >= 8 && patch >= 6) {
                supported = true;
            }

            if (major == 1 && minor >= 9) {
                supported = true;
            }

            if (major > 1) {
                supported = true;
            }

        }

        return supported;

    }

    /**
     * The dot is escaped because split takes a regex and a bare "." would match every character.
     * For example, "3.0.1" gives 3, while null, "" or a non-numeric first part such as "beta" give
     * 0.
     */
    public static final int getMajorVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 1) {
            try {
                return Integer.parseInt(parts[0]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getBillingSummary(Context context, Billing billing) {
        String[] result = new String[2];

        boolean isSub = billing.getIsSub();
        // An expired trial counts as no trial. A subscription takes precedence over a trial.
        boolean trial = billing.getIsTrail() && !billing.getIsTrailExp();

        if (isSub) {

            String productTitle = context.getString(2131887034);
            String purchaseTime = "";
            String productId = null;
            productId = billing.getProductId();

            DateFormat dateFormat = DateFormat.getDateInstance();
            Calendar purchaseCal = Calendar.getInstance();
            purchaseCal.setTimeInMillis(Long.valueOf(billing.getPurchaseTimeMillis()));
            purchaseTime = dateFormat.format(purchaseCal.getTime());

            // With a product id, the title comes from PurchaseUtil and the purchase date gets a
            // label prefix.
            if (!TextUtils.isEmpty(productId)) {
                productTitle = PurchaseUtil.getProductTitle(context, productId);
                purchaseTime = context.getString(2131887499) + " " + purchaseTime;
            }

            // A positive expiry time replaces the purchase-date text entirely, so the second line
            // shows the expiry when both are known.
            if (billing.getSubExpTime() != null && billing.getSubExpTime() > 0) {
                DateFormat dateFormat1 = DateFormat.getDateInstance();
                Calendar expCal = Calendar.getInstance();
                expCal.setTimeInMillis(billing.getSubExpTime());
                String expirationDate = dateFormat1.format(expCal.getTime());
                purchaseTime = context.getString(2131886841) + " " + expirationDate;
            }

            result[0] = productTitle;
            result[1] = purchaseTime;

        } else if (trial) {
            DateFormat dateFormat = DateFormat.getDateInstance();
            Calendar trialCal = Calendar.getInstance();

            if (TextUtils.isEmpty(billing.getTrailExpTime())) {
                // no stored expiry: the trial ends 14 days after the stored date
                trialCal.setTimeInMillis(ReportHelper.getRegistrationDate2(context, billing.getPhoneId()));
                trialCal.add(Calendar.DATE, 14);
            } else {
                // The stored expiry is read as epoch milliseconds. A non-numeric string throws
                // NumberFormatException.
                trialCal.setTimeInMillis(Long.valueOf(billing.getTrailExpTime()));
            }

            String expireDate = dateFormat.format(trialCal.getTime());

            result[0] = context.getString(2131887980);
            result[1] = context.getString(2131886795) + " " + expireDate;

        } else {
            // Neither subscribed nor in an active trial. Both lines are fixed strings.
            result[0] = context.getString(2131887337);
            result[1] = context.getString(2131887979);
        }

        return result;
    }

    public static boolean isLegacyAppVersion(Context context) {
        if (context == null) {
            return false;
        }

        int deviceStatus = getDeviceStatus(context);

        Long selectedPhoneNewId = getSelectedPhoneId(context);
        if (selectedPhoneNewId != null) {
            Integer appCode = getAppCode(context, selectedPhoneNewId);

            // Legacy means device status 0 and an app code in the inclusive range 219..254. A null
            // code or no selected phone is never legacy.
            if (deviceStatus == 0
                    && appCode != null
                    && appCode >= 219
                    && appCode <= 254) {
                return true;
            }
        }

        return false;
    }

    public static final void setTextSafe(TextView view, String text) {
        if (view == null) {
            return;
        }

        if (text == null) {
            text = "";
        }

        view.setText(text);

    }

    public static void showEmptyAlertDialog(Activity activity, Long phoneId, int dialogType, String deviceName) {
    }

    public static final boolean isFeatureSupported(Context context, Long phoneId, int feature) {
        if (context == null) {
            return false;
        }

        Integer appCode = getAppCode(context, phoneId);
        if (appCode != null) {
            // When an app code is known, it alone decides. Only feature 0 with code 181 or more is
            // supported. The version string is consulted only when the code is null.
            if (feature != 0 || appCode < 181) {
                return false;
            }

            return true;
        }

        String versionStr = getAppVersion(context, phoneId);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr == null) {
            return false;
        }

        // Any 3.x from 3.0.1 passes for every feature. Majors above 3 pass only for feature 0, so
        // 4.0.0 with feature 1 returns false.
        if (major == 3 && minor >= 0 && patch >= 1) {
            supported = true;
        }

        if (major == 3 && minor >= 1) {
            supported = true;
        }

        if (feature == 0 && major > 3) {
            supported = true;
        }

        return supported;

    }

    /**
     * Uses the same rules as the major and patch parsers. For example, "2" has no second part and
     * gives 0.
     */
    public static final int getMinorVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 2) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getPhoneBillingSummary(Context context, kidsPhoneId phone) {
        return getBillingSummary(context, phone.getBilling());
    }

    public static boolean isAncillaryAppOutdated(Context context) {
        if (context == null) {
            return false;
        }
        Long selectedPhoneId = getSelectedPhoneId(context);
        if (selectedPhoneId != null) {
            kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
            if (phone != null && !TextUtils.isEmpty(phone.getAncillaryAppId())) {
                // The type comparison ignores case. Windows apps below code 6 and other types
                // below 10 count as outdated. A missing type or code never counts.
                if (!TextUtils.isEmpty(phone.getAncillaryAppType())
                        && "WINDOWS".equals(phone.getAncillaryAppType().toUpperCase())
                        && phone.getAncillaryAppCode() != null
                        && phone.getAncillaryAppCode() < 6) {
                    return true;
                }
                if (!TextUtils.isEmpty(phone.getAncillaryAppType())
                        && !"WINDOWS".equals(phone.getAncillaryAppType().toUpperCase())
                        && phone.getAncillaryAppCode() != null
                        && phone.getAncillaryAppCode() < 10) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void handleAlertHistoryJson(Context context, String json) {
        final RefreshAlertHistoryResponse refreshAlertHistoryResponse = new Gson().fromJson(json, RefreshAlertHistoryResponse.class);
        Long deviceSerialNo = refreshAlertHistoryResponse.getKidPhoneId();

        // Filtering happens before the emptiness check. A list emptied by the per-phone config is
        // neither saved nor notified.
        filterAlertsByConfig(context, refreshAlertHistoryResponse, deviceSerialNo);

        List<AdminAlertVo> alertList = refreshAlertHistoryResponse.getData();
        if (alertList != null && !alertList.isEmpty()) {
            AlertHelper.saveAlertHistory(context, deviceSerialNo, refreshAlertHistoryResponse);
            showAlertHistoryNotification(context, json, deviceSerialNo, refreshAlertHistoryResponse);
        }
    }

    public static void showHelpDialog(Activity activity, Long newId, int deviceType, String deviceName, long timeMillis) {
        // Only one help dialog is tracked, through the static field. Any previous one is dismissed
        // and released first, even when the new activity is null. Dismiss failures are ignored,
        // for example when its window is already gone.
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) { }
            alertDialog = null;
        }

        if (activity == null) {
            return;
        }

        String help = getDeviceLabel(activity, newId, deviceType, deviceName);
        AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(activity.getString(2131886357));
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View lyt_dialog = layoutInflater.inflate(2131493266, null);
        MaterialTextView alertMessage = ((MaterialTextView) lyt_dialog.findViewById(R.id.alertMessage));
        if (alertMessage != null) {
            alertMessage.setText(Html.fromHtml(help));
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The ticket is a plain-text copy of the help text for the send-message button, with <br/>
        // turned into newlines.
        String ticket = activity.getString(2131886357)
                + "\n" +
                help.replace("<br/>", "\n");

        // the link markup is replaced by plain text in the message
        String link = "SMS Commands";
        // Everything from the first anchor tag onward is dropped. For example, "Use <a
        // href=...>..." becomes "Use SMS Commands".
        if (ticket.contains("<a"))
            ticket = ticket.substring(0, ticket.indexOf("<a")) + link;

        if (newId != null) {
            if (lyt_dialog.findViewById(R.id.sendMessageButton) != null) {
                // The button is hidden whenever the setup helper returns null, and shown
                // otherwise.
                if (SupportEmailHelper.setupSendMessageButton(activity, lyt_dialog, newId, ticket, deviceType, timeMillis) == null)
                    lyt_dialog.findViewById(R.id.sendMessageButton).setVisibility(View.GONE);
                else
                    lyt_dialog.findViewById(R.id.sendMessageButton).setVisibility(View.VISIBLE);
            }

        }

        dialogBuilder.setView(lyt_dialog);

        dialogBuilder.setPositiveButton(activity.getString(2131887348), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                setFirstAlertDialog(null);
            }
        });

        // If the activity's window token is invalid, BadTokenException is swallowed. No dialog is
        // shown, and the static field stays null from the reset above.
        try {
            dialogBuilder.create();
            alertDialog = dialogBuilder.show();
            TextView tx = alertDialog.findViewById(android.R.id.message);
            tx.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (WindowManager.BadTokenException bte) {
        }

    }

    public static final boolean isRecentVersion(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getSelectedAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            if (versionStr.contains("alpha")
                    || versionStr.contains("beta")
                    || versionStr.contains("test")) {
                supported = true;
            }

            // Passes 2.3.8+, any 2.4+, any 3+, or a pre-release marker. For example, 2.3.7 fails
            // and 2.4.0 passes.
            if (major == 2 && minor >= 3 && patch >= 8) {
                supported = true;
            }

            if (major == 2 && minor >= 4) {
                supported = true;
            }

            if (major > 2) {
                supported = true;
            }

        }

        return supported;

    }

    /**
     * A missing or non-numeric third part gives 0. For example, "2.3.8-beta" fails to parse
     * "8-beta" and yields patch 0.
     */
    public static final int getPatchVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 3) {
            try {
                return Integer.parseInt(parts[2]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getBillingSummaryByPhoneId(Context context, Long newId) {
        if (context == null || newId == null) {
            return null;
        }

        AppPreferences appPreferences = new AppPreferences(context);
        String regResponseJson = appPreferences.getString("regResponse");
        if (TextUtils.isEmpty(regResponseJson)) {
            return null;
        }

        RegisterResponse regResponse = (RegisterResponse) AppUtils.fromJson(regResponseJson, RegisterResponse.class);
        if (regResponse == null || regResponse.getKidsPhoneId() == null || regResponse.getKidsPhoneId().isEmpty()) {
            return null;
        }

        // Matches on the billing record's phone id and returns the first phone that matches. With
        // no match, no stored response or no phones, the result is null.
        Iterator i = regResponse.getKidsPhoneId().iterator();
        while (i.hasNext()) {
            kidsPhoneId item = (kidsPhoneId) i.next();
            if (item.getBilling() != null && item.getBilling().getPhoneId() != null && item.getBilling().getPhoneId().equals(newId)) {
                return getPhoneBillingSummary(context, item);
            }

        }

        return null;
    }

    public static final boolean isVersionAtLeast4_4(String version) {
        int[] parts = parseVersionParts(version);
        // Passes for 5+ on the first part, or 4 with a second part of at least 4. For example, 4.3
        // is false and 4.4 is true.
        if (parts[0] >= 5) return true;
        if (parts[0] == 4 && parts[1] >= 4) return true;
        return false
                ;
    }

    public static final boolean saveAlertConfig(Context context, Long phoneId, AlertConfigData data) {
        if (context == null || data == null)
            return false;
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
        final SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The config is stored per phone under "<phoneId>_alertConfig", so phoneId must be
        // non-null. apply() writes asynchronously, but a read right after sees the new value.
        editor.putString(phoneId.toString() + "_alertConfig", gson.toJson(data));
        editor.apply();

        return true;
    }

    public boolean isLoggedIn() {
        if (context2 == null) {
            return false;
        }
        SharedPreferences sharedPref = activity.getSharedPreferences("parrentapp", 0);
        String userName = sharedPref.getString("userName", "");
        String userId = sharedPref.getString("userid", "");

        if (userName.length() > 0 && userId.length() > 0) {
            return true;
        } else
            return false;
    }

    public String[] getKidsPhoneNames() {
        if (activity == null) {
            return null;
        }

        SharedPreferences sharedPref = activity.getSharedPreferences("parrentapp", 0);
        String regResponse = sharedPref.getString("regResponse", "");
        RegisterResponse regResponseVo = new Gson().fromJson(regResponse, RegisterResponse.class);
        String[] kidsPhoneArray;
        if (regResponseVo != null && regResponseVo.getKidsPhoneId() != null && !regResponseVo.getKidsPhoneId().isEmpty()) {
            // The array is one slot longer than the phone list, and its last slot stays null. With
            // no stored response or no phones, a single null slot is returned. Gson returns null
            // for an empty string, which lands in the else branch.
            kidsPhoneArray = new String[regResponseVo.getKidsPhoneId().size() + 1];
            int i = 0;
            Iterator itr = regResponseVo.getKidsPhoneId().iterator();
            while (itr.hasNext()) {
                kidsPhoneId kidsPhoneIdVo = (kidsPhoneId) itr.next();
                // An empty or null name falls back to the phone number.
                if (kidsPhoneIdVo.getName() != null && kidsPhoneIdVo.getName().length() > 0) {
                    kidsPhoneArray[i] = kidsPhoneIdVo.getName();
                } else {
                    kidsPhoneArray[i] = kidsPhoneIdVo.getPhoneNumber();
                }
                i++;
            }
        } else {
            kidsPhoneArray = new String[1];
        }

        return kidsPhoneArray;

    }

    public UITimeSlots getTimeSlots() {
        return timeSlots;
    }

    public String getSelectedPhoneNumber() {
        if (activity == null) {
            return null;
        }

        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long selectedId = preferences.getLong("selectedPhoneNewId", 0);
        // A stored id of 0 means no phone is selected.
        if (selectedId == 0) {
            return null;
        }

        HashMap map = new HashMap();
        String regResponse = preferences.getString("regResponse", "");
        RegisterResponse regResponseVo = new Gson().fromJson(regResponse, RegisterResponse.class);
        if (regResponseVo != null && regResponseVo.getKidsPhoneId() != null && !regResponseVo.getKidsPhoneId().isEmpty()) {
            Iterator itr = regResponseVo.getKidsPhoneId().iterator();
            while (itr.hasNext()) {
                kidsPhoneId kidsPhoneIdVo = (kidsPhoneId) itr.next();
                // If two phones share an id, the later one wins in the map.
                map.put(kidsPhoneIdVo.getID(), kidsPhoneIdVo.getPhoneNumber());
            }
        }

        return (String) map.get(selectedId);

    }

    public void handleDailyReportGcm(String extraMessage) {
        Gson gson = new Gson();
        DailyReportGcmResponse daily = gson.fromJson(extraMessage, DailyReportGcmResponse.class);
        // Reports are saved and the notification state is set only when the message carries a kid
        // phone id.
        if (daily.getKidPhoneId() != null) {
            ReportHelper.saveDailyReports(context2, daily.getKidPhoneId(), daily);
            saveDailyReportNotificationState(context2, true, gson.toJson(daily));
        }
    }

    public void saveGeoZone(RefreshGeoZoneResponse geoZoneResponse) {
        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long selectedPhoneNewId = preferences.getLong("selectedPhoneNewId", 0);
        Gson gson = new Gson();
        String json = gson.toJson(geoZoneResponse);
        SharedPreferences.Editor editor = preferences.edit();
        // The zone is keyed by the selected phone. With none selected, it lands under "0_geoZone".
        editor.putString(selectedPhoneNewId + "_geoZone", json);
        editor.apply();
    }

    public void saveSendStatus(String key, Boolean vlaue) {
        DebugLog.d(getClass().getSimpleName(), " saveSendStatus ");
        // Falls back to the activity's application context and caches it in the field for later
        // calls.
        if (context2 == null && activity != null) {
            context2 = activity.getApplicationContext();
        }

        // A null value is ignored rather than stored, so an existing flag for the key is left
        // unchanged.
        if (context2 == null || vlaue == null) {
            return;
        }

        SharedPreferences prefs = context2.getSharedPreferences("parrentapp", 0);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, vlaue);
        editor.apply();
    }

    public RefreshAllApplicationResponse getAllApplications() {
        if (activity == null) {
            return null;
        }

        RefreshAllApplicationResponse eaprsp = null;
        String allBulkJson = new String("");
        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long phoneId = preferences.getLong("selectedPhoneNewId", 0);
        // The cache is per selected phone under "<phoneId>_allApplications". An empty value means
        // nothing is cached and null is returned.
        allBulkJson = preferences.getString(phoneId + "_allApplications", "");

        if (allBulkJson.length() > 0) {
            Gson gson = new Gson();
            eaprsp = gson.fromJson(allBulkJson, RefreshAllApplicationResponse.class);
            if (eaprsp.getData() != null && !eaprsp.getData().isEmpty()) {
                // The parsed list is sorted in place before being returned.
                sortKidsApplications(eaprsp.getData());
            }
        }

        return eaprsp;
    }

    public RegisterResponse saveRegisterResponse(RegisterResponse regrsp) {
        if (regrsp != null) {
            SharedPreferences sharedPref = context2.getSharedPreferences("parrentapp", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(regrsp);
            editor.putString("regResponse", json);
            editor.apply();
            // apply() updates the in-memory preferences immediately, so this read-back already
            // returns the new JSON.
            String regResponse = sharedPref.getString("regResponse", "");
            DebugLog.log("robin", "saved>>>" + regResponse);
            // The phone list is kept in a static field shared by all instances, replaced on every
            // save.
            kidsPhoneIds = regrsp.getKidsPhoneId();
        }
        return regrsp;
    }

    @Override
    public Context getContext() {
        return context2;
    }

    public Boolean getSendStatusFlag() {
        return active;
    }
}
