/*
 * Reads and writes a child's app-restriction settings as JSON in the parrentapp shared
 * preferences, one entry per session under the key sessionId followed by _application_restriction.
 * The two save methods fill that entry. One serializes an AppRestrictionResponse with Gson, and
 * the other stores a raw server string that passes ServerApi.isJsonResponse. getAppRestriction
 * parses the entry back with Gson. When the entry is missing or lacks appGroups, it parses a
 * built-in default instead, so a caller with a non-null context and session id gets settings
 * rather than nothing.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.AppRestrictionResponse;

public abstract class AppRestrictionStore extends BaseAppHelper {
    /**
     * Returns null when context or sessionId is null. Example: a sessionId of 42 reads the key
     * "42_application_restriction".
     */
    public static final AppRestrictionResponse getAppRestriction(Context context, Long sessionId) {
        AppRestrictionResponse response = null;
        if (context != null && sessionId != null)
        {
            final SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String jsonResponse = prefs.getString(sessionId + "_application_restriction", "");
            final boolean bIsEmpty = TextUtils.isEmpty(jsonResponse);
            // fall back to the built-in default when nothing is stored or the stored data has no app groups
            if(bIsEmpty ||
                !jsonResponse.contains("appGroups"))
            {
               // The default holds a DownTime group with block schedules, an empty Blocked Always
               // group, and a Limited Use group with a daily usage limit, all with zero apps. Its
               // phone and command ids are fixed literals rather than values for this session.
               jsonResponse = " {\"commandCode\":810,\"commandId\":336723097,\"createAt\":1751452057910,\"phoneId\":257723002,\"targetPhoneId\":257723002,\"targetParent\":true,\"kidPhoneId\":348153002,\"data\":{\"preventAppInstall\":false,\"appGroups\":[{\"id\":\"DownTime\",\"name\":\"DownTime\",\"type\":\"DOWNTIME\",\"blockSchedules\":[{\"id\":\"0\",\"isOn\":false,\"startTime\":\"07:00\",\"endTime\":\"23:00\",\"sameTimeEachDay\":false,\"daysTime\":[{\"weekday\":2,\"isOn\":false,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":3,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":4,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":5,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":6,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":7,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"},{\"weekday\":1,\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\"}]},{\"id\":\"1751450813078\",\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\",\"sameTimeEachDay\":true,\"daysTime\":[{\"weekday\":2,\"isOn\":true},{\"weekday\":3,\"isOn\":true},{\"weekday\":4,\"isOn\":true},{\"weekday\":5,\"isOn\":true},{\"weekday\":6,\"isOn\":true},{\"weekday\":7,\"isOn\":true},{\"weekday\":1,\"isOn\":true}]},{\"id\":\"1751451768491\",\"isOn\":true,\"startTime\":\"07:00\",\"endTime\":\"23:00\",\"sameTimeEachDay\":true,\"daysTime\":[{\"weekday\":2,\"isOn\":true},{\"weekday\":3,\"isOn\":true},{\"weekday\":4,\"isOn\":true},{\"weekday\":5,\"isOn\":true},{\"weekday\":6,\"isOn\":true},{\"weekday\":7,\"isOn\":true},{\"weekday\":1,\"isOn\":true}]}],\"appCount\":0,\"appCategoryCount\":0},{\"id\":\"BlockedAlways\",\"name\":\"Blocked Always\",\"type\":\"ALWAYS_BLOCK\",\"blockSchedules\":[],\"appCount\":0,\"appCategoryCount\":0},{\"id\":\"LimitedUse\",\"name\":\"Limited Use\",\"type\":\"LIMITED_USE\",\"blockSchedules\":[],\"usageLimitSchedule\":{\"id\":\"0\",\"isOn\":true,\"usageLimitMins\":\"305\",\"sameTimeEachDay\":false,\"daysTime\":[{\"weekday\":2,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":3,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":4,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":5,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":6,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":7,\"isOn\":true,\"usageLimitMins\":\"305\"},{\"weekday\":1,\"isOn\":true,\"usageLimitMins\":\"305\"}]},\"appCount\":0,\"appCategoryCount\":0}]}}";
            }
            if (!TextUtils.isEmpty(jsonResponse)) {
                final Gson g = new Gson();
                // A stored string that mentions appGroups is parsed as it is, so its fields must
                // match AppRestrictionResponse for Gson to fill them.
                response = g.fromJson(jsonResponse, AppRestrictionResponse.class);
            }

        }
        return response;
    }

    /**
     * Stores the whole object as Gson JSON under the same per-session key, replacing any earlier
     * entry. apply writes to disk asynchronously, but later reads in this process already see the
     * new value. Any null argument makes the call do nothing.
     */
    public static final void saveAppRestriction(Context context, Long sessionId, AppRestrictionResponse appRestriction) {
        if (context != null && sessionId != null && appRestriction != null) {
            final SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            final Gson g = new Gson();
            prefs.edit().putString(sessionId + "_application_restriction", g.toJson(appRestriction)).apply();
        }
    }

    /**
     * Stores the server's JSON text unchanged. A string that fails ServerApi.isJsonResponse is
     * dropped without error, and the previous entry stays.
     */
    public static final void saveAppRestrictionJson(Context context, Long sessionId, String jsonResponse) {
        if ((context != null) && (sessionId != null) && (jsonResponse != null) && (ServerApi.isJsonResponse(jsonResponse))) {
            final SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            prefs.edit().putString(sessionId + "_application_restriction", jsonResponse).apply();
        }
    }

}
