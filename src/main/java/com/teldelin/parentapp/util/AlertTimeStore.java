/*
 * Keeps a list of alert timestamps with no duplicate values in a private SharedPreferences file,
 * stored as one JSON array under a single key. The list is loaded once into a static field and
 * then shared. getAlertTimes, containsAlertTime, addAlertTime and pruneAlertTimes all read or
 * change that same object, and the two methods that change it write the whole list back
 * afterwards. The prefs handle and its editor are also cached in static fields after the first
 * call that needs them.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AlertTimeStore {

    /**
     * Cache of Long millisecond timestamps that is filled on first use. It stays null until the
     * first load, and after that every caller gets the same list instance.
     */
    private static List alertTimes;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static void pruneAlertTimes(final Context context, int limiterDays) {
        // Get a list of all alert times and delete the ones older than limiterDays days
        alertTimes = getAlertTimes(context);
        long currentTime = System.currentTimeMillis();

        // limiterDays in milliseconds
        long limiterMillis = 0L;
        // Zero days leaves the cutoff at the current time, so every stored time earlier than now
        // is removed. For 7 days the offset is 604800 seconds, which becomes 604,800,000 ms.
        if (limiterDays != 0) {
            limiterMillis = (limiterDays * 24 * 60 * 60);
            limiterMillis = limiterMillis * 1000L;
        }
        currentTime -= limiterMillis;

        // Removal goes through the iterator, so the shared list can be edited while it is being
        // walked.
        for (Iterator i = alertTimes.iterator(); i.hasNext(); ) {
            Long alertTime = (Long) i.next();
            if (alertTime < currentTime) {
                i.remove();
            }
        }
        saveList(context, "alert_time_save_tag", alertTimes);
    }

    /**
     * Returns the cached field itself, so changes made by callers are exactly what saveList later
     * writes.
     */
    public static List getAlertTimes(final Context context) {
        if (alertTimes == null) {
            alertTimes = loadList(context, "alert_time_save_tag", Long.class);
        }
        return alertTimes;
    }

    private static List loadList(final Context context, String tag, Class clazz) {
        List dataList = new ArrayList();
        SharedPreferences prefs = getPrefs(context);
        String jsonString = prefs.getString(tag, null);
        // A missing key means nothing has been saved yet, so an empty list is returned.
        if (jsonString == null) {
            return dataList;
        }
        // Each array element is converted to clazz one at a time. If parsing fails partway
        // through, the exception is printed and the elements read so far are kept.
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            Object obj = null;
            for (JsonElement obj2 : array) {
                obj = gson.fromJson(obj2, clazz);
                dataList.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    private static SharedPreferences.Editor getEditor(final Context context) {
        if (editor == null) {
            if (prefs == null) {
                prefs = getPrefs(context);
            }
            editor = prefs.edit();
        }
        return editor;
    }

    private static SharedPreferences getPrefs(final Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("sendAlertTime", context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean containsAlertTime(final Context context, Long alertTime) {
        if (alertTime == null) {
            return false;
        }
        if (alertTimes == null) {
            alertTimes = getAlertTimes(context);
        }
        for (Iterator itr = alertTimes.iterator(); itr.hasNext(); ) {
            Long time = (Long) itr.next();
            if (time.equals(alertTime)) {
                return true;
            }
        }
        return false;
    }

    public static void addAlertTime(final Context context, Long alertTime) {
        if (alertTime == null) {
            return;
        }
        alertTimes = getAlertTimes(context);
        // Comparison uses Long.equals, so values match by content. A match returns before saveList
        // is called, which leaves storage untouched.
        for (Iterator itr = alertTimes.iterator(); itr.hasNext(); ) {
            Long time = (Long) itr.next();
            if (time.equals(alertTime)) {
                // Doesn't insert into list if exists.
                return;
            }
        }
        alertTimes.add(alertTime);
        saveList(context, "alert_time_save_tag", alertTimes);
        return;
    }

    private static void saveList(final Context context, String tag, List dataList) {
        if (dataList == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(context);
        Gson gson = new Gson();
        String jsonString = gson.toJson(dataList);
        // clear removes every key in the sendAlertTime file before the list is written, so only
        // this tag remains. commit writes synchronously.
        editor.clear();
        editor.putString(tag, jsonString);
        editor.commit();
    }

}
