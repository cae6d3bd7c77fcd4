package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version numbers compared with the minimum versions of features: this parent app's version code,
 * and the major version of the kid app on the selected phone.
 */
public class AppVersionUtils {

    /**
     * This app's version code, or 0 when the package can't be read.
     */
    public static int getAppVersion(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The major number of the selected phone's kid app version ("2.3.3" gives 2), or 0 when the
     * version is not known.
     */
    public static int getChildAppVersion(Context context) {
        return ParentAppHelper.getMajorVersion(ParentAppHelper.getAppVersion(context));
    }
}
