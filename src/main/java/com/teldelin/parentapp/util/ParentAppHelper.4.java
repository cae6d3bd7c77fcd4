package com.teldelin.parentapp.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.TwoContentOneButtonDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.GenericOKButtonDialogFragmentStrings;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import webfilter.WebFilterStore;

public class ParentAppHelper extends StatusViewBase {

    private static int counter;
    private static final String logTag;
    private static long cachedPhoneId;
    private static long lastRefreshTime;
    private static TwoContentOneButtonDialogFragment twoButtonDialog;
    public static ParentAppHelper instance;
    private Activity activity;
    private Boolean active = Boolean.FALSE;
    /**
     * Holds the labels that compareApplications places first.
     */
    public static final List cachedKidsList;

    public static final void requestChildPurchaseStatus(Context context, boolean useGetWithWcf,
                                                        boolean alwaysCheckPurchaseStatus) {
        if (context == null) {
            return;
        }

        AppPreferences preferences = new AppPreferences(context);
        // A negative value means the time has not been loaded in this process yet. It is read from
        // preferences, and 0 when absent, so the first request after install goes through.
        if (lastRefreshTime < 0) {
            lastRefreshTime = preferences.getLongWithDefault("REQUEST_CHILD_PURCHASE_STATUS_TIME_INTERVAL", 0L);
        }

        // Returns early while fewer than cachedPhoneId milliseconds have passed since the last
        // request. That field holds the throttle interval here.
        if (System.currentTimeMillis() - lastRefreshTime < cachedPhoneId) {
            return;
        }

        // The time is stamped before the refresh starts. Calls inside the window are skipped even
        // if this refresh later fails.
        lastRefreshTime = System.currentTimeMillis();

        preferences.putLong("REQUEST_CHILD_PURCHASE_STATUS_TIME_INTERVAL", System.currentTimeMillis());

        // With useGetWithWcf the work runs on a new background thread. Otherwise it runs on the
        // caller's thread.
        if (useGetWithWcf) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    applyLockStateSimple(context, alwaysCheckPurchaseStatus);
                }
            }).start();
        } else {
            refreshPurchaseStatus(context, alwaysCheckPurchaseStatus);
        }
    }

    public static final String getKidsPhoneOs(Context context) {
        if (context == null) {
            // Is null without a context or when the selected phone is not found.
            return null;
        }
        kidsPhoneId currentKidsPhone = findKidsPhoneById(context, getSelectedPhoneId(context));

        if (currentKidsPhone != null) {
            return currentKidsPhone.getOs();
        }
        return null;
    }

    public static boolean hasActiveSubscription(Context context) {
        boolean hasActiveSubscription = false;

        if (context != null) {
            AppPreferences preferences = new AppPreferences(context);

            String registerResponseStr = preferences.getString("regResponse");
            if (!TextUtils.isEmpty(registerResponseStr)) {
                RegisterResponse response = AppUtils.fromJson(registerResponseStr, RegisterResponse.class);

                // A kid counts only when billing says isSub is true and the product id exists
                // without "family" in it.
                if (response != null && response.getKidsPhoneId() != null && !response.getKidsPhoneId().isEmpty()) {
                    for (kidsPhoneId kid : response.getKidsPhoneId()) {
                        if (kid.getBilling() != null) {
                            if (kid.getBilling().getIsSub() != null && kid.getBilling().getIsSub()) {
                                if (kid.getBilling().getProductId() != null &&
                                        !kid.getBilling().getProductId().contains("family")) {
                                    hasActiveSubscription = true;
                                }
                            }
                        }
                    }
                }
            }

            // Fall back to the unused licenses of the stored purchase status
            if (!hasActiveSubscription) {
                String statusString = preferences.getString("key_checkPurchaseStatusResponse");
                if (!TextUtils.isEmpty(statusString)) {
                    CheckPurchaseStatusResponse checkPurchaseStatusResponse = AppUtils.fromJson(statusString, CheckPurchaseStatusResponse.class);

                    if (checkPurchaseStatusResponse != null && checkPurchaseStatusResponse.getAllLicenses() != null) {
                        // Any unused license counts as an active subscription.
                        List<CheckPurchaseStatusResponse.LicenseInfo> unusedLicenseList = checkPurchaseStatusResponse.getAllLicenses().getUnusedLicenseList();
                        hasActiveSubscription = unusedLicenseList != null && !unusedLicenseList.isEmpty();
                    }
                }
            }
        }

        return hasActiveSubscription;
    }

    public static boolean isLegacyOsVersion(Context context) {
        if (context == null) {
            return false;
        }
        Integer AppCode = getAppCode(context, getSelectedPhoneId(context));
        int deviceType = getDeviceType(context, getSelectedPhoneId(context));
        if (AppCode != null && deviceType == 0) {

            kidsPhoneId kidsPhoneId = ParentAppHelper.findKidsPhoneById(context, getSelectedPhoneId(context));

            Integer version;
            try {
                String os = kidsPhoneId.getOs();
                // The major version is the text before the first dot, so "10.2" gives 10. A
                // missing phone or a non-numeric OS gives false.
                version = Integer.valueOf(os.split("\\.")[0]);
            } catch (Exception ex) {
                return false;
            }

            // Needs an OS major version of 10 or more together with a code below 1000001.
            return version >= 10 && AppCode < 1000001;

        }
        return false;
    }

    public static final void saveCommandResponse(Context context, GcmCommandParentResponse gcmData, String commandType) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String json = new Gson().toJson(gcmData);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the phone id followed by the command type, so phone 42 with "X" gives "42X".
        editor.putString(gcmData.getPhoneId() + commandType, json);
        DebugLog.debug(logTag, gcmData.getPhoneId() + commandType);
        editor.apply();
    }

    public static void showTwoButtonDialog(Activity activity,
                                           String title,
                                           String[] contentList,
                                           boolean daily) {
        if (activity == null) {
            return;
        }

        final boolean forShare = daily;

        // The daily flag picks both the button label and the action: SMS share or sync email.
        twoButtonDialog = TwoContentOneButtonDialogFragment.newInstance(title,
                contentList,
                new String[]{daily
                        ? activity.getString(R.string.share_by_sms)
                        : activity.getString(R.string.send_email_btn)},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler dismisses the dialog before starting the share or the email.
                        getTwoContentDialog().dismiss();

                        if (forShare) {
                            boolean isOurAccount = ShareAppHelper.isAccountCreatedFromParentApp(activity);
                            ShareAppHelper.shareByIphoneSms(activity, isOurAccount);
                        } else {
                            sendSyncAppEmailDefault(activity);
                        }
                    }
                }});

        // The activity must be a FragmentActivity, or this cast throws.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(twoButtonDialog, "TwoContentOneButtonDialogFragment");
        // Allowing state loss avoids the exception when this runs after onSaveInstanceState. In
        // that case the dialog may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static final int compareApplications(KidsApplication o1, KidsApplication o2) {
        // Apps whose label is in cachedKidsList sort before all others. Inside each group the
        // order is by lower-cased name. If only o1 is listed the result is -1, and if only o2 is
        // listed it is 1.
        if (!cachedKidsList.contains(o1.getLabel()) || !cachedKidsList.contains(o2.getLabel())) {
            if (cachedKidsList.contains(o1.getLabel())) {
                return -1;
            } else if (cachedKidsList.contains(o2.getLabel())) {
                return 1;
            } else {
                return getLowerCaseAppName(o1).compareTo(getLowerCaseAppName(o2));
            }
        } else {
            return getLowerCaseAppName(o1).compareTo(getLowerCaseAppName(o2));
        }
    }


    public static final void hideActionButton(Activity activity) {
        if (activity == null) {
            return;
        }
        Button actionButton = (Button) activity.findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    public static boolean isVersionInRange(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }
        boolean result = false;
        int deviceType = getDeviceType(context, kidsPhoneId);
        Integer AppCode = getAppCode(context, kidsPhoneId);
        if (AppCode == null) {
            return false;
        }
        if (deviceType == 0) {
            // Two accepted code bands: 255 to 1000000, and 1000255 upward. For example, 300 gives
            // true, 1000100 gives false and 1000300 gives true.
            if ((AppCode >= 255 && AppCode < 1000001) || AppCode >= 1000255) {
                result = true;
            }
        }
        return result;
    }

    public static final void saveCommandResponseWithKey(Context context, GcmCommandParentResponse gcmData, String commandType, String subKey) {
        if (context == null) {
            return;
        }
        AppPreferences pref = new AppPreferences(context);
        String json = AppUtils.toJson(gcmData);
        // The key is subKey followed by commandType, with no separator.
        pref.putString(subKey + commandType, json);
    }

    public static void showSuggestedTabletUpdateMessage(Context context) {
        if (context == null) {
            return;
        }
        Long selectedPhoneId = getSelectedPhoneId(context);

        // The suggestion is shown only when no tablet update is required. A per-phone flag limits
        // it to once per phone.
        if (selectedPhoneId != null && !isTabletUpdateRequired(context)) {
            AppPreferences pref = new AppPreferences(context);
            boolean shown = pref.getBoolean(selectedPhoneId + "_SUGGESTED_TABLET_APP_UPDATED_SOCIAL_MESSAGE");

            if (!shown) {
                DialogHelper.showMessageDialog(context,
                        context.getString(R.string.dialog_promo_suggested_tablet_update_title),
                        context.getString(R.string.dialog_promo_suggested_tablet_suggested_update_1)
                                + "\n\n" +
                                context.getString(R.string.dialog_promo_suggested_tablet_suggested_update_2));
                pref.putBoolean(selectedPhoneId + "_SUGGESTED_TABLET_APP_UPDATED_SOCIAL_MESSAGE",
                        true);
            }
        }
    }

    public static boolean containsInt(int[] intArray, int key) {
        // Sorts the caller's array in place, because binarySearch needs sorted input. The caller
        // sees its array reordered.
        Arrays.sort(intArray);
        return Arrays.binarySearch(intArray, key) >= 0;
    }

    public static String getDailyReportNotificationData(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp",
                Context.MODE_PRIVATE);
        return preferences.getString("_daily_report_notification_data", "");
    }

    public static CommandInfo createCommandInfo(Integer status,
                                                String description,
                                                Long selectedPhoneId,
                                                Integer executionType) {
        CommandInfo commandInfo = new CommandInfo();

        commandInfo.setStatus(status);
        commandInfo.setDescription(description);
        // Execution time and creation time are read separately, so they can differ by a few
        // milliseconds.
        commandInfo.setExecutionTime(Calendar.getInstance().getTimeInMillis());
        commandInfo.setCreateAt(Calendar.getInstance().getTimeInMillis());
        // A null phone id is stored as the text "null".
        commandInfo.setPhoneId(String.valueOf(selectedPhoneId));
        commandInfo.setCommandType(executionType);

        return commandInfo;
    }

    public static boolean hasMissingNotificationListenerPermission(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }

        boolean isPermissionsNotOKAndroid = false;
        int deviceType = getDeviceType(context, kidsPhoneId);
        int AppCode = getAppCode(context, kidsPhoneId);

        if (deviceType == 0) {
            AppPreferences preferences = new AppPreferences(context);
            String criticalAppPermissionCommand = preferences.getString(kidsPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");

            if (!TextUtils.isEmpty(criticalAppPermissionCommand)) {
                CriticalAppPermissionsResponse commandResponse = AppUtils.fromJson(criticalAppPermissionCommand, CriticalAppPermissionsResponse.class);
                if (commandResponse != null) {
                    Boolean allPermissionsGranted = areAllPermissionsGranted(
                            commandResponse,
                            new String[]{"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"});

                    // Here the upper bound of the lower band is below 1000000, one less than in
                    // isVersionInRange. A null result from areAllPermissionsGranted counts as not
                    // missing.
                    if (allPermissionsGranted != null && !allPermissionsGranted &&
                            ((AppCode >= 255 && AppCode < 1000000) || AppCode >= 1000255)) {
                        isPermissionsNotOKAndroid = !allPermissionsGranted;
                    }
                }
            }
        }

        return isPermissionsNotOKAndroid;
    }

    public static void showGenericOkDialogForFragment(Fragment genericFragment, boolean pending,
                                                      String title, String message) {
        showGenericOkDialogInChildManager(genericFragment, pending, title, message, false, null);
    }

    public static String formatAppNames(Context context, String appList) {

        if (context == null || TextUtils.isEmpty(appList) || !appList.contains(",")) {
            return appList;
        }

        // Splits on ", " first. If that yields a single part, as with "A,B", it splits on a bare
        // comma instead.
        String[] appListArray = appList.split(", ");

        if (appListArray != null && appListArray.length == 1) {
            appListArray = appList.split(",");
        }

        // "A, B" gives "A +1" plus the and_more text. "A, B, C, D" gives "A, B +2" plus the
        // more_apps text.
        if (appListArray.length == 2) {
            return appListArray[0] + " +" + (appListArray.length - 1) + " " +
                    context.getString(R.string.and_more);
        } else if (appListArray.length > 2) {
            return appListArray[0] + ", " + appListArray[1] + " +" + (appListArray.length - 2) + " " +
                    context.getString(R.string.more_apps);
        } else {
            return appList;
        }
    }

    public static boolean getDailyReportNotificationFlag(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        return preferences.getBoolean("_daily_report_notification_flag", false);
    }

    /**
     * Stores the value under the raw key, its digits-only form and its last-ten-char digits form.
     * Only the last form keeps an existing entry. Any exception stops silently, leaving the
     * variants added so far.
     */
    private static void putKeyVariants(String key, String value, HashMap<String, String> map) {
        if (key == null || key.trim().length() <= 0) {
            return;
        }

        map.put(key, value);
        try {
            String key1 = key.replaceAll("\\D+", "");
            map.put(key1, value);
            String key2 = StringUtils.digitsOnly(key);
            key2 = StringUtils.takeLastTenChars(key2);
            if (key2 != null && key2.length() > 0 && !map.containsKey(key2)) {
                map.put(key2, value);
            }
        } catch (Exception ex) {
        }
    }

    public static boolean isNotificationListenerMissing(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }

        boolean isPermissionsNotOKAmazon = false;
        int deviceType = getDeviceType(context, kidsPhoneId);
        getAppCode(context, kidsPhoneId).intValue();

        // Only device type 1 is checked, with no app-code band. A null grant result counts as not
        // missing.
        if (deviceType == 1) {
            AppPreferences preferences = new AppPreferences(context);
            String criticalAppPermissionCommand = preferences.getString(kidsPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");

            if (!TextUtils.isEmpty(criticalAppPermissionCommand)) {
                CriticalAppPermissionsResponse commandResponse = AppUtils.fromJson(criticalAppPermissionCommand, CriticalAppPermissionsResponse.class);

                if (commandResponse != null) {
                    Boolean allPermissionsGranted = areAllPermissionsGranted(
                            commandResponse,
                            new String[]{"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"});
                    if (allPermissionsGranted != null) {
                        isPermissionsNotOKAmazon = !allPermissionsGranted;
                    }
                }
            }
        }

        return isPermissionsNotOKAmazon;
    }

    public static void saveDailyReportNotification(Context context, boolean flag, String data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("_daily_report_notification_flag", flag);
        // A null data value removes the stored data; it is not kept as an empty value.
        if (data == null) {
            editor.remove("_daily_report_notification_data");
        } else {
            editor.putString("_daily_report_notification_data", data);
        }
        editor.apply();
    }

    public static void showGenericOkDialogInChildManager(Fragment genericFragment,
                                                         boolean pending, String title, String message,
                                                         boolean showStorageButton, String buttonText) {
        FragmentManager childManager = genericFragment.getChildFragmentManager();
        showGenericOkDialogForManager(childManager, pending, title, message, showStorageButton, buttonText);
    }

    public static final ProgressDialog createProgressDialog(Activity activity,
                                                            String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Neither back nor an outside touch closes this dialog. The caller must dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static String getDeviceLabel(Activity activity, Long kidsPhoneId, int deviceType, String defaultMessage) {
        if (activity == null || kidsPhoneId == null) {
            // defaultMessage is used only when the activity or phone id is missing.
            return defaultMessage;
        }

        int actualDeviceType = getDeviceType(activity, kidsPhoneId);
        // Type 10, type 1 and every other type each pick their own string pair.
        if (actualDeviceType == 10) {
            return activity.getResources().getString(2131886998,
                    activity.getResources().getString(2131886997));
        } else {
            if (actualDeviceType == 1) {
                return activity.getResources().getString(2131887833,
                        activity.getResources().getString(2131887753));
            } else {
                return activity.getResources().getString(2131887399,
                        activity.getResources().getString(2131887753));
            }
        }
    }

    public static boolean isEligibleForTabletRestriction(Context context, Long kidsPhoneId) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        int deviceStatus = getDeviceStatus(context);
        if (kidsPhoneId != null) {
            Integer AppCode = getAppCode(context, kidsPhoneId);
            if (deviceStatus == 0 && AppCode != null) {
                // Device status 0 with a code from 256 to 1000000, or 1000256 upward.
                if ((AppCode >= 256 && AppCode < 1000001) || AppCode >= 1000256) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isTabletUpdateRequired(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        int deviceStatus = getDeviceStatus(context);
        Long kidsPhoneId = getSelectedPhoneId(context);
        if (kidsPhoneId != null) {
            Integer AppCode = getAppCode(context, kidsPhoneId);
            if (deviceStatus == 1 && AppCode != null) {
                // Device status 1 with a code from 71 to 1000000, or 1000071 upward.
                if ((AppCode >= 71 && AppCode < 1000001) || AppCode >= 1000071) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static final boolean saveFailedCheckPurchaseStatusFlag(Context context, boolean failedLicenseCheck) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();

        editor.putBoolean("saveFailedCheckPurchaseStatusForAllKids", failedLicenseCheck);
        editor.apply();


        // Returns true whenever a context is given. The write is applied asynchronously.
        return true;
    }

    public static void showGenericOkDialogForManager(FragmentManager genericFragment,
                                                     boolean pending, String title, String message,
                                                     boolean showStorageButton, String buttonText) {
        // Every generic OK dialog uses the "noReportTodayDialog" tag. While one is attached,
        // further calls show nothing.
        GenericOKButtonDialogFragmentStrings genericOKButtonDialogFragmentStrings = (GenericOKButtonDialogFragmentStrings) genericFragment.findFragmentByTag("noReportTodayDialog");
        if (genericOKButtonDialogFragmentStrings == null) {
            int iconResource = 2131492973;
            genericOKButtonDialogFragmentStrings = GenericOKButtonDialogFragmentStrings.newInstance(title, message, iconResource, showStorageButton, buttonText);
            // When pending is set, the dialog is built but never shown.
            if (!pending) {
                try {
                    // show throws IllegalStateException once the manager has saved its state. The
                    // dialog is then dropped instead of crashing.
                    genericOKButtonDialogFragmentStrings.show(genericFragment, "noReportTodayDialog");
                } catch (IllegalStateException ex) {
                    // ignored
                }
            }
        }
    }

    public static void createNotificationChannels(Context context) {
        if (context == null) {
            return;
        }
        AppPreferences preferences = new AppPreferences(context);
        // Channels "0", "1" and "2" share one flag and channel "3" has its own. An install that
        // already created the first set still gets channel 3 on a later run.
        if (!preferences.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_IS_CREATED")) {
            NotificationChannel channel;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Create the NotificationChannel
            String name = context.getString(R.string.channel_name_1);
            String description = context.getString(R.string.channel_name_1);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("1", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            name = context.getString(R.string.channel_name);
            description = context.getString(R.string.channel_name);
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("0", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            name = context.getString(R.string.channel_name_2);
            description = context.getString(R.string.channel_name_2);
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("2", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // The flag is set even when NotificationManager was null, so no channel is attempted
            // again on later calls.
            preferences.putBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_IS_CREATED", true);
        }

        if (!preferences.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_3_IS_CREATED")) {
            NotificationChannel channel;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Create the NotificationChannel
            String name = context.getString(R.string.channel_name_3);
            String description = context.getString(R.string.channel_name_3_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel("3", name, importance);
            channel.setDescription(description);
            // A silent channel: no sound, vibration or lights.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            preferences.putBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_3_IS_CREATED", true);
        }
    }

    public static final int getDeviceType(Context context, Long kidsPhoneId) {
        return getDeviceTypeOf(findKidsPhoneById(context, kidsPhoneId));
    }

    public static boolean isLegacyAndroidDevice(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;

        Long kidsPhoneId = getSelectedPhoneId(context);

        if (kidsPhoneId != null) {
            int deviceType = getDeviceType(context, kidsPhoneId);
            if (deviceType == 0) {
                kidsPhoneId kidsPhoneId1 = findKidsPhoneById(context, kidsPhoneId);

                Integer version;
                try {
                    String os = kidsPhoneId1.getOs();
                    version = Integer.valueOf(os.split("\\.")[0]);
                } catch (Exception ex) {
                    return false;
                }

                // Major version 10 or higher is legacy whatever the app code. Version 9 is legacy
                // only with a code below 1000001. All other versions are not.
                if (version >= 10) {
                    return true;
                }
                if (version != 9) {
                    return false;
                }

                Integer AppCode = getAppCode(context, kidsPhoneId);

                if (AppCode != null) {
                    return AppCode < 1000001;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    public static boolean isWebFilterEnabled(Context context, Long kidsPhoneId) {
        if (kidsPhoneId == null || context == null) {
            return false;
        }

        boolean isEnabled = false;

        RefreshWebFilterResponse webFilterData = WebFilterStore.getWebFilter(context, kidsPhoneId);
        if (webFilterData != null) {

            if (webFilterData.getData() != null && webFilterData.getData().getWebFilterEnabled() != null) {
                if (webFilterData.getData().getWebFilterEnabled()) {
                    isEnabled = true;
                }
            }
        }

        return isEnabled;
    }

    public static final void confirmSwitchChange(Context context, CompoundButton switchCompat, DialogInterface.OnClickListener listener) {
        confirmSwitchWithDialog(context,
                R.string.dialog_filter_app_switch_off_title,
                R.string.dialog_filter_app_switch_off_message,

                switchCompat,
                listener);
    }

    public static final ProgressDialog createDefaultProgressDialog(Context context, AsyncTask task) {
        return createCancellableProgressDialog(context, task, "Processing...");
    }

    /**
     * Returns -1 when the phone or its device type is unknown.
     */
    public static final int getDeviceTypeOf(kidsPhoneId selectedKidsPhone) {
        if (selectedKidsPhone != null && selectedKidsPhone.getDeviceType() != null) {
            return selectedKidsPhone.getDeviceType();
        }

        return -1;
    }

    private static boolean isControlPatternAllowed(KidsApplication kidsApplication) {
        // No control pattern means allowed. Only pattern 1 blocks.
        if (kidsApplication.getControlPattern() == null) {
            return true;
        }
        return kidsApplication.getControlPattern().intValue() != 1;
    }

    /**
     * When the web filter store has no enabled flag for this child, the Apple restrictions data
     * decides.
     */
    public static boolean isWebFilterEnabledForChild(Context context, long childPhoneId) {
        if (context == null) {
            return false;
        }
        RefreshWebFilterResponse refreshWebFilterResponse = WebFilterStore.getWebFilter(context, childPhoneId);
        if (refreshWebFilterResponse != null && refreshWebFilterResponse.getData() != null
                && refreshWebFilterResponse.getData().getWebFilterEnabled() != null) {
            return refreshWebFilterResponse.getData().getWebFilterEnabled();
        } else {
            RefreshAppleRestrictionsResponse restrictionsResponse = loadAppleRestrictions(context, childPhoneId);
            if (restrictionsResponse != null && restrictionsResponse.getData() != null
                    && restrictionsResponse.getData().getWebFilterEnabled() != null) {
                return restrictionsResponse.getData().getWebFilterEnabled();
            }
        }

        return false;
    }

    public static final void saveIosAppScheduleForKid(Context context, Long kidId, RefreshIosAppScheduleResponse createRequest) {
        saveIosAppSchedule(context, kidId.toString(), createRequest);
    }

    public static final void confirmSwitchWithDialog(Context context,
                                                     int title, int message,
                                                     final CompoundButton v,
                                                     final DialogInterface.OnClickListener dialogClick) {
        // A tag of "1" marks an uncheck made by the cancel handlers below. That setChecked(false)
        // calls back in here, and this branch swallows it once by moving the tag to "2", so it
        // does not trigger the action again.
        if (v.getTag() != null && v.getTag().equals("1") && !v.isChecked()) {
            v.setTag("2");
            return;
        }

        // Any other entry resets the tag, so the next uncheck made by a cancel handler is
        // recognised afresh.
        v.setTag("0");

        // The confirmation dialog appears only when isVersionAtLeast4_4 accepts the kid phone's OS
        // and the switch is checked. Every other case runs the action directly.
        if (isVersionAtLeast4_4(getKidsPhoneOs(context))) {
            if (v.isChecked()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(title)
                        .setIcon(R.drawable.ic_warning_dialog)
                        .setMessage(message);
                builder.setPositiveButton(R.string.turn_it_off, dialogClick);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        v.setTag("1");
                        v.setChecked(false);
                        v.requestFocus();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        v.setTag("1");
                        v.setChecked(false);
                        v.requestFocus();
                    }
                });
                builder.show();
            } else {
                // The action runs at once with a null dialog and which 0, so the listener must
                // accept a null DialogInterface.
                dialogClick.onClick(null, 0);
                v.requestFocus();
            }
        } else {
            dialogClick.onClick(null, 0);
            v.requestFocus();
        }
    }

    public static final ProgressDialog createCancellableProgressDialog(Context context,
                                                                       final AsyncTask task, String messageString) {
        if (context != null) {

            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog and cancels the task with interruption. An outside touch
            // does not.
            progressDialog.setCancelable(true);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        DebugLog.verbose("dialog onCancel:", task.getStatus().toString());
                        task.cancel(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            if (messageString == null) {
                progressDialog.setMessage("Processing...");
            } else {
                progressDialog.setMessage(messageString);
            }
            return progressDialog;
        }
        // Without a context no dialog is created and callers get null.
        return null;
    }

    /**
     * Truncates toward zero and goes negative when d2 is before d1. For example, 36 hours apart
     * gives 1, and a 23-hour day gives 0.
     */
    public static int daysBetween(Date d1, Date d2) {
        return (int) TimeUnit.DAYS.convert(d2.getTime() - d1.getTime(), TimeUnit.MILLISECONDS);
    }

    public static final boolean isCurrentKidsPhone(Context context, Long kidsPhoneId) {
        if (kidsPhoneId == null || context == null) {
            return false;
        }
        // Is false when no phone is selected, since equals gets null.
        return kidsPhoneId.equals(getSelectedPhoneId(context));
    }

}
