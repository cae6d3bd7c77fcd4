package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.reports.DialogFragments.FirstUseDetailedReportsNotEnabledDialogFrag;
import com.teldelin.parentapp.vo.AllTimeSlots;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportUpdateResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentAppHelper extends BaseAppHelper {

    /**
     * A CDMA phone counts as having service regardless of SIM state. GSM needs a SIM that is not
     * absent. Any other phone type returns false.
     */
    public static boolean hasCellularService(Context c) {
        if (c == null) return false;
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA
                || (phoneType == TelephonyManager.PHONE_TYPE_GSM && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)) {
            return true;
        }
        return false;
    }

    /**
     * Nothing is stored when the context is null. The same rule holds for
     * saveLastServerPushUpdateTime.
     */
    public static void saveLastAllDevicesUpdateTime(Context activity, long time) {
        if (activity != null) {
            AppPreferences ap = new AppPreferences(activity);
            ap.putLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_ALL_DEVICES", time);
        }
    }

    public static final void showButton(Activity activity, Button btnButton) {
        // The animation is loaded once into a static field and shared by every button and activity
        // that calls this.
        if (fadeOutAnimation == null && null != activity)
            fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        // Only a disabled or INVISIBLE button is faded in. An enabled button that is GONE is left
        // as it is.
        if (!btnButton.isEnabled() || View.INVISIBLE == btnButton.getVisibility()) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(true);
            btnButton.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * The cached fade in animation
     */
    public static Animation fadeInAnimation;


    /**
     * The cached fade out animation
     */
    public static Animation fadeOutAnimation;

    /**
     * The cached flag
     */
    public static Boolean cachedFlag;


    /**
     * The cached alert dialog
     */
    private static AlertDialog alertDialog;
    /**
     * The cached message dialog
     */
    private static AlertDialog messageDialog;

    public static Fragment firstFragment;

    public static Fragment secondFragment;

    /**
     * The cached list of kids phones
     */
    private static List kidsPhoneIds;

    private static int cachedValue;

    /**
     * The main activity
     */
    private Activity activity;

    /**
     * Saves a command result for the given phone.
     *
     * @param c        Context
     * @param phoneID  phoneID
     * @param command  command
     * @param prefsKey prefsKey for savin
     * @param status   status
     * @param reason   fail or success reason
     * @param response Server response
     */
    public static final void saveParentCommandResult(
            final Context c, String phoneID, int command, String prefsKey,
            Integer status, String reason, ParentResponse response) {
        if (phoneID != null) {
            GcmCommandParentResponse cmd =
                    loadGcmCommand(c, phoneID, prefsKey);

            // Take the status from the server's response code.
            if (response != null
                    && response.getResponseCode() != null
                    && status != null && status == 3) {
                // A caller passing status 3 defers to the server: when the response carries a
                // response code, its parsed value replaces the status, e.g. status 3 with response
                // code "200" is saved as 200. Any other status is saved as given.
                status = JsonUtils.parseIntSafe(response.getResponseCode());
            }

            if (cmd != null) {
                CommandInfo commandInfo = cmd.getCommandInfo();

                if (commandInfo == null) {
                    commandInfo = new CommandInfo();
                }

                if (response != null) {
                    commandInfo.setCreateAt(response.getCreatedAt());
                    commandInfo.setCommandId(
                            response.getCommandId());
                    commandInfo.setExecutionTime(response.getCreatedAt());
                }

                // This guarantees a saved execution time: when the response lacks a creation time,
                // the current time is used.
                if (commandInfo.getExecutionTime() == null) {
                    commandInfo.setExecutionTime(
                            Calendar.getInstance().getTimeInMillis());
                }

                commandInfo.setDescription(reason);
                commandInfo.setStatus(status);
                commandInfo.setCommandType(command);
                cmd.setCommandInfo(commandInfo);

                // Command id precedence is the response's command id, then its data field; with
                // neither, a loaded record keeps the id it already had.
                if (response != null && response.getCommandId() != null) {
                    cmd.setCommandId(response.getCommandId());
                } else if (response != null && response.getData() != null) {
                    cmd.setCommandId(response.getData());
                }
            } else {
                // With no stored command for this key, a new record is built with command code
                // 110.
                cmd = new GcmCommandParentResponse();
                cmd.setCommandCode(110);
                CommandInfo ci = new CommandInfo();
                ci.setCommandType(command);
                ci.setStatus(status);
                ci.setDescription(reason);

                if (response != null) {
                    ci.setExecutionTime(response.getCreatedAt());
                    ci.setCreateAt(response.getCreatedAt());
                    ci.setCommandId(response.getCommandId());
                }

                if (ci.getExecutionTime() == null) {
                    ci.setExecutionTime(Calendar.getInstance().getTimeInMillis());
                }

                cmd.setCommandInfo(ci);

                if (response != null && response.getCommandId() != null) {
                    cmd.setCommandId(response.getCommandId());
                } else if (response != null && response.getData() != null) {
                    cmd.setCommandId(response.getData());
                }
            }

            // Long.valueOf throws NumberFormatException on a non-numeric phoneID, and since this
            // runs before saveCommandResponse, nothing is stored in that case.
            cmd.setPhoneId(Long.valueOf(phoneID));

            saveCommandResponse(c, cmd, prefsKey);
        } else {
            //show some error dialog
            if (c instanceof Activity) {
                ((Activity) c).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ParentAppHelper.showReasonDialog(
                                (Activity) c,
                                c.getResources().getString(R.string.alert_title_error),
                                "phoneID is Null");
                    }
                });
            }
        }
    }

    public static boolean isAndroidAppCodeSupported(Context context, Long phoneId) {
        boolean isSupported = false;
        if (context != null && phoneId != null) {
            int type = getDeviceType(context, phoneId);
            Integer androidAppCode = getAppCode(context, phoneId);
            // This has the same lower bound of 221 as isAppVersionInRange, but no upper bound, and
            // it uses the per-phone device type.
            if (type == 0 && androidAppCode != null && androidAppCode >= 221) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Returns the kid's name, or the phone number when no name is set.
     */
    public static final String getKidDisplayName(kidsPhoneId device) {
        if (device == null) {
            return "";
        }
        // An empty name falls back to the phone number, which is returned as stored. A null device
        // gives "".
        return JsonUtils.isEmpty(device.getName()) ? device.getPhoneNumber() : device.getName();
    }

    public static void saveLastServerPushUpdateTime(Context context, long time) {
        if (context != null) {
            AppPreferences ap = new AppPreferences(context);
            ap.putLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_SERVER_PUSH", time);
        }
    }

    /**
     * This method is used to save command results in response to web server status update calls
     *
     * @param activity
     * @param phoneID
     * @param command
     * @param statusCode
     * @param prefsKey
     * @param status
     * @param reason
     * @param response ReportUpdateResponse
     */
    public static final void saveReportUpdateResult(
            final Activity activity, String phoneID, int command, int statusCode,
            String prefsKey, Integer status, String reason, ReportUpdateResponse response) {

        if (phoneID != null) {
            GcmCommandParentResponse cmd = loadGcmCommand(activity, phoneID, prefsKey);
            // Take the status from the server's response code.
            if (response != null
                    && response.getResponseCode() != null
                    && status != null && status == 3) {
                status = JsonUtils.parseIntSafe(response.getResponseCode());
            }
            if (cmd != null) {
                CommandInfo commandInfo = cmd.getCommandInfo();
                if (commandInfo == null) {
                    commandInfo = new CommandInfo();
                }
                // Only the presence of a response matters here; none of its fields are read except
                // the response code above. Creation and execution time become the current time and
                // the command id becomes 0.
                if (response != null) {
                    commandInfo.setCreateAt(System.currentTimeMillis());
                    commandInfo.setCommandId((long) 0);
                    commandInfo.setExecutionTime(System.currentTimeMillis());
                }
                if (commandInfo.getExecutionTime() == null) {
                    commandInfo.setExecutionTime(
                            Calendar.getInstance().getTimeInMillis());
                }
                commandInfo.setDescription(reason);
                commandInfo.setStatus(status);
                commandInfo.setCommandType(command);
                // An existing record takes statusCode as its command code, while a new record
                // below always gets 110 and statusCode is not used.
                cmd.setCommandCode(statusCode);
                cmd.setCommandInfo(commandInfo);
            } else {
                cmd = new GcmCommandParentResponse();
                cmd.setCommandCode(110);
                CommandInfo ci = new CommandInfo();
                ci.setCommandType(command);
                ci.setStatus(status);
                ci.setDescription(reason);
                if (response != null) {
                    ci.setCreateAt(System.currentTimeMillis());
                    ci.setCommandId((long) 0);
                    ci.setExecutionTime(System.currentTimeMillis());
                }
                if (ci.getExecutionTime() == null) {
                    ci.setExecutionTime(Calendar.getInstance().getTimeInMillis());
                }
                cmd.setCommandInfo(ci);
            }
            cmd.setPhoneId(Long.valueOf(phoneID));
            saveCommandResponse(activity, cmd, prefsKey);
        } else {
            // This path calls activity without a null check, so callers pass a non-null activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParentAppHelper.showReasonDialog(
                            activity,
                            activity.getResources().getString(R.string.alert_title_error),
                            "phoneID is Null");
                }
            });
        }
    }

    public static boolean isDeviceSupported3(Context context) {
        boolean isSupported = false;
        isSupported = isVersion219Supported(context);
        return isSupported;
    }

    public static boolean isKidsPhoneSupported(Context context, Long phoneId) {
        boolean isSupported = false;
        isSupported = isVersion219SupportedForPhone(context, phoneId);
        return isSupported;
    }

    /**
     * Parse version from string typically force string to be X.Y.Z format
     *
     * @return int[] with version where int[0] = major, int[1]=minor,
     * int[2]=patch presented in a form: major.minor.patch
     */
    public static final int[] parseVersionParts(String versionString) {
        int[] vp = new int[]{0, 0, 0};

        if (!JsonUtils.isEmpty(versionString)) {
            String[] vs = versionString.split("\\.");

            if (vs.length == 2) {
                vp[0] = JsonUtils.parseIntSafe(vs[0]);
                vp[1] = JsonUtils.parseIntSafe(vs[1]);
            }

            if (vs.length == 3) {
                vp[0] = JsonUtils.parseIntSafe(vs[0]);
                vp[1] = JsonUtils.parseIntSafe(vs[1]);
                vp[2] = JsonUtils.parseIntSafe(vs[2]);
            }
        }

        return vp;
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // Explicitly type cast the ViewGroup.LayoutParams to MarginLayoutParams
            Object layoutParamsObj = view.getLayoutParams();
            // Margins only apply when the parent's layout params support them; otherwise this does
            // nothing. requestLayout makes the new margins take effect.
            if (layoutParamsObj instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParamsObj).setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        }
    }


    public static final void hideButton(Activity activity, final Button btnButton) {
        if (fadeInAnimation == null && null != activity)
            fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

        // The button stays VISIBLE while the fade runs, and is disabled at once so it cannot be
        // tapped again. It becomes INVISIBLE only when the animation ends.
        if (btnButton.isEnabled() || btnButton.getVisibility() == View.VISIBLE) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(false);
            // The listener is set on the shared cached animation, so each call replaces the
            // listener from the previous call.
            fadeInAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            btnButton.setVisibility(View.INVISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
            btnButton.startAnimation(fadeInAnimation);
        }
    }


    public static final void updateButtonState(
            Activity activity, Long phoneId, String prefsKey, int btnID) {
        if (activity != null) {
            Boolean isSendStatusChange = getSendStatusChange(activity, phoneId, prefsKey);
            Button button = (Button) activity.findViewById(btnID);
            if (button != null) {
                if (isSendStatusChange) {
                    showButton(activity, button);
                } else {
                    hideButton(activity, button);
                }
            }
        }
    }

    /**
     * This returns an empty list, never null, when no activity is given, nothing is stored, or the
     * stored JSON has no groups.
     */
    public static final List getAppControlGroups(Activity activity) {
        List<AppControlAppGroup> appGroupList = new ArrayList<>();
        String k = "_APPCONTROL_APP_GROUPS";
        String jo = "";

        if (activity != null) {
            SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
            jo = prefs.getString(k, "");
        }

        if (jo.length() > 0) {
            AppControlAppGroupList appControlAppGroupList = new Gson().fromJson(jo, AppControlAppGroupList.class);

            if (appControlAppGroupList != null && appControlAppGroupList.getAllAppControlAppGroups() != null) {
                appGroupList = appControlAppGroupList.getAllAppControlAppGroups();
            }

        }

        return appGroupList;
    }

    public static final void showView(Activity activity, View btnButton) {
        if (fadeOutAnimation == null && null != activity)
            fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        if (!btnButton.isEnabled() || View.INVISIBLE == btnButton.getVisibility()) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(true);
            btnButton.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Provides list of {@link kidsPhoneId} from the stored {@link RegisterResponse}
     *
     * @param c Context to load {@link RegisterResponse} from.
     * @return List of {@link kidsPhoneId}
     */
    public static final List getKidsPhoneIds(Context c) {
        // Unlike getAppControlGroups, this returns null rather than an empty list when there is no
        // context or no stored registration.
        if (c == null) {
            return null;
        }

        RegisterResponse rr = loadRegisterResponse(c);

        if (rr != null) {
            return rr.getKidsPhoneId();
        }

        return null;
    }

    public static String getMessengerAppSeparateStatus(CriticalAppPermissionsResponse criticalPermissionResponse) {
        if (criticalPermissionResponse != null && criticalPermissionResponse.getData() != null) {

            if (criticalPermissionResponse.getData().getPermissions() != null &&
                    criticalPermissionResponse.getData().getPermissions().size() != 0) {

                // A command status of -99 forces "disabled" even when the permission is present.
                // This needs commandInfo and its status to be non-null whenever the permissions
                // map is non-empty.
                if (criticalPermissionResponse.getData().getCommandInfo().getStatus().intValue() == -99) {
                    return "disabled";
                }

                for (Map.Entry<String, String> pair : criticalPermissionResponse.getData().getPermissions().entrySet()) {
                    // The key is matched case-insensitively and the first match wins. A null or
                    // empty map, or a missing key, gives "disabled".
                    if (pair.getKey().equalsIgnoreCase("messengerAppSeparate")) {
                        return pair.getValue();
                    }
                }
            }
        }
        return "disabled";
    }

    public static boolean isDeviceEligibleForFeature(Context context){
        if (context != null){
            int type = getDeviceStatus(context);
            Long selectedDevice = getSelectedPhoneId(context);
            if (selectedDevice!=null){
                return isOsVersionSupported(context,selectedDevice);
            }
        }
        return false;
    }


    private static void showFirstUseDetailedReportsDialog(
            Fragment parent,
            long phoneId,
            boolean fromRegister,
            boolean showReports) {
        DialogFragment dialog =
                FirstUseDetailedReportsNotEnabledDialogFrag.newInstance(
                        phoneId,
                        fromRegister,
                        showReports);
        // Showing a dialog after the fragment's state has been saved throws IllegalStateException.
        // The dialog is then just not shown.
        try {
            dialog.show(
                    parent.getChildFragmentManager(),
                    "firstUseDetailedReportsNotEnabledDialog");
        } catch (IllegalStateException e) {
        }
    }




    public static final boolean isFeatureSupportedForVersion(Context c, Long phoneId, String versionName) {
        boolean featureSupported = false;
        if (c == null) return false;
        int major = getMajorVersion(versionName);
        int minor = getMinorVersion(versionName);
        int patch = getPatchVersion(versionName);
        if (versionName == null) return false;

        if (getDeviceType(c, phoneId) == 0) {
            // The check for a pre-release name is case-sensitive, so "Beta" does not match. For
            // type 0, "2.4.0" or any 3.x qualifies, but "2.3.9" does not.
            if (versionName.contains("alpha") || versionName.contains("beta") || versionName.contains("test")) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4 && patch >= 0) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4) {
                featureSupported = true;
            }

            if (major > 2) {
                featureSupported = true;
            }


        } else if (getDeviceType(c, phoneId) == 1) {
            if (versionName.contains("alpha") || versionName.contains("beta") || versionName.contains("test")) {
                featureSupported = true;
            }

            // Type 1 devices also accept 2.3.2 and later 2.3 patches, e.g. "2.3.2" qualifies and
            // "2.3.1" does not. Any other device type always returns false.
            if (major == 2 && minor >= 3 && patch >= 2) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4) {
                featureSupported = true;
            }

            if (major > 2) {
                featureSupported = true;
            }

        }
        return featureSupported;
    }


    public static List getAllLicenses(Context c, CheckPurchaseStatusResponse response) {
        if (c == null) return null;
        if (response == null) {
            response = getCheckPurchaseStatusResponse(c);
        }
        List lincenseInfoAllAppliedLicenseAppliedOnForGraphUse = new ArrayList();
        List list1 = getUnusedLicenses(c, response);
        if (list1 != null) {
            lincenseInfoAllAppliedLicenseAppliedOnForGraphUse.addAll(list1);
        }
        List lincenseInfoAllAppliedLicenseUsedKidsForGraphUse = new ArrayList();
        // Applied licenses are merged across all kids without repeats by order id, keeping the
        // first one seen. For example, kid A with orders 1, 2 and kid B with orders 2, 3 gives 1,
        // 2, 3. Unused licenses always come before them in the result.
        if (response != null && response.getAllLicenses() != null && response.getAllLicenses().getKidsLicenses() != null) {
            for (CheckPurchaseStatusResponse.DeviceAllLicensesInfo deviceLicenseInfo : response.getAllLicenses().getKidsLicenses()) {
                if (deviceLicenseInfo.getAppliedLicenses() != null) {
                    boolean containOrderId = false;
                    for (CheckPurchaseStatusResponse.LicenseInfo lincenseInfo : deviceLicenseInfo.getAppliedLicenses()) {
                        if (lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.isEmpty()) {
                            lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.add(lincenseInfo);
                        } else {
                            containOrderId = false;
                            for (CheckPurchaseStatusResponse.LicenseInfo LicenseInfo2 : (List<CheckPurchaseStatusResponse.LicenseInfo>) lincenseInfoAllAppliedLicenseUsedKidsForGraphUse) {
                                if (lincenseInfo.getOrderId().equals(LicenseInfo2.getOrderId())) {
                                    containOrderId = true;
                                    break;
                                }
                            }
                            if (!containOrderId) {
                                lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.add(lincenseInfo);
                            }
                        }
                    }
                }

            }
        }
        lincenseInfoAllAppliedLicenseAppliedOnForGraphUse.addAll(lincenseInfoAllAppliedLicenseUsedKidsForGraphUse);
        return lincenseInfoAllAppliedLicenseAppliedOnForGraphUse;
    }

    /**
     * Every permission key is given the same value. A new map is built on each call.
     */
    public static CriticalAppPermissionsData createDefaultPermissions(String unknown) {
        CriticalAppPermissionsData criticalAppPermissionsData = new CriticalAppPermissionsData();
        criticalAppPermissionsData.setPermissions(new HashMap<String, String>());
        criticalAppPermissionsData.getPermissions().put("android.permission.CAMERA", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_CALL_LOG", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_CALL_LOG", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.PROCESS_OUTGOING_CALLS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_CONTACTS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_CONTACTS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.ACCESS_COARSE_LOCATION", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.ACCESS_FINE_LOCATION", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_PHONE_STATE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.CALL_PHONE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.SEND_SMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_SMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.RECEIVE_MMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_EXTERNAL_STORAGE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_EXTERNAL_STORAGE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.SYSTEM_ALERT_WINDOW", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", unknown);
        criticalAppPermissionsData.getPermissions().put("callScreeningPermission", unknown);
        criticalAppPermissionsData.getPermissions().put("accessibilityServiceEnabled", unknown);
        criticalAppPermissionsData.getPermissions().put("uninstallProtection", unknown);
        criticalAppPermissionsData.getPermissions().put("messengerApp", unknown);
        return criticalAppPermissionsData;
    }


    public static boolean isOsVersionSupported(Context context, Long selectedKid) {
        if (context == null || selectedKid == null) return false;
        if (getDeviceType(context, selectedKid) == 0) {
            kidsPhoneId device = findKidsPhoneById(context, selectedKid);
            int osMajor = 0;

            try {
                // The OS major version is the text before the first dot: "9.0" gives 9 and "10"
                // gives 10. A missing device or an unparsable OS string returns false through the
                // catch.
                osMajor = Integer.valueOf(device.getOs().split("\\.")[0]);
            } catch (Exception e) {
                return false;
            }
            Integer androidAppCode = getAppCode(context, selectedKid);
            // Both bounds must hold: an app code from 231 to 1000000 inclusive, together with an
            // OS major version of 9 or more.
            if (androidAppCode >= 231 && androidAppCode < 1000001) {
                if (osMajor >= 9) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String readRawResource(Context context, int resId) {
        if (context == null) return "";
        InputStream inputStream = context.getResources().openRawResource(resId);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    private void showMessageDialog(String messageStr) {
        // Showing a dialog over a finishing activity can fail, so nothing is shown in that case.
        if (activity != null && !activity.isFinishing()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setMessage(messageStr);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    }

    public static boolean isVersionCompatible(Context context) {
        boolean isCompatible = false;
        if (context == null) return false;
        Long selectedDevice = getSelectedPhoneId(context);

        selectedDevice.longValue();

        Integer androidAppCode = getAppCode(context, selectedDevice);

        if (androidAppCode != null) {
            // With a known app code, only the code decides: 181 or more is compatible. Otherwise
            // the version name decides. A beta name needs major 3. Other names need 3.0.1 or later
            // within 3.x, or a major of 4 or more. "3.0.0" and "2.9.9" are rejected.
            if (androidAppCode >= 181) {
                isCompatible = true;
            }
        } else {
            String versionName = getAppVersion2(context, selectedDevice);
            int major = getMajorVersion(versionName);
            int minor = getMinorVersion(versionName);
            int patch = getPatchVersion(versionName);
            if (versionName == null) return false;
            if (versionName.contains("beta")) {
                if (major == 3 && minor >= 0 && patch >= 0) {
                    isCompatible = true;
                }
            } else if (major == 3 && minor >= 0 && patch >= 1) {
                isCompatible = true;
            } else if (major == 3 && minor >= 1) {
                isCompatible = true;
            } else if (major <= 3) {
                isCompatible = false;
            } else {
                isCompatible = true;
            }
        }

        return isCompatible;
    }


    public static final List getAllTimeSlots(Context c, Long kidId) {

        List<TimeSlots> allTimeSlots = new ArrayList<>();
        String k = "_allTimeSlot";
        SharedPreferences p = c.getSharedPreferences("parrentapp", 0);
        String jo = p.getString(k, "");
        //checking time slot for kids phone Id
        if (jo.length() == 0) {
            jo = p.getString(kidId.toString() + "_allTimeSlot", "");
            AllTimeSlots parentResponse = new Gson().fromJson(jo, AllTimeSlots.class);
            if (parentResponse != null && parentResponse.getAllTimeSlots() != null) {
                allTimeSlots = parentResponse.getAllTimeSlots();
            }
        }
        if (jo.length() > 0) {
            AllTimeSlots parentResponse = new Gson().fromJson(jo, AllTimeSlots.class);
            if (parentResponse != null && parentResponse.getAllTimeSlots() != null) {
                allTimeSlots = parentResponse.getAllTimeSlots();
            }
        }
        return allTimeSlots;
    }

    private static int getIconResId() {
        return 2131231153;
    }

    public static boolean isAppVersionInRange(Context context) {
        boolean isInRange = false;
        if (context != null) {
            int type = getDeviceStatus(context);
            Long selectedDevice = getSelectedPhoneId(context);
            if (selectedDevice != null) {
                Integer androidAppCode = getAppCode(context, selectedDevice);
                // This uses the overall device status, not the per-phone device type. The app code
                // must be from 221 to 1000000 inclusive.
                if (type == 0 && androidAppCode != null && androidAppCode > 220 && androidAppCode < 1000001) {
                    isInRange = true;
                }
            }
        }
        return isInRange;

    }

    public static void cacheKidsPhoneIds(Context context) {
        RegisterResponse registerResponse = loadRegisterResponse(context);
        if (registerResponse != null) {
            if (registerResponse.getKidsPhoneId() != null) {
                // A missing list keeps the previously cached value instead of clearing it.
                kidsPhoneIds = registerResponse.getKidsPhoneId();
            }
        }
    }

    public static void showPositiveMessageDialog(Activity activity, String messageStr) {
        if (activity != null) {
            if (messageStr != null) {
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setMessage(messageStr);
                builder.setPositiveButton(activity.getString(R.string.common_ok_caps), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create();
                builder.show();

            }
        }

    }

    /**
     * This returns whether SMS approval is allowed. As a side effect, a stored approval flag is
     * cleared when it is not allowed. Any device type other than 0 is never allowed.
     */
    public static boolean resetSmsApprovalIfNotAllowed(Context context, long phoneId) {
        if (context == null) return false;

        //check if minimum requirements for kid version and device are met
        boolean isUseSMSApprovalAllowed = true;
        int type = getDeviceType(context, phoneId);
        if (type == 0) {
            Integer androidAppCode = getAppCode(context, phoneId);
            if (androidAppCode != null) {
                if (androidAppCode < 181) {
                    isUseSMSApprovalAllowed = false;
                }
            } else {
                String versionName = getAppVersion2(context, phoneId);
                int major = getMajorVersion(versionName);
                int minor = getMinorVersion(versionName);
                int patch = getPatchVersion(versionName);
                // Without an app code, a null version name or a major of 2 or less disallows it,
                // e.g. "2.9.0" is rejected and "3.0.0" is allowed.
                if (versionName == null || major <= 2) {
                    isUseSMSApprovalAllowed = false;
                }
            }
        } else {
            isUseSMSApprovalAllowed = false;
        }
        if (!isUseSMSApprovalAllowed) {
            String KEY_PREF_NAME = "parrentapp";
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREF_NAME, 0);
            //if requirements not met,save default value to approve sms as false
            boolean isUseSmsApproved = prefs.getBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, false);
            // The preference is only written when it is currently true, so repeated calls do not
            // rewrite it. apply() saves in the background.
            if (isUseSmsApproved == true) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, false);
                editor.apply();
            }
        }

        return isUseSMSApprovalAllowed;
    }

}
