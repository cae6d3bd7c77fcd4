/*
 * Caches per-child app permission responses as JSON in the "parrentapp" preferences, under a key
 * made of the kid id followed by "_kid_app_permissions", and answers queries from it. Both save
 * methods write that key and the readers parse it back through getCachedPermissions. Its
 * permissions map pairs a package name with a status string: "1" counts as permitted and "0" as
 * blocked, while any other status is in neither answer.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PermissionCache  extends BaseAppHelper {

    public static final CriticalAppPermissionsResponse getCachedPermissions(Context context, Long kidId) {
        CriticalAppPermissionsResponse permissions = null;

        // Returns null rather than throwing for missing inputs, and also when nothing is cached
        // yet; callers must check.
        if (context == null || kidId == null) {
            return permissions;
        }

        SharedPreferences perf = context.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE
        );

        String cachedJson = perf.getString(kidId + "_kid_app_permissions", "");

        if (!TextUtils.isEmpty(cachedJson)) {
            // Gson's exceptions on malformed stored JSON are not caught here and reach the caller.
            permissions = new Gson().fromJson(cachedJson, CriticalAppPermissionsResponse.class);
        }

        return permissions;
    }

    public static boolean hasPermission(Context context, Long kidId, String packageName) {
        boolean isPermission = false;

        CriticalAppPermissionsResponse permissionsResponse = getCachedPermissions(
                context,
                kidId
        );

        if (permissionsResponse != null && permissionsResponse.getData() != null) {
            CriticalAppPermissionsData data = permissionsResponse.getData();
            Map<String, String> permissions = data.getPermissions();

            // An absent cache, missing data or an empty map all give false, so unknown packages
            // are treated as not permitted.
            if (permissions != null && !permissions.isEmpty()) {
                for (Map.Entry<String, String> permission : permissions.entrySet()) {
                    String permittedPackage = permission.getKey();
                    String status = permission.getValue();

                    // Map keys are unique, so at most one entry can match; the loop still visits
                    // every entry.
                    if (TextUtils.equals(permittedPackage, packageName)
                            && TextUtils.equals(status, "1")) {
                        isPermission = true;
                    }
                }
            }
        }

        return isPermission;
    }

    /**
     * The long id is boxed to Long for the lookup. Returns package names whose status is "0", and
     * an empty list when nothing is cached.
     */
    public static List getBlockedPermissions(Context context, long kidId){
        List blockedPackageList = new ArrayList();

        CriticalAppPermissionsResponse permissionsResponse = getCachedPermissions(
                context,
                kidId
        );

        if (permissionsResponse != null && permissionsResponse.getData() != null) {
            CriticalAppPermissionsData data = permissionsResponse.getData();
            Map<String, String> permissions = data.getPermissions();

            if (permissions != null && !permissions.isEmpty()) {
                for (Map.Entry<String, String> permission : permissions.entrySet()) {
                    String permissionPackageName = permission.getKey();
                    String status = permission.getValue();

                    if (TextUtils.equals(status, "0")) {
                        blockedPackageList.add(permissionPackageName);
                    }
                }
            }
        }

        return blockedPackageList;
    }

    public static final void savePermissions(Context context, Long kidId, CriticalAppPermissionsResponse permissionsResponse) {
        // Any null argument leaves the existing cache untouched.
        if ((context == null) || (kidId == null) || (permissionsResponse == null)) {
            return;
        }

        SharedPreferences perf = context.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE
        );

        Gson gson = new Gson();
        perf.edit().putString(
                kidId + "_kid_app_permissions",
                gson.toJson(permissionsResponse)
        ).apply();
    }

    public static final void saveRawPermissions(Context context, Long kidId, String permissionsJson) {
        // A response whose data object is empty is skipped, so the previously cached permissions
        // survive; the match is by exact string, so the same content with different spacing or key
        // order is stored.
        if (
                (context == null) || (kidId == null) ||
                        (TextUtils.isEmpty(permissionsJson)) ||
                        (TextUtils.equals(
                                permissionsJson,
                                "{\"data\":{},\"responseCode\":\"0\"}"
                        ))
        ) {
            return;
        }

        SharedPreferences perf = context.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE
        );

        perf.edit().putString(
                kidId + "_kid_app_permissions",
                permissionsJson
        ).apply();
    }
}
