/*
 * Derives a messenger app status string for a child phone from its stored device setting and its
 * entry in the stored registration response. getMessengerStatus returns "-1" when no setting with
 * a messenger flag is stored. For a supported child app it returns the separate status "enabled",
 * "disabled", "notInstalled" or "-1"; for any other phone it returns "1" or "0" from the messenger
 * flag. The remaining public methods test a kid phone entry's package name and app code.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Iterator;

public abstract class MessengerAppChecker {
    /**
     * Returns the stored setting only when it has a non-null messenger flag; otherwise null,
     * including for a null context or id.
     */
    private static DeviceSetting getDeviceSetting(Context context, Long childPhoneId) {
        if (context != null && childPhoneId != null) {
            RefreshDeviceSettingResponse refreshDeviceSettingResponse = DeviceSettingManager.loadDeviceSetting(context, childPhoneId);
            if (refreshDeviceSettingResponse != null && refreshDeviceSettingResponse.getData() != null &&
                    refreshDeviceSettingResponse.getData().getMessengerApp() != null) {
                return refreshDeviceSettingResponse.getData();
            }
        }
        return null;
    }

    private static boolean isMessengerAppEnabled(DeviceSetting deviceSetting) {
        return deviceSetting != null && deviceSetting.getMessengerApp() != null ? deviceSetting.getMessengerApp() : false;
    }

    /**
     * The three known strings are returned as they are; any other or missing value gives "-1".
     * Matching is case-sensitive.
     */
    private static String getMessengerAppSeparateStatus(DeviceSetting deviceSetting) {
        String status = "-1";
        if (deviceSetting != null && deviceSetting.getMessengerAppSeparate() != null) {
            switch(deviceSetting.getMessengerAppSeparate()) {
                case "disabled":
                    status = "disabled";
                    break;
                case "enabled":
                    status = "enabled";
                    break;
                case "notInstalled":
                    status = "notInstalled";
            }
        }

        return status;
    }

    public static String getMessengerStatus(Context context, Long childPhoneId) {
        DeviceSetting deviceSetting = getDeviceSetting(context, childPhoneId);
        RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
        kidsPhoneId currentPhone = null;
        if (registerResponse != null) {
            // Keeps the first kid entry whose id equals childPhoneId. currentPhone stays null when
            // nothing matches, and a null phone counts as not supported below.
            Iterator iterator = registerResponse.getKidsPhoneId().iterator();
            while(iterator.hasNext()) {
                kidsPhoneId kidsPhoneId = (kidsPhoneId)iterator.next();
                if (kidsPhoneId.getID().equals(childPhoneId)) {
                    currentPhone = kidsPhoneId;
                    break;
                }
            }
        }

        if (deviceSetting != null){
            return isSupportedChildApp(currentPhone) ? getMessengerAppSeparateStatus(deviceSetting) : (isMessengerAppEnabled(deviceSetting) ? "1" : "0");
        } else {
            return "-1";
        }
    }

    /**
     * The package name is trimmed and compared ignoring case, so " COM.PGI.CHILDAPP " also
     * matches.
     */
    public static boolean isPgiChildApp(kidsPhoneId kidsPhoneId) {
        if(kidsPhoneId != null) {
            String packageName = kidsPhoneId.getPackageName();
            return !TextUtils.isEmpty(packageName) && packageName.trim().equalsIgnoreCase(
                    "com.pgi.childapp");
        }

        return false;
    }

    public static boolean isSupportedChildApp(kidsPhoneId kidsPhoneId) {
        if(kidsPhoneId != null) {
            String packageName = kidsPhoneId.getPackageName();
            Integer appcode = kidsPhoneId.getAppCode();

            // Needs the exact package name, with no trimming or case folding, and an app code of
            // at least 373; code 372 or a null code is unsupported.
            return !TextUtils.isEmpty(packageName) && appcode != null && packageName.equals("com.teldelin.childapp") && appcode >= 373;
        }

        return false;
    }

    /**
     * Looks up the phone the same way as getMessengerStatus. Returns false when no registration
     * response is stored or no entry matches.
     */
    public static boolean isSupportedChildAppById(Context context, Long childPhoneId) {
        RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
        kidsPhoneId currentPhone = null;

        if (registerResponse != null) {
            Iterator iterator = registerResponse.getKidsPhoneId().iterator();

            while(iterator.hasNext()) {
                kidsPhoneId kidsPhoneId = (kidsPhoneId)iterator.next();
                if (kidsPhoneId.getID().equals(childPhoneId)) {
                    currentPhone = kidsPhoneId;
                    break;
                }
            }
        }

        if (currentPhone != null) {
            return isSupportedChildApp(currentPhone);
        }

        return false;
    }
}
